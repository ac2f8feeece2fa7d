package com.appstate;

import android.app.Activity;
import android.content.Context;

import com.melnodex.opreatv.App;

/**
 * The app's exit step (ExitController.exitApp): after the caller's clean-up, release finishes the
 * activities of the task that holds the last resumed activity, which leaves the app.
 */
public class AppStateManager {

    private static AppStateManager instance;

    public static synchronized AppStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public void release() {
        Activity activity = App.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
