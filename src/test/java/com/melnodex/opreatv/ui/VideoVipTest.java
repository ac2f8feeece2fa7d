package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.player2.PlayerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServerRule;

/** A locked item: a user without VIP watches its first minutes, then ENTER opens VipActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoVipTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Consent, then the home's collection 黄梅戏精选 (3001, 3002, 3003 for VIPs, 3004 from CCTV). */
    static final String TO_THE_LIST = "DOWN DOWN DOWN ENTER DOWN ENTER";

    @Test
    public void aLockedItemSendsEnterToVipForAUserWithoutVip() throws Exception {
        // 天仙配（全剧） is for VIPs; a user without VIP may watch its first 5 minutes.
        CommonBean locked = new CommonBean();
        locked.mRid = 3003;
        PlayPositionStore.savePosition(locked, 296000);
        AppDriver driver = new AppDriver();
        driver.drive(TO_THE_LIST + " DOWN DOWN ENTER");
        assertEquals(3003, PlayerFactory.getActivityPlayer().getCurBean2().mRid);
        VideoPlayerActivity activity = (VideoPlayerActivity) driver.current();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.createPlayer(null, null).isLocked());
        driver.press("ENTER");
        driver.settle();
        assertTrue(String.valueOf(driver.current()), driver.current() instanceof VipActivity);
    }
}
