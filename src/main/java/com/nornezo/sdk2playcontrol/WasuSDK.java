/*
 * Sets up a singleton facade over a device-registration and user-account service and exposes its
 * user operations. init runs once: it resets the static ApiConfig and InfoConfig fields, loads
 * them from two asset property files, and builds the UpmImpl request client stored in
 * AppHelper.upm. It then fills the DeviceInfo singleton, starts LogStatistic, and schedules the
 * SecurityChecker task on a handler. The user calls (login, register, logout, unregister, info
 * update, login-expiry check) each pass checkPrerequisites first, which needs init, a positive
 * ApiConfig.i and a registered device from checkin. They then hand off to UserSession or UpmImpl
 * with callback objects. setTestModel must come before init, because init reads it once to pick
 * the server environment.
 */
package com.nornezo.sdk2playcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alsario.AppVersion;
import com.config.ApiConfig;
import com.config.InfoConfig;
import com.config.ConfigSwitch;
import com.log.Logger;
import com.bririzo.SingletonHolder;
import com.ellerel.impl.RequestConfig;
import com.ellerel.impl.RequestParams;
import com.ellerel.impl.UpmImpl;
import com.ellerel.DeviceInfo;
import com.ellerel.DeviceService;
import com.ellerel.LoginExpiredCallback;
import com.ellerel.UnregisterCallback;
import com.ellerel.UserInfoUpdateCallback;
import com.ellerel.UserSession;
import com.util.AppHelper;
import com.nornezo.log_service.statistic.LogStatistic;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.sdk2playcontrol.bean.UserInfo;
import com.nornezo.sdk2playcontrol.iface.IBlock;
import com.nornezo.sdk2playcontrol.iface.ICheckin;
import com.nornezo.sdk2playcontrol.iface.IUserData;
import com.nornezo.sdk2playcontrol.iface.IUserState;
import com.nornezo.stshelper.bean.STSConfig;

import java.net.NetworkInterface;
import java.util.Map;

import app.config.AssetProperties;
import app.device.DeviceIdProvider;
import com.nornezo.security.SecurityChecker;
import app.http.ToastTask;

public class WasuSDK {
    public Context context;
    /**
     * Created lazily by getInstance; holds no configuration until init runs.
     */
    public static WasuSDK instance;
    /**
     * Set to true only after both property files have been injected, so a failed injection leaves
     * the SDK uninitialised and init can be called again.
     */
    public boolean inited = false;
    /**
     * Read once by init: true selects InfoConfig.g as the server environment and posts a toast,
     * false selects InfoConfig.f.
     */
    public boolean testModel;
    /**
     * Main-looper handler created in init; it stays null before init, and the test-mode toast is
     * posted on it.
     */
    public Handler handler;
    /**
     * Defaults to true; only the two-argument init turns it off before delegating to the full
     * init.
     */
    public boolean needCheckRetry = true;
    /**
     * Callback given to the four-argument init; the two-argument init leaves it null.
     */
    public IBlock block;

    /**
     * Synchronized so threads racing on the first call all receive one instance; creating the
     * instance does not initialise it.
     */
    public static synchronized WasuSDK getInstance(){
        if(instance == null){
            instance = new WasuSDK();
        }
        return instance;
    }

    /**
     * The checks run in a fixed order: init first, then channel support, then device registration.
     * Every failure throws, so a normal return is always true; "from" only prefixes the log line.
     */
    public final boolean checkPrerequisites(String from){
        Log.i("demotv", from + "check");
        if(!inited){
            throw new RuntimeException("please init first !");
        }
        // init resets ApiConfig.i to -1 before injection, so this throws unless check.properties
        // supplies a positive value.
        if(ApiConfig.i <= 0){
            throw new IllegalArgumentException("不支持用户信息的渠道，请勿调用！");
        }
        // The registered flag lives in DeviceService, and checkin below also delegates to
        // DeviceService, so checkin must run before any user call.
        if(!DeviceService.getInstance().deviceRegistered){
            throw new RuntimeException("请先调用 checkin 接口！");
        }
        return true;
    }

    /**
     * Requires only init, not checkPrerequisites, because the registration that checkPrerequisites
     * demands comes through this call.
     */
    public void checkin(ICheckin block){
        if(!inited){
            throw new RuntimeException("please init first !");
        }
        Log.i("demotv", "user call checkin");
        DeviceService.getInstance().checkin(block);
    }
    public Context getContext(){
        return context;
    }
    public String getDeviceId(){
        if(!inited){
            throw new RuntimeException("please init first !");
        }
        Log.i("demotv", "user call getDeviceId");
        // The device id comes from the DeviceInfo singleton that init populates.
        return DeviceInfo.getInstance().getDeviceId();
    }

    public IBlock getIBlock() {
        return block;
    }

    /**
     * Builds a new UserInfo on every call from the stored "account" preference and the user key
     * kept by the UpmImpl that init creates, so init must have run first.
     */
    public UserInfo getUserInfo() {
        UserSession.getInstance();
        UserInfo userInfo = new UserInfo();
        userInfo.thirdAccount = AppHelper.getString("account");
        userInfo.wasuUserKey = ((UpmImpl) AppHelper.upm).getStoredValue("upm.userKey");
        return userInfo;
    }

    /**
     * Passes an empty uuid, so init derives thirdPartyDeviceId from deviceInfo.tvid, and passes a
     * null block.
     */
    public void init(Context context , String extraInfo){
        needCheckRetry = false;
        init(context, extraInfo, "", null);
    }
    public boolean isInited(){
        return inited;
    }

    /**
     * After the prerequisites pass, a null callback returns silently. A missing stored user key is
     * reported through onUserLoginInvalid with code "0003" and no request is sent. Otherwise
     * LoginExpiredCallback receives the server result together with the session.
     */
    public void isLoginExpired(IUserState callback){
        checkPrerequisites("isLoginExpired");
        if (callback == null){
            return;
        }
        final String userKey = ((UpmImpl) AppHelper.upm).getStoredValue("upm.userKey");
        if(TextUtils.isEmpty(userKey)){
            callback.onUserLoginInvalid("0003", "user not login");
            return;
        }
        Logger.log("user call isLoginExpired ", "");
        UserSession session = UserSession.getInstance();
        if(TextUtils.isEmpty(((UpmImpl) AppHelper.upm).getStoredValue("upm.userKey"))){
            Log.e("demotv", "login_expired" + " userk is empty");
            callback.onFailed("0003", "用户未登录");
        }else{
            RequestParams params = new RequestParams();
            LoginExpiredCallback expiredCallback = new LoginExpiredCallback(session, "login_expired", callback);
            ((UpmImpl) AppHelper.upm).checkLoginExpired(params, expiredCallback);
        }
    }

    public boolean isNeedCheckRetry() {
        return needCheckRetry;
    }

    public boolean isTestModel() {
        return testModel;
    }

    /**
     * Throws once inited is true, because init has already chosen the server environment from this
     * flag.
     */
    public void setTestModel(boolean mode){
        if(inited){
            throw new IllegalArgumentException("please set before init!");
        }
        this.testModel = mode;
    }

    /**
     * Only non-empty strings and in-range numbers go into the request. For example, sex -1 with
     * age 30 sends only age, and an empty nickName omits userName. pr, nickName, head, extObj and
     * the stored account go to UserInfoUpdateCallback instead.
     */
    public void user_info_update(String pr, String nickName, int sex, int age, String address, String head, String extInfo, final Map<String, String> extObj, IUserData block){
        checkPrerequisites("user_info_update");
        Logger.log("user call user_info_update ", "pr = " + pr + ", nickname = " + nickName + ", sex = " + sex + ", age = " + age + ", address = " + address + ", head = " + head+", extPhone = "+extInfo);
        UserSession session = UserSession.getInstance();
        String thirdAccount = AppHelper.getString("account");
        String userKey = ((UpmImpl) AppHelper.upm).getStoredValue("upm.userKey");
        // Without a stored user key the update fails locally with "0001" and no request is made; a
        // null block makes this failure silent.
        if(TextUtils.isEmpty(userKey)){
            Log.e("demotv", "info_update" + " userk is empty");
            if(block != null){
                block.onFailed("0001", "更新失败，用户未登录");
            }
        }else{
            RequestParams params = new RequestParams();
            if(!TextUtils.isEmpty(nickName)){
                params.put("userName", nickName);
            }
            if(sex >= 0 && sex <= 2){
                params.put("sex", sex);
            }
            if(age >= 0 && age <= 1000){
                params.put("age", age);
            }
            if(!TextUtils.isEmpty(address)){
                params.put("address", address);
            }
            if(!TextUtils.isEmpty(head)){
                params.put("headId", head);
            }
            if(!TextUtils.isEmpty(extInfo)){
                params.put("extPhone", extInfo);
            }
            UserInfoUpdateCallback updateCallback = new UserInfoUpdateCallback(session, "info_update", block, userKey, thirdAccount, pr, nickName, head, extObj);
            ((UpmImpl) AppHelper.upm).updateUserInfo(params, updateCallback);
        }
    }

    /**
     * Uses the same UserSession.login path as user_register, with the last flag false instead of
     * true.
     */
    public void user_login(String accountName, String pr, String extend, String tpuid, Map<String,String> extObj, IUserData block){
        checkPrerequisites("user_login");
        Logger.log("user call user_login ", "account = "+ accountName + ", pr = " + pr + ", userType = " + extend + ", tpuid = " + tpuid);
        UserSession.getInstance().login(accountName,pr,extend,tpuid,extObj, block, false);
    }
    public void user_logout(String pr, String extend, String tpuid, Map<String,String> extObj, IUserData block){
        checkPrerequisites("user_logout");
        Logger.log("user call user_logout ", "pr = " + pr + ", userType = " + extend + ", tpuid = " + tpuid);
        UserSession.getInstance().logout(pr, extend, tpuid, extObj, block);

    }
	public void user_register(String accountName ,String pr, String extend, String tpuid, Map<String,String> extObj, IUserData block){
        checkPrerequisites("user_register");
        Logger.log("user call user_register ", "account = "+ accountName + ", pr = " + pr + ", userType = " + extend + ", tpuid = " + tpuid);
        UserSession.getInstance().login(accountName, pr, extend, tpuid, extObj,block, true);
    }


	/**
	 * Fails locally with "0001" when no user key is stored. Otherwise it sends only the client IP,
	 * and UnregisterCallback receives the key, account and caller arguments for handling the
	 * result.
	 */
	public void user_unregister(String pr , String extend, String tpuid , final Map<String,String> extObj, IUserData block){
        checkPrerequisites("user_unregister");
        Logger.log("user call user_unregister ", "pr = " + pr + ", userType = " + extend + ", tpuid = " + tpuid);
        UserSession session = UserSession.getInstance();
        String thirdAccount = AppHelper.getString("account");
        String userKey = ((UpmImpl) AppHelper.upm).getStoredValue("upm.userKey");
        if(TextUtils.isEmpty(userKey)){
            Log.e("demotv", "user_unregister" + " userk is empty");
            if(block != null){
                block.onFailed("0001", "注销失败，用户未登录");
            }
        }else{
            RequestParams params = new RequestParams();
            params.put("clientIp", AppHelper.getClientIp());
            UnregisterCallback unregisterCallback = new UnregisterCallback(session, "user_unregister", block, userKey, thirdAccount, pr, extend, tpuid, extObj);
            ((UpmImpl) AppHelper.upm).unregister(params, unregisterCallback);
        }
    }

	/**
	 * Throws on a second call or a null context, and keeps the application context rather than the
	 * caller's, so the SDK does not hold an Activity.
	 */
	public void init(final Context context, String uuid, String extraInfo, IBlock block) {
        if(inited){
            throw new RuntimeException("sdk has bean inited !");
        }
        if(context == null){
            throw new IllegalArgumentException("context can not be null");
        }
        this.context = context.getApplicationContext();
        this.block = block;
        AssetProperties checkV = new AssetProperties(this.context, "check.properties");
        AssetProperties infoV = new AssetProperties(this.context, "info.properties");
        // reset config fields before loading them from the property files
        ApiConfig.h = " ";
        ApiConfig.l = " ";
        ApiConfig.k = " ";
        ApiConfig.g = " ";
        ApiConfig.f = " ";
        ApiConfig.e = " ";
        ApiConfig.d = " ";
        ApiConfig.c = " ";
        ApiConfig.b = " ";
        ApiConfig.a = " ";
        // Numeric fields go to -1 so that any key absent from the files leaves them non-positive.
        // checkPrerequisites and the j and m checks below treat a non-positive value as switched
        // off.
        ApiConfig.i = -1;
        ApiConfig.m = -1;
        ApiConfig.j = -1;
        InfoConfig.o = " ";
        InfoConfig.n = " ";
        InfoConfig.m = " ";
        InfoConfig.l = " ";
        InfoConfig.k = " ";
        InfoConfig.j = " ";
        InfoConfig.i = " ";
        InfoConfig.h = " ";
        InfoConfig.g = " ";
        InfoConfig.f = " ";
        InfoConfig.e = " ";
        InfoConfig.d = " ";
        InfoConfig.c = " ";
        InfoConfig.b = " ";
        InfoConfig.a = " ";
        // An injection failure is rethrown as IllegalArgumentException before inited is set, so
        // the SDK stays uninitialised.
        try {
            checkV.injectFields(ApiConfig.class);
            infoV.injectFields(InfoConfig.class);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("无法读取的配置文件！");
        }
        inited = true;
        handler = new Handler(Looper.getMainLooper());
        // The prefix ApiConfig.a is handed to ConfigSwitch as a manual tvid only when ApiConfig.j
        // is positive; otherwise null is passed.
        String mannulTvid = ApiConfig.j > 0 ? ApiConfig.a : null;
        ConfigSwitch.init(this.context, InfoConfig.h, mannulTvid);
        String serverEnv = testModel ? InfoConfig.g : InfoConfig.f;
        // Any non-positive configured level becomes -1; for example, 0 gives -1 and 3 stays 3.
        int debugLevel = ApiConfig.m <= 0 ? -1 : ApiConfig.m;
        RequestConfig requestConfig;
        // The eight-argument RequestConfig, which also carries ApiConfig.k and ApiConfig.l, is
        // used only when both are non-empty; otherwise the shorter constructor is used.
        if(!TextUtils.isEmpty(ApiConfig.k) && !TextUtils.isEmpty(ApiConfig.l)){
            requestConfig = new RequestConfig(ApiConfig.b, ApiConfig.a, serverEnv, ApiConfig.k, ApiConfig.l, debugLevel, false, false);
        }else{
            requestConfig = new RequestConfig(ApiConfig.b, ApiConfig.a, serverEnv, debugLevel, false, false);
        }
        // Every later user call casts AppHelper.upm to UpmImpl, so this assignment must happen
        // before any of them.
        AppHelper.upm = new UpmImpl(context, requestConfig);

        // collect device information
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        Context appContext = this.context;
        if(appContext != null){
            deviceInfo.extraInfo = extraInfo;
            String hardware = Build.HARDWARE;
            // The "" + prefix turns a null Build.HARDWARE into the text "null" rather than storing
            // null.
            deviceInfo.cpuSerial = "" + hardware;
            deviceInfo.chip = "" + hardware;
            // "activity" is the system service name for ActivityManager, and totalMem is reported
            // in bytes.
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            deviceInfo.memorySize = "" + memoryInfo.totalMem;
            // The MAC is cached in preferences and read from the device only while the stored
            // value is empty. The assignment inside the condition fills deviceInfo.eth0Mac in both
            // cases.
            if(TextUtils.isEmpty(deviceInfo.eth0Mac = AppHelper.getString("sp_mac"))){
                AppHelper.putString("sp_mac", deviceInfo.eth0Mac = DeviceIdProvider.getTvid(appContext));
            }
            // The Wi-Fi MAC is cached like the wired one. Each byte of the wlan0 hardware address
            // is written as two uppercase hex digits plus a colon, then the last colon is dropped;
            // for example, bytes 0x0A, 0x1B become "0A:1B". A missing interface or any exception
            // stores an empty string, so the next init tries the read again.
            if(TextUtils.isEmpty(deviceInfo.wifiMac = AppHelper.getString("sp_wifi_mac"))){
                String wifiMac = "";
                StringBuffer buffer = new StringBuffer();
                try {
                    NetworkInterface wlan = NetworkInterface.getByName("wlan0");
                    if(wlan != null){
                        byte[] hardwareAddress = wlan.getHardwareAddress();
                        if(hardwareAddress != null && hardwareAddress.length > 0){
                            int length = hardwareAddress.length;
                            for(int i = 0; i < length; i++){
                                buffer.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
                            }
                            if(buffer.length() > 0){
                                buffer.deleteCharAt(buffer.length() - 1);
                            }
                            wifiMac = buffer.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceInfo.wifiMac = wifiMac;
                AppHelper.putString("sp_wifi_mac", wifiMac);
            }
            // The id is ApiConfig.c, an underscore, then uuid, or deviceInfo.tvid as it stands at
            // this point when uuid is empty; for example, channel "ch" with uuid "u1" gives
            // "ch_u1".
            String id = TextUtils.isEmpty(uuid) ? deviceInfo.tvid : uuid;
            deviceInfo.thirdPartyDeviceId = ApiConfig.c + "_" + id;
            deviceInfo.systemVersion = "" + Build.VERSION.RELEASE;
            String appName;
            // Any failure while resolving the application label leaves appName as an empty string
            // instead of aborting init.
            synchronized (DeviceInfo.class) {
                try {
                    int labelRes = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).applicationInfo.labelRes;
                    appName = appContext.getResources().getString(labelRes);
                } catch (Exception e) {
                    e.printStackTrace();
                    appName = "";
                }
            }
            deviceInfo.appName = appName;
            deviceInfo.appVersion = AppVersion.getVersionName(appContext);
            deviceInfo.deviceModel = Build.MODEL;
            deviceInfo.channel = ApiConfig.c;
            // The tvid is computed with the ApiConfig.a prefix, and the statistics setup below
            // reads it from DeviceInfo.
            deviceInfo.tvid = DeviceIdProvider.getTvidWithPrefix(appContext, ApiConfig.a);
        }

        // The holder singleton is created here only if nothing has set it yet.
        if(null == SingletonHolder.instance) {
            SingletonHolder.instance = new SingletonHolder();
        }
        // set up log statistics
        Context statisticContext = this.context;
        String project = InfoConfig.i;
        String logStore = InfoConfig.j;
        // The key id and secret pass through AppHelper.decode before they are placed into the STS
        // configuration.
        String accessKeyId = AppHelper.decode(InfoConfig.k);
        String accessKeySecret = AppHelper.decode(InfoConfig.l);
        String roleArn = InfoConfig.m;
        STSConfig stsConfig = new STSConfig();
        stsConfig.setEndPoint("sts.cn-hangzhou.aliyuncs.com").setAccessKeyId(accessKeyId).setAccessKeySecret(accessKeySecret).setRoleArn(roleArn);
        LogStatisticConfig statisticConfig = new LogStatisticConfig();
        statisticConfig.setProject(project).setLogStore(logStore);
        statisticConfig.setStsConfig(stsConfig);
        // Reads tvid and appVersion from DeviceInfo, so it must run after the device collection
        // above; count_version is fixed at "1.0".
        statisticConfig.setTerminal(InfoConfig.n).setProject_id(InfoConfig.o).setTvid9(ApiConfig.a).setTvid(DeviceInfo.getInstance().tvid).setApp_version(DeviceInfo.getInstance().appVersion)
                .setCount_version("1.0");
        LogStatistic.getInstance("BK").setSLSlogEnable(false);
        LogStatistic.getInstance("BK").init(statisticContext, statisticConfig);
        // The "regist_sign" preference makes regist run only on the first init that finds it
        // empty, while load runs on every init.
        if(TextUtils.isEmpty(AppHelper.getString("regist_sign"))){
            AppHelper.putString("regist_sign", "1");
            LogStatistic.getInstance("BK").regist(DeviceInfo.getInstance().getStatisticInfo());
        }
        LogStatistic.getInstance("BK").load(DeviceInfo.getInstance().getStatisticInfo());

        // schedule the check task to run after 10 minutes
        SecurityChecker checker = SecurityChecker.getInstance();
        // The checker receives the prefixed tvid and the caller's context before its task is
        // queued.
        String tvid = DeviceIdProvider.getTvidWithPrefix(context, ApiConfig.a);
        checker.tvid = tvid;
        checker.context = context;
        AppHelper.getHandler().removeCallbacks(checker.checkTask);
        Handler mainHandler = AppHelper.getHandler();
        // Removing any pending copy before posting keeps at most one check task queued on this
        // handler.
        mainHandler.removeCallbacks(checker.checkTask);
        mainHandler.postDelayed(checker.checkTask, 600000);
        Log.i("demotv", "playcontrol sdk version = 3.0 , uuid = "+uuid);
        // In test mode a toast is posted on the main-looper handler created above, so it is shown
        // on the UI thread.
        if(testModel){
            String toast_info = "当前在DemoTV测试环境！";
            Log.i("demotv", toast_info);
            if(!TextUtils.isEmpty(toast_info)) {
                handler.post(new ToastTask(this, context , toast_info));
            }
        }
    }

}
