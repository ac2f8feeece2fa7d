package com.melnodex.opreatv.ui.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.melnodex.opreatv.data.parser.CommonBeanParser;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.player2.PlayerFactory;
import com.user.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

/** The mine page's history grid: what a play records shows newest first, ENTER plays it, a logout clears it. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Records a play as VideoPlayerActivity does, and waits for its row (the table is written on a pool). */
    public static void record(int id, String name, JSONArray episodes) throws Exception {
        JSONObject item = new JSONObject().put("id", id).put("name", name).put("restype", 1).put("episodes", episodes)
                .put("ddurl", System.getProperty("opreatv.server") + "/files/media/opera1.mp4");
        HistoryDataMgr.getInstance().replaceHistory(null, CommonBeanParser.getInstance().parse(item));
        while (HistoryDataMgr.getInstance().getHistoryPage(0, 1).isEmpty()
                || HistoryDataMgr.getInstance().getHistoryPage(0, 1).get(0).mRid != id) {
            Thread.sleep(20);
        }
    }

    public static String keys(AppDriver app, String keys) throws Exception {
        for (String key : keys.split(" ")) {
            app.press(key);
            app.settle();
        }
        return app.screen(keys);
    }

    @Test
    public void playedItemsShowNewestFirstEnterPlaysTheShownOneAndALogoutClearsThem() throws Exception {
        AppDriver app = new AppDriver();
        app.drive("DOWN DOWN DOWN ENTER");
        record(5001, "剧集甲", new JSONArray().put(new JSONObject().put("id", 5101).put("name", "第1集").put("restype", 1))
                .put(new JSONObject().put("id", 5102).put("name", "第2集").put("restype", 1)));
        record(2001, "梁祝·十八相送", null);
        record(1001, "锁麟囊·春秋亭", null);
        // The series comes back as a series, and its episode list from its cache file.
        assertEquals(ResType.EpisodesCol, HistoryDataMgr.getInstance().getHistoryPage(0, 3).get(2).mResType);
        String mine = keys(app, "UP UP LEFT");
        assertTrue(mine, mine.indexOf("锁麟囊") < mine.indexOf("梁祝") && mine.indexOf("梁祝") < mine.indexOf("剧集甲")
                && mine.contains("全2集"));

        String grid = keys(app, "DOWN DOWN LEFT");
        assertTrue(grid, grid.contains("[*] 梁祝·十八相送"));
        String played = keys(app, "ENTER");
        assertTrue(played, played.startsWith("== ENTER -> VideoPlayerActivity"));
        assertEquals(2001, PlayerFactory.getActivityPlayer().getCurBean2().mRid);
        // That play moved it to the front; ENTER on it there plays it again.
        app.current().finish();
        app.settle();
        mine = app.screen("back");
        assertTrue(mine, mine.startsWith("== back -> MainActivity") && mine.indexOf("梁祝") < mine.indexOf("锁麟囊"));
        played = keys(app, "ENTER");
        assertTrue(played, played.startsWith("== ENTER -> VideoPlayerActivity"));
        assertEquals(2001, PlayerFactory.getActivityPlayer().getCurBean2().mRid);

        app.current().finish();
        app.settle();
        UserManager.getInstance().logout();
        app.settle();
        String cleared = app.screen("logout");
        assertTrue(cleared, cleared.contains("暂无观看记录") && !cleared.contains("梁祝"));
        assertTrue(HistoryDataMgr.getInstance().getHistoryPage(0, 10).isEmpty());
    }
}
