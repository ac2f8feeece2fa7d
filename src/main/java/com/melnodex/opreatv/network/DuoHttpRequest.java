/*
 * Runs one HTTP request per instance, either on the NET thread pool or on the caller's thread, and
 * turns the response text into a T through the DataTranslater. The result reaches the cache,
 * remote and error listeners. The async* and sync* entry points only fill shared fields (_url,
 * _isPost, _postBody, the listeners, the cache flags and _sync) and then submit this runner or
 * call call() or callNow() directly, so every field a path relies on must be set before it starts.
 * call() may deliver cached bytes from CacheManager, retries the network call, then stores the
 * translated result and the dd_sig header for the next request. Listener callbacks move to the UI
 * handler unless _sync is set.
 */
package com.melnodex.opreatv.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cache.CacheManager;
import com.download.ResponseData;
import com.melnodex.base.log.AppLog;
import com.melnodex.core.thread.DuoThreadPool;
import com.melnodex.oldboy.utils.NativeDES;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.network.RequestListeners.CacheListener;
import com.melnodex.opreatv.network.RequestListeners.ErrorListener;
import com.melnodex.opreatv.network.RequestListeners.RemoteListener;
import com.melnodex.opreatv.network.okhttp.OkHttpHelper;
import com.log.Logger;
import com.rentarex.LocalStore;
import com.rentarex.RequestInfo;
import com.calnodor.StringUtil;
import com.translate.DataTranslater;
import com.translate.TranslateResult;
import com.user.UserManager;
import com.util.AdManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DuoHttpRequest<T, V extends DataTranslater<T>> extends MessageManager.Runner {

    /**
     * Converts between T, raw bytes and a TranslateResult; it parses network responses and also
     * reads and writes the cached bytes.
     */
    private DataTranslater<T> _translater;
    private RequestBody _postBody;
    private boolean _skipCache;
    private boolean _cacheReturn;
    /**
     * Holds the JSON bytes built by the map-based asyncJsonPost and syncJsonPost variants; the
     * form body is created from these bytes.
     */
    public byte[] _postData;

    private RequestListeners.CacheListener<T> _cacheListener;
    private RequestListeners.RemoteListener<T> _remoteListener;
    private RequestListeners.ErrorListener _errorListener;
    /**
     * Checked only after the retry loop in call() and callNow(), so setting it does not stop an
     * attempt already running; a cancelled request ends as an empty-response error in call() and
     * as null in callNow().
     */
    private boolean _cancelRequest = false;
    /**
     * When true, listeners run directly on whatever thread called call() or callNow() instead of
     * being posted to the UI handler.
     */
    private boolean _sync = false;
    private static String TAG = "DuoHttpRequest";
    private Handler _handler = App.getUiHandler();
    private RequestInfo _url;

    public boolean _isPost;
    /**
     * Upper bound on attempts in both retry loops; a retry happens only while the result is still
     * null, e.g. after an IOException, so three failures followed by a success give a result on
     * attempt four.
     */
    private static final int RETRY_TIMES_LIMITE = 4;//重复调用的次数

    private static final String EMPTY_RESPONSE_BODY = "返回数据为空";
    private static final String DATA_PARSE_ERROR = "数据解析错误";

    public DuoHttpRequest(V translater) {

        _translater = translater;
    }

    public void CancelRequest() {
        _cancelRequest = true;
    }

    /**
     * Off the main thread and not in sync mode, this posts itself to the UI handler and returns;
     * the posted run is on the main thread and takes the direct path to the listener.
     */
    private void errorHandler(final ResponseData re) {
        if (_errorListener == null)
            return;
        if (!_sync && Looper.getMainLooper() != Looper.myLooper()) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    errorHandler(re);
                }
            });
            return;
        }
        _errorListener.onError(re);
    }

    /**
     * Follows the same thread rule as errorHandler; call() invokes it before the no-network check,
     * so onStart fires even when an error follows at once.
     */
    private void remoteStart() {
        if (_remoteListener == null)
            return;

        if (!_sync && Looper.getMainLooper() != Looper.myLooper()) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    remoteStart();
                }
            });
            return;
        }
        _remoteListener.onStart();
    }

    /**
     * Follows the same thread rule; it receives the translated data after a successful parse,
     * before that data is written to the cache.
     */
    private void remoteHandler(final T re) {
        if (_remoteListener == null)
            return;
        if (!_sync && Looper.getMainLooper() != Looper.myLooper()) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    remoteHandler(re);
                }
            });
            return;
        }
        _remoteListener.onResult(re);
    }

    /**
     * 预先处理，缓存内容预处理
     */
    private boolean cacheHandler(final T re) {
        if (_cacheListener == null) {
            return false;
        }
        if (!_sync && Looper.getMainLooper() != Looper.myLooper()) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    cacheHandler(re);
                }
            });
            return true;
        }
        _cacheListener.onCacheLoaded(re);

        return true;
    }

    /**
     * 将本地保存的dd_sig拼接到url后面
     */
    private void addSig() {
        String url = _url.getUrl();
        String localKey = _url.getCacheKey();
        if (!StringUtil.isEmpty(localKey)
                && !CacheManager.getInstance().isValid("HTTP_CACHE", _url.getBackupUrl(), localKey)) {
            String sig = LocalStore.load(_url.getCacheKey());
            if (!StringUtil.isEmpty(sig))
                url += "&dd_sig=" + sig;//在url 后面再添加dd_sig
        } else {
            LocalStore.store(_url.getCacheKey());
        }
        _url.setUrl(url);
    }

    @Override
    public void call() {

        // Cached bytes are read only when there is a cache listener, a non-empty cache key, stored
        // bytes, and isValid returns false; otherwise localObj stays null and addSig is skipped.
        String localKey = _url.getCacheKey();
        byte[] cacheData = null;
        T localObj = null;
        if (_cacheListener != null && !StringUtil.isEmpty(localKey)
                &&(cacheData= CacheManager.getInstance().getBytes("HTTP_CACHE", _url.getBackupUrl(), localKey)) != null
                && !CacheManager.getInstance().isValid("HTTP_CACHE", _url.getBackupUrl(), localKey)){
                localObj=_translater.toObject(cacheData);//缓存数据byte[] 转java obj
                // Without a network the cached object is delivered at once; with _cacheReturn the
                // call ends here, otherwise it goes on and reports the missing network through the
                // error listener.
                if(!AdManager.isNetworkAvailable()&&null != localObj){
                    cacheHandler(localObj);
                    if (_cacheReturn) {
                        AppLog.d("ADF", "CACHE_RETURN");
                        return;
                    }
                }

        }
        remoteStart();
        if (!AdManager.isNetworkAvailable()) {//没有网络连接的情况下
            ResponseData re_error = new ResponseData();
            re_error.name = "网络未连接，请检查网络设置";
            errorHandler(re_error);
            return;
        }
        // A cached object means the URL carries the dd_sig saved from the response that produced
        // it.
        if (null != localObj)//本地缓存数据不为空的情况下
            addSig();

        int count = 0;
        String resultString = null;
        Logger.debug(TAG, "call: url = " + _url.getUrl());
        ResponseData re_error = new ResponseData();
        String sig = "";
        // Each attempt overwrites resultString, and the loop stops at the first non-null value, so
        // an empty string from the server ends the loop without a retry and is reported as an
        // error below.
        do {
            //只有当resultString=null 时候,才调用
            try {
                if (_isPost) {
                    resultString = OkHttpHelper.getInstance().executePost(_url.getUrl(), _postBody);
                } else {
                    Response response = OkHttpHelper.getInstance().executeGet(_url.getUrl());
                    resultString = response.body().string();
                    // For a GET with _cacheReturn, an empty body falls back to the cached object
                    // and ends the call with no error and no cache write.
                    if (_cacheReturn && null != localObj && StringUtil.isEmpty(resultString)) {
                        cacheHandler(localObj);
                        Logger.debug(TAG, "CACHE_RETURN");
                        return;
                    }

                    // The dd_sig header is read only for GET; POST requests leave sig empty, so
                    // nothing is saved to LocalStore for them.
                    sig = response.header("dd_sig", "");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            count++;
        } while (null == resultString && count < RETRY_TIMES_LIMITE);
        Logger.debug(TAG, "call: result = " + (resultString == null ? "nul" : resultString));
        Logger.debug(TAG, "call: sig = " + sig);
        // A null or empty result, or a cancel flagged during the loop, is reported as an
        // empty-response error, and the ResponseData status keeps its default.
        if (StringUtil.isEmpty(resultString) || _cancelRequest) {
            re_error.name = EMPTY_RESPONSE_BODY;
            AppLog.d(TAG, _url.getUrl() + "\r\n\r\r" + re_error.name);
            errorHandler(re_error);
            return;
        }
        TranslateResult<T> data = _translater.parse(resultString.getBytes());//响应内容byte[]转JAVA Obj
        // Both 0 and 200 count as success; any other _error code is passed on together with the
        // parsed message.
        if (data._error != 0 && data._error != 200) {
            int errorCode = data._error;
            re_error.status = errorCode;
            re_error.name = data._message;
            errorHandler(re_error);
        } else {//解析数据成功
            remoteHandler(data._data);
            // Only successful results with a cache key are written, and the sig is saved only when
            // toBytes produced bytes, so it is stored together with a cache entry.
            if(!StringUtil.isEmpty(localKey)){//cache key 不为空
                byte[] result = _translater.toBytes(data._data);//用于将数据保存至本地cache
                if(null != result){
                    CacheManager.getInstance().putBytes("HTTP_CACHE",
                            _url.getBackupUrl(),
                            _url.getCacheSeconds(),
                            _url.getCacheMode(),
                            _url.getCacheKey(),
                            result);
                    if (!StringUtil.isEmpty(sig))
                        LocalStore.storeKeyValue(_url.getCacheKey(), sig);//保存dd_sig
                }
            }

        }


    }

    /**
     * 阻塞调用
     * 获取网络数据byte[]
     */
    public byte[] callNow() {
        // Returns the translated data serialized back to bytes. It returns null when there is no
        // network, when the result is empty or cancelled, when the code is not a success code, or
        // when the data cannot be parsed; only the no-network and parse-failure cases reach the
        // error listener.
        byte[] resultBytes = null;

        if (!AdManager.isNetworkAvailable()) {//没有网络连接的情况下
            ResponseData re_error = new ResponseData();
            re_error.name = "Network is not avaliable";
            errorHandler(re_error);
            return null;
        }
        AppLog.d(TAG, "get :" + _url.getUrl());

        int count = 0;
        String resultString = null;

        ResponseData re_error = new ResponseData();
        do {
            //只有当resultString=null 时候,才调用
            try {
                if (_isPost) {
                    resultString = OkHttpHelper.getInstance().executePost(_url.getUrl(), _postBody);
                } else {
                    Response response = OkHttpHelper.getInstance().executeGet(_url.getUrl());
                     resultString = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            count++;
        } while (null == resultString && count < RETRY_TIMES_LIMITE);
        Logger.debug(TAG, "call: url = " + _url.getUrl());
        Logger.debug(TAG, "call: result = " + (resultString == null ? "nul" : resultString));

        if (StringUtil.isEmpty(resultString) || _cancelRequest) {
            re_error.name = EMPTY_RESPONSE_BODY;
            AppLog.d(TAG, _url.getUrl() + "\r\n" + re_error.status + "\r\r" + re_error.name);
            return null;
        }
        TranslateResult<T> data = _translater.parse(resultString.getBytes());//响应内容byte[]转JAVA Obj


        // A null TranslateResult or null _data falls through to the parse error, while non-null
        // _data with a code other than 0 or 200 returns null without notifying anyone.
        if (data != null && data._data != null) {
            if (data._error != 200 && data._error != 0) {
                return null;
            }
            resultBytes = _translater.toBytes(data._data);//将JAVA Obj 数据转byte[]
            return resultBytes;
        }

        re_error.name = DATA_PARSE_ERROR;
        errorHandler(re_error);
        Logger.debug(TAG, "onError 数据解析错误");
        return null;
    }

    public void asyncGet(RequestInfo url, CacheListener<T> cListener,
                         boolean cacheReturn, RemoteListener<T> rListener, ErrorListener errorListener) {
        asyncGet(url, cListener, cacheReturn, rListener, errorListener, false);
    }

    /**
     * Fills the fields for a GET and hands this runner to the NET pool, where call() later runs on
     * a worker thread.
     */
    public void asyncGet(RequestInfo url, CacheListener<T> cListener, boolean cacheReturn,
                         RemoteListener<T> rListener, ErrorListener errorListener, boolean skipCache) {
        _url = url;
        _cacheListener = cListener;
        _remoteListener = rListener;
        _errorListener = errorListener;
        _cacheReturn = cacheReturn;
        _skipCache = skipCache;
        DuoThreadPool.submit(DuoThreadPool.JobType.NET, this);

    }

    /**
     * Posts the map as a form body with no listeners, so no callback reports the outcome.
     */
    public void asyncPost(RequestInfo url, HashMap<String, String> requestParams) {
        asyncPost(url, requestParams, null, null);

    }

    public void asyncPost(RequestInfo url, HashMap<String, String> requestParams,
                          RemoteListener<T> rListener, ErrorListener errorListener) {
        _isPost = true;
        _url = url;
        _cacheListener = null;
        _remoteListener = rListener;
        _errorListener = errorListener;
        _cacheReturn = false;
        _skipCache = true;
        _postBody = getParams(requestParams);
        DuoThreadPool.submit(DuoThreadPool.JobType.NET, this);

    }

    /**
     * Blocking GET through callNow(); no listeners are assigned here, so error reports go to
     * whichever error listener the instance already holds, invoked directly on this thread.
     */
    public byte[] syncJsonGet(RequestInfo url) {

        _isPost = false;
        _url = url;
        _cacheReturn = true;
        _skipCache = false;
        _sync = true;

        return callNow();
    }

    /**
     * Builds the encrypted form body and blocks in callNow(), returning the result bytes or null.
     */
    public byte[] syncPostEncrypt(RequestInfo url, JSONObject jObj){
        _isPost = true;
        _url = url;
        _cacheReturn = false;
        _skipCache = true;
        _sync = true;

        _postBody = getPostEncryptParams(jObj);
        return callNow();
    }

    public void asyncJsonPost(RequestInfo url, Map<String, String> requestParams) {
        asyncJsonPost(url, requestParams, true);

    }

    public void asyncJsonPost(RequestInfo url, Map<String, String> requestParams, boolean utoken) {
        asyncJsonPost(url, requestParams, utoken, null, null);

    }

    public void asyncJsonPost(RequestInfo url, Map<String, String> requestParams,
                              RemoteListener<T> rListener, ErrorListener errorListener) {
        asyncJsonPost(url, requestParams, true, rListener, errorListener);

    }

    /**
     * 提供用于加密的post请求，包含加密的字段
     */
    public void asyncJsonPostEncrypt(RequestInfo url, JSONObject jObj,
                              RemoteListener<T> rListener, ErrorListener errorListener) {
        asyncJsonPostEncrypt(url, jObj, null, rListener, errorListener, true, false);

    }

    /**
     * 提供用于加密的post请求，包含加密的字段
     */
    public void asyncJsonPostEncrypt(RequestInfo url, JSONObject jObj, CacheListener<T> cListener,
                              RemoteListener<T> rListener, ErrorListener errorListener,
                              boolean isSkipCache, boolean isReturnCache){
        // A null JSON object returns before any field is set, so no request is made and no
        // listener is called.
        if(null == jObj){
            return;
        }
        _isPost = true;
        _url = url;
        _cacheListener = cListener;
        _remoteListener = rListener;
        _errorListener = errorListener;
        _cacheReturn = isReturnCache;
        _skipCache = isSkipCache;

        Map<String,String> mapData = new HashMap<>();
        try {
            // suid and utoken are added only when absent, so values the caller supplied win; the
            // caller's JSONObject itself is modified.
            if (!jObj.has("suid")){
                jObj.put("suid", UserManager.getInstance().getUserId());
            }
            if (!jObj.has("utoken")){
                jObj.put("utoken", UserManager.getInstance().getToken());
            }
            String strPostData = jObj.toString();
            NativeDES des = new NativeDES();
            // Without the native library, the JSON text is sent unencrypted in the same data
            // field.
            if (NativeDES.isLibLoaded()) strPostData = des.Encrypt(strPostData);
            Logger.error(TAG,"post data encrypt= " + strPostData);
            mapData.put("data",strPostData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        _postBody = getParams(mapData);

        DuoThreadPool.submit(DuoThreadPool.JobType.NET, this);

    }

    /**
     * requestJsonParams为map<String,String>数据类型，转json Obj
     */
    public void asyncJsonPost(RequestInfo url, Map<String, String> requestJsonParams,
            boolean utoken, RemoteListener<T> rListener, ErrorListener errorListener) {
        asyncJsonPost(url, requestJsonParams, utoken, false, null, rListener, errorListener);

    }

    /**
     *
     * @param url               访问的url
     * @param requestJsonParams post请求携带的参数
     * @param utoken            post 参数中是否携带utoken suid参数
     */
    public void asyncJsonPost(RequestInfo url, Map<String, String> requestJsonParams,
            boolean utoken, boolean isReturnCache, CacheListener<T> cListener,
            RemoteListener<T> rListener, ErrorListener errorListener) {
        _isPost = true;
        _url = url;
        _cacheListener = cListener;
        _remoteListener = rListener;
        _errorListener = errorListener;
        _cacheReturn = isReturnCache;
        _skipCache = !isReturnCache;
        // A null map is replaced with a new one; a caller's map gets the utoken and suid entries
        // written into it, with suid as a string, e.g. user id 42 becomes "42".
        if(null == requestJsonParams){
            requestJsonParams = new HashMap<>();
        }
        if (utoken) {
            requestJsonParams.put("utoken", UserManager.getInstance().getToken());
            requestJsonParams.put("suid",
                    "" + UserManager.getInstance().getUserId());
        }
        try {
            // The body is JSON text labelled as form-urlencoded, e.g. a map {a=1} is sent as
            // {"a":"1"}; if serialization throws, an empty body is sent.
            _postData = JSON.toJSONBytes(requestJsonParams);//使用fastjson 的JSON.转JAVA obj ->JSON 的string　的byte[],
        } catch (Exception e) {
            e.printStackTrace();
            _postData = "".getBytes();
        }
        _postBody = RequestBody
                .create(MediaType.parse("application/x-www-form-urlencoded"), _postData);
        DuoThreadPool.submit(DuoThreadPool.JobType.NET, this);
    }

    /**
     * 提供用于json 请求类型的同步 post 请求，包含加密的字段
     */
    public void syncJsonPostEncrypt(RequestInfo url, JSONObject jObj,
            RemoteListener<T> rListener, ErrorListener errorListener) {
        syncJsonPostEncrypt(url, jObj, null, rListener, errorListener, true, false);
    }

    public void syncJsonPostEncrypt(RequestInfo url, JSONObject jObj,
                                CacheListener<T> cListener ,RemoteListener<T> rListener, ErrorListener errorListener,boolean isSkipCache,boolean isReturncache) {
        if(null == jObj){
            return;
        }
        _isPost = true;
        _url = url;
        _cacheListener = cListener;
        _remoteListener = rListener;
        _errorListener = errorListener;
        _cacheReturn = isReturncache;
        _skipCache = isSkipCache;
        // With _sync set, call() below runs on the caller's thread and invokes every listener
        // directly, so this method blocks until the request has finished.
        _sync = true;
        Map<String,String> mapData = new HashMap<>();
        try {
            if (!jObj.has("suid")){
                jObj.put("suid", UserManager.getInstance().getUserId());
            }
            if (!jObj.has("utoken")){
                jObj.put("utoken", UserManager.getInstance().getToken());
            }
            String strPostData = jObj.toString();
            NativeDES des = new NativeDES();
            if (NativeDES.isLibLoaded()) strPostData = des.Encrypt(strPostData);
            Logger.error(TAG,"post data encrypt= " + strPostData);
            mapData.put("data",strPostData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        _postBody = getParams(mapData);
        call();
    }

    public void syncJsonPost(RequestInfo url, Map<String, String> requestParams,
            RemoteListener<T> rListener, ErrorListener errorListener) {

        // Synchronous form post through call() on the caller's thread; the cache listener is
        // cleared, so no cached data is loaded first.
        _isPost = true;
        _url=url;
        _cacheListener = null;
        _remoteListener = rListener;
        _errorListener = errorListener;
        _cacheReturn = false;
        _skipCache = true;
        _sync= true;
        _postBody = getParams(requestParams);
        call();
    }

    public void syncJsonPost(RequestInfo url, HashMap<String, String> requestParams,
                             boolean utoken, RemoteListener<T> rListener, ErrorListener errorListener) {

        // Unlike the other syncJsonPost, this variant sends the map as JSON bytes and, when utoken
        // is true, adds utoken and suid to the caller's map.
        _isPost = true;
        _url = url;
        _cacheListener = null;
        _remoteListener = rListener;
        _errorListener = errorListener;
        _cacheReturn = false;
        _skipCache = true;
        _sync=true;
        if(null == requestParams){
            requestParams= new HashMap<String,String>();
        }
        if(utoken){
            requestParams.put("utoken", UserManager.getInstance().getToken());
            requestParams.put("suid",
                    "" + UserManager.getInstance().getUserId());
        }
        try {
            _postData = JSON.toJSONBytes(requestParams);//使用fastjson 的JSON.转JAVA obj ->JSON 的string　的byte[],
        } catch (Exception e) {
            e.printStackTrace();
            _postData = "".getBytes();
        }
        _postBody = RequestBody
                .create(MediaType.parse("application/x-www-form-urlencoded"), _postData);
        call();
    }

    /**
     * GET with no cache listener and no early cache return, so only the remote and error listeners
     * are used.
     */
    public void asyncGet(RequestInfo url, RemoteListener<T> listener, ErrorListener el) {
        asyncGet(url, null, false, listener, el, true);
    }

    /**
     * Returns null for a null map or when encoding any key throws. Keys are URL-encoded as UTF-8
     * before being added, values are passed as given, and an empty map yields an empty form body.
     */
    public RequestBody getParams(Map<String, String> paramsMap) {
        if (paramsMap == null)
            return null;
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> sets = paramsMap.keySet();
        try {
            for (String key : sets) {
                builder.add(URLEncoder.encode(key, "UTF-8"), paramsMap.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return builder.build();
    }

    /**
     * Builds the same encrypted data form as asyncJsonPostEncrypt, but returns null if any step
     * throws; a null jObj throws inside the try and also yields null.
     */
    private RequestBody getPostEncryptParams(JSONObject jObj){
        RequestBody postBody = null;
        try {
            if (!jObj.has("suid")){
                jObj.put("suid", UserManager.getInstance().getUserId());
            }
            if (!jObj.has("utoken")){
                jObj.put("utoken", UserManager.getInstance().getToken());
            }
            String strPostData = jObj.toString();
            NativeDES des = new NativeDES();
            if (NativeDES.isLibLoaded()) strPostData = des.Encrypt(strPostData);
            Logger.error(TAG,"post data encrypt= " + strPostData);
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("data",strPostData);
            postBody = getParams(mapData);
            return postBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postBody;
    }
}
