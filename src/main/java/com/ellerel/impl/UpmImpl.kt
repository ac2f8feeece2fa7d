/*
 * Implements the Upm client for a TV device: it registers the device, logs it in to get an
 * encryption key, logs users in, refreshes tokens, and queries account and payment data, each as a
 * JSON POST tagged with a Msg header. Device and session values live in the KeyValueStore under
 * "upm." keys and are read back through getStoredValue, which turns null into an empty string.
 * Every request goes through send, which builds it with buildRequest (optionally encrypted and
 * signed), attaches a RequestErrorHandler and enqueues it. A ResponseCallback subclass then
 * decrypts the reply, maps its result code and, on success, writes new values to the store before
 * calling the caller's callback. Encrypted calls depend on the key set by a successful device
 * login or restored from the store at construction, so that login has to finish first; ensureLogin
 * only starts it.
 */
package com.ellerel.impl

import android.content.Context
import android.content.Intent
import android.os.Build
import app.device.DeviceIdProvider
import app.device.GsonFactory
import app.error.ApiException
import com.config.ConfigSwitch
import com.crypto.CryptoHelper
import com.crypto.DefaultCryptoHelper
import com.device.DeviceInfo
import com.errors.ErrorCodes
import com.network.HttpClientFactory
import com.network.LifecycleCallback
import com.log.Logger
import com.alsario.AppVersion
import com.alsario.MainThreadExecutor
import com.store.KeyValueStore
import com.store.SharedPrefStore
import com.nornezo.jni.JniUtil
import com.nornezo.upm.beans.BaseBean
import com.nornezo.upm.beans.GenericBean
import com.nornezo.upm.beans.LoginStatusBean
import com.nornezo.upm.beans.PayQRCodeBean
import com.nornezo.upm.beans.PayStatusBean
import com.nornezo.upm.beans.StbLoginBean
import com.nornezo.upm.beans.StbRegisterBean
import com.nornezo.upm.beans.TokenBean
import com.nornezo.upm.beans.UserInfoBean
import com.nornezo.upm.beans.UserLoginBean
import java.io.IOException
import java.io.InvalidObjectException
import java.lang.reflect.Type
import java.net.NetworkInterface
import java.nio.charset.Charset
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONStringer

open class UpmImpl @JvmOverloads constructor(context: Context,
                                  val config: RequestConfig,
                                  store: KeyValueStore? = null,
                                  crypto: CryptoHelper? = null) : Upm {
    /**
     * Holds every "upm." value; all reads and writes in this class go through it, mostly via
     * getStoredValue and putStoredValue.
     */
    var store: KeyValueStore
    /**
     * Encrypts request bodies and decrypts replies; its key is set from encryptV and publicKey,
     * either restored in checkCachedCredentials or taken from a device-login reply.
     */
    var crypto: CryptoHelper
    @Volatile
    var appId = 0
    /**
     * Holds the application context rather than the one passed in; it is used for device ids,
     * package info and broadcasts.
     */
    var context: Context
    /**
     * Shared by all requestToken calls so that concurrent callers wait on one network request.
     */
    val pendingCallbacks: PendingCallbacks<TokenBean> = PendingCallbacks()
    /**
     * Set to true only by StbLoginCallback and the autoLogin callback, and nothing here sets it
     * back to false; once true, login answers from the cache and ensureLogin does nothing.
     */
    @JvmField
    var loggedIn = false

    /**
     * The order matters: context, store and crypto must be assigned before checkCachedCredentials,
     * which reads all three and may start a login.
     */
    init {
        this.context = context.applicationContext
        this.store = store ?: SharedPrefStore(this.context)
        this.crypto = crypto ?: DefaultCryptoHelper()
        Logger.info("UpmImpl", "sdk version: 1.2.22")
        checkCachedCredentials()
    }

    /**
     * Brings the cached device identity in line with the current tvid prefix, restores the crypto
     * key, fills in a missing mac and, if configured, starts a device login.
     */
    fun checkCachedCredentials() {
        val cachedTvid = store.get("upm.tvid")
        when {
            cachedTvid.isNullOrEmpty() -> {
                val tvid = DeviceIdProvider.getTvidWithPrefix(context, config.tvidPrefix)
                putStoredValue("upm.tvid", tvid)
            }
            // A cached tvid with another prefix, or one containing that fixed substring, wipes
            // every cached credential, including deviceId, so the next login registers the device
            // again under the new tvid.
            !cachedTvid.startsWith(config.tvidPrefix) || cachedTvid.contains("020000000000") -> {
                Logger.warn("UpmImpl", "clear cache for tvid changed")
                store.put("upm.tvid", null)
                store.put("upm.deviceId", null)
                store.put("upm.mac", null)
                store.put("upm.passwd", null)
                store.put("upm.userKey", null)
                store.put("upm.token", null)
                store.put("upm.encryptV", null)
                store.put("upm.publicKey", null)
                store.put("upm.expireTime", null)
                val tvid = DeviceIdProvider.getTvidWithPrefix(context, config.tvidPrefix)
                putStoredValue("upm.tvid", tvid)
            }
        }
        // The key is restored only when encryptV is non-empty; if publicKey is missing, the !!
        // throws, runCatching swallows it and the key stays unset until the next device login.
        val cachedEncryptV = store.get("upm.encryptV")
        if (cachedEncryptV != null && cachedEncryptV.isNotEmpty()) {
            runCatching {
                crypto.setKey(cachedEncryptV, store.get("upm.publicKey")!!)
            }
        }
        // An empty mac is filled with whatever DeviceIdProvider.getTvid returns, and it is later
        // sent as "mac" and "eth0Mac".
        if (getStoredValue("upm.mac").isEmpty()) {
            putStoredValue("upm.mac", DeviceIdProvider.getTvid(context))
        }
        // The result is not passed on; success only sets loggedIn, which StbLoginCallback also
        // sets, and failure is ignored.
        if (config.autoLogin) {
            login(object : ResultCallback<StbLoginBean> {
                override fun onSuccess(data: StbLoginBean) {
                    loggedIn = true
                }

                override fun onFailed(code: String?, msg: String?) {}
            })
        }
    }

    /**
     * Adds the device and session values, overwriting any the caller set, and sends the body
     * encrypted, so it needs the key from a device login.
     */
    override fun queryBaseInfo(params: RequestParams, callback: ResultCallback<BaseBean>?) {
        params.put("tvId", getStoredValue("upm.tvid"))
        params.put("deviceId", getStoredValue("upm.deviceId"))
        params.put("userKey", getStoredValue("upm.userKey"))
        params.put("token", getStoredValue("upm.token"))
        if (config.appId > 0) {
            params.put("appId", config.appId)
        }
        val url = config.getUpmUrl()
        send(this, url, "1101010", buildParamsBody(params), params, true,
            object : ResponseCallback<BaseBean>(true, callback) {})
    }

    /**
     * 登录
     */
    override fun login(callback: ResultCallback<StbLoginBean>?) {
        // When already logged in, no request is made: the callback gets a bean built from the
        // cached key values, posted to the main thread.
        if (loggedIn) {
            MainThreadExecutor.getMainThreadExecutor().execute { notifyLogin(callback, this) }
        } else {
            // With no deviceId the device is registered first; RegisterResponseCallback stores the
            // new deviceId and RegisterCallback calls login again, which then takes the
            // device-login branch.
            if (getStoredValue("upm.deviceId").isEmpty()) {
                val config1 = config
                val url = config1.getUpmUrl()
                val msgId = "1101001"
                val body = buildRegisterBody()
                val registerCallback = RegisterCallback(callback, this)
                // Register and device login go out unencrypted, since the crypto key comes from
                // the device-login reply.
                send(this, url, msgId, body, null, false,
                    RegisterResponseCallback(this, registerCallback))
            } else {
                val config1 = config
                val url = config1.getUpmUrl()
                val msgId = "1101002"
                val body = buildDeviceBody()
                send(this, url, msgId, body, null, false,
                    StbLoginCallback(callback))
            }
        }
    }

    /**
     * Drops the session (userKey, token, expireTime) by storing null, and broadcasts the code only
     * to this app's own package when the "upm.limit.broadcast" switch is on.
     */
    fun processTokenError(code: Int) {
        if (config.debug) {
            Logger.warn("UpmImpl", "processTokenError: $code")
        }
        putStoredValue("upm.userKey", null)
        putStoredValue("upm.token", null)
        putStoredValue("upm.expireTime", null)
        if (ConfigSwitch.isEnabled("upm.limit.broadcast")) {
            val intent = Intent("com.nornezo.upm.limit")
            intent.setPackage(context.packageName)
            intent.putExtra("code", code)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Builds the device-login body from the stored deviceId, tvid and mac plus siteId; if
     * JSONStringer throws, the error is logged and "{}" is sent instead.
     */
    fun buildDeviceBody(): String {
        val jsonBuilder = JSONStringer()
        return try {
            jsonBuilder.`object`().apply {
                key("deviceId").value(getStoredValue("upm.deviceId"))
                key("tvId").value(getStoredValue("upm.tvid"))
                key("mac").value(getStoredValue("upm.mac"))
                key("siteId").value(config.siteId)
                endObject()
            }.toString()
        } catch (error: Exception) {
            Logger.error("UpmImpl", error)
            "{}"
        }
    }

    /**
     * Builds the register body from Build fields, DeviceInfo and stored values; if anything
     * throws, the error is logged and "{}" is returned.
     */
    fun buildRegisterBody(): String {
        val jsonBuilder = JSONStringer()
        return try {
            val deviceInfo = DeviceInfo
            val wifiMac = deviceInfo.getWifiMac()
            jsonBuilder.`object`().apply {
                key("device").value(Build.DEVICE)
                key("tvId").value(getStoredValue("upm.tvid"))
                key("memSize").value(deviceInfo.getMemorySize(context))
                key("chip").value(Build.HARDWARE)
                key("wifiMac").value(wifiMac)
                key("eth0Mac").value(getStoredValue("upm.mac"))
                key("cpuSerial").value("" + Build.HARDWARE)
                key("androidV").value("" + Build.VERSION.RELEASE)
                key("appName").value(context.applicationInfo.packageName)
                // The version name is cut to at most 32 characters, so a 40-character name sends
                // only its first 32.
                key("appV").value(AppVersion.getVersionName(context).take(32))
                key("sdkV").value("1.2.22")
                key("manufacturer").value("" + Build.MANUFACTURER)
                // first non-loopback address of any interface, "n/a" if none
                key("registerIp").value(run ip@{
                    try {
                        // Interfaces and addresses are walked in the order the platform returns
                        // them, and return@ip ends the run block at the first match, which may be
                        // an IPv4 or an IPv6 address.
                        NetworkInterface.getNetworkInterfaces().iterator().forEach { networkInterface ->
                            networkInterface.inetAddresses.iterator().forEach { inet ->
                                if (!inet.isLoopbackAddress) {
                                    return@ip inet.hostAddress as String
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    "n/a"
                })
                // Inside apply, this is the JSONStringer, so the debug log shows the JSON built so
                // far, before endObject closes it.
                if (config.debug) {
                    val info = this.toString()
                    Logger.debug("UpmImpl", info)
                }
                endObject()
            }.toString()
        } catch (error: Exception) {
            Logger.error("UpmImpl", error)
            "{}"
        }
    }

    /**
     * Needs a registered device: with no deviceId it runs a device login first and repeats itself
     * on success; otherwise it adds the device values and sends encrypted.
     */
    override fun userLogin(params: RequestParams, callback: ResultCallback<UserLoginBean>?) {
        val deviceId = getStoredValue("upm.deviceId")
        val length = deviceId.length
        if (length == 0) {
            login(LoginRetryCallback(callback, this, params))
        } else {
            params.put("siteId", config.siteId)
            params.put("tvId", getStoredValue("upm.tvid"))
            params.put("deviceId", getStoredValue("upm.deviceId"))
            params.put("mac", getStoredValue("upm.mac"))
            if (config.appId > 0) {
                params.put("appId", config.appId)
            }
            val url = config.getUpmUrl()
            val msgId = "1101070"
            val body = buildParamsBody(params)
            send(this, url, msgId, body, params, true,
                UserLoginCallback(callback))
        }
    }

    /**
     * Only starts a login with no callback and does not wait for it, so the request that follows
     * goes out at once with whatever key and values are stored at that moment.
     */
    fun ensureLogin() {
        if (!loggedIn) login(null)
    }

    /**
     * Coalesces token refreshes: while one request is in flight, later callers are only queued and
     * are answered from the same reply.
     */
    override fun requestToken(params: RequestParams, callback: ResultCallback<TokenBean>?) {
        ensureLogin()
        // The check and the add happen under one lock, so exactly one caller sees an empty list;
        // for example, A finds it empty and sends, B arrives before the reply and only queues, and
        // the reply is then delivered to A and B.
        val queued = synchronized(pendingCallbacks.callbacks) {
            val wasPending = pendingCallbacks.callbacks.isNotEmpty()
            pendingCallbacks.callbacks.add(callback)
            wasPending
        }
        if (!queued) {
            params.put("tvId", getStoredValue("upm.tvid"))
            params.put("deviceId", getStoredValue("upm.deviceId"))
            params.put("userKey", getStoredValue("upm.userKey"))
            params.put("token", getStoredValue("upm.token"))
            if (config.appId > 0) {
                params.put("appId", config.appId)
            }
            val url = config.getUpmUrl()
            val msgId = "1102016"
            val body = buildParamsBody(params)
            send(this, url, msgId, body, params, true,
                TokenRefreshCallback(pendingCallbacks))
        }
    }

    /**
     * Sent to the pay URL, or to the bk URL when the caller marks it so, and unencrypted, so the
     * reply is parsed by the base LifecycleCallback.
     */
    override fun queryPayQrCode(params: RequestParams, callback: ResultCallback<PayQRCodeBean>?) {
        var url = config.getPayUrl()
        // siteId and userKey are only defaults the caller may override, while tvId, deviceId and
        // token are always replaced with the stored values.
        if (!params.contains("siteId")) {
            params.put("siteId", config.siteId)
        }
        if (!params.contains("userKey")) {
            params.put("userKey", getStoredValue("upm.userKey"))
        }
        params.put("tvId", getStoredValue("upm.tvid"))
        params.put("deviceId", getStoredValue("upm.deviceId"))
        params.put("token", getStoredValue("upm.token"))
        if (config.appId > 0) {
            params.put("appId", config.appId)
        }
        // The "_url_type_" marker is removed before the body is built, so it never reaches the
        // server.
        if (params.contains("_url_type_") && params.values["_url_type_"] == "bk") {
            url = config.getBkUrl()
            params.values.remove("_url_type_")
        }
        send(this, url, "0000000", buildParamsBody(params), params, false,
            object : ResponseCallback<PayQRCodeBean>(false, callback) {})
    }

    /**
     * Sends the caller's params exactly as given, encrypted; no device or session values are
     * added.
     */
    override fun queryPayStatus(params: RequestParams, callback: ResultCallback<PayStatusBean>?) {
        val config1 = config
        send(this, config1.getPayStatusUrl(), "1104084", buildParamsBody(params), params, true,
            object : ResponseCallback<PayStatusBean>(true, callback) {})
    }

    /**
     * Also sends siteId and mac; on success ClearSessionCallback clears userKey, token and
     * expireTime to empty strings.
     */
    override fun logout(params: RequestParams, callback: ResultCallback<GenericBean<Int>>?) {
        ensureLogin()
        params.put("siteId", config.siteId)
        params.put("tvId", getStoredValue("upm.tvid"))
        params.put("deviceId", getStoredValue("upm.deviceId"))
        params.put("userKey", getStoredValue("upm.userKey"))
        params.put("token", getStoredValue("upm.token"))
        params.put("mac", getStoredValue("upm.mac"))
        if (config.appId > 0) {
            params.put("appId", config.appId)
        }
        val url = config.getUpmUrl()
        send(this, url, "1101044", buildParamsBody(params), params, true,
            ClearSessionCallback(callback))
    }

    /**
     * Same values as logout without siteId; on success SignOutCallback clears the same three
     * session values to empty strings.
     */
    override fun unbindDevice(params: RequestParams, callback: ResultCallback<GenericBean<Int>>?) {
        ensureLogin()
        params.put("tvId", getStoredValue("upm.tvid"))
        params.put("deviceId", getStoredValue("upm.deviceId"))
        params.put("userKey", getStoredValue("upm.userKey"))
        params.put("token", getStoredValue("upm.token"))
        params.put("mac", getStoredValue("upm.mac"))
        if (config.appId > 0) {
            params.put("appId", config.appId)
        }
        val url = config.getUpmUrl()
        send(this, url, "1102008", buildParamsBody(params), params, true,
            SignOutCallback(callback))
    }

    /**
     * The user's session calls that WasuSDK makes: the login state, the user's info, and the
     * account's removal. Like the others, they carry the device and session values; their msg ids
     * are this build's own (the code names none).
     */
    fun checkLoginExpired(params: RequestParams, callback: ResultCallback<LoginStatusBean>?) {
        sendUserCall(params, "1101071", object : ResponseCallback<LoginStatusBean>(true, callback) {})
    }

    fun updateUserInfo(params: RequestParams, callback: ResultCallback<UserInfoBean>?) {
        sendUserCall(params, "1101072", object : ResponseCallback<UserInfoBean>(true, callback) {})
    }

    fun unregister(params: RequestParams, callback: ResultCallback<GenericBean<Int>>?) {
        sendUserCall(params, "1101073", ClearSessionCallback(callback))
    }

    /**
     * Shared by the three calls above: overwrites the device and session values, adds appId when
     * positive, and sends encrypted to the UPM URL.
     */
    private fun <T> sendUserCall(params: RequestParams, msgId: String, callback: ResponseCallback<T>) {
        params.put("tvId", getStoredValue("upm.tvid"))
        params.put("deviceId", getStoredValue("upm.deviceId"))
        params.put("userKey", getStoredValue("upm.userKey"))
        params.put("token", getStoredValue("upm.token"))
        if (config.appId > 0) {
            params.put("appId", config.appId)
        }
        send(this, config.getUpmUrl(), msgId, buildParamsBody(params), params, true, callback)
    }

    /**
     * Turns every entry of params.values into a JSON field, in the order the map yields its keys;
     * null params or a JSON error give "{}".
     */
    fun buildParamsBody(params: RequestParams?): String {
        if (params == null) {
            return "{}"
        }
        val map = params.values
        val jsonBuilder = JSONStringer()
        return try {
            jsonBuilder.`object`().apply {
                for (name in map.keys) {
                    // A null value is written as an empty string, so the key is still present in
                    // the body.
                    key(name).value(map[name] ?: "")
                }
                endObject()
            }.toString()
        } catch (error: Exception) {
            Logger.error("UpmImpl", error)
            "{}"
        }
    }

    /**
     * The V header tells the server how the body was encoded: "0" for plain, or crypto.version()
     * when encrypted; a null from encrypt posts an empty body.
     */
    fun buildRequest(url: String, msgId: String, body: String, encrypt: Boolean,
                             sign: Boolean): Request.Builder {
        var requestBody: ByteArray? = body.toByteArray(Charset.forName("UTF-8"))
        var v: String? = "0"
        if (encrypt) {
            v = crypto.version()
            requestBody = crypto.encrypt(requestBody)
        }
        val requestBuilder = Request.Builder()
                .url(url)
                .addHeader("Msg", msgId)
                .addHeader("V", v ?: "0")
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                        requestBody ?: ByteArray(0)))
        if (config.debug) {
            Logger.info("UpmImpl", "msgId=$msgId,request=$body")
        }
        // Signing needs both signKey and signValue; if either is empty, the
        // IllegalArgumentException leaves send before anything is enqueued, so no callback is
        // called.
        if (sign) {
            if (config.signKey.isEmpty() || config.signValue.isEmpty()) {
                throw IllegalArgumentException("please set sign key or sign value")
            }
            // The sm3 signature covers the plaintext body plus signValue, not the encrypted bytes
            // actually posted.
            requestBuilder.addHeader("x-appv", config.signKey)
                    .addHeader("x-sign", JniUtil.sm3(body + config.signValue))
        }
        return requestBuilder
    }

    /**
     * Builds the request, hands the callback a RequestErrorHandler holding everything needed to
     * build it again, and enqueues it on the shared client, so the result arrives asynchronously
     * through the callback.
     */
    fun <T> send(upm: UpmImpl, url: String, msgId: String, body: String,
                         params: RequestParams?, encrypt: Boolean,
                         callback: ResponseCallback<T>, sign: Boolean = false) {
        val requestBuilder = upm.buildRequest(url, msgId, body, encrypt, sign)
        callback.errorHandler = RequestErrorHandler(upm, callback, params, url,
            msgId, encrypt, sign, requestBuilder)
        HttpClientFactory.client.newCall(requestBuilder.build()).enqueue(callback)
    }

    override fun putStoredValue(key: String, value: String?) {
        store.put(key, value)
    }

    /**
     * Any key never stored, or stored as null, reads back as "", so callers test for emptiness
     * rather than null.
     */
    override fun getStoredValue(key: String): String {
        val value = store.get(key)
        return if (value != null) {
            value
        } else {
            ""
        }
    }

    /**
     * Answers an already-logged-in login with a StbLoginBean made from 0, an empty string and the
     * cached encryptV and publicKey.
     */
    private fun notifyLogin(callback: ResultCallback<StbLoginBean>?, upm: UpmImpl) {
        callback?.onSuccess(StbLoginBean(0, "", upm.getStoredValue("upm.encryptV"),
                upm.getStoredValue("upm.publicKey")))
    }

    /**
     * Returns true when it has taken over the response; ResponseCallback then delivers nothing
     * itself, and on false it reports the failure.
     */
    interface ErrorHandler<T> {
        fun handle(code: Int, msg: String?, data: T?): Boolean
    }

    /**
     * Retries the user login once the device login has succeeded.
     */
    private class LoginRetryCallback(
            private val callback: ResultCallback<UserLoginBean>?,
            private val upm: UpmImpl,
            private val params: RequestParams) : ResultCallback<StbLoginBean> {
        /**
         * By now the device login has stored a deviceId, so the repeated userLogin takes its
         * sending branch.
         */
        override fun onSuccess(data: StbLoginBean) {
            upm.userLogin(params, callback)
        }

        override fun onFailed(code: String?, msg: String?) {
            callback?.onFailed(code, msg)
        }

    }

    /**
     * Parses a reply, decrypting it when encrypted is true, and maps its result code to
     * deliverSuccess or deliverFailure; subclasses override deliverSuccess to store values first.
     */
    open inner class ResponseCallback<T>(
            val encrypted: Boolean,
            val callback: ResultCallback<T>?
    ) : LifecycleCallback<T>() {
        var errorHandler: ErrorHandler<T>? = null

        /**
         * Status codes up to 300 are parsed and anything above throws ApiException; for example,
         * 300 goes on but 301 does not.
         */
        @Throws(IOException::class)
        override fun parseResponse(response: Response, type: Type?): T? {
            val statusCode = response.code()
            if (statusCode > 300) {
                throw ApiException(statusCode, "http error, code=$statusCode")
            }
            if (encrypted) {
                if (response.body() != null) {
                    val bytes: ByteArray = response.body()!!.bytes()
                    // The headers passed to decrypt are those of the request this client sent,
                    // such as V and Msg, not the response headers.
                    val headers: Map<String, List<String>> = response.request().headers().toMultimap()
                    val json = crypto.decrypt(headers, bytes)
                    if (config.debug) {
                        Logger.debug("UpmImpl",
                                "msgId=" + response.request().header("Msg") + ",response=" + json)
                    }
                    // The shared Gson instance is fetched under a lock on GsonFactory, and parsing
                    // then runs outside that lock.
                    val gson = synchronized(GsonFactory::class.java) {
                        GsonFactory.gson
                    }
                    return gson.fromJson<T>(json, type)
                } else {
                    throw InvalidObjectException("数据为空")
                }
            } else {
                return super.parseResponse(response, type)
            }
        }

        /**
         * An HTTP code above 300 becomes a "0201" error with a message picked by code, and any
         * other code falls to the gateway message.
         */
        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(call: Call?, response: Response, data: T?) {
            val httpCode: Int = response.code()
            if (httpCode > 300) {
                val errorCode = ErrorCodes.format("0201", "UPM", httpCode.toString())
                val errorBody = when (httpCode) {
                    450 -> "必须的属性没有找到"
                    452 -> "未知的内容"
                    470 -> "加解密错误"
                    471 -> "不允许不加密的数据"
                    else -> "网关错误"
                }
                deliverFailure(errorCode, errorBody)
            } else {
                val defaultError = "设备登录超过限制"
                val defaultMsg = "upm服务内部错误"

                // Codes 0, 504, 130 and 120 count as success and 131 fails with "0206"; for
                // example, code 7 goes to else and fails as "0202" with its description or
                // defaultMsg.
                if (data is BaseBean) {
                    when (data.getCode()) {
                        0 -> deliverSuccess(data as T)
                        504 -> deliverSuccess(data as T)
                        131 -> {
                            val errorCode = ErrorCodes.format("0206", "UPM", data.getCode().toString())
                            deliverFailure(errorCode, data.getDescription() ?: "设备停服")
                        }
                        130 -> deliverSuccess(data as T)
                        // codes the error handler may recover from
                        199, 126, 12, 122, 121 -> {
                            // For example, code 122 goes first to the error handler; if there is
                            // none, or it returns false, the caller gets a "0202" failure with the
                            // description or defaultError.
                            val handler = errorHandler
                            if (handler == null || !handler.handle(data.getCode(), data.getDescription(), data)) {
                                val errorCode = ErrorCodes.format("0202", "UPM", data.getCode().toString())
                                deliverFailure(errorCode, data.getDescription() ?: defaultError)
                            }
                        }
                        120 -> deliverSuccess(data as T)
                        else -> {
                            val errorCode = ErrorCodes.format("0202", "UPM", data.getCode().toString())
                            deliverFailure(errorCode, data.getDescription() ?: defaultMsg)
                        }
                    }
                } else if (data is PayQRCodeBean) {
                    // Pay replies use getResultCode and have no 504 or 131 case, so those two
                    // codes fail through else with "0202".
                    when (data.getResultCode()) {
                        0 -> deliverSuccess(data as T)
                        130 -> deliverSuccess(data as T)
                        199, 126, 12, 122, 121 -> {
                            val handler = errorHandler
                            if (handler == null || !handler.handle(data.getResultCode(), data.getDescription(), data)) {
                                val errorCode = ErrorCodes.format("0202", "UPM", data.getResultCode().toString())
                                deliverFailure(errorCode, data.getDescription() ?: defaultError)
                            }
                        }
                        120 -> deliverSuccess(data as T)
                        else -> {
                            val errorCode = ErrorCodes.format("0202", "UPM", data.getResultCode().toString())
                            deliverFailure(errorCode, data.getDescription() ?: defaultMsg)
                        }
                    }
                } else if (data is String) {
                    // Raw strings are passed through unchanged; any other type fails with "0299"
                    // and "0003".
                    deliverSuccess(data as T)
                } else {
                    deliverFailure(ErrorCodes.format("0299", "UPM", "0003"), "数据解析实体类无效，需要继承BaseBean")
                }
            }
        }

        /**
         * Overridden by the subclasses below to write to the store before forwarding, so the store
         * is updated only on success.
         */
        open fun deliverSuccess(data: T) {
            callback?.onSuccess(data)
        }

        /**
         * Not open, so every failure goes straight to the caller without touching the store.
         */
        fun deliverFailure(code: String?, msg: String?) {
            Logger.log("onUpmFailed, code: $code, msg: $msg")
            callback?.onFailed(code, msg)
        }
    }

    /**
     * Fans one token reply out to every queued caller, and a null entry is skipped when notified.
     */
    inner class PendingCallbacks<T> : ResultCallback<T> {
        val callbacks: MutableList<ResultCallback<T>?> = ArrayList()

        /**
         * Copies and clears the list under the lock, then callbacks run outside it; a callback
         * that calls requestToken again finds the list empty and starts a new request.
         */
        private fun drain(): List<ResultCallback<T>?> = synchronized(callbacks) {
            val snapshot = callbacks.toList()
            callbacks.clear()
            snapshot
        }

        override fun onSuccess(data: T) {
            for (h in drain()) {
                h?.onSuccess(data)
            }
        }

        override fun onFailed(code: String?, msg: String?) {
            for (h in drain()) {
                h?.onFailed(code, msg)
            }
        }
    }

    /**
     * Its callback is pendingCallbacks, so success and failure reach every queued caller at once.
     */
    private inner class TokenRefreshCallback(callback: ResultCallback<TokenBean>?
    ) : ResponseCallback<TokenBean>(true, callback) {

        override fun deliverSuccess(data: TokenBean) {
            val userKey = data.getUserKey()
            // An empty userKey or token in the reply keeps the stored value instead of overwriting
            // it.
            if (!userKey.isNullOrEmpty()) {
                putStoredValue("upm.userKey", data.getUserKey())
            }
            val token = data.getToken()
            if (!token.isNullOrEmpty()) {
                putStoredValue("upm.token", data.getToken())
            }
            callback?.onSuccess(data)
        }
    }

    private class RegisterCallback(
            private val callback: ResultCallback<StbLoginBean>?,
            private val upm: UpmImpl) : ResultCallback<StbRegisterBean> {
        /**
         * RegisterResponseCallback stored the new deviceId before calling this, so this login
         * takes the device-login branch.
         */
        override fun onSuccess(data: StbRegisterBean) {
            // 继续登录
            upm.login(callback)
        }

        override fun onFailed(code: String?, msg: String?) {
            callback?.onFailed(code, msg)
        }
    }

    /**
     * Keeps the device id and password that the register call assigns, so that the next login
     * takes the device-login branch.
     */
    private inner class RegisterResponseCallback(upm: UpmImpl, callback: ResultCallback<StbRegisterBean>?
    ) : ResponseCallback<StbRegisterBean>(false, callback) {

        override fun deliverSuccess(data: StbRegisterBean) {
            putStoredValue("upm.deviceId", data.getDeviceId())
            putStoredValue("upm.passwd", data.getPasswd())
            // Forwarded only after both values are stored, because RegisterCallback's login reads
            // deviceId at once.
            callback?.onSuccess(data)
        }
    }

    private inner class StbLoginCallback(callback: ResultCallback<StbLoginBean>?
    ) : ResponseCallback<StbLoginBean>(false, callback) {

        /**
         * Stores the key values and sets loggedIn, so later logins answer from the cache and
         * encrypted calls can proceed.
         */
        override fun deliverSuccess(data: StbLoginBean) {
            putStoredValue("upm.encryptV", data.getEncryptV())
            putStoredValue("upm.publicKey", data.getPublicKey())
            // A null encryptV is passed to setKey as "0", while the null itself is what gets
            // stored.
            crypto.setKey(data.getEncryptV() ?: "0", data.getPublicKey())
            loggedIn = true
            callback?.onSuccess(data)
        }
    }

    /**
     * Stores the new session (userKey, token, and expireTime as a string), which later calls then
     * send.
     */
    private inner class UserLoginCallback(
            callback: ResultCallback<UserLoginBean>?) : ResponseCallback<UserLoginBean>(true, callback) {

        override fun deliverSuccess(data: UserLoginBean) {
            putStoredValue("upm.userKey", data.getUserKey())
            putStoredValue("upm.token", data.getToken())
            putStoredValue("upm.expireTime", "" + data.getExpireTime())
            callback?.onSuccess(data)
        }
    }

    /**
     * Clears the session to empty strings after unbindDevice succeeds; the device values stay
     * stored.
     */
    private inner class SignOutCallback(
            callback: ResultCallback<GenericBean<Int>>?) : ResponseCallback<GenericBean<Int>>(true, callback) {

        override fun deliverSuccess(data: GenericBean<Int>) {
            putStoredValue("upm.userKey", "")
            putStoredValue("upm.token", "")
            putStoredValue("upm.expireTime", "")
            callback?.onSuccess(data)
        }
    }

    /**
     * Clears the same session values as SignOutCallback, and is used by logout and unregister.
     */
    private inner class ClearSessionCallback(
            callback: ResultCallback<GenericBean<Int>>?
    ) : ResponseCallback<GenericBean<Int>>(true, callback) {

        override fun deliverSuccess(data: GenericBean<Int>) {
            putStoredValue("upm.userKey", "")
            putStoredValue("upm.token", "")
            putStoredValue("upm.expireTime", "")
            callback?.onSuccess(data)
        }
    }
}
