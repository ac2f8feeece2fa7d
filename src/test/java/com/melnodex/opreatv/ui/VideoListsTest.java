package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.HostMedia;
import com.melnodex.opreatv.ui.frg.MineFragmentTest;
import com.melnodex.player2.PlayerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

/** The player's episode and recommend lists (VideoPageRecommendView) switch what plays, the first item included. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theEpisodeAndRecommendListsSwitchWhatPlays() throws Exception {
        AppDriver driver = new AppDriver();
        // The home's series 京剧名段精选 plays its first episode; BACK closes the guide, ENTER
        // pauses and shows the lists, UP enters the episodes, RIGHT ENTER plays the second.
        driver.drive("DOWN DOWN DOWN ENTER DOWN DOWN DOWN ENTER BACK ENTER UP RIGHT ENTER");
        assertEquals(1112, PlayerFactory.getActivityPlayer().getCurBean2().mRid);
        assertTrue(HostMedia.playing(), HostMedia.playing().contains("/files/media/opera3.mp4)"));
        // UP to the tabs, RIGHT to 推荐, DOWN into the home's list, RIGHT ENTER plays its next item.
        MineFragmentTest.keys(driver, "ENTER UP RIGHT DOWN RIGHT ENTER");
        assertEquals(1001, PlayerFactory.getActivityPlayer().getCurBean2().mRid);
        assertTrue(HostMedia.playing(), HostMedia.playing().contains("/files/media/opera1.mp4)"));
        // Back in the list on the playing row, LEFT ENTER plays the series that played first again.
        MineFragmentTest.keys(driver, "ENTER UP LEFT ENTER");
        assertTrue(HostMedia.playing(), HostMedia.playing().contains("opera2.mp4)"));
    }
}
