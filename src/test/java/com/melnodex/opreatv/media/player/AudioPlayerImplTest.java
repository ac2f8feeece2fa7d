package com.melnodex.opreatv.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarato.PlayPositionStore;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.HostMedia;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.service.DuoService;
import com.melnodex.player2.DuoPlayer;
import com.melnodex.player2.Player;
import com.melnodex.player2.PlayerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServerRule;

/** The background player over an album: the saved episode first, then next and previous, each ended play logged. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerImplTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private CommonBean episode(int rid, String file) {
        CommonBean b = new CommonBean();
        b.mRid = rid;
        b.mName = "第" + rid + "回";
        b.mDUrl = server.url() + "/files/media/" + file;
        b.free = true;
        return b;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static String playing() {
        return HostMedia.opened.get(HostMedia.opened.size() - 1);
    }

    @Test
    public void playsTheSavedEpisodeThenNextAndPreviousAndLogsEachEndedPlay() throws Exception {
        App.getInstance().initMainProcess();
        HostMedia.install();
        DuoService.setPlayer(new DuoPlayer(AudioPlayerImpl.getInstance()));
        CommonBean album = new CommonBean();
        album.mRid = 4002;
        CommonBeanList episodes = new CommonBeanList();
        episodes.add(episode(4021, "book2.mp3"));
        episodes.add(episode(4022, "book1.mp3"));
        episodes.add(episode(4023, "book2.mp3"));
        PlayPositionStore.saveEpisodePosition(album, 1);

        Player player = PlayerFactory.getDuoPlayer();
        assertTrue(player.playItem(album, episodes, 0));
        idle();
        assertEquals(4022, player.getCurBean2().mRid);
        assertTrue(playing(), playing().contains("/files/media/book1.mp3?"));
        assertTrue(player.isPlaying());

        assertTrue(player.next());
        idle();
        assertEquals(4023, player.getCurBean2().mRid);
        assertTrue(playing(), playing().contains("/files/media/book2.mp3?"));
        assertTrue(player.isPlaying());

        assertTrue(player.previous());
        assertTrue(player.previous());
        idle();
        assertEquals(4021, player.getCurBean2().mRid);
        assertTrue(player.isPlaying());
        List<Object> logged = new ArrayList<>();
        for (int i = 0; i < 50 && logged.size() < 3; i++) {
            idle();
            logged.clear();
            server.server().getPlayLogs().forEach(log -> logged.add(log.get("aid")));
        }
        assertEquals(List.of("4022", "4023", "4022"), logged);
        // Nothing comes before the first episode: it goes on playing.
        assertFalse(player.previous());
        assertEquals(4021, player.getCurBean2().mRid);
        assertTrue(player.isPlaying());
    }
}
