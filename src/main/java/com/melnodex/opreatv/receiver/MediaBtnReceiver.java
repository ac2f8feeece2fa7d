/*
 * Turns media-button broadcasts into player commands by timing presses of the headset hook and
 * play/pause keys. A press held at least 1000 ms skips to the previous track. A press of at most
 * 250 ms counts as a click: the first click toggles play and a second click within 500 ms of the
 * previous click skips to the next track. A press lasting between those two limits only toggles
 * play. Press timing lives in static fields, so it persists across instances of the receiver, and
 * registerMediaButton registers or unregisters the component with AudioManager through reflection.
 */
package com.melnodex.opreatv.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.melnodex.base.log.AppLog;
import com.melnodex.player2.PlayerFactory;

import java.lang.reflect.Method;

public class MediaBtnReceiver extends BroadcastReceiver {

    private final String tag = "MediaButtonReceiver";

    private static final int LONG_PRESS_MS = 1000;
    private static final int SHORT_PRESS_MS = 250;
    private static final int DOUBLE_TAP_WINDOW_MS = 500;

    /**
     * Event time of the first ACTION_DOWN in the current press; key repeats do not overwrite it
     * while keyDown is true.
     */
    private static long lastDownTime = 0;
    private static boolean keyDown = false;
    private static int clickCount = 0;
    private static long lastClickTime = 0;

    private void handleKeyUp(long now, Context context) {
        long elapsed = now - MediaBtnReceiver.lastDownTime;
        AppLog.d(tag, "elpased" + elapsed);
        // A long press also clears the click count, so a later quick tap cannot pair with an
        // earlier one to trigger next.
        if (elapsed >= LONG_PRESS_MS) {

            MediaBtnReceiver.clickCount = 0;
            AppLog.d(tag, "playpre");
            PlayerFactory.getDuoPlayer().previous();
            return;
        }
        if (elapsed <= SHORT_PRESS_MS) {
            long gap = now - MediaBtnReceiver.lastClickTime;
            // Example: taps released at 1200 and 1500 are 300 ms apart, within 500, so the count
            // reaches 2 and next plays. The first tap has already toggled playback by then.
            if (gap > DOUBLE_TAP_WINDOW_MS) {
                MediaBtnReceiver.clickCount = 0;
            }
            ++MediaBtnReceiver.clickCount;
            MediaBtnReceiver.lastClickTime = now;

            // Using >= means a third quick tap in the window also triggers next, because the count
            // is not reset after reaching 2.
            if (MediaBtnReceiver.clickCount >= 2) {
                AppLog.d(tag, "playnext");
                PlayerFactory.getDuoPlayer().next();
            } else {
                AppLog.d(tag, "playorstop");
                playOrPause();
            }
            return;
        }
        // A medium-length press is treated as a single toggle and starts a fresh click sequence.
        MediaBtnReceiver.clickCount = 0;
        MediaBtnReceiver.lastClickTime = now;
        AppLog.d(tag, "playorstop");
        playOrPause();
    }

    private void playOrPause() {
        PlayerFactory.getDuoPlayer().togglePlay();
    }

    public static void registerMediaButton(Context context, boolean enable) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            ComponentName comp = new ComponentName(context,
                    MediaBtnReceiver.class);
            if (enable) {
                // The register and unregister methods are looked up by name at runtime, so any
                // failure is caught below and leaves registration unchanged without being
                // reported.
                Method method = AudioManager.class.getMethod(
                        "registerMediaButtonEventReceiver", ComponentName.class);
                method.invoke(am, comp);
            } else {
                Method method = AudioManager.class.getMethod(
                        "unregisterMediaButtonEventReceiver", ComponentName.class);
                method.invoke(am, comp);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLog.d(tag, "shoudao");
        // For an ordered broadcast, this stops delivery to lower-priority receivers before the
        // event is even checked.
        abortBroadcast();
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null)
            return;

        AppLog.d(tag, "Action ---->");

        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            int actionType = keyEvent.getAction();
            long eventTime = keyEvent.getEventTime();
            int keyCode = keyEvent.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (actionType == KeyEvent.ACTION_DOWN) {
                        // Held keys send repeated ACTION_DOWN events, and only the first one
                        // records the press start.
                        if (!keyDown) {
                            lastDownTime = eventTime;
                            keyDown = true;
                        }
                    } else if (actionType == KeyEvent.ACTION_UP) {
                        // An ACTION_UP with no matching ACTION_DOWN is ignored, so it cannot be
                        // timed against a stale lastDownTime.
                        if (!keyDown) {
                            return;
                        }
                        long now = keyEvent.getEventTime();
                        AppLog.d(tag, "up+" + now);
                        keyDown = false;
                        handleKeyUp(now, context);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_STOP: {
                    // Stop is acted on only when the key is released, and it toggles playback
                    // instead of stopping it.
                    if (actionType == KeyEvent.ACTION_UP) {
                        PlayerFactory.getDuoPlayer().togglePlay();
                    }
                    break;
                }
            }

        }
    }
}
