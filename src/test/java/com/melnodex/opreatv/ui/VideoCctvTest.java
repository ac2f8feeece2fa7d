package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.opreatv.ui.widget.YangH5PlayView;
import com.melnodex.player2.PlayerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServerRule;

/** A CCTV item plays in its page (YangH5PlayView), whose script calls back through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class VideoCctvTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aCctvItemLoadsItsPageKeepsItsPositionInMsAndReportsItsError() throws Exception {
        AppDriver driver = new AppDriver();
        driver.drive(VideoVipTest.TO_THE_LIST + " DOWN DOWN DOWN ENTER");
        CommonBean cctv = PlayerFactory.getActivityPlayer().getCurBean2();
        assertEquals(3004, cctv.mRid);
        VideoPlayerActivity activity = (VideoPlayerActivity) driver.current();
        WebView page = page(activity);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("ysp_video.html?&vid=cctv3004&"));

        // The page plays to 95 s; leaving the item keeps 95000 ms, which the page gets back as 95 s.
        call(page, "{\"method\":\"videoStatus\",\"params\":{\"state\":\"playing\"}}");
        call(page, "{\"method\":\"videoProcess\",\"params\":{\"playTime\":95,\"duration\":600}}");
        activity.seekTo(0);
        driver.settle();
        assertEquals(95000, PlayPositionStore.getSavedPosition(cctv));
        activity.seekTo(3);
        page = page(activity);
        call(page, "{\"method\":\"videoStatus\",\"params\":{\"state\":\"prepared\"}}");
        call(page, "{\"method\":\"videoStatus\",\"params\":{\"state\":\"playing\"}}");
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("{\"playTime\": 95}"));

        // The page's error 13002 is reported to the server as code 1.
        call(page, "{\"method\":\"videoStatus\",\"params\":{\"state\":\"error\",\"errCode\":13002,\"errMsg\":\"no rights\"}}");
        driver.settle();
        Map<String, Object> report = server.server().getPlayLogs().stream()
                .filter(log -> "report_cctv_error".equals(log.get("type"))).findFirst().get();
        assertEquals("1", report.get("code"));
        assertEquals("3004", report.get("vid"));
    }

    private static WebView page(VideoPlayerActivity activity) {
        return (WebView) ((YangH5PlayView) activity.findViewById(R.id.cctv_play_view)).getChildAt(0);
    }

    /** What the page's script does: calls the bridge that the view gave it. */
    private static void call(WebView page, String json) {
        ((YangH5PlayView.VideoJsBridge) shadowOf(page).getJavascriptInterface("YspJSBridge")).invoke(json);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
