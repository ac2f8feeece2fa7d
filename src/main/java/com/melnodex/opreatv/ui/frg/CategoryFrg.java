/*
 * Builds the home screen of a TV app: a row of title radio buttons (mine, opera, drama genre, VIP,
 * now-playing audio) above a content area, R.id.video_content, whose child fragment is swapped by
 * fragment transactions. Checking the opera button fills a TvTabLayout through reloadTabs, with a
 * fixed search tab followed by the categories from getTabBeans and loadOperaList; choosing a tab
 * builds a SearchHotFrg, BookListFrg or VideoListFrg. The radio listener, the tab listener and
 * handleKeyEvent share currentFragment, tabFragment, checkedButton and savedTabPosition, and
 * handleKeyEvent uses them to move D-pad, back and menu keys between the title row, the tab strip
 * and the current child. createContentView2 must run first: it binds the views, wires the
 * listeners and registers for bus events that rebuild the tabs or refresh the login state, and
 * onDestroyView unregisters. When wasuEnabled is true the tab strip stays hidden and a single
 * recommend page is shown instead.
 */
package com.melnodex.opreatv.ui.frg;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.user.UserManager;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.eventbus.BaseEvent;
import com.eventbus.EventBusHelper;
import com.util.ListUtils;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.ui.DramaGenreEditActivity;
import com.melnodex.opreatv.ui.VipActivity;
import com.melnodex.opreatv.ui.listen.ListenBookActivity;
import com.melnodex.opreatv.utils.ServerConfig;
import com.melnodex.ui.widget.DuoImageView;
import com.event.GenreChangedEvent;
import com.account.LoginEvent;
import com.account.LoginEvent2;
import com.account.LogoutEvent;
import com.melnodex.opreatv.helper.ImageLoader;
import com.melnodex.opreatv.helper.PrefsHelper;
import com.log.Logger;
import com.owen.tab.TvTabLayout;
import com.norbevik.CommonBeanParser;
import com.melnodex.player2.PlayerFactory;
import com.calnodor.StringUtil;
import com.viewutil.ViewFinder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

/**
 * Relies on LoadableFrg for setState with STATE_LOADING and STATE_CONTENT, getHostActivity,
 * getCachedInflater and the handleKeyEvent fallback that every unhandled key reaches.
 */
public class CategoryFrg extends LoadableFrg {
    private static final String TAG = "CategoryFrg";
    private TvTabLayout tabLayout;
    /**
     * The child fragment most recently put into R.id.video_content; handleKeyEvent chooses its
     * branches by this object's runtime type.
     */
    private Fragment currentFragment;
    /**
     * The last fragment built for a tab, or the home page in wasu mode; checking opera again
     * reuses it, and only while it is null does checking opera rebuild the tabs.
     */
    private Fragment tabFragment;
    private int tabIndex = 0;
    private RadioGroup titleGroup;
    private RadioButton operaButton;
    private RadioButton mineButton;
    private RadioButton vipButton;
    private RadioButton audioPlayingButton;
    /**
     * The title button most recently checked through the radio listener; null until setupListeners
     * checks operaButton, and read by the focus listener, selectOperaIfHidden and handleKeyEvent.
     */
    private RadioButton checkedButton;
    private RadioButton dramaGenreButton;
    /**
     * Category beans in tab order without the search tab, so a tab at position p maps to
     * commonBeans.get(p - 1).
     */
    private CommonBeanList commonBeans = new CommonBeanList();
    private LinearLayout backMenu;
    private TextView backTopView;
    private View audioPlayView;
    private DuoImageView audioBgImage;
    private TextView audioNameView;
    private GifImageView playingGif;
    /**
     * Read once in createContentView2 from server config, with true as the default; when true the
     * tab strip is hidden, the genre button is GONE and one home page replaces the tabs.
     */
    private boolean wasuEnabled;
    /**
     * While true, the next non-wasu reloadTabs chooses the default tab after a delay; reloadTabs
     * sets it to false, and a GenreChangedEvent sets it back to true.
     */
    private boolean initialLoad = true;
    /**
     * Position from the last tab callback, reset to -1 by reloadTabs; passed to tabLayout.a0
     * whenever focus goes back to the tab strip.
     */
    private int savedTabPosition = -1;
    /**
     * Set in onAttach and not cleared anywhere here; the tab listener ignores callbacks while it
     * is false.
     */
    private boolean attached = false;

    
    /**
     * Called after login or logout events and in onResume: if the checked button is no longer
     * VISIBLE (the VIP button hidden for an active VIP, or the audio button hidden because nothing
     * plays), opera is checked, which runs the radio listener and brings back the tab content.
     */
    private void selectOperaIfHidden() {
        if (checkedButton != null) {
            boolean isHidden = checkedButton.getVisibility() != View.VISIBLE;
            if(isHidden) operaButton.setChecked(true);
        }
        
    }

    /**
     * The audio radio button sits inside audioPlayView, so that wrapper is scrolled into view in
     * its place; the request is posted so it runs after layout, when getWidth and getHeight are
     * known.
     */
    private void scrollViewIntoView(View v) {
        View view = v;
        if (v == audioPlayingButton) {
            view = audioPlayView;
        }

        if (view != null) {
            final View fView = view;
            view.post(() -> requestViewRectangle(fView));
        }
    }
    
    /**
     * Hides the back menu, drops focus from its back-to-top item and has the current VideoListFrg
     * restore its selection; handleKeyEvent calls it only while the menu is visible.
     */
    private void closeBackMenu() {
        backMenu.setVisibility(View.GONE);
        backTopView.clearFocus();
        ((VideoListFrg) currentFragment).restoreSelection();
    }
    
    /**
     * Returns at once unless the fragment is added and attached; otherwise wires the title row,
     * the back-to-top item and the audio, VIP and genre click handlers. It ends by checking
     * operaButton, which runs the radio listener and loads the first content.
     */
    private void setupListeners() {
        if (!isAdded() || isDetached()) {
            return;
        }
        if (UserManager.getInstance().isActiveVip()) {
            vipButton.setVisibility(View.GONE);
        }
        // The VIP label comes from server config under "vip_home_tips", with a built-in default
        // text.
        vipButton.setText(ServerConfig.getString("vip_home_tips", "永久VIP低至2.7折"));
        vipButton.setOnClickListener(this::onVipClick);
        audioPlayingButton.setOnClickListener(this::onAudioBookClick);
        dramaGenreButton.setOnClickListener(this::onDramaGenreEditClick);
        // Each case records checkedButton and repaints the buttons. Only the opera and mine cases
        // swap the child fragment; the VIP, audio and genre cases only restyle, and the activities
        // behind them start from a click (see the DPAD_CENTER branch in handleKeyEvent).
        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final View radioButton = group.findViewById(checkedId);
                scrollViewIntoView(radioButton);
                switch (checkedId) {
                    case R.id.btn_opera:
                        Logger.log(TAG, "onCheckedChanged--btn_opera");
                        checkedButton = operaButton;
                        mineButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                        mineButton.setTextColor(getResources().getColor(R.color.white));

                        operaButton.setBackgroundResource(R.mipmap.opera_select);
                        vipButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                        vipButton.setTextColor(getResources().getColor(R.color.white));

                        dramaGenreButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                        audioPlayView.setBackgroundResource(R.drawable.shape_rect_normal_with_border);
                        // The tab strip is shown for opera only outside wasu mode.
                        tabLayout.setVisibility(wasuEnabled ? View.GONE : View.VISIBLE);
                        // A saved tabFragment is put back under its own tag; without one,
                        // reloadTabs rebuilds the tabs, or in wasu mode the home page.
                        if (tabFragment != null) {
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            currentFragment = tabFragment;
                            transaction.replace(R.id.video_content, currentFragment,
                                    currentFragment.getTag());
                            transaction.commitAllowingStateLoss();
                        } else {
                            reloadTabs();
                        }
                        break;
                    case R.id.btn_mine_page:
                        Logger.log(TAG, "onCheckedChanged--btn_mine_page");
                        checkedButton = mineButton;
                        operaButton.setBackgroundResource(R.mipmap.opera_normal);
                        mineButton.setTextColor(getResources().getColor(R.color.white));
                        mineButton.setBackgroundResource(R.drawable.shape_rect_red);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        // A new MineFragment is created on every check and tagged "history"; the
                        // tab strip is then hidden, since it belongs to opera only.
                        currentFragment = MineFragment.newInstance();
                        transaction.replace(R.id.video_content, currentFragment, "history");
                        transaction.commitAllowingStateLoss();
                        tabLayout.setVisibility(View.GONE);
                        break;
                    case R.id.btn_vip:
                        Logger.log(TAG, "onCheckedChanged--btn_vip");
                        checkedButton = vipButton;
                        vipButton.setTextColor(getResources().getColor(R.color.white));
                        vipButton.setBackgroundResource(R.drawable.shape_rect_red);
                        operaButton.setBackgroundResource(R.mipmap.opera_normal);
                        dramaGenreButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                        audioPlayView.setBackgroundResource(R.drawable.shape_rect_normal_with_border);
                        break;
                    case R.id.btn_audio_playing:
                        Logger.log(TAG, "onCheckedChanged--btn_audio_playing");
                        checkedButton = audioPlayingButton;
                        audioNameView.setTextColor(getResources().getColor(R.color.white));
                        audioPlayView.setBackgroundResource(R.drawable.shape_rect_red);
                        operaButton.setBackgroundResource(R.mipmap.opera_normal);
                        dramaGenreButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                        vipButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                        break;
                    case R.id.btn_edit_drama_genre:
                        Logger.log(TAG, "onCheckedChanged--drama_genre");
                        checkedButton = dramaGenreButton;
                        dramaGenreButton.setTextColor(getResources().getColor(R.color.white));
                        dramaGenreButton.setBackgroundResource(R.drawable.shape_rect_red);
                        operaButton.setBackgroundResource(R.mipmap.opera_normal);
                        vipButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                        vipButton.setTextColor(getResources().getColor(R.color.white));
                        audioPlayView.setBackgroundResource(R.drawable.shape_rect_normal_with_border);
                        break;
                    default:break;
                }
            }
        });
        
        // Title-row focus is requested before the focus listener is set, so this first request
        // reaches no listener.
        titleGroup.requestFocus();
        // On gaining focus, the checked button is scrolled into view and painted in its
        // highlighted style. On losing focus, if the checked button itself does not hold focus, it
        // is painted in its resting style: opera gets opera_focus, mine gets red text on gray, and
        // the others go back to gray or bordered backgrounds.
        titleGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (checkedButton != null && hasFocus) {
                    scrollViewIntoView(checkedButton);
                    switch (checkedButton.getId()) {
                        case R.id.btn_opera:
                            Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_opera");
                            mineButton.setTextColor(getResources().getColor(R.color.white));
                            mineButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);

                            operaButton.setBackgroundResource(R.mipmap.opera_select);
                            break;
                        case R.id.btn_vip:
                            Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_vip");
                            vipButton.setTextColor(getResources().getColor(R.color.white));
                            vipButton.setBackgroundResource(R.drawable.shape_rect_red);
                            break;
                        case R.id.btn_audio_playing:
                            Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_audio_playing");
                            audioPlayView.setBackgroundResource(R.drawable.shape_rect_red);
                            break;
                        case R.id.btn_mine_page:
                            Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_mine_page");
                            mineButton.setTextColor(getResources().getColor(R.color.white));
                            mineButton.setBackgroundResource(R.drawable.shape_rect_red);
                            break;
                        case R.id.btn_edit_drama_genre:
                            Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_edit_drama_genre");
                            dramaGenreButton.setTextColor(getResources().getColor(R.color.white));
                            dramaGenreButton.setBackgroundResource(R.drawable.shape_rect_red);
                            break;
                        default:break;
                    }
                } else if(!hasFocus){
                    if(checkedButton != null && !checkedButton.hasFocus()) {
                        switch (checkedButton.getId()) {
                            case R.id.btn_opera:
                                Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_opera");
                                operaButton.setBackgroundResource(R.mipmap.opera_focus);
                                break;
                            case R.id.btn_vip:
                                Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_vip");
                                vipButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                                break;
                            case R.id.btn_audio_playing:
                                Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_audio_playing");
                                audioPlayView.setBackgroundResource(R.drawable.shape_rect_normal_with_border);
                                break;
                            case R.id.btn_mine_page:
                                Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_mine_page");
                                mineButton.setTextColor(getResources().getColor(R.color.red));
                                mineButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                                break;
                            case R.id.btn_edit_drama_genre:
                                Logger.log(TAG, "onFocusChange--" + hasFocus + "----btn_edit_drama_genre");
                                dramaGenreButton.setBackgroundResource(R.drawable.shape_rect_radius_gray);
                                break;
                            default:break;
                        }
                    }
                }
            }
        });
        // Must follow setOnCheckedChangeListener: the check fires the listener, which sets
        // checkedButton and loads the opera content.
        operaButton.setChecked(true);
        // The back-to-top item acts only for a VideoListFrg: it hides the menu, scrolls the list
        // to the top and returns focus to the tab strip, or to the title row in wasu mode.
        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment instanceof VideoListFrg) {
                    backMenu.setVisibility(View.GONE);
                    ((VideoListFrg) currentFragment).scrollToTop();
                    focusTabLayout();
                }
            }
        });
    }

    /**
     * 设置 Tab 选中监听器，处理 Tab 切换逻辑
     */
    private void setupTabListener() {
        // In the callback b, a tab whose n() equals the search label gets a new SearchHotFrg; any
        // other tab at position p gets commonBeans.get(p - 1), because reloadTabs puts the search
        // tab first. Beans of type page_audio_list open a BookListFrg and the rest a VideoListFrg.
        // For example, position 3 uses commonBeans.get(2). Callbacks a and c do nothing.
        tabLayout.v(new TvTabLayout.d() {
            @Override
            public void b(TvTabLayout.f tab) {
                int position = tab.k();
                // Before attach or after detach, getChildFragmentManager would throw, so the
                // callback returns before touching it.
                if (!attached || !isAdded() || isDetached()) return;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Stored so the back and up keys and focusTabLayout can return the strip to this
                // position.
                savedTabPosition = position;
                if ("搜索".equals(tab.n())) {
                    tabFragment = SearchHotFrg.newInstance();
                } else {
                    CommonBean bean = commonBeans.get(position - 1);
                    if ("page_audio_list".equals(bean.mType)) {
                        tabFragment = BookListFrg.newInstance(bean);
                    } else {
                        tabFragment = VideoListFrg.newInstance(bean);
                    }
                }
                currentFragment = tabFragment;
                // The fragment is tagged with its tab position as a string.
                transaction.replace(R.id.video_content, currentFragment, String.valueOf(position));
                // commitAllowingStateLoss lets the swap go through even after the host has saved
                // its state, at the risk of the change being lost if that state is restored.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void a(TvTabLayout.f tab) {
            }

            @Override
            public void c(TvTabLayout.f tab) {
            }
        });
    }
    
    /** 
        * 请求视图矩形，使其在屏幕中可见
     *
     * @param v 要请求的视图
     */
    private static void requestViewRectangle(View v) {
        // With immediate set to true, scrolling ancestors bring the whole view on screen without
        // animating.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
    }
    
    private void onVipClick(View v) {
        // Opens the VIP page; on the D-pad this runs through performClick in handleKeyEvent.
        VipActivity.start(getHostActivity());
    }
    
    private void onAudioBookClick(View v) {
        // Opens the listen-book page with null as its second argument.
        ListenBookActivity.launch(getHostActivity(),null);
    }
    
    private void onDramaGenreEditClick(View v) {
        // The analytics event is sent before the genre editor starts.
        Analytics.Ins_Analytics.sendEvent("EDIT_DRAMA_GENRE_CLICK");
        DramaGenreEditActivity.start(getHostActivity());
    }
    
    /**
     * Moves the check one button left in the row order mine, opera, genre, VIP, audio, skipping
     * buttons that are not VISIBLE. For example, from audio with VIP hidden and genre shown, genre
     * is checked; from mine nothing changes.
     */
    private void moveFocusLeft(int checkedId) {
        switch (checkedId) {
            case R.id.btn_opera:
                mineButton.setChecked(true);
                break;
            case R.id.btn_vip:
                if (dramaGenreButton.getVisibility() == View.VISIBLE) {
                    dramaGenreButton.setChecked(true);
                } else {
                    operaButton.setChecked(true);
                }
                break;
            case R.id.btn_audio_playing:
                if (vipButton.getVisibility() == View.VISIBLE) {
                    vipButton.setChecked(true);
                } else if(dramaGenreButton.getVisibility() == View.VISIBLE){
                    dramaGenreButton.setChecked(true);
                }else {
                    operaButton.setChecked(true);
                }
                break;
            case R.id.btn_edit_drama_genre:
                operaButton.setChecked(true);
                break;
            default: break;
        }
    }
    
    /**
     * Mirror of moveFocusLeft, moving one button right and skipping hidden ones. For example, from
     * opera in wasu mode (genre GONE) with VIP shown, VIP is checked; from audio nothing changes.
     */
    private void moveFocusRight(int checkedId) {
        switch (checkedId) {
            case R.id.btn_mine_page:
                operaButton.setChecked(true);
                break;
            case R.id.btn_opera:
                if(dramaGenreButton.getVisibility() == View.VISIBLE) {
                    dramaGenreButton.setChecked(true);
                } else if(vipButton.getVisibility() == View.VISIBLE){
                    vipButton.setChecked(true);
                } else if(audioPlayingButton.getVisibility() == View.VISIBLE) {
                    audioPlayingButton.setChecked(true);
                }
                break;
            case R.id.btn_vip:
                if(audioPlayingButton.getVisibility() == View.VISIBLE) {
                    audioPlayingButton.setChecked(true);
                }
                break;
            case R.id.btn_edit_drama_genre:
                if(vipButton.getVisibility() == View.VISIBLE) {
                    vipButton.setChecked(true);
                } else if(audioPlayingButton.getVisibility() == View.VISIBLE) {
                    audioPlayingButton.setChecked(true);
                }
                break;
            default: break;
        }
    }
    
    /**
     * In wasu mode the strip is hidden, so the title row takes focus; otherwise the strip takes
     * focus and savedTabPosition, which is -1 right after reloadTabs, goes to tabLayout.a0.
     */
    private void focusTabLayout() {
        if (wasuEnabled) {
            titleGroup.requestFocus();
        } else {
            tabLayout.requestFocus();
            tabLayout.a0(savedTabPosition);
        }
    }
    
    /**
     * 启动旋转动画，模拟音频播放效果
     *
     * @param v 要动画的视图，通常是音频封面图
     */
    private void startRotateAnimation(View v) {
        // Null views are ignored; clearAnimation first stops an earlier rotation, so repeated
        // calls from onResume do not stack.
        if (v == null) {
            return;
        }
        // 清除任何正在进行的动画
        v.clearAnimation();
        // 创建旋转动画：从0到359度，模拟旋转效果
        Animation rotation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A linear interpolator keeps the speed even over each five-second turn; ending at 359
        // rather than 360 keeps the last frame and the next loop's first frame from showing the
        // same angle.
        LinearInterpolator interpolator = new LinearInterpolator();
        // 设置动画参数：持续时间5秒，无限循环
        rotation.setDuration(5000);
        rotation.setInterpolator(interpolator);
        rotation.setRepeatCount(Animation.INFINITE);
        // With fill-after off, the cover returns to its unrotated state once the animation is
        // cleared.
        rotation.setFillAfter(false);
        // 启动动画
        v.startAnimation(rotation);
    }

    /**
     * Shows the playing item's cover and a "parent | item" label, then starts the cover rotation;
     * onResume calls it only while the player reports playing, and both beans are read without
     * null checks.
     */
    private void updateAudioPlayView() {
        CommonBean duoBean = PlayerFactory.getDuoPlayer().getCurBean2();
        CommonBean category = PlayerFactory.getDuoPlayer().getParentBean();
        audioNameView.setText(category.mName + " | " + duoBean.mName);
        ImageLoader.displayWithDefault(duoBean.mImgUrl, audioBgImage, R.mipmap.default_video_item);
        playingGif.setImageResource(R.drawable.living);
        startRotateAnimation(audioBgImage);
    }

    /**
     * Focus goes to the back-to-top item; handleKeyEvent swallows all four arrows while the menu
     * is visible, so focus stays there.
     */
    private void showBackMenu() {
        backMenu.setVisibility(View.VISIBLE);
        backTopView.requestFocus();
    }
    
    /**
     * 动态获取类型 Tabs。
     *
     * 从本地缓存读取关注的戏曲列表，将关注的戏曲从第三位起插入。
     *
     * @return 排序后的戏曲列表，其余按原顺序排列。
     */
    public CommonBeanList getTabBeans() {
        CommonBeanList result;
        CommonBeanList operaList = loadOperaList();
        ArrayList<String> favoriteList = new ArrayList<>();
        // Favorites are saved as one '|'-separated string under key_favorite_drama_genre; an empty
        // value means no reordering.
        String favoriteGenres = PrefsHelper.getStringOrDefault("key_favorite_drama_genre", "");
        if(!StringUtil.isEmpty(favoriteGenres)) {
            // split takes a regular expression, so the pipe is escaped to split on the literal
            // character.
            String[] genres = favoriteGenres.split("\\|");
            for(String genreId : genres) {
                favoriteList.add(genreId);
            }
        }
        // With no favorites, the loaded list is returned unchanged and no bean is marked as a
        // favorite.
        if(ListUtils.isEmpty(favoriteList)) {
            result = operaList;
        } else {
            result = new CommonBeanList();
            List<CommonBean> reserverList = new ArrayList<>();
            // The outer loop follows the saved favorite order, so reserverList keeps that order;
            // the break moves at most one bean per favorite and ends the index loop right after
            // the remove.
            for(String favorite : favoriteList) {
                for(int i = 0; i < operaList.size(); i++ ) {
                    CommonBean bean = operaList.get(i);
                    // A bean matches when the saved favorite text contains its mRid written as
                    // decimal text.
                    if(favorite.contains(""+bean.mRid)) {
                        bean.mIsFavorite = true;
                        reserverList.add(bean);
                        operaList.remove(bean);
                        break;
                    }
                }
            }
            // The beans that remain after the favorites are removed keep their loaded order.
            result.addAll(operaList);
            // Favorites go in at list index 2, so they become the third category onward (tab 3
            // onward, after search). For example, beans B1..B6 with favorites stored as "5|2"
            // gives [B1, B3, B5, B2, B4, B6]. With fewer than two beans left after the favorites
            // are removed, the favorites go at the end.
            result.addAll(Math.min(2, result.size()), reserverList);
            
        }
        return result;
    }

    /**
     * 加载戏曲列表。
     *
     * 优先从服务器配置读取，若为空则从本地 assets 读取。
     *
     * @return 解析后的戏曲列表，只保留支持的页面类型，VIP 用户过滤掉指定分类。
     */
    public CommonBeanList loadOperaList() {
        String content;
        ArrayList<CommonBean> beans = null;
        // The tab list comes from the "top_tab_opera" server config value; if that is empty, the
        // bundled assets file opera.json is read instead.
        content = (String) ServerConfig.getInstance().getValue("top_tab_opera");
        if (StringUtil.isEmpty(content)) {
            try (InputStream is = getHostActivity().getResources().getAssets().open("opera.json")) {
                int length = is.available();
                byte[] bytes = new byte[length];
                is.read(bytes);
                content = new String(bytes, 0, length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Any read or parse failure is caught and leaves beans null, so an empty list is
            // returned and reloadTabs builds only the search tab.
            JSONArray array = new JSONArray(content);
            beans = CommonBeanParser.getInstance().parseList(array, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonBeanList result = new CommonBeanList();
        if (!ListUtils.isEmpty(beans)) {
            for (CommonBean bean : beans) {
                // Active VIP users skip the bean whose rid is 80000227.
                if (UserManager.getInstance().isActiveVip() && bean.mRid == 80000227) {
                    continue;
                }
                // Only the five page types listed here are kept; a bean of any other type is
                // dropped and gets no tab.
                if ("page_episodes".equals(bean.mType) ||
                        "page_video_list".equals(bean.mType) ||
                        "page_drama_genre".equals(bean.mType) ||
                        "page_recommend".equals(bean.mType) ||
                        "page_audio_list".equals(bean.mType))
                    result.add(bean);
            }
        }
        return result;
    }

    public void reloadTabs() {
        // STATE_LOADING is set before the tabs are cleared, and STATE_CONTENT once they are rebuilt, either at
        // once or inside the delayed runnable.
        setState(STATE_LOADING);
        // commonBeans and savedTabPosition are reset together with the tabs, so no old position
        // can index the new list.
        commonBeans.clear();
        savedTabPosition = -1;
        tabLayout.V();
        tabLayout.setVisibility(wasuEnabled ? View.GONE : View.VISIBLE);
        
        // Wasu mode builds one recommend bean with rid 80000000 and shows it as both
        // currentFragment and tabFragment, so checking opera again reuses it rather than
        // reloading.
        if(wasuEnabled) {
            CommonBean commonBean = new CommonBean(80000000, "首页");
            commonBean.mType = "page_recommend";
            commonBeans.add(commonBean);
            tabFragment = currentFragment = VideoListFrg.newInstance(commonBean);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.video_content, currentFragment, "home");
            transaction.commitAllowingStateLoss();
            initialLoad = false;
            setState(STATE_CONTENT);
            // Focus is posted so it comes after the transaction, and it is skipped if the fragment
            // was detached in the meantime.
            titleGroup.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isDetached()) {
                        titleGroup.requestFocus();
                    }
                }
            });
            
        } else {
            // The search tab goes first and each bean then gets one tab in list order; this is the
            // offset that the tab listener's get(position - 1) depends on.
            ArrayList<CommonBean> commonBeanArrayList = getTabBeans();
            // 第一个固定 "搜索" tab，索引0
            commonBeans.addAll(commonBeanArrayList);
            // 添加搜索 tab 到 tabLayout
            tabLayout.w(tabLayout.Q().C("搜索").x(R.mipmap.icon_search_select));
            // 动态添加其他 tabs
            for (int i = 0; i < commonBeanArrayList.size(); i++) {
                tabLayout.w(tabLayout.Q().C(commonBeanArrayList.get(i).mName));
            }
            // Only the first load, or the first one after a genre change, chooses the default tab
            // after 50 ms; other reloads move focus to the title row and show content at once.
            if (initialLoad) {
                initialLoad = false;
                // 延迟加载默认 tab，确保 UI 初始化完成
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 默认选中第一个分类 tab（跳过搜索 tab）
                        focusDefaultTab();
                        // Scrolls the strip back to its start after the default tab is focused.
                        tabLayout.scrollTo(0, 0);
                        setState(STATE_CONTENT);
                    }
                }, 50);
            } else {
                titleGroup.requestFocus();
                setState(STATE_CONTENT);
            }
        }
    }

    @Override
    public View createContentView2(ViewGroup parent) {
        // 加载主布局 XML
        View v = getCachedInflater().inflate(R.layout.frg_main_category, parent, false);
        // The views are bound before wasuEnabled is read and before setupListeners runs, because
        // the listeners and the first opera check use all of them.
        ViewFinder vf = new ViewFinder(v);
        // 初始化 UI 组件
        tabLayout = (TvTabLayout) vf.find(R.id.tab_sub_title);
        dramaGenreButton = (RadioButton) vf.find(R.id.btn_edit_drama_genre);
        mineButton = (RadioButton) vf.find(R.id.btn_mine_page);
        vipButton = (RadioButton) vf.find(R.id.btn_vip);
        audioPlayingButton = (RadioButton) vf.find(R.id.btn_audio_playing);
        operaButton = (RadioButton) vf.find(R.id.btn_opera);
        titleGroup = (RadioGroup) vf.find(R.id.rg_title_group);
        backMenu = (LinearLayout) vf.find(R.id.ll_back_menu);
        backTopView = (TextView) vf.find(R.id.tv_back_top);
        audioPlayView = vf.find(R.id.ll_audio_play_view);
        audioBgImage = (DuoImageView) vf.find(R.id.iv_playing_audio_bg);
        audioNameView = (TextView) vf.find(R.id.tv_audio_name);
        playingGif = (GifImageView) vf.find(R.id.iv_playing);

        // Must be set before setupListeners: its final opera check can call reloadTabs, which
        // branches on this flag.
        wasuEnabled = ServerConfig.getBoolean("enable_wasu", true);
        dramaGenreButton.setVisibility(wasuEnabled ? View.GONE : View.VISIBLE);
        // The mine button shows the user name, or the "not logged in" placeholder when it is
        // empty; onMessageEvent applies the same rule after login changes.
        if (!StringUtil.isEmpty(UserManager.getInstance().getUserName())) {
            mineButton.setText(UserManager.getInstance().getUserName());
        } else {
            mineButton.setText("未登录");
        }
        setupListeners();
        
        setupTabListener();
        // 注册事件总线以接收事件
        EventBusHelper.register(this);
        return v;
    }
    
    /**
     * 默认选中第一个真正的分类 tab（跳过搜索 tab）
     */
    public void focusDefaultTab() {
        // In wasu mode there is no visible strip, so the title row takes focus; otherwise the
        // strip takes focus, 1 goes to tabLayout.a0, and title-row focus is cleared.
        if (wasuEnabled) {
            titleGroup.requestFocus();
        } else {
            // The null check covers a call made before createContentView2 has bound the strip.
            if (tabLayout != null) {
                tabLayout.requestFocus();
                tabLayout.a0(1);
                titleGroup.clearFocus();
            }
        }
  }
   
    /**
     * 清理内容的方法，目前为空实现
     */
    @Override
    public void clearContent() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enables the tab listener, which ignores callbacks until this point.
        attached = true;
    }

    /**
     * Fragment 销毁视图时调用，释放资源
     */
    @Override
    public void onDestroyView() {
        // Paired with the register call in createContentView2, so each new content view is
        // registered once and an old one does not keep getting events.
        super.onDestroyView();
        // 取消注册事件总线
        EventBusHelper.unregister(this);
    }
    
    /**
     * Runs on the main thread, so it can change views and start fragment transactions directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if(event instanceof GenreChangedEvent) {
            // A genre change rebuilds the tabs with the new favorites; setting initialLoad first
            // makes the rebuild choose the default tab again.
            initialLoad = true;
            reloadTabs();
        }
        // Any login or logout event refreshes the mine label and shows the VIP button only for
        // users without an active VIP.
        if(event instanceof LogoutEvent || event instanceof LoginEvent || event instanceof LoginEvent2) {
            if (!StringUtil.isEmpty(UserManager.getInstance().getUserName())) {
                mineButton.setText(UserManager.getInstance().getUserName());
            } else {
                mineButton.setText("未登录");
            }
            if (UserManager.getInstance().isActiveVip()) {
                vipButton.setVisibility(View.GONE);
            } else {
                vipButton.setVisibility(View.VISIBLE);
            }
            // 如果当前选中的是隐藏按钮，自动切换到戏曲频道
            selectOperaIfHidden();
        }
    }
    
    /**
     * Fragment 可见时调用，启动音频动画或隐藏音频控件
     */
    @Override
    public void onResume() {
        super.onResume();
        // The audio button and its wrapper are shown only while the player plays; otherwise both
        // are hidden and the cover rotation stops.
        if (PlayerFactory.getDuoPlayer().isPlaying()) {
            audioPlayingButton.setVisibility(View.VISIBLE);
            audioPlayView.setVisibility(View.VISIBLE);
            updateAudioPlayView();
        } else {
            audioPlayingButton.setVisibility(View.GONE);
            audioPlayView.setVisibility(View.GONE);
            audioBgImage.clearAnimation();
        }
        // resume时如果当前选中的是隐藏按钮，自动切换到戏曲频道
        selectOperaIfHidden();
    }
    
    /**
     * 处理键盘按键事件，管理标题栏和内容区域焦点
     *
     * @param keyCode 按键代码
     * @param event   按键事件
     * @return 是否已处理按键
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Checks run in order and the first match returns: the back-menu arrow trap, DPAD_CENTER
        // on action buttons, MineFragment and SearchHotFrg routing, up inside video or book lists,
        // back and menu, down into content, left and right in the title row, and finally up to the
        // title row. A key that matches none of them goes to the superclass.
        AppLog.log(TAG, "-------"+keyCode);
        // While the back menu is visible, every arrow key is consumed so focus stays on it.
        if (backMenu.getVisibility() == View.VISIBLE && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return true;
        }
        
        // Checking the VIP, audio or genre buttons only restyles them, so the center key clicks
        // the checked one to open its activity.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && titleGroup.hasFocus() && checkedButton != null && (checkedButton == audioPlayingButton || checkedButton == vipButton || checkedButton == dramaGenreButton)) {
            checkedButton.performClick();
            return true;
        }

        // 对于个人页面，优先处理UP键
        if (currentFragment instanceof MineFragment) {
            // On the mine page, up from the user card returns to the title row; any other up or
            // down goes to the MineFragment, and left or right outside the title row goes to the
            // superclass.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !titleGroup.hasFocus() && ((MineFragment) currentFragment).hasUserCardFocus()) {
                titleGroup.requestFocus();
                return true;
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return ((MineFragment) currentFragment).handleKeyEvent(keyCode, event);
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return ((MineFragment) currentFragment).handleKeyEvent(keyCode, event);
            }
            if (!titleGroup.hasFocus()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return super.handleKeyEvent(keyCode, event);
                }
            }
        }

        if (currentFragment instanceof SearchHotFrg) {
            // On the search page, up from the search bar goes to the title row when the strip
            // holds focus and to the strip when it does not; down from the title row goes to the
            // strip.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !titleGroup.hasFocus() && tabLayout.hasFocus() && ((SearchHotFrg) currentFragment).isSearchBarFocused()) {
                titleGroup.requestFocus();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !tabLayout.hasFocus() && ((SearchHotFrg) currentFragment).isSearchBarFocused()) {
                tabLayout.requestFocus();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !tabLayout.hasFocus() && titleGroup.hasFocus()) {
                tabLayout.requestFocus();
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return ((SearchHotFrg) currentFragment).handleKeyEvent(keyCode, event);
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return ((SearchHotFrg) currentFragment).handleKeyEvent(keyCode, event);
            }
            if (!titleGroup.hasFocus()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return super.handleKeyEvent(keyCode, event);
                }
            }
        }

        // VideoListFrg 内部焦点管理
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && currentFragment instanceof VideoListFrg
                && !tabLayout.hasFocus() && !titleGroup.hasFocus()) {
            // Up inside a video list is offered first to handleDpadLeft and then to handleBackKey;
            // when handleBackKey returns true, focus goes back to the tab strip.
            if (((VideoListFrg) currentFragment).handleDpadLeft()) {
                return true;
            }
            if (((VideoListFrg) currentFragment).handleBackKey()) {
                focusTabLayout();
                return true;
            }
        }
        
        // BookListFrg UP 键处理：聚焦到 TabLayout
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && currentFragment instanceof BookListFrg
                && !tabLayout.hasFocus() && !titleGroup.hasFocus()) {
            // Up near the top of a book list returns focus to the strip at the saved tab position.
            if (((BookListFrg) currentFragment).isNearTopFocused()) {
                tabLayout.requestFocus();
                tabLayout.a0(savedTabPosition);
                return true;
            }
        }

        // 处理返回键和菜单键的焦点管理
        if (keyCode == KeyEvent.KEYCODE_BACK && backMenu.getVisibility() == View.VISIBLE) {
            closeBackMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof VideoListFrg && ((VideoListFrg) currentFragment).hasFocusInside()) {
            ((VideoListFrg) currentFragment).scrollToTop();
            focusTabLayout();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof MineFragment && ((MineFragment) currentFragment).hasHeaderFocus()) {
            titleGroup.requestFocus();
            mineButton.setChecked(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof SearchHotFrg && ((SearchHotFrg) currentFragment).isSearchFocused()) {
            ((SearchHotFrg) currentFragment).resetToTop();
            tabLayout.requestFocus();
            tabLayout.a0(savedTabPosition);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from the title row on the mine page checks opera; outside wasu mode the call
            // that passes 1 to tabLayout.a0 is posted, so it runs after this key event.
            if (currentFragment instanceof MineFragment && titleGroup.hasFocus()) {
                operaButton.setChecked(true);
                if (wasuEnabled) {
                    titleGroup.requestFocus();
                } else {
                    tabLayout.requestFocus();
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.a0(1);
                        }
                    });
                }
                return true;
            } else if (wasuEnabled) {
                if (!titleGroup.hasFocus()) {
                    titleGroup.requestFocus();
                    return true;
                } else if (checkedButton != operaButton) {
                    operaButton.setChecked(true);
                    return true;
                } else {
                    return super.handleKeyEvent(keyCode, event);
                }
            } else if (!tabLayout.hasFocus()) {
                tabLayout.requestFocus();
                tabLayout.a0(savedTabPosition);
                return true;
            } else if (tabLayout.getSelectedTabPosition() != 1) {
                tabLayout.a0(1);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU && currentFragment instanceof VideoListFrg &&
                (backMenu.getVisibility() == View.VISIBLE || ((VideoListFrg) currentFragment).hasFocusInside())) {
            if (backMenu.getVisibility() == View.VISIBLE) {
                closeBackMenu();
            } else {
                showBackMenu();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (tabLayout.hasFocus() || wasuEnabled && titleGroup.hasFocus()) && currentFragment instanceof VideoListFrg &&
                !((VideoListFrg) currentFragment).hasFocusInside()) {
            ((VideoListFrg) currentFragment).requestInitialFocus();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && tabLayout.hasFocus() && currentFragment instanceof BookListFrg &&
                !((BookListFrg) currentFragment).isRecyclerFocused()) {
            ((BookListFrg) currentFragment).restoreFocus();
            return true;
        }
        // Left and right in the title row move the check through moveFocusLeft and moveFocusRight;
        // any other key there goes to the superclass.
        if (titleGroup.hasFocus() && checkedButton != null && checkedButton.isChecked()) {
            int checkedId = checkedButton.getId();
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                moveFocusRight(checkedId);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                moveFocusLeft(checkedId);
                return true;
            }
            return super.handleKeyEvent(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && currentFragment instanceof VideoListFrg &&
                !((VideoListFrg) currentFragment).hasFocusInside()) {
            titleGroup.requestFocus();
            if(checkedButton != null) {
                checkedButton.setChecked(true);
            } else {
                titleGroup.check(0);
            }
            
            return true;
        }

        return super.handleKeyEvent(keyCode, event);
    }
}
