/*
 * Sends the device register and checkin requests and the user event uploads over OkHttp. Each
 * request is signed by buildRequest and answered asynchronously through an HttpCallback subclass.
 * checkin calls register first when no device id is known, and register stores the returned id in
 * DeviceInfo, the shared preferences and ConfigSwitch so the following doCheckin can read it. Base
 * URLs come from StandbyState for device calls and from StandbyGate's fields for user calls, and a
 * standby error makes each method resend itself. Non-zero result codes go to ResultDispatcher and,
 * when the SDK's retry check is on, to RetryManager.
 */
package com.ellerel;

import android.text.TextUtils;
import android.util.Log;

import com.log.Logger;
import com.common.RetryManager;
import com.config.ApiConfig;
import com.config.InfoConfig;
import com.util.AppHelper;
import com.identity.ClientIdentity;
import com.config.ConfigSwitch;
import com.nornezo.jni.JniUtil;
import com.nornezo.sdk2playcontrol.WasuSDK;
import com.nornezo.sdk2playcontrol.bean.UPMRBean;
import com.nornezo.sdk2playcontrol.iface.ICheckin;
import com.nornezo.sdk2playcontrol.iface.IRegister;
import com.nornezo.sdk2playcontrol.iface.IUserData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.json.JSONStringer;

import app.http.HttpCallback;
import sdk.result.BlackListTask;
import sdk.result.ResultDispatcher;

public class DeviceService {
    public static DeviceService instance;
    /**
     * Set to true once a register or checkin response or network error comes back, failures
     * included. Only the -1 blacklist code and standby resends leave it unchanged.
     */
    public boolean deviceRegistered = false;
    /**
     * An empty listener instance; registering it with RetryManager under a module name is all that
     * reportRetry and reportRetryMessage do.
     */
    public RetryManager.Listener retryListener = new RetryManager.Listener() {
    };

    /**
     * Registers retryListener for the module only when the SDK's retry check is enabled; the error
     * code and message are not passed on.
     */
    public static void reportRetry(DeviceService service, String moduleName, int errCode, String errMsg) {
        if (WasuSDK.getInstance().isNeedCheckRetry()) {
            RetryManager.get(WasuSDK.getInstance().getContext()).addListener(moduleName, service.retryListener);
        }
    }

    /**
     * Picks sinfo from ApiConfig by two flags, user or device and then test or production, so four
     * values are possible. sinfo never goes on the wire itself; it is appended to the body to
     * compute the x-sign header.
     */
    public final Request buildRequest(boolean isUser, String urlStr, String info) {
        String sinfo;
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info);
        if (isUser) {
            if (WasuSDK.getInstance().isTestModel()) {
                sinfo = ApiConfig.testUserSinfo;
            } else {
                sinfo = ApiConfig.prodUserSinfo;
            }
        } else if (WasuSDK.getInstance().isTestModel()) {
            sinfo = ApiConfig.testDeviceSinfo;
        } else {
            sinfo = ApiConfig.prodDeviceSinfo;
        }
        // A null or empty sinfo, or one shorter than five characters, aborts with a
        // RuntimeException. The exception propagates to register, doCheckin or uploadUserData,
        // because none of them catch it around this call.
        if (TextUtils.isEmpty(sinfo) || sinfo.length() < 5) {
            throw new RuntimeException("error sinfo !");
        }
        Request.Builder builder = new Request.Builder();
        // The typed tag marks the request with a ClientIdentity of type 1. Any Exception or
        // NoSuchMethodError from tagging is swallowed, so the request is still built, only
        // untagged.
        try {
            ClientIdentity identity = new ClientIdentity();
            identity.type = 1;
            builder.tag(ClientIdentity.class, identity);
        } catch (NoSuchMethodError | Exception e) {
            // the request is sent without the tag if tagging fails
        }
        // x-sign is JniUtil.sm3 over the exact body string followed by sinfo, so the signature
        // covers exactly the posted body. x-appv is read from the shared DeviceInfo.
        return builder.url(urlStr).post(body).addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("x-vendor", ApiConfig.vendor)
                .addHeader("x-appv", DeviceInfo.getInstance().appVersion)
                .addHeader("x-sign", JniUtil.sm3(info + sinfo)).build();
    }

    public static synchronized DeviceService getInstance() {
        DeviceService deviceService;
        synchronized (DeviceService.class) {
            if (instance == null) {
                instance = new DeviceService();
            }
            deviceService = instance;
        }
        return deviceService;
    }

    /**
     * callback receives the register outcome. resuCallback, if given, also gets failures through
     * ResultDispatcher and gets local build errors as onRightsSuccess with codes 0212 and 0213.
     * With a null resuCallback those build errors are only logged, and callback is not told.
     */
    public final void register(final IRegister callback, final ICheckin resuCallback) {
        String data;
        if (callback == null) {
            Log.e("upmsdk", "iregister is null! just return");
            return;
        }
        String info = "register";
        try {
            data = DeviceInfo.getInstance().buildRegisterJson();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("upmsdk", info + " info error , e = " + e.getMessage());
            if (resuCallback != null) {
                resuCallback.onRightsSuccess("0212", info + " info error");
            }
            return;
        }
        if (data == null) {
            Log.e("upmsdk", info + " data error, info is null !");
            if (resuCallback != null) {
                resuCallback.onRightsSuccess("0213", info + " data error");
                return;
            }
            return;
        }
        String url = StandbyState.getServerUrl() + "device/register";
        Logger.log(info + " url=", url);
        Logger.log(info + " d=", data);
        // Device endpoints use the device sinfo (isUser false). StandbyState.getServerUrl may have
        // switched to or expired the standby base just before this call.
        Request request = buildRequest(false, url, data);
        Log.i("upmsdk", "register request ， USE_STANDBY = " + StandbyState.standbyActive);
        final String moduleName = info;
        HttpCallback httpCallback =  new HttpCallback(moduleName, UPMRBean.class, resuCallback) {
            @Override
            public void onSuccess(Object object) {
                UPMRBean bean = (UPMRBean) object;
                // Code 0 with a device id stores the id in ConfigSwitch "upm.deviceId", the
                // DeviceInfo field and the "sp_deviceId" preference before callback.onSuccess
                // runs, so a doCheckin started from that callback finds it. Code 0 without an id
                // is turned into failure 0216.
                if (bean.code == 0) {
                    setDeviceRegistered(DeviceService.this, true);
                    if (!TextUtils.isEmpty(bean.getDeviceId())) {
                        Log.i("upmsdk", "reg success");
                        ConfigSwitch.setv("upm.deviceId", bean.getDeviceId());
                        DeviceInfo deviceInfo = DeviceInfo.getInstance();
                        String deviceId = bean.getDeviceId();
                        deviceInfo.deviceId = deviceId;
                        // 储存deviceId
                        if (!TextUtils.isEmpty(deviceId)) {
                            AppHelper.putString("sp_deviceId", deviceId);
                        }
                        callback.onSuccess(bean.getDeviceId());
                        return;
                    }
                    String error = "deviceId 为空:" + bean.getMessage();
                    callback.onFailed("0216", error);
                    ResultDispatcher.getInstance().notifyFailed(moduleName, bean.code, error, resuCallback);
                } else if (bean.code == -1) {
                    callback.onBlackList("" + bean.code, bean.getMessage());
                } else {
                    setDeviceRegistered(DeviceService.this, true);
                    callback.onFailed("" + bean.code, bean.getMessage());
                    ResultDispatcher.getInstance().notifyFailed(moduleName, bean.code, bean.getMessage(), resuCallback);
                    reportRetry(DeviceService.this, moduleName, bean.code, bean.getMessage());
                }
            }

            @Override
            public void onStandbyError(String errCode, String errMsg) {
                // Resends the whole register with the same callbacks, so the URL is rebuilt
                // through StandbyState.getServerUrl.
                register(callback, resuCallback);
            }

            @Override
            public void onNetError(String errCode, String errMsg) {
                setDeviceRegistered(DeviceService.this, true);
                Log.e("upmsdk", moduleName + " error!");
                callback.onFailed(errCode, errMsg);
                reportRetryMessage(DeviceService.this, moduleName, errCode, errMsg);
            }
        };
        if (resuCallback == null) {
            httpCallback.silent = true;
        }
        AppHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    /**
     * Requires a non-null callback. When no device id is known, it registers first and checks in
     * from the register success callback. A blacklist goes to onRightsFailed, and other register
     * failures reach the callback only through register's own ResultDispatcher calls, because the
     * callback is passed as resuCallback.
     */
    public void checkin(ICheckin callback) {
        if (callback == null) {
            Log.e("upmsdk", "resu can not be null when do check");
            return;
        }
        String dvid = DeviceInfo.getInstance().getDeviceId();
        if (TextUtils.isEmpty(dvid)) {
            register(new IRegister() {
                @Override
                public void onSuccess(String deviceId) {
                    doCheckin(callback);
                }

                @Override
                public void onBlackList(String errCode, String errMsg) {
                    Log.i("upmsdk", "reg in black list");
                    callback.onRightsFailed(errCode, errMsg);
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                }
            }, callback);
            return;
        }
        // Mirrors what a successful register writes, so ConfigSwitch holds the id even when it
        // came from the stored preference.
        ConfigSwitch.setv("upm.deviceId", dvid);
        doCheckin(callback);
    }

    /**
     * Local build problems are sent as onRightsSuccess with code 0212 for an exception or 0213 for
     * a null body, for example when the device id is empty. Network errors only set the flag and
     * register for retry; this method sends the callback nothing for them.
     */
    public final void doCheckin(final ICheckin callback) {
        String data;
        String info = "check";
        try {
            data = DeviceInfo.getInstance().buildCheckinJson();
        }catch (Exception e) {
            e.printStackTrace();
            Log.e("upmsdk", "checkin info error , e = " + e.getMessage());
            callback.onRightsSuccess("0212", "checkin info error");
            return;
        }
        if (data == null) {
            Log.e("upmsdk", "checkin data error, info is null !");
            callback.onRightsSuccess("0213", "checkin data error");
            return;
        }
        String url = StandbyState.getServerUrl() + "device/checkin";
        Logger.log(info + " url=", url);
        Logger.log(info + " d=", data);
        Request request = buildRequest(false, url, data);
        Log.i("upmsdk", "checkin request . USE_STANDBY = " + StandbyState.standbyActive);
        AppHelper.getOkHttpClient().newCall(request).enqueue( new HttpCallback(info, UPMRBean.class, callback) {
            @Override
            public void onSuccess(Object object) {
                UPMRBean bean = (UPMRBean) object;
                if (bean.code == 0) {
                    setDeviceRegistered(DeviceService.this, true);
                    Log.i("upmsdk", "ck success");
                    ResultDispatcher.getInstance().notifySuccess(callback, bean.code + "", bean.getMessage());
                } else if (bean.code == -1) {
                    ResultDispatcher dispatcher = ResultDispatcher.getInstance();
                    String errCode = "" + bean.code;
                    String message = bean.getMessage();
                    Log.e("upmsdk", "moduleName:check , errCode = " + errCode + " , errMsg = " + message);
                    if (callback != null) {
                        ResultDispatcher.handler.post(new BlackListTask(dispatcher, callback, errCode, message));
                    }
                } else {
                    setDeviceRegistered(DeviceService.this, true);
                    ResultDispatcher.getInstance().notifyFailed(info, bean.code, bean.getMessage(), callback);
                    reportRetry(DeviceService.this, info, bean.code, bean.getMessage());
                }
            }

            @Override
            public void onStandbyError(String errCode, String errMsg) {
                doCheckin(callback);
            }

            @Override
            public void onNetError(String errCode, String errMsg) {
                setDeviceRegistered(DeviceService.this, true);
                Log.e("upmsdk", "ck error!");
                reportRetryMessage(DeviceService.this, info, errCode, errMsg);
            }
        } );
    }

    /**
     * Reports one user event to "user/event" with the user sinfo. An empty user sinfo skips the
     * upload without calling back. A non-empty sinfo under five characters passes this check and
     * then makes buildRequest throw.
     */
    public void uploadUserData(String account, String userk, String eventId, int eventType, String pr, JSONObject bizParam, final IUserData callback) {
        String sinfo;
        if (WasuSDK.getInstance().isTestModel()) {
            sinfo = ApiConfig.testUserSinfo;
        } else {
            sinfo = ApiConfig.prodUserSinfo;
        }
        if (TextUtils.isEmpty(sinfo)) {
            Log.i("upmsdk", "uDataupload skip");
            return;
        }
        String dvid = DeviceInfo.getInstance().getDeviceId();
        String etime = "";
        try {
            // Local time to the second; if formatting fails, eventTime is sent as an empty string.
            etime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String info = "udata";
        JSONStringer json;
        JSONStringer stringer;
        try {
            stringer = new JSONStringer();
            stringer.object();
            stringer.key("account").value(account);
            stringer.key("userkey").value(userk);
            stringer.key("deviceId").value(dvid);
            stringer.key("clientIp").value(AppHelper.getClientIp());
            stringer.key("eventId").value(eventId);
            stringer.key("eventType").value(eventType);
            stringer.key("eventTime").value(etime);
            stringer.key("pr").value(pr);
            stringer.key("bizParam").value(bizParam);
            stringer.endObject();
            json = stringer;
        } catch (Exception e2) {
            Log.e("upmsdk", info + " info is error !!!!!!!!!!");
            e2.printStackTrace();
            if (callback != null) {
                callback.onFailed("0213", info + " info Exception");
                return;
            }
            return;
        }
        StringBuilder url = new StringBuilder();
        // Same ten-minute expiry as StandbyState.getServerUrl, but applied to StandbyGate's
        // fields. For example, a standby started eleven minutes ago is switched off here before
        // the URL is chosen.
        if (StandbyGate.standbyActive && StandbyGate.standbyStartTime > 0 && System.currentTimeMillis() - StandbyGate.standbyStartTime > TimeUnit.MINUTES.toMillis(10)) {
            Log.i("upmsdk", "close standby");
            StandbyGate.standbyActive = false;
        }
        // Test mode wins over standby. Otherwise the standby user base is used while the flag is
        // on, and the normal user base when it is off.
        String url2 = url.append(InfoConfig.base(WasuSDK.getInstance().isTestModel() ? InfoConfig.testBaseUrl
                : StandbyGate.standbyActive ? InfoConfig.standbyUserBaseUrl : InfoConfig.userBaseUrl)).append("user/event").toString();
        Logger.log(info + " url：", url2);
        String data = json.toString();
        Logger.log(info + " d：", data);
        Request request = buildRequest(true, url2, data);
        Log.i("upmsdk", "udata request ， USER USE_STANDBY = " + StandbyGate.standbyActive);
        // No result callback is given to HttpCallback. The IUserData callback is called directly
        // below and is null-checked on each path.
        HttpCallback httpCallback =  new HttpCallback(info, UPMRBean.class, null) {
            @Override
            public void onSuccess(Object object) {
                UPMRBean bean = (UPMRBean) object;
                if (bean.code == 0) {
                    Log.i("upmsdk", eventId + " udata success");
                    if (callback != null) {
                        callback.onSuccess(userk);
                    }
                } else {
                    Log.e("upmsdk", eventId + " udata code error");
                    // Failures are also sent to ResultDispatcher.reportError, with the message
                    // prefixed "udata:".
                    ResultDispatcher.getInstance().reportError(bean.code + "", "udata:" + bean.getMessage());
                    if (callback != null) {
                        callback.onFailed(bean.code + "", bean.getMessage());
                    }
                }
            }

            @Override
            public void onStandbyError(String errCode, String errMsg) {
                Log.i("upmsdk", eventId + " udata rty");
                // Repeats the upload with the original arguments, which recomputes eventTime and
                // the base URL.
                uploadUserData(account, userk, eventId, eventType, pr, bizParam, callback);
            }

            @Override
            public void onNetError(String errCode, String errMsg) {
                Log.i("upmsdk", eventId + " udata onFailed.");
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
                ResultDispatcher.getInstance().reportError(errCode + "", "udata:" + errMsg);
            }
        };
        httpCallback.silent = true;
        httpCallback.standby = true;
        AppHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    /**
     * Writes the flag on the given instance and returns the stored value, so the call can be used
     * inline.
     */
    public static boolean setDeviceRegistered(DeviceService service, boolean registered) {
        service.deviceRegistered = registered;
        return registered;
    }

    /**
     * Same as reportRetry but takes the error code as a String, as onNetError supplies it.
     */
    public static void reportRetryMessage(DeviceService service, String moduleName, String errCode, String errMsg) {
        if (WasuSDK.getInstance().isNeedCheckRetry()) {
            RetryManager.get(WasuSDK.getInstance().getContext()).addListener(moduleName, service.retryListener);
        }
    }
}
