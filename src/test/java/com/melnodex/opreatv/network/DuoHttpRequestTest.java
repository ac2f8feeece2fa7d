package com.melnodex.opreatv.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cache.CacheManager;
import com.download.ResponseData;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.norbevik.CommonBeanParser;
import com.norbevik.JsonResponseParser;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServerRule;

/**
 * The request chain of the list screens: UrlManager, DuoHttpRequest, OkHttpHelper, CacheManager and
 * the parsers, against the stand-in server on 127.0.0.1 (opreatv.server points UrlManager at it).
 */
@RunWith(RobolectricTestRunner.class)
public class DuoHttpRequestTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    /** What reached the listeners, in order: "cache", "result" or "error", with the object. */
    private final List<Object[]> events = new ArrayList<>();

    @Test
    public void categoryListComesBackAsThatCategorysBeans() throws Exception {
        RequestInfo request = UrlManager.getCollLabelList(80000101, "默认", 0, 20);
        assertTrue(request.getUrl().startsWith(System.getProperty("opreatv.server") + "/bama/service/s.php?"));
        get(request);

        CommonBeanList beans = CommonBeanParser.getInstance().parseList(lastObject("result"), "");
        List<Integer> ids = new ArrayList<>();
        for (CommonBean bean : beans) {
            ids.add(bean.mRid);
            assertEquals(80000101, bean.mPid);
        }
        assertEquals(Arrays.asList(1001, 1002, 1003, 1004, 1101), ids);
        assertEquals("锁麟囊·春秋亭", beans.get(0).mName);
        assertEquals(3, beans.get(4).epCount);
        assertTrue(!beans.HasMore());
    }

    @Test
    public void expiredCacheIsRefetchedAndFreshCacheServed() throws Exception {
        String key = UrlManager.getCollLabelList(80000102, "默认", 0, 20).getCacheKey();
        get(UrlManager.getCollLabelList(80000102, "默认", 0, 20)); // caches it, with the server's dd_sig

        CacheManager.getInstance().putBytes("HTTP_CACHE", null, 0, 0, key, stale("expired"));
        events.clear();
        get(UrlManager.getCollLabelList(80000102, "默认", 0, 20));
        assertEquals(1, events.size());
        assertEquals(4, lastObject("result").getJSONArray("list").length());
        // The request's thread stores the server's copy after handing it on: wait for that first.
        for (int i = 0; i < 400 && new String(CacheManager.getInstance().getBytes("HTTP_CACHE", null, key), "UTF-8").contains("expired"); i++) {
            Thread.sleep(25);
        }

        // A fresh copy is revalidated: the server answers "unchanged", and the copy is served.
        CacheManager.getInstance().putBytes("HTTP_CACHE", null, 3600, 0, key, stale("fresh"));
        events.clear();
        get(UrlManager.getCollLabelList(80000102, "默认", 0, 20));
        assertEquals(1, events.size());
        assertEquals("fresh", lastObject("cache").getJSONArray("list").getJSONObject(0).getString("name"));
    }

    @Test
    public void failedRequestsReachTheErrorListener() throws Exception {
        // The server's error answer: cloud history without a signed-in user.
        get(UrlManager.getAllCloudList());
        ResponseData error = (ResponseData) events.get(0)[1];
        assertEquals("error", events.get(0)[0]);
        assertEquals(2, error.status);
        assertEquals("请先登录", error.name);

        // No server at all.
        server.server().stop();
        events.clear();
        get(UrlManager.getCollLabelList(80000103, "默认", 0, 20));
        assertEquals("error", events.get(0)[0]);
        assertEquals(1, events.size());
    }

    private static byte[] stale(String name) throws Exception {
        return JsonResponseParser.getInstance().toBytes(new JSONObject("{\"list\":[{\"id\":1,\"name\":\"" + name + "\"}]}"));
    }

    private JSONObject lastObject(String kind) {
        Object[] last = events.get(events.size() - 1);
        assertEquals(kind, last[0]);
        return (JSONObject) last[1];
    }

    /** The list screens' request (cache listener, cached copy returned), waited for. */
    private void get(RequestInfo request) throws InterruptedException {
        RequestFactory.newJsonRequest().asyncGet(request,
                response -> events.add(new Object[]{"cache", response}), true,
                new RequestListeners.RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(JSONObject response) {
                        events.add(new Object[]{"result", response});
                    }
                },
                error -> events.add(new Object[]{"error", error}));
        for (int i = 0; i < 1600 && events.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
