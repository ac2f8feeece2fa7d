/*
 * Sends HTTP requests through one shared OkHttp client whose interceptor is a DecryptInterceptor
 * and whose connect, read and write timeouts are each 20 seconds. The asynchronous GET, form POST
 * and single-file upload methods enqueue on that client and pass results to the caller's callback
 * only when it is non-null. The multi-file upload instead wraps its multipart body in a
 * ProgressRequestBody and sends it on a separate client built by buildClient, with a timeout
 * scaled to the total file size. The synchronous methods block the calling thread and hand back
 * the Response or the body text.
 */
package com.melnodex.opreatv.network.okhttp;

import com.melnodex.opreatv.network.DecryptInterceptor;
import com.progress.ProgressHelper;
import com.progress.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;

/**
 * OkHttp 网络请求封装，提供 GET/POST/上传 等常用方法。
 */
public class OkHttpHelper {

    /**
     * Applied separately to the connect, read and write phases, so each phase may take up to 20 s.
     */
    private static final long DEFAULT_TIME_OUT = 20000L;

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * client and its connection pool.
     */
    private static OkHttpHelper instance;
    private OkHttpClient client;

    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new DecryptInterceptor())
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Creates the instance lazily on first use; the client is built once inside the private
     * constructor.
     */
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    /**
     * 根据文件大小计算上传超时时间（分钟），每 100MB 加 10 分钟，基础 10 分钟。
     */
    private int calcTimeoutMinutes(long totalBytes) {
        // Integer division rounds down at each step, so anything under 1 MiB counts as 0 MB.
        long mb = totalBytes / 1024 / 1024;
        // The cast applies to mb / 100 before the multiplication, so partial hundreds add nothing.
        // Example: 250 MB gives 250 / 100 = 2, so 10 + 2 * 10 = 30 minutes, and 99 MB gives 10
        // minutes.
        return 10 + (int) (mb / 100) * 10;
    }

    // ======================== GET ========================

    /**
     * 异步 GET 请求，回调在子线程
     *
     * @param url      请求地址
     * @param callback 回调接口
     */
    public void get(String url, final Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // The wrapping callback lets callers pass null; OkHttp delivers both methods on its own
        // worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(call, response);
                } else {
                    // With no callback nobody reads the response, so it is closed here to release
                    // the connection.
                    response.close();
                }
            }
        });
    }

    /**
     * 直接将回调交给 OkHttp，不做空判断包装
     */
    public void getDirect(String url, final Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The caller's callback goes to OkHttp unchanged, so it receives the response directly and
        // is responsible for closing it.
        client.newCall(request).enqueue(callback);
    }

    // ======================== POST ========================

    /**
     * POST 请求，由 {@link FormBody.Builder} 构建请求体
     *
     * @param url      请求地址
     * @param builder  请求体 Builder
     * @param callback 回调接口
     */
    public void postForm(String url, FormBody.Builder builder, final Callback callback) {
        // The builder is built only at this point, so any fields added to it before this call are
        // included in the body.
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    // ======================== 上传 ========================

    /**
     * 上传单个文件
     *
     * @param url       上传地址
     * @param params    附加表单参数
     * @param fileType  文件字段名
     * @param file      要上传的文件
     * @param callback  回调接口
     */
    public void uploadFile(String url, Map<String, String> params,
                           String fileType, File file, final Callback callback) {
        // The file is read when OkHttp writes the request, not here, so its content at send time
        // is what is uploaded.
        RequestBody fileBody = RequestBody.create(
                MediaType.parse("application/octet-stream"), file);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // 添加普通表单参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        // 添加文件
        MultipartBody requestBody = builder
                .addFormDataPart(fileType, file.getName(), fileBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // Unlike uploadFiles, this uses the shared client, so the upload is limited by the
        // 20-second timeouts.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    /**
     * 上传多个文件，并带进度监听
     *
     * @param url       上传地址
     * @param params    附加表单参数
     * @param fileMap   文件 Map，key=表单字段名，value=文件
     * @param callback  回调接口
     * @param listener  上传进度监听
     */
    public void uploadFiles(String url, Map<String, String> params,
                            Map<String, File> fileMap, final Callback callback,
                            final ProgressListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // 添加普通表单参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        // 添加多个文件
        long totalBytes = 0;
        // Each map key becomes the form field name and each file gets its own octet-stream part.
        for (Map.Entry<String, File> entry : fileMap.entrySet()) {
            File file = entry.getValue();
            // File.length() returns 0 for a missing file, so such a file adds nothing to the
            // timeout calculation.
            totalBytes += file.length();
            RequestBody fileBody = RequestBody.create(
                    MediaType.parse("application/octet-stream"), file);
            builder.addFormDataPart(entry.getKey(), file.getName(), fileBody);
        }

        // 使用自定义支持进度的 ProgressRequestBody 包装
        MultipartBody multipartBody = builder.build();
        // The listener sees bytes as the whole multipart body, including text fields and
        // boundaries, is written.
        ProgressRequestBody progressBody = ProgressHelper.wrap(multipartBody, listener);

        Request request = new Request.Builder()
                .url(url)
                .post(progressBody)
                .build();

        // 根据总文件大小动态设置超时
        OkHttpClient uploadClient = buildClient(calcTimeoutMinutes(totalBytes));
        // A new client is built for each call, so the scaled timeout affects only this upload and
        // leaves the shared client unchanged.
        uploadClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    // ======================== 构建自定义 Client ========================

    /**
     * 构建自定义配置的 OkHttpClient（用于上传等需要更长超时的场景）
     *
     * @param timeOutMinutes 超时时间（分钟）
     */
    public OkHttpClient buildClient(int timeOutMinutes) {
        // Adds the same DecryptInterceptor as the shared client, so responses from upload clients
        // pass through the same processing.
        return new OkHttpClient.Builder()
                .addInterceptor(new DecryptInterceptor())
                .readTimeout(timeOutMinutes, TimeUnit.MINUTES)
                .writeTimeout(timeOutMinutes, TimeUnit.MINUTES)
                .connectTimeout(timeOutMinutes, TimeUnit.MINUTES)
                .build();
    }

    // ======================== 同步方法 ========================

    /**
     * 同步 GET 请求，请在子线程中调用
     *
     * @param url 请求地址
     * @return 请求响应
     */
    public Response executeGet(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Blocks until the response headers arrive; the caller owns the returned Response and must
        // close it.
        return client.newCall(request).execute();
    }

    /**
     * 同步 POST 请求，返回响应体字符串
     *
     * @param url  请求地址
     * @param body 请求体
     * @return 响应体字符串
     */
    public String executePost(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        // string() reads the entire body into memory and closes it; the status code is not
        // checked, so an error response's body is returned as text too.
        return response.body().string();
    }
}
