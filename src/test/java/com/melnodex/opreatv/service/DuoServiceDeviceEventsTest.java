package com.melnodex.opreatv.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.HostMedia;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.player2.DuoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServerRule;

/** The headset and call events that the bound service answers, with an audio book playing. */
@RunWith(RobolectricTestRunner.class)
public class DuoServiceDeviceEventsTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void unplugAndACallPauseTheBookAndHangUpResumesOnlyWhatTheCallPaused() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        App.getInstance().initMainProcess();
        HostMedia.install();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        DuoService.connect();
        shadowOf(Looper.getMainLooper()).idle();
        CommonBean album = new CommonBean();
        album.mRid = 4001;
        CommonBean episode = new CommonBean();
        episode.mRid = 4011;
        episode.mDUrl = server.url() + "/files/media/book1.mp3";
        episode.free = true;
        CommonBeanList episodes = new CommonBeanList();
        episodes.add(episode);
        DuoPlayer player = DuoService.getCurrentPlayer();
        assertTrue(player.playItem(album, episodes, 0));
        idle();
        assertTrue(player.isPlaying());

        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertFalse(player.isPlaying());

        player.togglePlay();
        idle();
        assertTrue(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(player.isPlaying());

        // Paused by the user before the call: hang-up leaves it paused.
        player.togglePlay();
        idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertFalse(player.isPlaying());
    }
}
