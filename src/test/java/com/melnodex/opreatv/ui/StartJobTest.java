package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.ui.frg.MineFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServerRule;

/** The start job, from the launcher through privacy consent to the home screen, run by keys. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void consentLeadsToTheHomeWithTheServersTabsAndItems() throws Exception {
        AppDriver app = new AppDriver();
        List<String> screens = app.drive("DOWN DOWN DOWN ENTER");
        assertTrue(screens.get(0), screens.get(0).startsWith("== start -> SplashActivity") && screens.get(0).contains("同意"));
        String home = screens.get(screens.size() - 1);
        assertTrue(home, home.startsWith("== ENTER -> MainActivity"));
        // The config's tabs, and the first tab's list, come from the server stand-in's data.
        assertTrue(home, home.contains("黄梅戏") && home.contains("听书") && home.contains("锁麟囊·春秋亭"));
        // 热播剧集 keeps its own short list rather than refetching it as a collection.
        String tab = MineFragmentTest.keys(app, "UP RIGHT RIGHT RIGHT RIGHT");
        assertTrue(tab, tab.contains("京剧名段精选") && tab.contains("越剧经典连播") && tab.contains("戏曲故事会"));
    }

    @Test
    public void declinedConsentLeavesTheApp() throws Exception {
        List<String> screens = new AppDriver().drive("DOWN DOWN DOWN RIGHT ENTER");
        String last = screens.get(screens.size() - 1);
        assertTrue(last, last.startsWith("== ENTER -> (no activity)"));
    }
}
