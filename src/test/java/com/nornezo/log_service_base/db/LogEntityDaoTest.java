package com.nornezo.log_service_base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nornezo.log_service_base.db.bean.LogEntity;
import com.nornezo.log_service_base.db.bean.LogEntityDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogEntityDaoTest {

    @After
    public void tearDown() {
        SLSDatabaseManager.gInstance.close();
        SLSDatabaseManager.gInstance = null;
    }

    @Test
    public void insertReplacesBySameIdAndQueryReadsEveryColumn() {
        SLSDatabaseManager.init(RuntimeEnvironment.getApplication(), true);
        LogEntityDao dao = SLSDatabaseManager.logEntityDao();
        LogEntity first = new LogEntity(1L, "endpoint", "project", "store", "{\"a\":1}", 100L);
        first.setChannel("BK");
        dao.insert(first, new LogEntity(2L, null, "p2", "s2", "{}", null));
        dao.insert(new LogEntity(2L, "e2", "p2", "s2", "{\"b\":2}", 200L));

        List<LogEntity> rows = dao.queryRecordFromDB();
        assertEquals(2, rows.size());
        LogEntity one = rows.get(0).getId() == 1L ? rows.get(0) : rows.get(1);
        LogEntity two = rows.get(0).getId() == 2L ? rows.get(0) : rows.get(1);
        assertEquals("endpoint", one.getEndPoint());
        assertEquals("{\"a\":1}", one.getJsonString());
        assertEquals(Long.valueOf(100L), one.getTimestamp());
        assertEquals("BK", one.getChannel());
        assertNull(one.getConfigInfo());
        assertEquals("e2", two.getEndPoint());
        assertEquals(Long.valueOf(200L), two.getTimestamp());

        dao.deleteAll();
        assertTrue(dao.queryRecordFromDB().isEmpty());
    }
}
