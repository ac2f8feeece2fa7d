/*
 * Drives user login, registration and logout on top of the UpmImpl held in AppHelper.upm, then
 * reports each outcome as a user event through DeviceService.uploadUserData. Login and logout
 * first make sure the device-level login has happened: they call stbLogin and re-enter themselves
 * with the same arguments on success. The account name and user key are kept in shared preferences
 * and UpmImpl stored values, which clearUserInfo empties after a logout.
 */
package com.ellerel;

import android.text.TextUtils;
import android.util.Log;

import android.support.annotation.NonNull;
import com.config.ApiConfig;
import com.util.AppHelper;
import com.ellerel.impl.RequestParams;
import com.ellerel.impl.ResultCallback;
import com.ellerel.impl.UpmImpl;
import com.nornezo.sdk2playcontrol.iface.IUserData;
import com.nornezo.upm.beans.GenericBean;
import com.nornezo.upm.beans.StbLoginBean;
import com.nornezo.upm.beans.UserLoginBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    public static UserSession instance;
    //用户登录用
    public String currentAction = "";

    public static synchronized UserSession getInstance() {
        UserSession userSession;
        synchronized (UserSession.class) {
            if (instance == null) {
                instance = new UserSession();
            }
            userSession = instance;
        }
        return userSession;
    }

    /**
     * Empties, rather than removes, the stored account, user key, token and expiry. After this,
     * logout reads the user key as empty and refuses.
     */
    public void clearUserInfo() {
        AppHelper.putString("account", "");

        ((UpmImpl) AppHelper.upm).putStoredValue("upm.userKey", "");
        ((UpmImpl) AppHelper.upm).putStoredValue("upm.token", "");
        ((UpmImpl) AppHelper.upm).putStoredValue("upm.expireTime", "");
    }

    /**
     * Forwards UpmImpl.login results to callback and prefixes failure messages with bizMsg. For
     * example, with bizMsg "user_login" and message "timeout", the caller gets "user_login failed
     * ! timeout".
     */
    public final void stbLogin(String bizMsg, final ResultCallback<StbLoginBean> callback) {
        Log.i("upmsdk", bizMsg + "login");
        ((UpmImpl) AppHelper.upm).login(new ResultCallback<StbLoginBean>() {
            @Override
            public void onSuccess(StbLoginBean entity) {
                Log.i("upmsdk", bizMsg + " slog success");
                callback.onSuccess(entity);
            }

            @Override
            public void onFailed(@NonNull String errCode, @NonNull String errMsg) {
                Log.e("upmsdk", bizMsg + " failed! code:" + errCode + " ,msg:" + errMsg);
                errMsg = bizMsg + " failed ! " + errMsg;
                callback.onFailed(errCode, errMsg);
            }
        });
    }

    /**
     * Extras are merged into bizParam before upload and overwrite same-named keys such as
     * userType. Any exception while merging is printed, and the event is still sent.
     */
    public final void reportUserEvent(String act, String userk, String eventId, int eventType, String rurl, JSONObject bizParam, Map<String, String> extras, final IUserData callback) {
        if (extras != null && !extras.isEmpty()) {
            try {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    bizParam.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DeviceService.getInstance().uploadUserData(act, userk, eventId, eventType, rurl, bizParam, callback);
    }

    /**
     * callback is null-checked only on the empty-account path; every later path calls it directly.
     */
    public void login(final String act, final String rurl, final String userType, final String tpuid, final Map<String, String> extras, final IUserData callback, final boolean isRegist) {
        if (isRegist) {
            currentAction = "user_register";
        } else {
            currentAction = "user_login";
        }
        if (TextUtils.isEmpty(act)) {
            Log.e("upmsdk", currentAction + " account is empty");
            if (callback != null) {
                callback.onFailed("0001", "用户账号不可为空！");
                return;
            }
            return;
        }
        // While the device login is missing, the call is deferred: stbLogin runs first, and its
        // success repeats login with identical arguments.
        if (!((UpmImpl) AppHelper.upm).loggedIn) {
            stbLogin(currentAction, new ResultCallback<StbLoginBean>() {
                @Override
                public void onSuccess(StbLoginBean entity) {
                    login(act, rurl, userType, tpuid, extras, callback, isRegist);
                }

                @Override
                public void onFailed(@NonNull String errCode, @NonNull String errMsg) {
                    callback.onFailed(errCode, errMsg);
                }
            });
        } else if (ApiConfig.accountType <= 0) {
            throw new IllegalArgumentException("err type");
        } else {
            final boolean registering = isRegist;
            final Map<String, String> map = extras;
            final String accountName = act;
            final String reportUrl = rurl;
            final String type = userType;
            final String thirdUid = tpuid;
            ResultCallback<UserLoginBean> resultCallback = new ResultCallback<UserLoginBean>() {
                @Override
                public void onSuccess(UserLoginBean entity) {
                    Log.i("upmsdk", currentAction + " success.");
                    AppHelper.putString("account", entity.getAccount());
                    // The caller is answered with the user key before the event is reported. The
                    // report passes a null callback, so its own result never reaches the caller.
                    callback.onSuccess(entity.getUserKey());
                    JSONObject bizParam;
                    // Registration and login send the same bizParam; only the event id and type
                    // differ, 1 for "user_register" and 2 for "user_login".
                    if (registering) {
                        bizParam = new JSONObject();
                        try {
                            bizParam.put("userType", type);
                            bizParam.put("tpuid", thirdUid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reportUserEvent(accountName, entity.getUserKey(), "user_register", 1, reportUrl, bizParam, map, null);
                        return;
                    }
                    bizParam = new JSONObject();
                    try {
                        bizParam.put("userType", type);
                        bizParam.put("tpuid", thirdUid);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    reportUserEvent(accountName, entity.getUserKey(), "user_login", 2, reportUrl, bizParam, map, null);
                }

                @Override
                public void onFailed(@NonNull String errCode, @NonNull String errMsg) {
                    Log.e("upmsdk", currentAction + " failed! code:" + errCode + " ,msg:" + errMsg);
                    callback.onFailed(errCode, errMsg);
                }
            };
            ((UpmImpl) AppHelper.upm).userLogin(new RequestParams().put("account", act).put("accountType", ApiConfig.accountType).put("passwd", ApiConfig.passwd), resultCallback);
        }
    }

    /**
     * Requires a stored user key. The account and key are read up front, so they survive
     * clearUserInfo and are still sent in the "user_logout" event of type 3.
     */
    public void logout(final String rurl, final String userType, final String tpuid, final Map<String, String> extras, final IUserData callback) {
        final String accountName = AppHelper.getString("account");
        final String userKey = ((UpmImpl) AppHelper.upm).getStoredValue("upm.userKey");
        if (TextUtils.isEmpty(userKey)) {
            Log.e("upmsdk", "user_logout" + " userk is empty");
            if (callback != null) {
                callback.onFailed("0001", "登出失败，用户未登录");
                return;
            }
            return;
        }
        if (!((UpmImpl) AppHelper.upm).loggedIn) {
            stbLogin("user_logout", new ResultCallback<StbLoginBean>() {
                @Override
                public void onSuccess(StbLoginBean entity) {
                    Log.i("upmsdk", "user_logout" + " success.");
                    logout(rurl, userType, tpuid, extras, callback);
                }

                @Override
                public void onFailed(@NonNull String errCode, @NonNull String errMsg) {
                    Log.e("upmsdk", "user_logout failed! code:" + errCode + " ,msg:" + errMsg);
                    callback.onFailed(errCode, errMsg);
                }
            });
            return;
        }
        ((UpmImpl) AppHelper.upm).unbindDevice(new RequestParams(), new ResultCallback<GenericBean<Integer>>() {
            @Override
            public void onSuccess(GenericBean entity) {
                clearUserInfo();
                callback.onSuccess(userKey);
                JSONObject bizParam = new JSONObject();
                try {
                    bizParam.put("userType", userType);
                    bizParam.put("tpuid", tpuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportUserEvent(accountName, userKey, "user_logout", 3, rurl, bizParam, extras, null);
            }

            @Override
            public void onFailed(@NonNull String errCode, @NonNull String errMsg) {
                callback.onFailed(errCode, errMsg);
            }
        });
    }
}
