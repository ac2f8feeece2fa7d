/*
 * Pull-to-refresh list built on DuoListView. A header inflated from a layout is measured once and
 * hidden by a negative top padding equal to its height. Moves that begin while item 0 is first
 * visible drive a state machine (done, pull, release, refreshing) that reveals the header by a
 * third of the finger travel and updates the arrow and text. Releasing past the threshold runs
 * startRefresh, which notifies the OnRefreshListener; the caller then calls onRefreshComplete to
 * collapse the header. The view is its own scroll listener, tracking the first visible item and
 * forwarding events to a listener set through setOnExtScrollListener.
 */
package com.melnodex.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.base.log.AppLog;
import com.melnodex.lib.R;
import com.viewutil.ClickDebouncer;
import com.app.runtime.AppHolder;

/**
 * 
 * 类描述：支持下拉刷新的ListView
 */
public class LatestListView extends DuoListView implements AbsListView.OnScrollListener {
	public static interface OnRefreshListener {
		public void onRefresh();
	}

	final static private String TAG2 = "LatestListView";

	private LayoutInflater inflater; // 下拉刷新View的Inflater
	private LinearLayout headerLayout;// ListView的头部
	private ImageView arrowImageView;// 下拉箭头
	private TextView tipsTextView;// 提示文字:下拉刷新/松开刷新等
	private RotateAnimation rotateUpAnimation;// 进入松开刷新时箭头旋转
	private RotateAnimation rotateDownAnimation;// 回到下拉刷新时箭头转回
	private boolean needsReverseAnimation;// 是否需要反转箭头
	private boolean refreshable = true;// 是否允许下拉刷新

	private static final int STATE_RELEASE_TO_REFRESH = 0;// 下拉到一定距离，松开即刷新
	private static final int STATE_PULL_TO_REFRESH = 1;// 下拉距离不够
	private static final int STATE_REFRESHING = 2;// 正在刷新
	private static final int STATE_DONE = 3;// 刷新完毕,指最新，头
	/**
	 * In this state, move and up events leave the header alone, as they do while refreshing.
	 */
	private static final int STATE_RESERVED = 4; // 预留

	private static final int STATE_ERROR = 5; // 加载失败

	/**
	 * Per instance, so each list keeps its own state.
	 */
	public int state;// 当前的状态
	/**
	 * Counts header rows, so 0 means the top header is the first visible row.
	 */
	private int firstVisibleItem;// 第一个可见的Item
	/**
	 * Measured once in initHeader; using its negative as top padding hides the header completely.
	 */
	private int headerHeight; // 下拉刷新View的高度/headerView的高度
	/**
	 * Set when a gesture starts with the list at its top; cleared on up and cancel.
	 */
	private boolean pullStarted;
	/**
	 * Y where the pull began; the pull distance is the current y minus this.
	 */
	private int startY;

	private OnRefreshListener refreshListener;
	private OnScrollListener extScrollListener;

	/**
	 * The inflater must be set before getHeaderLayout runs, because that method uses it.
	 */
	private void initHeader(Context context) {
		inflater = LayoutInflater.from(context);
		headerLayout = getHeaderLayout();
		// The header is measured before it is attached, so its height is known for the hiding
		// padding.
		measureView(headerLayout);
		this.headerHeight = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
		headerLayout.invalidate();
		this.addHeaderView(headerLayout, null, false);

		// Registering itself keeps firstVisibleItem current. A later setOnScrollListener call
		// would replace this, so external listeners go through setOnExtScrollListener.
		setOnScrollListener(this);

		// 加入旋转的箭头动画
		int style = RotateAnimation.RELATIVE_TO_SELF;
		// Rotates the arrow about its centre from 0 to -180 degrees in 250 ms. Fill-after keeps
		// the final angle until the reverse animation or clearAnimation.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, style, 0.5f, style, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, style, 0.5f, style, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);
		state = STATE_DONE;
	}

	/** 测量header view的大小. */
	private void measureView(View child) {
		// A header that is not yet attached may have no layout params, so full width with content
		// height is assumed.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; otherwise the height is unspecified, so the
		// content's natural height is used.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public LatestListView(Context context) {
		super(context);
		initHeader(context);
	}

	public LatestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public static LinearLayout getHeaderView(LatestListView view) {
		return view.headerLayout;
	}

	/** 通知需要刷新 */
	private void notifyRefreshListener() {
		// Calls the debouncer under the same key that onRefreshComplete checks, before the
		// listener runs.
		if (refreshListener != null) {
			ClickDebouncer.canClick("refresh_list", 1L);
			refreshListener.onRefresh();
		}
	}

	/** 设置下拉刷新监听器 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * When false, onTouchEvent skips all pull handling and behaves like a plain list.
	 */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/**
	 * Inflates a fresh header on each call and rebinds the arrow and tip fields to it. The minimum
	 * sizes are in pixels.
	 */
	public LinearLayout getHeaderLayout() {
		headerLayout = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrowImageView = (ImageView) headerLayout.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		tipsTextView = (TextView) headerLayout.findViewById(R.id.head_tipsTextView);
		return headerLayout;
	}

	/** 公共api,展开下拉刷新的header View并开始刷新 */
	public void hideHeader() {
		hideHeaderWithDelay(500);
	}

	/** 延迟展开header View并开始刷新 */
	@SuppressLint("NewApi")
	public void hideHeaderWithDelay(int delayMillis) {
		// If a pull is in progress, the pull-state UI is re-applied before the header opens.
		if (state == STATE_PULL_TO_REFRESH) {
			updateHeaderState();
		}
		
		// From API 11, the top padding animates from -headerHeight to 0 over 400 ms after the
		// delay, and the refresh starts when it ends. Older versions only post the refresh; the
		// refreshing state then sets the padding to 0 at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator va = ValueAnimator.ofInt(-1 * headerHeight, 0);
			va.setStartDelay(delayMillis);
			va.setTarget(headerLayout);
			va.setDuration(400).start();
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int curValue = (Integer) animation.getAnimatedValue();
					LatestListView.getHeaderView(LatestListView.this).setPadding(
							0, curValue, 0, 0);
				}
			});

			va.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					startRefreshDeferred(LatestListView.this);
				}
			});
			// 同时自动刷新
		} else {
			// The delayed start is posted to the handler obtained from AppHolder rather than to
			// this view.
			AppHolder.getClockHandler().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startRefreshDeferred(LatestListView.this);
				}
			}, delayMillis);
		}
	}

	public static void startRefreshDeferred(LatestListView view) {
		view.startRefresh();
	}

	/**
	 * 开启刷新，可用于外部启动 启动时，状态 改为正在刷新，并且，让重新更新UI
	 */
	private void startRefresh() {
		state = STATE_REFRESHING;
		updateHeaderState();
		notifyRefreshListener();
		AppLog.p(TAG2, "由松开刷新状态，到done状态");
	}

	/**
	 * 公共的api,收到刷新完成的通知
	 * 
	 * @param suc
	 *            是否刷新成功
	 */
	public void onRefreshComplete(boolean suc) {
		if (suc) {
			state = STATE_DONE;
		} else {
			// The error state shows a failure text in updateHeaderState and is then turned back
			// into done.
			state = STATE_ERROR;
		}

		// 距上次请求刷新不足800ms时，稍等再更新
		if (!ClickDebouncer.canClick("refresh_list", 800)) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					updateHeaderState();
				}
			}, 700);
			return;
		}
		updateHeaderState();
	}

	/** 根据当前状态更新header的显示 */
	private void updateHeaderState() {
		// Only applies visuals for the current state. The pull and release paddings are set by
		// onTouchEvent, and only the error case changes state.
		switch (state) {
		case STATE_PULL_TO_REFRESH:
			tipsTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			if (needsReverseAnimation) {
				needsReverseAnimation = false;
				arrowImageView.startAnimation(rotateDownAnimation);
			}

			tipsTextView.setText("下拉刷新");
			Log.v(TAG2, "当前状态，下拉刷新");
			// Overscroll is turned off while pulling and turned back on in done and error.
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
			break;
		case STATE_RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);
			tipsTextView.setText("松开刷新");
			Log.v(TAG2, "当前状态，松开刷新");
			break;
		case STATE_REFRESHING:
			headerLayout.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			AppLog.p(TAG2, "当前状态,正在刷新...");
			break;
		case STATE_DONE:
			// Hides the header again. The tip text is left as it was until the next pull state
			// sets it.
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.icon_pushtorefresh);
			AppLog.p(TAG2, "当前状态，done");
			this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			break;
		case STATE_ERROR:
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.icon_pushtorefresh);
			tipsTextView.setText("刷新失败");
			Log.v(TAG2, "当前状态，error");
			// Reset to done at once so the next pull starts from done, while the failure text
			// stays visible.
			state = STATE_DONE;
			this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Stored for onTouchEvent, which only starts a pull when this is 0.
		this.firstVisibleItem = firstVisibleItem;
		if (this.extScrollListener != null) {
			extScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.extScrollListener != null) {
			extScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setOnExtScrollListener(OnScrollListener listener) {
		extScrollListener = listener;
	}

	// 松开刷新状态下抬起时，设置成正在刷新，并通知刷新
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果刷新功能不可用，就可以直接返回了
		if (!this.refreshable) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start y is recorded only if the list is at its top and no pull is running.
			if (firstVisibleItem == 0 && !pullStarted) {
				pullStarted = true;
				startY = (int) event.getY();
				AppLog.p(TAG2, "在down时候记录当前位置‘");
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int temp = (int) event.getY();
			// A pull can also begin partway through a gesture, once the list reaches its top,
			// using the current y as the start.
			if (!pullStarted && firstVisibleItem == 0) {
				Log.v(TAG2, "在move时候记录下位置");
				pullStarted = true;
				startY = temp;
			}

			// The blocks below run in order, so a state changed in one block is seen by later
			// blocks in the same event. For example, done becomes pull and gets its padding in the
			// same move.
			if (state != STATE_REFRESHING && pullStarted && state != STATE_RESERVED) {
				if (state == STATE_RELEASE_TO_REFRESH) {
					// Pins the list to its top while the header is being pulled.
					setSelection(0);
					// Travel is divided by 3. With headerHeight 60, travel 150 gives 50, which is
					// below 60, so the state drops back to pull; travel of 0 or less ends the
					// pull.
					if ((temp - startY) / 3 < headerHeight && (temp - startY) > 0) {
						state = STATE_PULL_TO_REFRESH;
						updateHeaderState();
						Log.v(TAG2, "由松开刷新状态转变到下拉刷新状态");
					} else if (temp - startY <= 0) {
						state = STATE_DONE;
						updateHeaderState();
						AppLog.p(TAG2, "由松开刷新状态转变到done状态");
					}
				}

				if (state == STATE_PULL_TO_REFRESH) {
					setSelection(0);
					// With headerHeight 60, travel 180 gives 60, which reaches the threshold. The
					// reverse flag makes a later return to pull rotate the arrow back.
					if ((temp - startY) / 3 >= headerHeight) {
						state = STATE_RELEASE_TO_REFRESH;
						needsReverseAnimation = true;
						updateHeaderState();
						Log.v(TAG2, "由done或者下拉刷新状态转变到松开刷新");
					} else if (temp - startY <= 0) {
						state = STATE_DONE;
						updateHeaderState();
						AppLog.p(TAG2, "由DOne或者下拉刷新状态转变到done状态");
					}
				}

				if (state == STATE_DONE) {
					if (temp - startY > 0) {
						state = STATE_PULL_TO_REFRESH; // 进入下滚刷新状态
						updateHeaderState();
					}
				}

				if (state == STATE_PULL_TO_REFRESH) {
					// With headerHeight 60 and travel 150, the padding is -60 + 50 = -10, so 50 px
					// of the header show.
					headerLayout.setPadding(0, -1 * headerHeight + (temp - startY) / 3, 0, 0);
				}

				if (state == STATE_RELEASE_TO_REFRESH) {
					// Same formula past the threshold. Travel 240 gives padding 20, which
					// stretches space above the header.
					headerLayout.setPadding(0, (temp - startY) / 3 - headerHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting in pull collapses the header, and lifting in release starts the refresh.
			if (state != STATE_REFRESHING && state != STATE_RESERVED) {
				if (state == STATE_PULL_TO_REFRESH) {
					state = STATE_DONE;
					updateHeaderState();
					Log.v(TAG2, "由下拉刷新状态，到done状态");
				}
				if (state == STATE_RELEASE_TO_REFRESH) {
					startRefresh();
				}
			}
			pullStarted = false;
			needsReverseAnimation = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture abandons the pull without refreshing.
			if (state == STATE_PULL_TO_REFRESH || state == STATE_RELEASE_TO_REFRESH) {
				state = STATE_DONE;
				updateHeaderState();
			}
			pullStarted = false;
			needsReverseAnimation = false;
			break;
		}
		// Every event still reaches the list, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(event);
	}
}
