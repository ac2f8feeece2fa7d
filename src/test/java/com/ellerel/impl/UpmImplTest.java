package com.ellerel.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.app.runtime.AppHolder;
import com.config.ConfigSwitch;
import com.nornezo.upm.beans.BaseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpmImplTest {
    private final List<String> results = new ArrayList<>();
    private Application app;
    private UpmImpl upm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.init(app, null);
        upm = new UpmImpl(app, new RequestConfig("site", "ABCDEFGHI", "http://127.0.0.1:9/", 0, false, false));
        upm.putStoredValue("upm.deviceId", "dev-1");
        upm.putStoredValue("upm.userKey", "uk-1");
        upm.putStoredValue("upm.token", "tok-1");
        upm.putStoredValue("upm.expireTime", "123");
        ConfigSwitch.setv("upm.limit.broadcast", "1");
    }

    @Test
    public void tokenErrorClearsTheSessionBroadcastsAndFails() {
        answer(12);
        assertEquals(List.of("failed:0202-UPM-12"), results);
        assertEquals("", upm.getStoredValue("upm.userKey"));
        assertEquals("", upm.getStoredValue("upm.token"));
        assertEquals("", upm.getStoredValue("upm.expireTime"));
        assertEquals("dev-1", upm.getStoredValue("upm.deviceId"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent limit = sent.get(sent.size() - 1);
        assertEquals("com.nornezo.upm.limit", limit.getAction());
        assertEquals(12, limit.getIntExtra("code", 0));
    }

    @Test
    public void otherCodesLeaveTheSession() {
        answer(131);
        answer(0);
        assertEquals(List.of("failed:0206-UPM-131", "success"), results);
        assertEquals("uk-1", upm.getStoredValue("upm.userKey"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    /** Hands the UPM client a 200 answer whose bean has the code, as a sent request gets it. */
    private void answer(int code) {
        UpmImpl.ResponseCallback<BaseBean> callback = upm.new ResponseCallback<BaseBean>(true, new ResultCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                results.add("success");
            }

            @Override
            public void onFailed(String error, String method) {
                results.add("failed:" + error);
            }
        }) {
        };
        Request.Builder builder = new Request.Builder().url("http://127.0.0.1:9/upm");
        callback.setErrorHandler(new RequestErrorHandler<>(upm, callback, null, "http://127.0.0.1:9/upm", "1101010", true, false, builder));
        Response response = new Response.Builder().request(builder.build()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").build();
        BaseBean bean = new BaseBean();
        bean.setCode(code);
        callback.onSuccess(null, response, bean);
    }
}
