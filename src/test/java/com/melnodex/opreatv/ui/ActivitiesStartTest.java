package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.ui.listen.ListenBookActivity;
import com.melnodex.player2.PlayerFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import stubserver.StubServerRule;

/** Each activity starts, with the extras its starter passes, and finds its layout and classes. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // Frames come every 16 ms of the clock, as on a screen; the players' frame loops would
        // otherwise run at one instant forever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    private Activity start(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(a.getWindow().getDecorView());
        return a;
    }

    private Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void everyActivityStarts() throws Exception {
        start(intent(SplashActivity.class));
        start(intent(AuthFailedActivity.class).putExtra(AuthFailedActivity.EXTRA_ERROR_CODE, "-1"));
        Activity main = start(intent(MainActivity.class));
        assertFalse(main.isFinishing());
        start(intent(DramaGenreEditActivity.class));
        start(intent(HistoryActivity.class));
        start(intent(LoginActivity.class));
        start(intent(SearchActivity.class));
        start(intent(VipActivity.class));
        start(intent(WebViewActivity.class).putExtra("url", server.url() + "/bama/private_policy/opera_tv.html").putExtra("title", "隐私政策"));
        CommonBean list = new CommonBean();
        list.mName = "京剧";
        start(intent(RecommendSkipActivity.class).putExtra("skip_info", list));

        CommonBean item = new CommonBean();
        item.mName = "锁麟囊·春秋亭";
        item.mUrl = server.url() + "/files/media/opera1.mp4";
        CommonBeanList items = new CommonBeanList();
        items.add(item);
        PlayerFactory.getActivityPlayer().playItem(list, items, 0);
        start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PlayerFactory.getDuoPlayer().playItem(list, items, 0);
        start(intent(ListenBookActivity.class));
    }
}
