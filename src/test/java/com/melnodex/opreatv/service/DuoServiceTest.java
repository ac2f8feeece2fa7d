package com.melnodex.opreatv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melnodex.opreatv.media.player.AudioPlayerImpl;
import com.melnodex.player2.DuoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background player's service, bound as the system binds it. */
@RunWith(RobolectricTestRunner.class)
public class DuoServiceTest {

    private static long headsetReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof DuoService.HeadsetReceiver).count();
    }

    @Test
    public void connectsOnceAndReconnectsWithAWorkingPlayerAfterADisconnect() {
        System.setProperty("robolectric.bindRealServices", "true");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        DuoService.connect();
        DuoService.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DuoService.isConnected());
        // One start and one bind (the host records both), not two of each.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
        DuoPlayer first = DuoService.getCurrentPlayer();
        assertSame(AudioPlayerImpl.getInstance(), first.player);
        // The running service listens for the headset and for calls, once.
        assertEquals(1, headsetReceivers());
        assertTrue(shadowOf(phone).getListener() instanceof DuoService.PhoneCallListener);

        DuoService.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.player);
        assertEquals(0, headsetReceivers());

        DuoService.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DuoService.isConnected());
        assertSame(AudioPlayerImpl.getInstance(), DuoService.getCurrentPlayer().player);
        assertEquals(1, headsetReceivers());
    }
}
