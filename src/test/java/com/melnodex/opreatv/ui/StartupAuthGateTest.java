package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupAuthGateTest {

    private final List<String> calls = new ArrayList<>();
    private final StartupAuthGate gate = new StartupAuthGate(new StartupAuthGate.AuthCallback() {
        @Override public void onAuthenticate() { calls.add("auth"); }
        @Override public void onFinished() { calls.add("finished"); }
        @Override public void onError(String errorCode) { calls.add("error:" + errorCode); }
    });

    @Test
    public void configWithoutAuthFinishesOnceAndIgnoresLaterResults() {
        gate.begin(false);
        gate.begin(true);
        gate.onAuthSuccess();
        gate.onAuthError("E1");
        assertEquals(List.of("finished"), calls);
    }

    @Test
    public void authEndsInOneResultOnly() {
        gate.begin(true);
        gate.onAuthError("E2");
        gate.onAuthSuccess();
        assertEquals(List.of("auth", "error:E2"), calls);
    }

    @Test
    public void cancelSilencesEverything() {
        gate.begin(true);
        gate.cancel();
        gate.onAuthSuccess();
        gate.begin(false);
        assertEquals(List.of("auth"), calls);
    }
}
