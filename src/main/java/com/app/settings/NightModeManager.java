/*
 * Lazily created singleton that saves the night-mode flag under a preference key, then notifies at
 * most one listener. Setting a listener replaces the previous one, and null stops notifications.
 */
package com.app.settings;

import com.util.PreferenceUtils;

public class NightModeManager {

    private static NightModeManager instance;

    public static synchronized NightModeManager getInstance() {
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    private NightModeListener sListener;

    public void setNightMode(boolean nightModel) {
        PreferenceUtils.putBoolean("sp_night_model", nightModel);
        if (null != sListener) {
            sListener.onNightModeChanged(nightModel);
        }
    }

    public void setListener(NightModeListener listener) {
        sListener = listener;
    }
}
