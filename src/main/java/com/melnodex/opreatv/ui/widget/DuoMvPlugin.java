/*
 * Builds and drives the playback overlay inflated into a RelativeLayout: the loading layer, the
 * control bar with seek bar and play time, the error end page with a retry button, a one-time
 * guide, a VIP hint, a free-time-out page with a QR code, and a recommend view. Player events
 * arrive through updateState, onError and setBufferProgress. These record a PlayState in playState
 * and map it to one of the internal STATE_ values through applyState, which recomputes the
 * visibility of every layer and stores the result in state. hideHandler supplies the delayed
 * transitions: refresh posts message 0 after 8 s, and that message moves a paused overlay back to
 * the guide state. Once playState is ERROR, only PREPAREING or ERROR updates are accepted.
 */
package com.melnodex.opreatv.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.user.UserManager;
import com.util.ListUtils;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.media.data.PlayQuality;
import com.melnodex.opreatv.media.data.PlayState;
import com.melnodex.opreatv.ui.VipActivity;
import com.melnodex.opreatv.ui.widget.loading.AVLoadingIndicatorView;
import com.melnodex.opreatv.utils.ServerConfig;
import com.font.FontLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.opreatv.helper.PrefsHelper;
import com.melnodex.opreatv.helper.TimeFormatter;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.melnodex.player2.PlayerFactory;
import com.ui.PlaybackController;
import com.ui.Player;
import com.ui.PlayerView;
import com.viewutil.ClickDebouncer;
import com.viewutil.ViewFinder;

/**
 * 视频播放界面插件
 *
 */
public class DuoMvPlugin implements PlayerView, View.OnClickListener {
	/**
	 * Address encoded into the QR code that showQrCode draws when the free play time runs out.
	 */
	private static final String DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melnodex.opera";

	/**
	 * Internal overlay states are kept in state and passed to applyState. They are separate from
	 * the PlayState values kept in playState; for example STATE_PAUSED shows the control bar and
	 * STATE_GUIDE hides it, as decided in shouldShowControls.
	 */
	private static final int STATE_IDLE        = 0;
	private static final int STATE_PREPARING   = 1;
	private static final int STATE_GUIDE       = 2;
	private static final int STATE_PAUSED      = 3;
	private static final int STATE_ERROR       = 4;
	private static final int STATE_COMPLETED   = 5;
	private static final int STATE_BUFFERING   = 6;
	private static final int STATE_LOADING     = 7;
	private static final int STATE_FORWARD     = 8;
	private static final int STATE_SEEKING     = 9;
	private static final int STATE_TIMEOUT     = 10;



	private Activity           activity            = null;
	private PlaybackController listener            = null;
	private Player             player              = null;
	private RelativeLayout     rootView            = null;
	private View howToUseView;
	/**
	 * Last PlayState accepted by updateState or forced by onError; ERROR makes updateState reject
	 * most values and makes hideAll and reset return early.
	 */
	private PlayState          playState           = PlayState.PREPAREING;
	/**
	 * Current overlay state; applyState writes it as its last step, so inside applyState
	 * this.state still holds the previous value.
	 */
	private int                state               = STATE_IDLE;
	/**
	 * Video now playing, taken from the activity player in resetForNewVideo; it is the key for
	 * saved positions and the subject of the free-video check.
	 */
	private CommonBean currentBean;
	private long     lastPosition;
	// 维护当前可见的View
	private View      loadingView      = null;
	private View      controlsView     = null;
	private View      buttonsView      = null;

	private TextView  playTimeView     = null;   // 播放时间
	private TextView  goonTipsView;              // 继续播放提示
	private TextView  bufferingTipsView = null;
	private TextView  timeView;                  // 总时长

	private AVLoadingIndicatorView loadingIndicator;

	//loading层
	private TextView   titleView       = null;
	private ImageView  playPauseView   = null;   // 暂停图标
	private DuoSeekBar
			progressBar                  = null;   // 进度条


	private View endPageView                     = null;   // 出错页面
	private TextView  retryButton                      = null;  //播放出错时 重新播放按钮

	/**
	 * Cached total length; 0 means not yet known, and resetForNewVideo zeroes it so the next video
	 * queries the player again.
	 */
	private int duration = 0;                    // 总时间
	/**
	 * While true, setBufferProgress ignores updates; it is set in STATE_FORWARD and from the
	 * result of seekTo2 after a drag, and cleared on guide, error, prepare and play.
	 */
	private boolean suppressProgress = false;    // 暂停进度条更新
	/**
	 * Set by setFullscreen; while true the title is neither cleared for a new video nor replaced
	 * by the subtitle when loading shows.
	 */
	private boolean titleLocked      = false;


    /**
     * Posted 200 ms after the error page appears; it requests focus on the retry button again, but
     * only if the end page is still visible.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (endPageView.getVisibility() == View.VISIBLE) {
                focusRetryButton();
            }
        }
    };

    /**
     * The button is made focusable in both key and touch mode first, because requestFocus does
     * nothing on a view that cannot take focus.
     */
    private void focusRetryButton() {
        retryButton.setFocusable(true);
        retryButton.setFocusableInTouchMode(true);
        retryButton.requestFocus();
    }

    /**
     * Queries the player only while the cached value is 0 or less; once it is positive it is kept
     * until resetForNewVideo. The same number becomes the seek bar max, so progress and play
     * positions share units. If the player or a view is null, the cached value, possibly 0, is
     * returned.
     */
    private int fetchDuration() {
        if (player != null && timeView != null && progressBar != null && duration <= 0) {
            duration = player.getDuration();
            timeView.setText(TimeFormatter.formatDuration(duration));
            progressBar.setMax(duration);
        }

        return duration;
    }

    /**
     * Message 0, sent by refresh after 8 s, returns a paused overlay over a playing player to
     * STATE_GUIDE, which hides the control bar. Message 1 only hides the continue-play tip.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 延时到了就隐藏
			case 0:
				if (state == STATE_PAUSED && player != null && player.isPlaying()) {
					applyState(STATE_GUIDE);
				}
				goonTipsView.setVisibility(View.GONE);
				break;
			case 1:
				goonTipsView.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Views are built only when both activity and listener are non-null; otherwise rootView and
	 * every view field stay null.
	 */
	public DuoMvPlugin(Activity activity, PlaybackController listener) {
		this.activity = activity;
		this.listener = listener;

		if (activity != null && listener != null) {
			initViews();
		}
	}

	/**
	 * Inflates the overlay, looks up each child, wires the click and seek listeners, and reads the
	 * free-play limit. It then enters the preparing state and gives the first focus to the
	 * play-time view. The activity must be a FragmentActivity for the recommend view to attach.
	 */
	private void initViews() {
		rootView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.view_video_plugin, null);
		rootView.setOnClickListener(this);
		ViewFinder viewF = new ViewFinder(rootView);

		// "加载"
		loadingView = viewF.find(R.id.layout_loading);
		playTimeView = (TextView) viewF.find(R.id.tv_play_time);
		goonTipsView = (TextView) viewF.find(R.id.tv_goon_tips);
		loadingIndicator = (AVLoadingIndicatorView) viewF.find(R.id.av_loading);
		timeView = (TextView) viewF.find(R.id.tv_time);

		controlsView = viewF.find(R.id.layout_ctrl);
		endPageView = viewF.find(R.id.layout_endpage);
		retryButton = (TextView) viewF.find(R.id.btn_retryplay);
		retryButton.setOnClickListener(this);

		// 视频标题
		titleView = (TextView) viewF.find(R.id.tv_title);

		{
			// The custom font is applied only to the retry label, and only when the loader returns
			// a typeface.
			Typeface typeface = FontLoader.getTypeface("font_2.TTC");
			if (null != typeface) {
				TextView normalBtnText = (TextView) viewF.find(R.id.tv_retryplay_btn);
				if (null != normalBtnText) {
					normalBtnText.setTypeface(typeface);
				}
			}
		}

		// 播放按钮
		playPauseView = (ImageView) viewF.find(R.id.btn_play_pause);

		// 进度条
		progressBar = (DuoSeekBar) viewF.find(R.id.mv_progress);
		progressBar.setOnSeekBarChangeListener(seekListener);
		// Each arrow press moves the bar by 100 of the same units as progress, which fetchDuration
		// ties to the duration.
		progressBar.setKeyProgressIncrement(100);

		buttonsView = (View) viewF.find(R.id.layout_btns);

		bufferingTipsView = (TextView) viewF.find(R.id.tv_bufferring_tips);

		freeTimeOutView = viewF.find(R.id.ll_free_time_out_view);
		qrCodeView = (ImageView) viewF.find(R.id.iv_mobile_download_qr_code);
		vipTipsView = viewF.find(R.id.ll_open_vip_tips);
		howToUseView = viewF.find(R.id.rl_how_to_use);

		// 免费播放时长（分钟）
		freeTimeMinutes = ServerConfig.getInt("free_play_time", DEFAULT_FREE_PLAY_TIME_MINUTES);

		// 显示时长限制的VIP提示
		vipTipsView.setVisibility(isFreeTimeLimited() ? View.VISIBLE : View.GONE);

		viewF.find(R.id.tv_go_vip).setOnClickListener(this);
		// 初始显示
		updateState(PlayState.PREPAREING);
		recommendView = (VideoPageRecommendView)viewF.find(R.id.recommend_view);
		recommendView.attach((FragmentActivity)activity);

		playTimeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Passes to the seek bar whether the play-time view now holds focus.
				progressBar.setNeedBitmap(playTimeView.hasFocus());
			}
		});

		// The recommend view gives up focus so the play-time view starts focused.
		recommendView.suppressFocus();
		playTimeView.setFocusable(true);
		playTimeView.requestFocus();
	}

	/**
	 * The limit applies unless the current video is marked free or the user is an active VIP, and
	 * only when freeTimeMinutes is above -1.
	 */
	private boolean isFreeTimeLimited() {
		return !(currentBean != null && currentBean.free) && !UserManager.getInstance().isActiveVip() && freeTimeMinutes > -1;
	}

	/**
	 * The free-time-out page is hidden when the bean reference changes or the new video has no
	 * limit, so a lock from one video does not carry over to the next. Afterwards the cached
	 * duration, the title (unless locked) and both progress values are cleared.
	 */
	private void resetForNewVideo() {
		CommonBean next = PlayerFactory.getActivityPlayer().getCurBean2();
		if (currentBean != next) {
			freeTimeOutView.setVisibility(View.GONE);
		}
		currentBean = next;

		if (!isFreeTimeLimited()) {
			freeTimeOutView.setVisibility(View.GONE);
		}

		duration = 0;
		if (!titleLocked) {
			titleView.setText("");
		}
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
	}

	/**
	 * Message 0 and the retry-focus runnable are cancelled first so a stale timer cannot undo the
	 * new state; message 1 is left pending. A visible free-time-out page (isLocked) suppresses the
	 * end page, loading layer, control bar and VIP hint in every state.
	 */
	private void applyState(int state) {
		hideHandler.removeMessages(0);
		hideHandler.removeCallbacks(hideRunnable);

		boolean lockedBeforeInit = isLocked();
		boolean endPageShowing = (state == STATE_ERROR) && !lockedBeforeInit;
		boolean loadingShowing = !lockedBeforeInit
                && (state == STATE_PREPARING || state == STATE_BUFFERING);

		updateLoading(loadingShowing);
		// The control bar also stays hidden while the guide is on screen.
		boolean controlsShowing = !lockedBeforeInit && shouldShowControls(state)
                && howToUseView.getVisibility() == View.GONE;
		controlsView.setVisibility(controlsShowing ? View.VISIBLE : View.GONE);

		// For a limited video outside the error state, the VIP hint takes the control bar's place:
		// it is visible exactly when the controls are hidden.
		if (state != STATE_ERROR && !lockedBeforeInit && isFreeTimeLimited()) {
			vipTipsView.setVisibility(controlsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else {
			vipTipsView.setVisibility(View.GONE);
		}
		endPageView.setVisibility(endPageShowing ? View.VISIBLE : View.GONE);

		switch (state) {
			case STATE_GUIDE:
				suppressProgress = false;
				// The guide shows once per install: the flag is stored before display, the
				// controls are hidden, and the guide removes itself after 10 s. It is posted on
				// the view, so refresh and cancelPendingHide do not cancel it.
				boolean guideShown = PrefsHelper.getBoolean2("key_is_show_guid", false);
				if (!lockedBeforeInit && !guideShown && howToUseView.getVisibility() == View.GONE) {
					controlsView.setVisibility(View.GONE);
					howToUseView.setVisibility(View.VISIBLE);
					PrefsHelper.putBoolean("key_is_show_guid", true);
					howToUseView.postDelayed(new Runnable() {
						@Override
						public void run() {
							howToUseView.setVisibility(View.GONE);
						}
					}, 10000L);
				}
				break;
			case STATE_FORWARD:
				// Progress updates are frozen so setBufferProgress cannot pull the bar away while
				// moving forward.
				playTimeView.setFocusable(true);
				playTimeView.requestFocus();

				suppressProgress = true;
				playPauseView.setVisibility(View.GONE);
				break;
			case STATE_IDLE:
				onIdle();
				break;
			case STATE_ERROR:
				suppressProgress = false;
				seeking = false;
				howToUseView.setVisibility(View.GONE);
				goonTipsView.setVisibility(View.GONE);
				if (endPageShowing) {
					endPageView.bringToFront();
					focusRetryButton();
					// Because applyState removes hideRunnable first, it fires only if no other
					// state change happens within 200 ms.
					hideHandler.postDelayed(hideRunnable, 200);
				}
				break;
			case STATE_PAUSED:
			case STATE_BUFFERING:
			case STATE_LOADING:
				// this.state is still the previous state. When coming from FORWARD, the button row
				// keeps its visibility; otherwise the buttons show only for PAUSED.
				if (this.state != STATE_FORWARD) {
					buttonsView.setVisibility(state == STATE_PAUSED ? View.VISIBLE : View.GONE);
				}
				// Focus is moved off the recommend list back to the play-time view.
				if (recommendView.hasFocus()) {
					recommendView.suppressFocus();
					playTimeView.setFocusable(true);
					playTimeView.requestFocus();
				}
				break;
			case STATE_COMPLETED:
				resetForNewVideo();
				break;
			default:
				break;
		}

		this.state = state;
	}

	private void onIdle() {}

	/**
	 * Value shown in the play-time label while the bar changes: a scaled time during user drags,
	 * otherwise the raw progress.
	 */
	private int seekPosition = 0;

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; it keeps setBufferProgress from
	 * moving the bar under the drag.
	 */
	private boolean seeking = false;

	/**
	 * Counts as showing only for states that carry controls, and only while the play/pause icon is
	 * visible. updateState shows the icon for PAUSED and hides it for PREPARED and PLAYING.
	 */
	@Override
	public boolean isControlsShowing() {
		return (state == STATE_PAUSED || state == STATE_BUFFERING || state == STATE_TIMEOUT || state == STATE_LOADING
				|| state == STATE_ERROR || state == STATE_PREPARING)
				&& playPauseView.getVisibility() == View.VISIBLE;
	}

    private void seekTo(long position, boolean true_seek) {
        int dur = fetchDuration();
        if (dur > 0) {
            progressBar.setProgress((int) (1.0f * position * 1000 / dur));
        }
        if (true_seek && player != null) {
            player.seekTo2((int)position, false);
        }
    }

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Debounced: a release within 500 ms of the last accepted one only restarts the hide
			// timer. The target position is progress times duration over max; because max equals
			// the duration, progress 30000 with max 60000 and duration 60000 gives 30000. The
			// boolean returned by seekTo2 becomes suppressProgress.
			if (ClickDebouncer.canClick("MainPlayUIController-onStopTrackingTouch", 500L)) {
				float d = fetchDuration();
				int position = (int) (seekBar.getProgress() * d / seekBar.getMax());
				suppressProgress = player.seekTo2(position, false);
			} else {
				refresh();
			}

			// Finally update seek state
			seeking = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seeking = true;
			// Starting a drag switches to STATE_PAUSED, which shows the control bar.
			applyState(STATE_PAUSED);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The label changes only once the duration is known. During a user drag it shows
			// progress scaled to the duration; for changes made in code it shows the raw progress.
			float d = fetchDuration();

			if (d > 0) {
				if (seeking == true && fromUser == true) {
					seekPosition = (int) (d * progress / seekBar.getMax());
				} else {
					if (seekPosition >= 0) {
						seekPosition = progress;
					}
				}
				playTimeView.setText(TimeFormatter.formatDuration(seekPosition));
			}
		}
	};

	/**
	 * In the error state this only keeps focus on the retry button. Otherwise it returns focus to
	 * the play-time view and switches to STATE_PAUSED; when coming from the guide, it also starts
	 * the 8 s timer.
	 */
	@Override
	public void hideAll() {
		if (playState == PlayState.ERROR) {
			if (endPageView.getVisibility() == View.VISIBLE) {
				focusRetryButton();
			}

			return;
		}

		if (playTimeView != null) {
			playTimeView.setFocusable(true);
			playTimeView.requestFocus();
		}

		if (state == STATE_GUIDE) {
			applyState(STATE_PAUSED);
			// Cancel pended delayed message
			refresh();
		} else {
			applyState(STATE_PAUSED);
		}
	}

	@Override
	public void hideControls() {
	}

	@Override
	public void show() {
		applyState(STATE_IDLE);
	}

	/**
	 * In the error state, the time-out page is removed only for an active VIP, and then the error
	 * layout is redrawn, showing the end page once the lock is gone. Otherwise, if the user has
	 * become VIP while the time-out page shows, the page and hint are removed and player.prepare
	 * is called when the player is not playing.
	 */
	@Override
	public void hide() {
		if (playState == PlayState.ERROR) {
			if (UserManager.getInstance().isActiveVip()) {
				freeTimeOutView.setVisibility(View.GONE);
			}

			applyState(STATE_ERROR);

			return;
		}

		if (freeTimeOutView.getVisibility() == View.VISIBLE && UserManager.getInstance().isActiveVip()) {
			freeTimeOutView.setVisibility(View.GONE);
			vipTipsView.setVisibility(View.GONE);

			if (!player.isPlaying())
				player.prepare();
		}
	}

	@Override
	public boolean isFullscreen() {
		// Reports whether the loading layer is visible.
		return loadingView.getVisibility() == View.VISIBLE;
	}

	/**
	 * True when the plugin claims the key: navigation keys while the end page or time-out page
	 * shows, or any key while the controls show and the recommend view holds focus.
	 */
	@Override
	public boolean isModeSupported(int keyCode) {
		if ((endPageView.getVisibility() == View.VISIBLE || isLocked()) && isNavigationKey(keyCode))
			return true;

		if (controlsView.getVisibility() == View.VISIBLE && recommendView.hasAnyFocus())
			return true;

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_layout:
			// Clicks are ignored while preparing; otherwise a click toggles between PAUSED, where
			// the bar shows, and GUIDE, where it is hidden. In LOADING, player.prepare is called
			// before switching to the guide.
			if (state == STATE_PREPARING) {
				return;
			} else if (state == STATE_PAUSED) {
				applyState(STATE_GUIDE);
			} else if (state == STATE_LOADING) {
				player.prepare();
				applyState(STATE_GUIDE);
			} else if (state == STATE_GUIDE) {
				applyState(STATE_PAUSED);
				// Cancel pended delayed message
				refresh();
			}
			break;
		case R.id.btn_retryplay:
			// Acts only while the end page is visible. updateState accepts PREPAREING even in the
			// error state, so the error layout is cleared before the player resumes.
			if (endPageView.getVisibility() == View.VISIBLE && player != null) {
				updateState(PlayState.PREPAREING);
				// 重新播放
				player.resume();
			}
			break;
		case R.id.tv_go_vip:
			VipActivity.start(activity);
			break;
		}
	}

	@Override
	public void reset() {
		// In the error state the end page is left untouched; otherwise the controls show and the 8
		// s timer restarts.
		if (playState == PlayState.ERROR)
			return;

		suppressProgress = false;
		applyState(STATE_PAUSED);
		refresh();
	}

	@Override
	public void showLoading() {
		// Saves the current position for currentBean. For entries with a videoId above 0 it also
		// saves the episode index under the parent bean.
		if (player != null) {
			int position = getPlayProgress();
			PlayPositionStore.savePosition(currentBean, position);

			// 保存播放的专辑集数
			if (currentBean.videoId > 0) {
				CommonBean vVideo = PlayerFactory.getActivityPlayer().getParentBean();
				int vEpisode = PlayerFactory.getActivityPlayer().getCurEpisodeIndex();
				// An index equal to epCount is kept; only values below 0 or above epCount fall
				// back to 0. With epCount 10, index 10 is stored as is and 11 becomes 0.
				if (vVideo == null || vEpisode < 0 || vEpisode > vVideo.epCount) {
					vEpisode = 0;
				}

				PlayPositionStore.saveEpisode(vVideo, vEpisode);
			}
		}
	}

	public void cancelPendingHide() {
		// A null token removes every pending message and runnable on this handler.
		hideHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void hideLoading() {
		// The listener is null after onDestroy, and then nothing is forwarded.
		if (listener != null) listener.playPrevious();
	}

	@Override
	public View getPlayerView() {
		return rootView;
	}

	@Override
	public void setTitle(String name) {
		titleView.setText(name);
	}

	@Override
	public void updateState(PlayState vPlayState) {
		// While in ERROR, only PREPAREING (retry or new video) and ERROR pass, so late progress or
		// play events cannot hide the end page.
		if (playState == PlayState.ERROR && (vPlayState != PlayState.PREPAREING && vPlayState != PlayState.ERROR)) {
			return;
		}

		switch (vPlayState) {
		case PREPAREING: {
			// Clears every pending message and runnable, plus the seek and suppress flags, before
			// resetting for the new video.
			hideHandler.removeCallbacksAndMessages(null);

			suppressProgress = false;
			seeking = false;
			howToUseView.setVisibility(View.GONE);
			goonTipsView.setVisibility(View.GONE);
			resetForNewVideo();

			applyState(STATE_PREPARING);
			playState = vPlayState;
			break;
		}

		case PREPARED:
		case PLAYING: {
			// Recovering from buffering shows the controls with a fresh 8 s timer; any other start
			// goes to the guide with the controls hidden.
			if (state == STATE_BUFFERING) {
				applyState(STATE_PAUSED);

				// Cancel pended delayed message and restart
				refresh();
			} else {
				applyState(STATE_GUIDE);
			}

			playPauseView.setVisibility(View.GONE);
			suppressProgress = false;
			playState = vPlayState;
			break;
		}

		case PAUSED: {
			applyState(STATE_PAUSED);
			playPauseView.setVisibility(View.VISIBLE);
			playState = vPlayState;
			break;
		}

		case ERROR: {
			// onError already sets playState to ERROR. The saved position is reset to 0 so the
			// video later restarts from the beginning.
			onError(0, 0);
			if (currentBean != null) {
				PlayPositionStore.savePosition(currentBean, 0);
			}
			playState = vPlayState;
			break;
		}

		case FORWARD: {
			applyState(STATE_FORWARD);
			playState = vPlayState;
			break;
		}

		case COMPLETED: {
			// The saved position is cleared before the overlay is reset, then the listener is
			// asked for the next item and the recommend view is attached again.
			if (currentBean != null) {
				PlayPositionStore.savePosition(currentBean, 0);
			}

			applyState(STATE_COMPLETED);
			playState = vPlayState;

			// Play next
			listener.next();

			if (recommendView != null) {
				recommendView.attach((FragmentActivity) activity);
			}
			break;
		}

		case BUFFERING: {
			// Buffering shows the loading layer only after playback has started; it is ignored
			// during PREPAREING, PREPARED and FORWARD. playState is not changed here, so the
			// previous value stays.
			if (playState != PlayState.PREPAREING && playState != PlayState.PREPARED && playState != PlayState.FORWARD) {
				applyState(STATE_BUFFERING);
			}
			break;
		}

		default: {
			playState = vPlayState;
			break;
		}

		}
	}

	@Override
	public boolean onError(int extra, int state) {
		playState = PlayState.ERROR;

		applyState(STATE_ERROR);

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the end page up, each navigation key is consumed, but only its first press acts:
		// ENTER or DPAD_CENTER clicks retry, BACK calls togglePlayPause, and other keys refocus
		// retry.
		if (endPageView.getVisibility() == View.VISIBLE) {
			if (isNavigationKey(keyCode)) {
				if (event.getRepeatCount() == 0) {
					if (keyCode == 66 || keyCode == 23) {
						retryButton.performClick();
					} else if (keyCode == 4) {
						listener.togglePlayPause();
					} else {
						focusRetryButton();
					}
				}
				return true;
			}
		}

		// Keys are handled here only while the unlocked control bar or the guide is visible, and
		// each one restarts the 8 s timer.
		if ((controlsView.getVisibility() != View.GONE && !isLocked()) || howToUseView.getVisibility() != View.GONE) {
			// 只要有按钮操作就刷新控制条显示时间
			refresh();

			if (keyCode == 4) { // BACK
				// BACK closes the guide first; a second BACK hides the control bar and cancels all
				// timers.
				if (howToUseView.getVisibility() == View.VISIBLE) {
					howToUseView.setVisibility(View.GONE);
					return true;
				}

				hideHandler.removeCallbacksAndMessages(null);
				controlsView.setVisibility(View.GONE);
				return true;
			}

			// Keys go to the recommend view only when it should move focus inside itself. DOWN
			// from its list brings focus back to the play-time view. Any other key falls through
			// to false for the caller to handle.
			switch (keyCode) {
			case 21: // LEFT
			case 22: // RIGHT
			case 23: // DPAD_CENTER
			case 66: // ENTER
				if (recommendView.hasAnyFocus()) {
					AppLog.c("VideoPlayerActivity1", "plugin click-" + keyCode);
					return recommendView.onKeyDown(keyCode, event);
				}

				break;

			case 19: // UP
				if (!recommendView.isTabFocused()) {
					AppLog.c("VideoPlayerActivity1", "plugin click-" + keyCode);
					return recommendView.onKeyDown(keyCode, event);
				}

				break;

			case 20: // DOWN
				if (recommendView.hasListFocus()) {
					playTimeView.setFocusable(true);
					playTimeView.setFocusableInTouchMode(true);
					playTimeView.requestFocus();
					AppLog.c("VideoPlayerActivity1", "plugin click-" + keyCode);
					return true;
				} else if (recommendView.hasAnyFocus()) {
					return recommendView.onKeyDown(keyCode, event);
				} else {
					break;
				}

			default:
				break;
			}
		}

		return false;
	}

	@Override
	public void bindPlayer(Player player) {
		// Loading visibility is applied again because updateLoading can now ask the player whether
		// it is buffering.
		this.player = player;

		// 应用播放状态
		boolean loadingShowing = (state == STATE_PREPARING || state == STATE_BUFFERING);
		updateLoading(loadingShowing);
	}

	private View freeTimeOutView;
	private ImageView qrCodeView;
	/**
	 * Default free play time in minutes, used when the server value is missing.
	 */
	private final int DEFAULT_FREE_PLAY_TIME_MINUTES = 5;
	private View vipTipsView;
	private int freeTimeMinutes;

	@Override
	public boolean isLocked() {
		if (freeTimeOutView != null && freeTimeOutView.getVisibility() == View.VISIBLE) {
			return true;
		}

		return false;
	}

	@Override
	public void setDuration(int duration) {}

	@Override
	public void setVideoSize(int mVideoWidth, int mVideoHeight) {}

	@Override
	public int getPlayMode() {
		AppLog.c("progressget--", "" + progressBar.getProgress());
		// Returns the seek bar's current progress.
		return progressBar.getProgress();
	}

	@Override
	public void setProgress(int time) {
		// Sets the secondary progress to ten times the argument; for example 50 becomes 500.
		progressBar.setSecondaryProgress(time * 10);
	}

	@Override
	public void setBufferProgress(int time) {
		// Ignored in the error state, while frozen, while dragging, in timeout, or before the
		// duration is known.
		if (playState == PlayState.ERROR || suppressProgress || seeking || state == STATE_TIMEOUT)
			return;

		if (fetchDuration() == 0)
			return;

		if (currentBean != null) {
			// The position is saved before the forward-only check below, so even a value that is
			// then dropped gets stored.
			PlayPositionStore.savePosition(currentBean, time);
		}

		int pos = progressBar.getProgress();
		// The bar only moves forward: with the bar at 12000, a time of 11000 is dropped.
		// setPlayPosition sets the bar without this check.
		if (pos > time) {
			return;
		}

		progressBar.setProgress(time);
		playTimeView.setText(TimeFormatter.formatDuration(time));
		progressBar.setText(playTimeView.getText().toString());

		// 免费时长用完后暂停并显示扫码下载页
		if (isFreeTimeLimited() && time > freeTimeMinutes * 60 * 1000) {
			if (player != null && player.isPlaying()) {
						player.prepare();
					}

			showQrCode();
			freeTimeOutView.setVisibility(View.VISIBLE);
			vipTipsView.setVisibility(View.GONE);
			howToUseView.setVisibility(View.GONE);
			controlsView.setVisibility(View.GONE);
			updateLoading(false);
		}
	}

	@Override
	public void setPlayPosition(int time) {
		// Moves the bar and labels to any position once the duration is known, backwards included.
		if (fetchDuration() == 0)
			return;

		AppLog.c("progressseek--", "" + time);
		progressBar.setProgress(time);
		playTimeView.setText(TimeFormatter.formatDuration(time));
		progressBar.setText(playTimeView.getText().toString());
	}

	@Override
	public void setVolumeLevel(int level) {}

	@Override
	public void setVisible(boolean visible) {
		rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPlayList(CommonBeanList comList) {
		// Empty or null lists are ignored, so earlier recommendations stay.
		if (ListUtils.isEmpty(comList)) {
			return;
		}

		if (recommendView != null) {
			recommendView.setRecommendList(comList);
		}
	}

	@Override
	public void clearPlayList() {
		goonTipsView.setVisibility(View.GONE);
	}

	@Override
	public void setFullscreen(boolean fullscreen) {
		// Only locks the title; no view layout changes here.
		this.titleLocked = fullscreen;
	}

	@Override
	public long getLastPosition() {
		return lastPosition;
	}

	private VideoPageRecommendView recommendView;

	@Override
	public void refresh() {
		// Replaces every pending message and runnable, including message 1 and hideRunnable, with
		// a single message 0 after 8 s.
		hideHandler.removeCallbacksAndMessages(null);
		hideHandler.sendEmptyMessageDelayed(0, 8000);
	}

	@Override
	public void onDestroy() {
		// Stops pending timers and the loading animation before the listener reference is dropped.
		hideHandler.removeCallbacksAndMessages(null);
		updateLoading(false);

		// Del pointers
		listener = null;
	}

	private int getPlayProgress() {
		return player != null ? player.getPlayProgress() : 0;
	}

    private void resetHideTimer() {
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.sendEmptyMessageDelayed(1, 5000);
    }

    private void updateLoading(boolean showing) {
        // Loading shows only when requested, when not locked, and when the player is not reporting
        // buffering. The indicator animation is started or stopped to match.
        boolean hideLoading = !showing || isLocked();
        hideLoading = hideLoading || (player != null && player.isBuffering());
        loadingView.setVisibility(hideLoading ? View.GONE : View.VISIBLE);
        loadingIndicator.setVisibility(hideLoading ? View.GONE : View.VISIBLE);
        if (hideLoading)
            loadingIndicator.getIndicator().stop();
        else
            loadingIndicator.getIndicator().start();

        // When loading shows and the title is not locked, the title becomes the activity player's
        // subtitle.
        if (!hideLoading && !titleLocked) {
            String title = PlayerFactory.getActivityPlayer().getSubTitle();
            titleView.setText(title);
        }
    }

	private void showQrCode() {
		// The code is generated once; an image already present skips the work. After an encoding
		// failure the view stays empty and the next call tries again.
		if (qrCodeView.getDrawable() != null) return;

		try {
			// The layout width is used for both sides, so the view needs a fixed pixel width;
			// MATCH_PARENT and WRAP_CONTENT are negative constants.
			int width = qrCodeView.getLayoutParams().width;
			Bitmap bitmap = new BarcodeEncoder().encodeBitmap(DOWNLOAD_URL, BarcodeFormat.QR_CODE, width, width);
			qrCodeView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			AppLog.d("DuoMvPlugin", "Failed to generate mobile download QR code: " + e.getMessage());
		}
	}

	private boolean shouldShowControls(int state) {
		// GUIDE, PREPARING, ERROR, COMPLETED and IDLE all hide the control bar.
		return (state == STATE_PAUSED || state == STATE_TIMEOUT || state == STATE_BUFFERING || state == STATE_LOADING || state == STATE_FORWARD);
	}

	public void setQuality(PlayQuality.VideoQuality quality) {}

	/**
	 * 判断按键是否控制
	 *
	 * @param keyCode 按键编号
	 * @return 是否为可控制按键
	 */
	private boolean isNavigationKey(int keyCode) {
		// These codes are Android's KeyEvent values for ENTER, DPAD_CENTER, the four arrows, MENU
		// and BACK.
		switch (keyCode) {
		case 66:
		case 23:
		case 21:
		case 22:
		case 19:
		case 20:
		case 82:
		case 4:
			return true;

		default:
			return false;
		}
	}
}
