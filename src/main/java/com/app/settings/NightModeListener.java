/*
 * Callback receiving the new night-mode flag each time NightModeManager sets it.
 */
package com.app.settings;

public interface NightModeListener {
    void onNightModeChanged(boolean nightModel);
}
