/*
 * Decrypts response bodies inside an OkHttp interceptor chain. After the request proceeds, it only
 * touches HTTP 200 responses whose dd_encrypt header equals "1" in any letter case. For those, it
 * reads the body, passes it through NativeDES.Decrypt, replaces the body and logs how long this
 * took. Every other response, and any response whose decryption throws, is returned unchanged.
 */
package com.melnodex.opreatv.network;

import android.text.TextUtils;

import android.support.annotation.NonNull;
import com.melnodex.base.io.StreamUtil;
import com.melnodex.oldboy.utils.NativeDES;
import com.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DecryptInterceptor implements Interceptor {
    private static final String LOG_TAG = "DecryptInterceptor";
    /**
     * A single decryptor instance is shared by every call that passes through this interceptor.
     */
    private final NativeDES decryptor = new NativeDES();

    @Override
    @NonNull
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());

        if (response.code() != 200) {
            return response;
        }

        final String isEncrypted = response.header("dd_encrypt", null);
        // A missing header gives null, which fails this check, so responses without the marker
        // pass through untouched.
        if (!"1".equalsIgnoreCase(isEncrypted)) {
            return response;
        }

        final long sts = System.currentTimeMillis();

        final Response result = decryptResponse(response);

        final long dif = (System.currentTimeMillis() - sts);
        Logger.info(LOG_TAG, "cache intercept = " + dif + "ms");

        return result;
    }

    /**
     * 请求响应内容解密
     *
     * @param response 响应内容
     * @return 解密后的内容
     */
    private Response decryptResponse(final Response response) {
        final ResponseBody body = response.body();
        if (body == null) {
            return response;
        }

        try {
            // peekBody copies the whole body (up to Long.MAX_VALUE bytes) without consuming the
            // original, so the untouched response can still be returned if a later step throws.
            String responseString = StreamUtil.readString(response.peekBody(Long.MAX_VALUE).byteStream(), true);
            if (!TextUtils.isEmpty(responseString)) {
                long sts = System.currentTimeMillis();

                responseString = decryptor.Decrypt(responseString);

                long dif = (System.currentTimeMillis() - sts);
                Logger.info(LOG_TAG, "解密时长 = " + dif + "ms");
            } else {
                // An empty body is not given to the decryptor; it becomes an empty string body
                // instead.
                responseString = "";
            }

            // The original body is closed only after the new content is ready, and the rebuilt
            // response keeps the original content type.
            body.close();
            return response
                    .newBuilder()
                    .body(ResponseBody.create(body.contentType(), responseString))
                    .build();

        } catch (Exception e) {
            // 解密失败时返回原响应
        }

        return response;
    }
}
