package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** The start job, from the launcher through privacy consent to the home screen, run by keys. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        System.setProperty("opreatv.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("opreatv.server");
    }

    @Test
    public void consentLeadsToTheHomeWithTheServersTabsAndItems() throws Exception {
        List<String> screens = new AppDriver().drive("DOWN DOWN DOWN ENTER");
        assertTrue(screens.get(0), screens.get(0).startsWith("== start -> SplashActivity") && screens.get(0).contains("同意"));
        String home = screens.get(screens.size() - 1);
        assertTrue(home, home.startsWith("== ENTER -> MainActivity"));
        // The config's tabs, and the first tab's list, come from the server stand-in's data.
        assertTrue(home, home.contains("黄梅戏") && home.contains("听书") && home.contains("锁麟囊·春秋亭"));
    }

    @Test
    public void declinedConsentLeavesTheApp() throws Exception {
        List<String> screens = new AppDriver().drive("DOWN DOWN DOWN RIGHT ENTER");
        String last = screens.get(screens.size() - 1);
        assertTrue(last, last.startsWith("== ENTER -> (no activity)"));
    }
}
