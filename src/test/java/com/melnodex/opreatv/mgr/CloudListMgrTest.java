package com.melnodex.opreatv.mgr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.bean.UserBean;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.user.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServerRule;

import static com.melnodex.opreatv.ui.frg.MineFragmentTest.record;

/** After a login, the device's history and the server's are merged both ways. */
@RunWith(RobolectricTestRunner.class)
public class CloudListMgrTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private String service(String query) throws Exception {
        try (InputStream in = new URL(server.url() + "/bama/service/s.php?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Set<Integer> local() {
        Set<Integer> rids = new HashSet<>();
        for (CommonBean bean : HistoryDataMgr.getInstance().getHistoryPage(0, 10)) rids.add(bean.mRid);
        return rids;
    }

    @Test
    public void theServersItemsAreAddedLocallyAndTheLocalOnesAreSentToTheServer() throws Exception {
        new AppDriver().drive("DOWN DOWN DOWN ENTER");
        // Played here before the login, and on another device by the same user.
        record(1001, "锁麟囊·春秋亭", null);
        service("type=cloudadd&cloud_list=hry&suid=100001&content=2001%7C");

        // What LoginFragment does with the user of a login answer.
        assertTrue(UserManager.getInstance().login(new Gson().fromJson("{\"suid\":100001,\"utoken\":\"t1\",\"name\":\"戏迷0001\"}", UserBean.class)));
        CloudListMgr.getInstance().fetchCloudList();
        for (int i = 0; i < 200 && !(local().contains(2001) && service("type=get_all_cloud_list&suid=100001").contains("\"id\":1001")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(local().toString(), local().contains(1001) && local().contains(2001));
        String cloud = service("type=get_all_cloud_list&suid=100001");
        assertTrue(cloud, cloud.contains("\"id\":1001") && cloud.contains("\"id\":2001"));
    }
}
