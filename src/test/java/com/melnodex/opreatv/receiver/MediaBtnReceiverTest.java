package com.melnodex.opreatv.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import com.melnodex.opreatv.service.DuoService;
import com.melnodex.player2.DuoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The media button's timing rules, heard by the service's player. */
@RunWith(RobolectricTestRunner.class)
public class MediaBtnReceiverTest {
    private final List<String> heard = new ArrayList<>();
    private final MediaBtnReceiver receiver = new MediaBtnReceiver();

    private void key(int action, int code, long time) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(time, time, action, code, 0));
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    private void press(long down, long up) {
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, down);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, up);
    }

    @Test
    public void tapTogglesDoubleTapGoesNextLongPressGoesPrevious() {
        DuoService.setPlayer(new DuoPlayer(null) {
            @Override public void togglePlay() { heard.add("toggle"); }
            @Override public boolean next() { return heard.add("next"); }
            @Override public boolean previous() { return heard.add("previous"); }
        });
        press(10_000, 10_100);   // a tap
        press(10_300, 10_400);   // a second tap 300 ms later
        press(20_000, 20_100);   // a tap long after
        press(30_000, 31_000);   // held 1 s
        press(40_000, 40_600);   // held between a tap and a long press
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, 50_000);   // an up without its down
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP, 60_000);   // a stop press toggles once,
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP, 60_100);     // on its release
        assertEquals(List.of("toggle", "next", "toggle", "previous", "toggle", "toggle"), heard);
    }
}
