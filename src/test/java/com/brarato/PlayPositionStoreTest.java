package com.brarato;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.data.CommonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayPositionStoreTest {

    private static CommonBean bean(int rid) {
        CommonBean b = new CommonBean();
        b.mRid = rid;
        return b;
    }

    @Test
    public void positionsAndEpisodesAreKeptPerItemUntilCleared() {
        App.mContext = RuntimeEnvironment.getApplication();
        assertEquals(0, PlayPositionStore.getPosition(bean(5)));
        assertEquals(-1, PlayPositionStore.getEpisodePosition(bean(5)));

        PlayPositionStore.savePosition(bean(5), 1234);
        PlayPositionStore.saveEpisodePosition(bean(5), 3);
        assertEquals(1234, PlayPositionStore.getPosition(bean(5)));
        assertEquals(3, PlayPositionStore.getEpisodePosition(bean(5)));
        assertEquals(0, PlayPositionStore.getPosition(bean(6)));
        assertEquals(-1, PlayPositionStore.getEpisodePosition(bean(6)));

        PlayPositionStore.clearAll();
        assertEquals(0, PlayPositionStore.getPosition(bean(5)));
        assertEquals(-1, PlayPositionStore.getEpisodePosition(bean(5)));
    }
}
