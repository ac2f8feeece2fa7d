package com.nornezo.sdk2playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.runtime.AppHolder;
import com.config.ApiConfig;
import com.ellerel.DeviceInfo;
import com.ellerel.DeviceService;
import com.nornezo.sdk2playcontrol.iface.ICheckin;
import com.nornezo.sdk2playcontrol.iface.IUserData;
import com.nornezo.sdk2playcontrol.listener.IFullPayListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WasuSDKTest {
    private final List<String> events = new ArrayList<>();
    private StubServer server;
    private WasuSDK sdk;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        System.setProperty("opreatv.server", "http://127.0.0.1:" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app, null);
        WasuSDK.instance = null;
        DeviceService.instance = null;
        DeviceInfo.instance = null;
        sdk = WasuSDK.getInstance();
    }

    @After
    public void tearDown() {
        WasuPaySDK.getInst().cancelQrPay();
        System.clearProperty("opreatv.server");
        server.stop();
    }

    @Test
    public void userCallsNeedInitUserChannelAndCheckin() {
        expectRefused(RuntimeException.class);
        sdk.inited = true;
        ApiConfig.i = -1;
        expectRefused(IllegalArgumentException.class);
        ApiConfig.i = 1;
        DeviceService.getInstance().deviceRegistered = false;
        expectRefused(RuntimeException.class);
        DeviceService.getInstance().deviceRegistered = true;
        assertTrue(sdk.checkPrerequisites("test"));
    }

    /**
     * The config assets are empty here, so every value is its default; the device sign key and the
     * user channel are set. The checkin is refused (the licence check stays in force); the SDK
     * lets user calls through once a checkin has been done, and the order is never paid.
     */
    @Test
    public void checkinIsRefusedThenLoginAndPayQrCodeThatNeverTurnsPaid() throws Exception {
        sdk.init(RuntimeEnvironment.getApplication(), "uuid-1", "", null);
        assertTrue(sdk.isInited());
        ApiConfig.prodDeviceSinfo = "test-device-sinfo";
        ApiConfig.i = 1;
        ApiConfig.accountType = 1;
        sdk.checkin(new ICheckin() {
            @Override
            public void onRightsSuccess(String code, String msg) {
                events.add("rights:" + code);
            }

            @Override
            public void onRightsFailed(String code, String msg) {
                events.add("refused:" + code);
            }
        });
        await(1);
        assertEquals("refused:-1", events.get(0));
        assertTrue(DeviceInfo.getInstance().getDeviceId().startsWith("dev-"));

        sdk.user_login("1001", "pr", "1", "1001", new HashMap<String, String>(), new IUserData() {
            @Override
            public void onSuccess(String userKey) {
                events.add("login:" + userKey.startsWith("uk-"));
            }

            @Override
            public void onFailed(String code, String desc) {
                events.add("login failed:" + code);
            }
        });
        await(2);
        assertEquals("login:true", events.get(1));
        WasuPaySDK.getInst().queryPayQRCode(9.9f, "plan-1", "VIP", "42", false, new IFullPayListener() {
            @Override public void onQrCode(String url, int code) { events.add("qr:" + url.endsWith("orderId=42")); }
            @Override public void onQrFailed(String code, String desc) { events.add("qr failed:" + code); }
            @Override public void onPaySuccess(int source, String desc) { events.add("paid"); }
            @Override public void onPayError(String code, String desc) { events.add("pay error:" + code); }
            @Override public void onQrCodeScanned(String desc) { events.add("scanned"); }
            @Override public void onQrCodeExpire(String desc) { events.add("expired"); }
        });
        await(3);
        assertEquals("qr:true", events.get(2));
        // One status poll: the order stays unpaid and the poll goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
    }

    private void expectRefused(Class<? extends RuntimeException> type) {
        try {
            sdk.checkPrerequisites("test");
            fail("passed the prerequisites");
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
        }
    }

    /** Runs the main looper until count events have come (the HTTP calls run on OkHttp's threads). */
    private void await(int count) {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
