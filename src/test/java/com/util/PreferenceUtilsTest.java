package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.runtime.AppHolder;
import com.app.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilsTest {

    @Test
    public void appSettingsReadBackWhatTheyStored() {
        AppHolder.init(RuntimeEnvironment.getApplication(), null);
        int launches = AppSettings.getLaunchCount();
        AppSettings.incrementLaunchCount();
        AppSettings.setPrivacyAgreed();
        AppSettings.setPromptTime(1700000000123L);
        assertEquals(launches + 1, AppSettings.getLaunchCount());
        assertTrue(AppSettings.isPrivacyAgreed());
        assertEquals(1700000000123L, AppSettings.getPromptTime());
    }
}
