/*
 * Handles a request to leave the app. showExitDialog checks the shared dialog, then an optional
 * ExitBlocker, then main-fragment navigation. Only if none of them handles the request does it
 * show a confirm prompt, whose exit button calls exitApp.
 */
package com.melnodex.opreatv.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.service.DuoService;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.ui.widget.DuoTvDialog;
import com.melnodex.opreatv.utils.NavigationUtils;
import com.appstate.AppStateManager;
import com.cache.CacheManager;
import com.resource.DrawableUtils;
import com.dialog.DialogButton;

public class ExitController {

    private FragmentActivity activity;
    private DuoTvDialog dialog;
    private ExitBlocker blocker;
    
    public ExitController(FragmentActivity activity, Bundle savedInstanceState){
        this.activity=activity;
        this.dialog=DuoTvDialog.Ins;
        init();
    }

    private void init(){
    }

    /**
     * Records kill-process analytics, saves cache expiry times, releases app state and disconnects
     * the service, in that order. It does not finish the activity itself.
     */
    public static void exitApp(){
        Analytics.Ins_Analytics.onKillProcess(MainActivity.getInstance());
        CacheManager.getInstance().saveExpireTimes();
        AppStateManager.getInstance(App.getInstance().getApplicationContext()).release();
        DuoService.disconnect();
    }
    
    public final boolean isDialogShowing(){
        return dialog.isShowing();
    }
    
    /**
     * Any check that returns true consumes the request. An open dialog, an active blocker or a
     * main fragment that can be popped each stop the prompt from appearing.
     */
    public final void showExitDialog(){
        if(dialog.closeDlg()){
            return;
        }

        if(blocker!=null && blocker.isBlocking()){
            return;
        }

        if(NavigationUtils.popMainFragment()){
            return;
        }
        

        // The prompt asks the user to confirm exit. "Exit playback" calls exitApp, while "Keep
        // watching" has no listener.
        dialog.showDlg(activity, "提示", "确定要退出吗？",
            new DialogButton("退出播放", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitApp();
                }
            }, DrawableUtils.getDrawable(activity, "bg_btn_ok")),
        new DialogButton("继续看", null, DrawableUtils.getDrawable(activity, "bg_btn_ok")));
    }
    
    public void clearBlocker(){
        this.blocker=null;
    }

    public void setBlocker(ExitBlocker blocker){
        this.blocker=blocker;
    }

    /**
     * Set through setBlocker. While isBlocking returns true, showExitDialog returns without
     * showing the prompt.
     */
    public static interface ExitBlocker {
        public boolean isBlocking();
    }
}
