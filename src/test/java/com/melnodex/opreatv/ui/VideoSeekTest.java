package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.HostMedia;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.opreatv.media.SystemVideoPlayer;
import com.melnodex.opreatv.ui.frg.DuoMvFrg;
import com.ui.PlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServerRule;

/** The player's position: restored from PlayPositionStore when an item opens, moved by seeks. */
@RunWith(RobolectricTestRunner.class)
public class VideoSeekTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private static SystemVideoPlayer player(AppDriver driver) {
        return ((DuoMvFrg) ((VideoPlayerActivity) driver.current()).getSupportFragmentManager()
                .findFragmentById(R.id.melnodex_player_holder)).getPlayer();
    }

    @Test
    public void theSavedPositionIsRestoredRightPreviewsASeekThatItsReleaseCommitsAndLeftWhileRestoringStartsOver() throws Exception {
        CommonBean item = new CommonBean();
        item.mRid = 3001;
        PlayPositionStore.savePosition(item, 120000);
        AppDriver driver = new AppDriver();
        driver.drive(VideoJobTest.TO_THE_PLAYER);
        int restored = player(driver).getCurrentPosition();
        assertTrue("at " + restored, restored >= 120000 && restored < 150000);

        VideoPlayerActivity activity = (VideoPlayerActivity) driver.current();
        PlayerView plugin = activity.createPlayer(null, null);
        int bar = plugin.getPlayMode();
        int before = player(driver).getCurrentPosition();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The press previews 5 s on: the bar moves, the player not yet.
        int preview = plugin.getPlayMode();
        assertEquals(bar + 5000, preview);
        assertTrue(player(driver).getCurrentPosition() < before + 1000);
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The release seeks there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int after = player(driver).getCurrentPosition();
        assertTrue(preview + " -> " + after, after >= preview && after < preview + 1000);

        // Opened again (as its recommend list does), the item restores its position; Left within
        // 5 s of that starts it over.
        activity.seekTo(0);
        for (int i = 0; i < 60 && player(driver).getCurrentPosition() < after; i++) {
            HostMedia.giveSurfaces(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("at " + player(driver).getCurrentPosition(), player(driver).getCurrentPosition() >= after);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("at " + player(driver).getCurrentPosition(), player(driver).getCurrentPosition() < 1000);
    }
}
