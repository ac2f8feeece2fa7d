package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServerRule;

/** The video job: a recommended collection's item, chosen by keys, plays full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Consent, the home's first collection, its first item (天仙配·夫妻双双把家还, rid 3001). */
    static final String TO_THE_PLAYER = "DOWN DOWN DOWN ENTER DOWN ENTER ENTER";

    @Test
    public void aListItemPlaysItsUrlIsRecordedAndLoggedAndBackTwiceReturnsToTheList() throws Exception {
        AppDriver driver = new AppDriver();
        List<String> screens = driver.drive(TO_THE_PLAYER);
        String playing = screens.get(screens.size() - 1);
        assertTrue(playing, playing.startsWith("== ENTER -> VideoPlayerActivity"));
        // Through the cache proxy (a local address that wraps the item's own).
        assertTrue(playing, playing.contains("/" + server.url() + "/files/media/opera3.mp4)"));
        assertEquals(3001, HistoryDataMgr.getInstance().getHistoryPage(0, 10).get(0).mRid);

        // The first BACK closes the guide that a first play shows; then BACK twice leaves.
        driver.press("BACK");
        driver.press("BACK");
        driver.press("BACK");
        driver.settle();
        assertTrue(driver.current() instanceof RecommendSkipActivity);
        Map<String, Object> log = server.server().getPlayLogs().get(0);
        assertEquals("log_play_new", log.get("type"));
        assertEquals("3001", log.get("vid"));
        assertEquals(server.url() + "/files/media/opera3.mp4", log.get("ddurl"));
        assertEquals("melnodex", log.get("player_type"));
        assertEquals("600000", log.get("duration"));
        assertTrue(log.toString(), Integer.parseInt((String) log.get("end_play_time")) > 0);
    }
}
