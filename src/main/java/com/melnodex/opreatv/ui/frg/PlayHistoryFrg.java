/*
 * Shows the viewing history as a focusable grid filled by a paged request to the history manager,
 * with a page size of HistoryDao.saveCount. Focus callbacks swap each cell between its plain and
 * selected look and track the last focused position, which onResume redraws and restoreFocus
 * returns to. Clicking a cell hands the player the whole loaded list and the clicked position.
 * scrollToTop and the scroll listener share a pending flag to reach position 0 and then drop
 * focus. A history observer is added when the view is created and removed when it is destroyed.
 */
package com.melnodex.opreatv.ui.frg;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.list.VideoGridAdapter2;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import android.support.annotation.NonNull;
import com.melsatia.DataCallback;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.base.db.HistoryDao;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.melnodex.opreatv.ui.MainActivity;
import com.event.AppState;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.history.HistoryListener;
import com.melnodex.player2.PlayerFactory;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryFrg extends LoadableFrg {
    private static final String TAG = PlayHistoryFrg.class.getSimpleName();
    private TvRecyclerView recyclerView;
	private VideoGridAdapter2 adapter;
    private HistoryObserver historyObserver;
    private LinearLayout emptyLayout;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Loaded beans in grid order; clicks index into it by adapter position.
     */
    private List<CommonBean> items = new ArrayList<>();
    /**
     * Page size of each load; the offset is items.size().
     */
    private int pageSize3 = HistoryDao.saveCount;
    /**
     * Set by scrollToTop, cleared by the scroll listener once position 0 is first visible.
     */
    private boolean scrollToTopPending = false;
	/**
	 * Last focused position, used by onResume and restoreFocus.
	 */
	private int selectedIndex = 0;

	public static PlayHistoryFrg newInstance() {
		PlayHistoryFrg fragment = new PlayHistoryFrg();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void setRecyclerListeners() {
		// 设置item焦点变化监听器
		recyclerView.setOnItemListener(new com.owen.tvrecyclerview.widget.b() {
			/**
			 * 当item失去焦点时
			 * @param parent        当前的RecyclerView
			 * @param itemView      失去焦点的item
			 * @param position      item的下标
			 */
			@Override
			public void a(TvRecyclerView parent, View itemView, final int position) {
				super.a(parent, itemView, position);
				// Restores the plain look: overlay hidden, time and title shown again.
				ViewAnimations.settle(itemView);
				itemView.findViewById(R.id.ll_select_content).setVisibility(View.INVISIBLE);
				itemView.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);

				// While a scroll-to-top is pending or d2() reports true, the refresh is posted to
				// the view's queue; otherwise it runs at once.
				if (scrollToTopPending || recyclerView.d2()) {
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyItemChanged(position);
						}
					});
				} else {
					adapter.notifyItemChanged(position);
				}
			}

			/**
			 * 当item获得焦点时
			 * @param parent        当前的RecyclerView
			 * @param itemView      获得焦点的item
			 * @param position      item的下标
			 */
			@Override
			public void b(TvRecyclerView parent, View itemView, int position) {
				ViewAnimations.popIn(itemView);
				itemView.findViewById(R.id.ll_select_content).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.tv_time).setVisibility(View.INVISIBLE);
				itemView.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);

				selectedIndex = position;

				// Unlike the focus-lost path, this refresh always runs at once, even while a
				// scroll-to-top is pending.
				adapter.notifyItemChanged(position);
			}

			/**
			 * item点击事件
			 * @param parent        当前的RecyclerView
			 * @param itemView      点击的item
			 * @param position      item的下标
			 */
			@Override
			public void c(TvRecyclerView parent, View itemView, int position) {
				// The player receives a copy of the whole loaded list, the clicked bean and its
				// position.
				AppState.isVideoPlayLoad = false;
				final CommonBeanList list = new CommonBeanList();
				list.appendList(items, false);
				PlayerFactory.getActivityPlayer().playItem(items.get(position), list, position);
				Analytics.Ins_Analytics.sendEvent("event_play_history_video", items.get(position).mName);
			}
		});

        recyclerView.l(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView2, int newState) {
                super.onScrollStateChanged(recyclerView2, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToTopPending) {
                    // Until position 0 is first visible, w1(0) is issued again on each idle state;
                    // then the flag is cleared and the grid drops focus.
                    if (recyclerView.getFirstVisiblePosition() != 0) {
                        recyclerView.w1(0);
                    } else {
                        recyclerView.w1(0);
                        scrollToTopPending = false;
                        recyclerView.clearFocus();
                    }
                }
            }
        });

	}

    private void initRecyclerView(View rootView) {
        recyclerView = (TvRecyclerView) rootView.findViewById(R.id.content_lv);
        adapter = new VideoGridAdapter2(MainActivity.getInstance());
        recyclerView.setAdapter(adapter);
		recyclerView.setSelectedItemAtCentered(true);

        // Runs after adapter and recyclerView are assigned, since its callbacks append to the
        // adapter.
        loadHistory();
        setRecyclerListeners();
    }

    /**
     * Gives the grid focus and reselects the last focused position; does nothing before the grid
     * is created.
     */
    public void restoreFocus() {
        if (recyclerView != null) {
            recyclerView.requestFocus();
            recyclerView.setSelection(selectedIndex);
        }
    }

	@Override
	public View createContentView2(ViewGroup container) {
		View rootView = getCachedInflater().inflate(R.layout.fragment_history, container, false);
		// Only the grid is set up here; no EventBus subscription is made.
		initRecyclerView(rootView);
        historyObserver = new HistoryObserver();
        HistoryDataMgr.getInstance().addHistory(historyObserver);
		return rootView;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addHistory call from createContentView2.
        HistoryDataMgr.getInstance().removeHistory(historyObserver);
    }

	@Override
	public void onResume() {
		super.onResume();
		// adapter is null until createContentView2 has run, so an early resume is ignored.
		if (null == adapter) {
			return;
		}
		adapter.notifyItemChanged(selectedIndex);
	}

    public void scrollToTop() {
        // The scroll listener finishes the move and clears focus once position 0 is first visible.
        scrollToTopPending = true;
        recyclerView.w1(0);
    }

    /**
     * 历史记录数据加载
     */
    public void loadHistory() {
        // Requests HistoryDao.saveCount beans starting at offset items.size().
        HistoryDataMgr.getInstance().loadHistory(items.size(), pageSize3, new DataCallback<List<CommonBean>>() {
            @Override
            public void onResult(List<CommonBean> commonBeans) {
                if (commonBeans != null) {
                    for (CommonBean bean : commonBeans) {
                        bean.mFrPath = "浏览历史";
                    }
                    items.addAll(commonBeans);
                }
                adapter.appendItems(items);

                // An empty result selects STATE_EMPTY and a non-empty one STATE_CONTENT. A null result
                // counts as empty when nothing was loaded before.
                if (items.size() == 0) {
                    // The choice depends on the total beans held, not on this page: after earlier
                    // loads a null or empty page still selects STATE_CONTENT.
                    setState(STATE_EMPTY);
                } else {
                    setState(STATE_CONTENT);
                }
            }

            @Override
            public void onError(String errMsg) {
                // A failed load shows the empty state only when nothing has been loaded.
                if (items.size() == 0) {
                    setState(STATE_EMPTY);
                } else {
                    setState(STATE_CONTENT);
                }
            }
        });
    }

	public boolean isFirstRowSelected() {
		// Positions 0 to 3 form the first row of four; a selected position of 5, for example,
		// gives false.
		if (recyclerView.getSelectedPosition() == 0 || recyclerView.getSelectedPosition() == 1 || recyclerView.getSelectedPosition() == 2 || recyclerView.getSelectedPosition() == 3) {
			return true;
		}
		return false;
	}

    public boolean hasRecyclerFocus() {
        return recyclerView.hasFocus();
    }

	@Override
	public void setupRightTextButton() {
	}

	@Override
	public String getEmptyText() {
		return "暂无观看记录";
	}

	@Override
	public void clearContent() {

	}

	@Override
	public String getTitleText() {
		return "";
	}

    public class HistoryObserver implements HistoryListener {
        /**
         * Private constructor: only the enclosing fragment creates observers.
         */
        private HistoryObserver() {
        }

        @Override
        public void onHistoryChanged(final CommonBean changedBean) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

        }
    }
}
