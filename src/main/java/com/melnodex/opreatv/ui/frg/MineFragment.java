/*
 * Builds an account page for a D-pad driven screen: a user card with avatar, name, id and
 * membership state, a grid of watched items from the history manager, and privacy and terms links
 * that open a web page. createContentView2 binds the views, starts the history load and wires the
 * grid listeners, then attaches a history observer and an EventBus subscription that onDestroyView
 * removes again. The items list is what grid clicks hand to the player, so the observer and the
 * logout handler keep it aligned with the adapter. Login-state events refresh the card, and logout
 * also empties the grid. D-pad up and down are routed by hand between card, grid and links, using
 * a last-row flag kept by the grid's focus callback.
 */
package com.melnodex.opreatv.ui.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.account.LoginEvent;
import com.account.LoginEvent2;
import com.account.LogoutEvent;
import com.ui.list.VideoGridAdapter2;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import android.support.annotation.NonNull;
import com.cache.CommonBeanListCache;
import com.melsatia.DataCallback;
import com.dialog.DialogButton;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.bean.VipInfoBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.ui.LoginActivity;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.ui.VipActivity;
import com.melnodex.opreatv.ui.WebViewActivity;
import com.melnodex.opreatv.ui.widget.DuoTvDialog;
import com.event.AppState;
import com.eventbus.BaseEvent;
import com.eventbus.EventBusHelper;
import com.melnodex.opreatv.helper.DateFormatter;
import com.melnodex.opreatv.helper.ImageLoader;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.history.HistoryListener;
import com.melnodex.player2.PlayerFactory;
import com.rentarex.UrlManager;
import com.resource.DrawableUtils;
import com.user.UserManager;
import com.util.ListUtils;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends LoadableFrg implements View.OnClickListener {
    private static final String TAG = PlayHistoryFrg.class.getSimpleName();
    private TvRecyclerView recyclerView;
    private VideoGridAdapter2 adapter;
    private HistoryObserver historyObserver;
    private ImageView avatarView;
    private TextView nameText;
    private TextView descText;
    private View loginView;
    private View vipView;
    private TextView vipStateText;
    private View emptyView2;
    private View privacyView;
    private View serviceView;
    private View forbidIcon;
    /**
     * Loaded history beans in grid order; clicks and the observer index into it by adapter
     * position, so it must stay aligned with the adapter.
     */
    private List<CommonBean> items = new ArrayList<>();
    /**
     * Page size of each history request; the offset is items.size(), so a second call would
     * continue after the beans already held.
     */
    private int pageSize2 = 24;
    /**
     * Set by scrollToTop and cleared by the scroll listener once position 0 is first visible;
     * while set, focus-change refreshes are posted instead of run at once.
     */
    private boolean scrollToTopPending = false;
    /**
     * Position of the item that last gained focus; onResume redraws that item.
     */
    private int selectedIndex = 0;
    /**
     * True when the last focused grid item sits in the final row of four; handleKeyEvent uses it
     * to send D-pad down to the privacy link.
     */
    private boolean atLastRow = false;

    /**
     * 初始化 RecyclerView 列表
     */
    private void initRecyclerView(View rootView) {
        recyclerView = (TvRecyclerView) rootView.findViewById(R.id.content_lv);
        adapter = new VideoGridAdapter2(MainActivity.getInstance());
        recyclerView.setAdapter(adapter);
        recyclerView.setSelectedItemAtCentered(true);

        // loadHistory needs both recyclerView and adapter assigned, because its callbacks append
        // to the adapter and hide or show the grid.
        loadHistory();
        setRecyclerListeners();
    }

    /**
     * 初始化隐私政策和用户协议区域
     */
    private void initPrivacyViews(View rootView) {
        privacyView = rootView.findViewById(R.id.tv_privacy);
        serviceView = rootView.findViewById(R.id.tv_service);
        // Both links go through onClick, which opens WebViewActivity with a url and a title extra.
        privacyView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
    }

    /**
     * 绑定视图控件（头像、用户名、VIP 信息等）
     */
    private void bindViews(View rootView) {
        forbidIcon = rootView.findViewById(R.id.user_forbid_iv);
        emptyView2 = rootView.findViewById(R.id.tv_no_his);

        loginView = rootView.findViewById(R.id.rl_login_view);
        avatarView = (ImageView) rootView.findViewById(R.id.author_iv);
        nameText = (TextView) rootView.findViewById(R.id.tv_title);
        descText = (TextView) rootView.findViewById(R.id.tv_desp);

        vipView = rootView.findViewById(R.id.ll_vip);
        vipStateText = (TextView) rootView.findViewById(R.id.tv_vip_state);

        // Runs after every lookup above, since refreshUserInfo writes to the avatar, name,
        // description, forbid icon and membership text views.
        refreshUserInfo();  // 更新用户信息
    }

    // 创建 MineFragment 实例
    public static MineFragment newInstance() {
        // Attaches an empty argument bundle; no code in this class reads arguments.
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置 RecyclerView 的监听器，如焦点变化与点击事件
     */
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
                // Restores the plain look: selection overlay hidden, time and title labels shown,
                // the reverse of the gain-focus callback below.
                ViewAnimations.settle(itemView);
                itemView.findViewById(R.id.ll_select_content).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);

                // While a scroll-to-top is pending or d2() reports true, the item refresh is
                // posted to the view's message queue to run later; otherwise it runs immediately.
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
            public void b(TvRecyclerView parent, View itemView, final int position) {
                ViewAnimations.popIn(itemView);
                itemView.findViewById(R.id.ll_select_content).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_time).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);

                // Kept for onResume and for the last-row test below.
                selectedIndex = position;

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

                // 判断选中项是否在最后一行（每行 4 个）
                int currentRowStart = ((adapter.getItemCount() - 1) / 4) * 4;

                // The upper bound keeps a position past the adapter's end from counting as the
                // last row.
                if (selectedIndex >= currentRowStart && selectedIndex < adapter.getItemCount()) {
                    atLastRow = true;
                } else {
                    atLastRow = false;
                }
            }

            /**
             * item点击事件
             * @param parent        当前的RecyclerView
             * @param itemView      点击的item
             * @param position      item的下标
             */
            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {
                // Copies the whole loaded list into a CommonBeanList so the player receives the
                // clicked bean, its neighbours and the clicked position; the analytics event
                // carries the bean's name.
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

                // Acts only when scrolling has stopped and a scroll-to-top is pending; ordinary
                // scrolling is ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToTopPending) {
                    // If position 0 is not yet first visible, w1(0) is issued again and the flag
                    // stays set, so the next idle state retries; once it is, the flag is cleared
                    // and the grid gives up focus.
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

    /**
     * 判断登录区或 VIP 区域是否获得焦点
     */
    public boolean hasUserCardFocus() {
        // Counts only the login and membership areas; the grid and the links are excluded, unlike
        // hasHeaderFocus.
        return loginView.hasFocus() || vipView.hasFocus();
    }

    /**
     * 判断当前是否焦点在本页区域（登录区/VIP 区/历史列表/隐私/协议），
     * 如果不在，则下键应该把焦点移到登录区。
     */
    public boolean hasHeaderFocus() {
        // A false result makes handleKeyEvent pull focus to the login area on D-pad down.
        return loginView.hasFocus()
                || vipView.hasFocus()
                || recyclerView.hasFocus()
                || privacyView.hasFocus()
                || serviceView.hasFocus();
    }

    /**
     * 请求登录区域获取焦点（如下箭头再次进入此区域）
     */
    public void requestLoginFocus() {
        // loginView stays null until bindViews has run.
        if (loginView != null) {
            loginView.requestFocus();
        }
    }

    /**
     * 设置用户信息（头像、昵称、VIP状态、禁用标识）
     */
    public void refreshUserInfo() {
        // Logged in: the card is filled from UserManager; logged out: it is reset to placeholder
        // texts and the default avatar.
        if (UserManager.getInstance().isLoggedIn()) {
            ImageLoader.displayWithDefault(UserManager.getInstance().getAvatarUrl(), avatarView, R.drawable.icon_author);
            nameText.setText(UserManager.getInstance().getUserName());
            descText.setText("示例号:" + UserManager.getInstance().getUserId());
            forbidIcon.setVisibility(UserManager.USER_DATA.isForbid() ? View.VISIBLE : View.GONE);

            // With no VipInfoBean the membership text is left as it was.
            VipInfoBean vip = UserManager.USER_DATA.getVipInfo();
            if (null != vip) {
                if (vip.vip) {
                    // An end_date of -1 is shown as a permanent membership; any other value is
                    // taken as seconds and multiplied into the milliseconds formatDate receives,
                    // e.g. 86400 becomes 86400000.
                    if (vip.end_date == -1) {
                        vipStateText.setText("永久会员");
                    } else {
                        // Renewing members see the end date followed by an auto-renew label;
                        // others see the bare date.
                        if (vip.isRenew()) {
                            vipStateText.setText(String.format("%s自动续费",
                                    DateFormatter.getInstance().formatDate(vip.end_date * 1000L)));
                        } else {
                            vipStateText.setText(String.format("%s",
                                    DateFormatter.getInstance().formatDate(vip.end_date * 1000L)));
                        }
                    }
                } else {
                    vipStateText.setText("开通会员");
                }
            }
        } else {
            // The forbid icon is not changed on this branch; the logout handler hides it
            // separately.
            avatarView.setImageResource(R.drawable.icon_author);
            nameText.setText("登录同步云端记录");
            descText.setText("立即登录");
            vipStateText.setText("开通会员");
        }
    }


    @Override
    public void loadData() {
        // Login and membership clicks are wired here rather than in bindViews, so those areas
        // respond only after loadData has been called.
        loginView.setOnClickListener(this);
        vipView.setOnClickListener(this);
    }
    /**
     * 创建 Fragment 的 UI 内容
     */
    @Override
    public View createContentView2(ViewGroup container) {
        // Order matters: the card views are bound first for refreshUserInfo, then the grid, whose
        // load callback uses the adapter, then the links; the observer and EventBus registrations
        // come last and are undone in onDestroyView.
        View rootView = getCachedInflater().inflate(R.layout.fragment_history, container, false);

        // 绑定视图控件
        bindViews(rootView);

        // 初始化 RecyclerView
        initRecyclerView(rootView);

        // 初始化隐私和服务条款按钮
        initPrivacyViews(rootView);

        historyObserver = new HistoryObserver();
        HistoryDataMgr.getInstance().addHistory(historyObserver);
        EventBusHelper.register(this);

        return rootView;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login_view:
                // Logged in: a confirm dialog whose OK button calls logout and whose cancel button
                // has no listener; logged out: LoginActivity is opened.
                if (UserManager.getInstance().isLoggedIn()) {
                    DuoTvDialog.Ins.showDlg(getHostActivity(), "提示", "确定要退出账号吗？",
                            new DialogButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserManager.getInstance().logout();
                                }
                            }, DrawableUtils.getDrawableId(getHostActivity(), "bg_btn_ok")),
                            new DialogButton("取消", null, DrawableUtils.getDrawableId(getHostActivity(), "bg_btn_ok")));
                } else {
                    startActivity(new Intent(getHostActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_vip:
                // Lifetime members get no membership page; the click is swallowed.
                if (UserManager.getInstance().isLifetimeVip()) {
                    return;
                }
                startActivity(new Intent(getHostActivity(), VipActivity.class));
                break;
            case R.id.tv_privacy:
            {
                Intent it = new Intent(getHostActivity(), WebViewActivity.class);
                it.putExtra("url", UrlManager.getOperaPrivacyPolicyUrl());
                it.putExtra("title", "隐私政策");
                getHostActivity().startActivity(it);
                break;
            }
            case R.id.tv_service:
                Intent it = new Intent(getHostActivity(), WebViewActivity.class);
                it.putExtra("url", UrlManager.getOperaServicePolicyUrl());
                it.putExtra("title", "用户协议");
                getHostActivity().startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both registrations made in createContentView2 so the history manager and
        // EventBus stop calling into this fragment.
        HistoryDataMgr.getInstance().removeHistory(historyObserver);
        EventBusHelper.unregister(this);
    }

    /**
     * 接收 EventBus 事件（ 登录、注销等）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BaseEvent event) {
        // ThreadMode.MAIN delivers on the main thread, so views can be changed directly; any of
        // the three login-state events refreshes the card.
        if (event instanceof LogoutEvent || event instanceof LoginEvent || event instanceof LoginEvent2) {
            refreshUserInfo();
        }
        // Logout also empties both items and the adapter, keeping them aligned, and swaps the grid
        // for the no-history view.
        if (event instanceof LogoutEvent) {
            items.clear(); // 注销后清空观看记录
            adapter.notifyDataSetChanged();
            forbidIcon.setVisibility(View.GONE);
            recyclerView.clearFocus();
            recyclerView.setVisibility(View.GONE);
            emptyView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until createContentView2 has run, so a resume before that does nothing;
        // otherwise the last focused item is redrawn.
        if (null == adapter) {
            return;
        }
        adapter.notifyItemChanged(selectedIndex);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Returning true consumes the key; anything not handled falls through to the base handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // —— 下箭头逻辑 —— //
                if (!hasHeaderFocus()) {
                    // 如果此时焦点不在本页区域，直接让登录区拿焦点
                    requestLoginFocus();
                    return true;
                }

                // 如果焦点在历史列表，且在最后一行，移动到隐私政策
                if (recyclerView.getVisibility() == View.VISIBLE && recyclerView.hasFocus() && atLastRow) {
                    // Reached only when the grid is shown, holds focus and its last focused item
                    // is in the final row.
                    privacyView.requestFocus();
                    return true;
                }

                // 如果没有历史记录，直接下箭头到隐私政策
                if (recyclerView.getVisibility() == View.GONE) {
                    // With no history the grid is gone, so down from the card goes straight to the
                    // privacy link.
                    privacyView.requestFocus();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                // 如果隐私/服务在底部有焦点，上箭头跳到历史记录或者登录区
                if (privacyView.hasFocus() || serviceView.hasFocus()) {
                    // Up from either link goes to the grid when it is shown, else to the login
                    // area, instead of the default focus search.
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.requestFocus();
                    } else {
                        loginView.requestFocus();
                    }
                    return true;
                }
                break;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * 滚动到最上面位置，到顶后清除列表焦点
     */
    public void scrollToTop() {
        // The flag makes the scroll listener keep retrying until position 0 is first visible, then
        // clear the grid's focus.
        scrollToTopPending = true;
        recyclerView.w1(0);
    }

    /**
     * 历史记录数据加载
     */
    public void loadHistory() {
        // Requests pageSize2 beans from offset items.size(); on the first call that is offset 0,
        // count 24.
        HistoryDataMgr.getInstance().loadHistory(items.size(), pageSize2, new DataCallback<List<CommonBean>>() {
            @Override
            public void onResult(List<CommonBean> commonBeans) {
                if (commonBeans != null) {
                    for (CommonBean bean : commonBeans) {
                        bean.mFrPath = "历史记录";
                        // For beans with episodes, an episode list cached under the key rid +
                        // ".list.tmp" replaces mEpisodesList, but only when the cache returns a
                        // non-empty list.
                        if (bean.epCount > 0) {
                            CommonBeanListCache cache = new CommonBeanListCache(bean.mRid + ".list.tmp");
                            CommonBean _cc = cache.load();
                            if (_cc != null && !ListUtils.isEmpty(_cc.mEpisodesList)) {
                                bean.mEpisodesList = _cc.mEpisodesList;
                            }
                        }
                        items.add(bean);
                    }
                }
                // The whole accumulated items list is passed to the adapter, not only this page.
                adapter.appendItems(items);
                setState(STATE_CONTENT);

                // The no-history view also appears when the result was null and nothing had been
                // loaded before.
                if (items.size() == 0) {
                    recyclerView.clearFocus();
                    recyclerView.setVisibility(View.GONE);
                    emptyView2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errMsg) {
                // A failed load still shows content state; the empty view appears only when
                // nothing is loaded.
                setState(STATE_CONTENT);
                if (items.size() == 0) {
                    recyclerView.clearFocus();
                    recyclerView.setVisibility(View.GONE);
                    emptyView2.setVisibility(View.VISIBLE);
                }
            }
        });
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

    /**
     * 历史记录的观察者
     */
    public class HistoryObserver implements HistoryListener {

        /**
         * Private constructor: only the enclosing fragment creates observers.
         */
        private HistoryObserver() {
        }

        @Override
        public void onHistoryChanged(final CommonBean changedBean) {
            // Work moves to the UI thread because it reads and changes items and the adapter.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int curPos = -1;

                    // Finds the first bean whose mRid and mPid both match; curPos stays -1 when
                    // none does.
                    for (int i = 0; i < items.size(); i++) {
                        CommonBean bean = items.get(i);
                        if (bean.mRid == changedBean.mRid && bean.mPid == changedBean.mPid) {
                            curPos = i;
                            break;
                        }
                    }
                    // For an episode collection, the cached episode list under rid + ".list.tmp"
                    // is copied onto the incoming bean before it is stored.
                    if (changedBean.mResType == ResType.EpisodesCol) {
                        CommonBeanListCache cache = new CommonBeanListCache(changedBean.mRid + ".list.tmp");
                        CommonBean _cc = cache.load();
                        if (_cc != null && !ListUtils.isEmpty(_cc.mEpisodesList)) {
                            changedBean.mEpisodesList = _cc.mEpisodesList;
                        }
                    }

                    // A known item moves to the front with the new bean in its place, e.g. curPos
                    // 3: the adapter moves 3 to 0, items drops index 3 and inserts at 0, shifting
                    // old 0 to 2 into 1 to 3. An unknown bean is not added here.
                    if (curPos > -1) { //原来有，更新到第一个
                        adapter.moveItem(curPos, 0);
                        items.remove(curPos);
                        items.add(0, changedBean); // the click list follows the grid
                        adapter.notifyItemChanged(0);
                    }
                }
            });

        }
    }
}
