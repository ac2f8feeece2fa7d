/*
 * Typed getters and setters over named preference keys through PreferenceUtils, each read
 * returning a fixed default when the key is unset. Login state is two keys, a flag and a JSON
 * string. They are written together in one commit and rolled back to their earlier values if the
 * commit fails or throws. saveLoginState and clearLoginInfo both lock on PreferenceUtils.class, so
 * a clear cannot run between the snapshot and the write.
 */
package com.app.settings;

import android.content.SharedPreferences;

import com.melnodex.opreatv.data.bean.UserBean;
import com.melnodex.opreatv.utils.JsonUtils;
import com.util.PreferenceUtils;

public class AppSettings {

    private static final String KEY_APP_LAUNCH_COUNT = "key_app_launch_cnt";
    private static final String KEY_IS_PRIVACY_AGREED = "key_is_agree_privacy";
    private static final String KEY_OPEN_TEST_INFO = "key_open_test";
    private static final String KEY_LAST_UPDATE_SHOW_TIME = "key_last_show_update_time";
    private static final String KEY_UPDATE_CANCEL_COUNT = "key_update_cancel_cnt";
    private static final String KEY_UPDATE_VERSION = "key_update_version";
    private static final String KEY_REPORT_USER_APP = "key_report_user_app";

    public static int getLaunchCount() {
        return PreferenceUtils.getInt(KEY_APP_LAUNCH_COUNT, 0);
    }

    public static void incrementLaunchCount() {
        // With the default of 0, the first call stores 1.
        PreferenceUtils.putInt(KEY_APP_LAUNCH_COUNT, getLaunchCount() + 1);
    }

    public static boolean isPrivacyAgreed() {
        return PreferenceUtils.getBoolean(KEY_IS_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed() {
        PreferenceUtils.putBoolean(KEY_IS_PRIVACY_AGREED, true);
    }

    public static boolean isOpenTest() {
        return PreferenceUtils.getBoolean(KEY_OPEN_TEST_INFO, false);
    }

    public static void setOpenTest(boolean open) {
        PreferenceUtils.putBoolean(KEY_OPEN_TEST_INFO, open);
    }

    public static boolean isReportUserApp() {
        return PreferenceUtils.getBoolean(KEY_REPORT_USER_APP, false);
    }

    public static long getPromptTime() {
        return PreferenceUtils.getLong(KEY_LAST_UPDATE_SHOW_TIME, 0L);
    }

    public static void setPromptTime(long time) {
        PreferenceUtils.putLong(KEY_LAST_UPDATE_SHOW_TIME, time);
    }

    public static int getUpdateCancelCount() {
        return PreferenceUtils.getInt(KEY_UPDATE_CANCEL_COUNT, 0);
    }

    public static void setPromptCount(int cancelCount) {
        // Writes the key that getUpdateCancelCount reads back.
        PreferenceUtils.putInt(KEY_UPDATE_CANCEL_COUNT, cancelCount);
    }

    public static String getPromptedVersion() {
        // Empty string when no version has been stored.
        return PreferenceUtils.getStringOrDefault(KEY_UPDATE_VERSION, "");
    }

    public static void setPromptedVersion(String version) {
        PreferenceUtils.putString(KEY_UPDATE_VERSION, version);
    }

    private static final String SP_KEY_LOGIN_FLAG = "loginFlag";
    private static final String SP_KEY_LOGIN_INFO = "loginInfo";

    // Writes the login state; restores the previous values if the write fails.
    public static boolean saveLoginState(SharedPreferences sharedPreferences, String loginInfo) {
        synchronized (PreferenceUtils.class) {
            // contains tells an absent flag from a stored false, so rollback can remove the key
            // instead of writing false.
            boolean hasOldValue = sharedPreferences.contains(SP_KEY_LOGIN_FLAG);
            boolean oldFlagValue = sharedPreferences.getBoolean(SP_KEY_LOGIN_FLAG, false);
            // Null when absent; putString with null removes the key on rollback.
            String oldLoginInfo = sharedPreferences.getString(SP_KEY_LOGIN_INFO, null);

            boolean succ;
            try {
                // commit writes synchronously and returns false when persisting fails; both keys
                // go in one edit.
                succ = sharedPreferences.edit().putBoolean(SP_KEY_LOGIN_FLAG, true)
                        .putString(SP_KEY_LOGIN_INFO, loginInfo).commit();
            } catch (Throwable e) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (hasOldValue) {
                    editor.putBoolean(SP_KEY_LOGIN_FLAG, oldFlagValue);
                } else {
                    editor.remove(SP_KEY_LOGIN_FLAG);
                }

                editor.putString(SP_KEY_LOGIN_INFO, oldLoginInfo).commit();
                // Restores the snapshot first, then rethrows, so the caller sees the original
                // error; the restore commit's result is ignored.
                throw e;
            }
            // A failed commit is rolled back the same way, but reported as false instead of
            // thrown.
            if (!succ) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (hasOldValue) {
                    editor.putBoolean(SP_KEY_LOGIN_FLAG, oldFlagValue);
                } else {
                    editor.remove(SP_KEY_LOGIN_FLAG);
                }

                editor.putString(SP_KEY_LOGIN_INFO, oldLoginInfo).commit();
            }
            return succ;
        }
    }

    public static boolean isLoggedIn() {
        // Reads only the flag, not whether login info exists.
        return PreferenceUtils.getBoolean(SP_KEY_LOGIN_FLAG, false);
    }

    public static boolean saveUserBean(UserBean bean) {
        // A null bean returns false without touching storage.
        if (null == bean) return false;

        SharedPreferences sharedPreferences = PreferenceUtils.getPreferences();
        // Stores the bean serialized to JSON as login info and sets the flag in the same commit.
        return saveLoginState(sharedPreferences, JsonUtils.toJson(bean));
    }

    public static String getLoginInfo() {
        // Empty string when no login has been saved.
        return PreferenceUtils.getStringOrDefault(SP_KEY_LOGIN_INFO, "");
    }

    public static void clearLoginInfo() {
        synchronized (PreferenceUtils.class) {
            SharedPreferences sharedPreferences = PreferenceUtils.getPreferences();
            // Removes both login keys in one commit; the result is not checked.
            sharedPreferences.edit().remove(SP_KEY_LOGIN_FLAG).remove(SP_KEY_LOGIN_INFO).commit();
        }
    }

}
