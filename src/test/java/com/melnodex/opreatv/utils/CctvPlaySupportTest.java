package com.melnodex.opreatv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.SourceType;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CctvPlaySupportTest {

    private static CommonBean bean(int id, SourceType src, CommonBean... episodes) {
        CommonBean b = new CommonBean(id, "b" + id);
        b.mResSrc = src;
        if (episodes.length > 0) {
            b.mEpisodesList = new ArrayList<>(Arrays.asList(episodes));
        }
        return b;
    }

    private static List<CommonBean> list() {
        return new ArrayList<>(Arrays.asList(
                bean(1, SourceType.Melnodex),
                bean(2, SourceType.CCTV),
                bean(3, SourceType.Melnodex, bean(31, SourceType.Melnodex), bean(32, SourceType.CCTV))));
    }

    @After
    public void unknown() {
        CctvPlaySupport.setSyntaxSupported(null);
    }

    @Test
    public void unsupportedWebViewDropsCctvBeansAndBeansNestingACctvEpisode() {
        CctvPlaySupport.setSyntaxSupported(Boolean.FALSE);
        List<CommonBean> beans = list();
        assertTrue(CctvPlaySupport.removeCctvBeans(beans));
        assertEquals(1, beans.size());
        assertEquals(1, beans.get(0).mRid);
    }

    @Test
    public void unknownOrSupportedKeepsEverything() {
        List<CommonBean> beans = list();
        assertFalse(CctvPlaySupport.removeCctvBeans(beans));
        CctvPlaySupport.setSyntaxSupported(Boolean.TRUE);
        assertFalse(CctvPlaySupport.removeCctvBeans(beans));
        assertEquals(3, beans.size());
    }
}
