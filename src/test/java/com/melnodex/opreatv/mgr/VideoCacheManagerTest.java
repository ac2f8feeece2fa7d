package com.melnodex.opreatv.mgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.cacheutil.ProgressSource;
import com.mediacontrol.PlayUrlListener;
import com.melnodex.opreatv.base.messagemgr.MessageID;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.data.CommonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {

    private final List<String> heard = new ArrayList<>();
    private final PlayUrlListener observer = new PlayUrlListener() {
        @Override public void onCacheUri(int rid, Uri uri, boolean cached) { heard.add(rid + " " + cached + " " + uri); }
        @Override public void onLocalUri(int rid, Uri uri) { heard.add("local " + uri); }
        @Override public void onError(int rid, int code) { heard.add("error " + code); }
        @Override public void onPlayUrlReady(Uri uri) { heard.add("url " + uri); }
    };

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void firstPlayIsProxiedAndCachedThenPlaysFromTheCacheWithoutTheOrigin() throws Exception {
        File data = new File("stubs/server/data");
        byte[] media = Files.readAllBytes(new File(data, "files/media/book1.mp3").toPath());
        StubServer origin = new StubServer(0, data);
        origin.start();
        int[] percent = {-1};
        ProgressSource progress = (file, url, percentsAvailable) -> percent[0] = percentsAvailable;
        VideoCacheManager manager = VideoCacheManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        CommonBean bean = new CommonBean();
        bean.mRid = 41;
        bean.mDUrl = "http://127.0.0.1:" + origin.getPort() + "/files/media/book1.mp3";
        MessageManager.getInstance().attach(MessageID.OBSERVER_MVCACHE, observer);
        try {
            manager.cacheAndPlay(bean, progress);
            String miss = heard.get(0);
            assertTrue(miss, miss.startsWith("41 false http://127.0.0.1:") && !miss.contains(":" + origin.getPort() + "/"));
            assertArrayEquals(media, read(miss.substring("41 false ".length())));
            for (int i = 0; i < 50 && !manager.isCached(bean.mDUrl); i++) {
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(100, percent[0]);

            // As AudioPlayerImpl.stop lets the item go; the cache stays, and the origin is gone.
            manager.removeCacheListener(progress);
            manager.removeCache(bean.mDUrl);
            origin.stop();
            manager.cacheAndPlay(bean, progress);
            String hit = heard.get(1);
            assertTrue(hit, hit.startsWith("41 true file:"));
            assertArrayEquals(media, read(hit.substring("41 true ".length())));
        } finally {
            MessageManager.getInstance().detach(MessageID.OBSERVER_MVCACHE, observer);
            origin.stop();
        }
    }
}
