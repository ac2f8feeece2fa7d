package com.melnodex.opreatv.ui.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.ui.SearchActivity;
import com.melnodex.opreatv.ui.VideoPlayerActivity;
import com.melnodex.player2.PlayerFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** The search screen run by keys: the keyboard types, the server stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class SearchFrgTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private final AppDriver driver = new AppDriver();
    private Activity search;

    @Before
    public void setUp() throws Exception {
        // The player starts from the home activity.
        Robolectric.buildActivity(MainActivity.class).setup();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        driver.settle();
    }

    private void press(String keys) throws Exception {
        for (String key : keys.split(" ")) {
            driver.press(key);
        }
        driver.settle();
    }

    private String texts(int listId) {
        RecyclerView list = search.findViewById(listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    private String input() {
        return ((TextView) search.findViewById(R.id.input_tv)).getText().toString();
    }

    private String title() {
        return ((TextView) search.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aTypedQueryReachesTheServersResultsAndEnterPlaysOne() throws Exception {
        // Q is selected first; L ends the second row, next to the word list.
        press("DOWN RIGHT RIGHT RIGHT RIGHT RIGHT RIGHT RIGHT RIGHT ENTER");
        assertEquals("L", input());
        assertEquals("梁祝", texts(R.id.list_result));
        press("RIGHT");
        assertEquals("梁祝·十八相送", texts(R.id.list_video));
        press("RIGHT ENTER");
        assertTrue(String.valueOf(driver.current()), driver.current() instanceof VideoPlayerActivity);
        assertEquals("梁祝·十八相送", PlayerFactory.getActivityPlayer().getCurBean2().mName);
    }

    @Test
    public void deleteAndClearChangeTheQueryAndAnEmptyQueryShowsTheHotKeys() throws Exception {
        // The hot keys that the screen has room for.
        String hot = "锁麟囊 贵妃醉酒 梁祝 红楼梦 天仙配 女驸马 京剧";
        assertEquals(hot, texts(R.id.list_result));
        press("DOWN RIGHT RIGHT RIGHT RIGHT RIGHT ENTER");
        assertEquals("红楼梦 黄梅戏", texts(R.id.list_result));
        press("RIGHT RIGHT RIGHT ENTER");
        assertEquals("HL", input());
        assertEquals("红楼梦", texts(R.id.list_result));
        assertEquals("猜你想搜", title());

        search.findViewById(R.id.btn_delete).performClick();
        driver.settle();
        assertEquals("H", input());
        assertEquals("红楼梦 黄梅戏", texts(R.id.list_result));
        search.findViewById(R.id.btn_delete).performClick();
        driver.settle();
        assertEquals("", input());
        assertEquals("热门搜索", title());
        assertEquals(hot, texts(R.id.list_result));
        search.findViewById(R.id.btn_delete).performClick();
        driver.settle();
        assertTrue(ShadowToast.showedCustomToast("没有搜索内容", com.melnodex.lib.R.id.toast_text));

        press("ENTER");
        assertEquals("L", input());
        assertEquals("梁祝", texts(R.id.list_result));
        search.findViewById(R.id.btn_clear).performClick();
        driver.settle();
        assertEquals("", input());
        assertEquals("热门搜索", title());
        assertEquals(hot, texts(R.id.list_result));
    }
}
