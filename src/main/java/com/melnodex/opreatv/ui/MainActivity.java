/*
 * Main entry screen: onCreate sets the layout, publishes itself in the static Instance and defers
 * app setup until CctvPlaySupport runs the supplied callback. Setup creates the exit controller,
 * connects DuoService if needed, registers for server config callbacks and opens the category
 * page, and a loaded config then starts an update check. Key presses go to volume control, the
 * exit dialog, or the CategoryFrg that NavigationUtils returns for "PureWebViewFrg".
 */
package com.melnodex.opreatv.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.melnodex.opreatv.R;
import com.melnodex.opreatv.controller.ExitController;
import com.melnodex.opreatv.data.mgr.UpdateManager;
import com.melnodex.opreatv.receiver.MediaBtnReceiver;
import com.melnodex.opreatv.service.DuoService;
import com.melnodex.opreatv.ui.frg.CategoryFrg;
import com.melnodex.opreatv.utils.CctvPlaySupport;
import com.melnodex.opreatv.utils.NavigationUtils;
import com.melnodex.opreatv.utils.ServerConfig;
import com.melnodex.opreatv.helper.CategoryPageOpener;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;

public class MainActivity extends FragmentActivity implements
        ServerConfig.ConfigListener{

    /**
     * Set to true on each onCreate; this class never resets it.
     */
    public static boolean isFirstOpen;
    public static MainActivity Instance;
    private ExitController controller;
    /**
     * Static and created when the class loads, so one receiver instance is shared by every
     * MainActivity.
     */
    public static MediaBtnReceiver mediaBtnReceiver = new MediaBtnReceiver();

    public static Activity getInstance() {
        return Instance;
    }

    private void initController(Bundle savedInstanceState) {
        // Created only in the deferred setup, so controller is null until CctvPlaySupport has run
        // the callback.
        controller = new ExitController(this, savedInstanceState);
    }
    private void initApp(Bundle savedInstanceState) {
        initController(savedInstanceState);
        if(!DuoService.isConnected()){ DuoService.connect(); }
        ServerConfig.getInstance().addConfigListener(this);
        CategoryPageOpener.openCategory(this);
    }
    public static void launchInit(MainActivity activity, Bundle savedInstanceState) {
        activity.initApp(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Instance = this;
        isFirstOpen = true;
        CctvPlaySupport.runAfterSyntaxCheck(this, new Runnable() {
            @Override
            public void run() {
                // Skips setup when the activity is already finishing or destroyed by the time the
                // callback runs.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                launchInit(MainActivity.this, savedInstanceState);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            Fragment purefrg = NavigationUtils.findFragment("PureWebViewFrg");
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Volume keys adjust the music stream directly and show the system volume UI;
                    // returning true stops the default handling from acting on them as well.
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                    return true;
                case KeyEvent.KEYCODE_SEARCH:
                    // Search is consumed and ignored.
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // Back is offered to CategoryFrg first, and the exit dialog is shown only if
                    // the fragment does not consume it; both paths return true, so default back
                    // handling never finishes the activity here.
                    if (purefrg instanceof CategoryFrg
                            && ((CategoryFrg)purefrg).handleKeyEvent(keyCode, event)) {
                        return true;
                    }
                    controller.showExitDialog();
                    return true;
            }
           // Keys not matched above are also offered to CategoryFrg before the default handler.
           if(purefrg instanceof CategoryFrg &&
                    ((CategoryFrg)purefrg).handleKeyEvent(keyCode, event)) {
                return true;
            }

            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            // Any Exception thrown above falls back to the framework's default key handling.
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        Analytics.Ins_Analytics.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        Analytics.Ins_Analytics.onResume(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initApp so ServerConfig stops calling into the destroyed
        // activity.
        ServerConfig.getInstance().removeConfigListener(this);
    }
    @Override
    public void onConfigLoaded() {
        // Each config-loaded notification starts an update check.
        UpdateManager.getInstance().checkUpdate();
    }
}
