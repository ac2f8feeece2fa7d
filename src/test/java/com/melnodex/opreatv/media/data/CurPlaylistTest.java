package com.melnodex.opreatv.media.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.melnodex.opreatv.data.CommonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurPlaylistTest {

    private static CommonBean bean(int rid, CommonBean... episodes) {
        CommonBean b = new CommonBean();
        b.mRid = rid;
        if (episodes.length > 0) {
            b.mEpisodesList = new ArrayList<>(Arrays.asList(episodes));
            b.epCount = episodes.length;
        }
        return b;
    }

    @Test
    public void nextWalksEpisodesThenEntriesAndWrapsWhilePrevStopsAtTheFirst() {
        CurPlaylist list = new CurPlaylist(bean(100), Arrays.asList(bean(1), bean(2, bean(21), bean(22)), bean(3)), 0);
        List<Integer> walked = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            walked.add(list.getNext().mRid);
        }
        assertEquals(Arrays.asList(21, 22, 3, 1), walked);
        assertEquals(0, list.getCurIndex());
        assertNull(list.getPrev());

        list.setCurIndex(2);
        list.setPlayMode(PlayMode.SINGLE);
        assertEquals(3, list.getNext().mRid);
        assertEquals(3, list.getCurBean().mRid);
    }

    @Test
    public void setCurIndexKeepsDirectlyPlayableEntriesAndEmptyLists() {
        CommonBean first = bean(1);
        first.videoId = 5;
        CommonBean second = bean(2);
        second.audioId = 6;
        CurPlaylist list = new CurPlaylist(bean(100), Arrays.asList(first, second), 0);
        list.setCurIndex(1);
        assertEquals(2, list.getCurBean().mRid);
        assertEquals(2, list.getPlayingRid());

        CurPlaylist empty = new CurPlaylist(bean(100), Collections.<CommonBean>emptyList(), 0);
        assertFalse(empty.isDataAvaliable());
        assertNull(empty.getCurBean());
        assertNull(empty.getNext());
    }
}
