/*
 * OkHttp interceptor that re-sends a request while its ClientIdentity tag allows more attempts.
 * intercept calls proceedWithRetry, which returns success and redirect responses. On other
 * outcomes it calls retry, which increments retryCount, logs and calls proceedWithRetry again. The
 * count lives on the request tag, so all attempts of one call share it. Requests without the tag
 * get one plain pass whose exceptions propagate.
 */
package com.torbeto;

import android.util.Log;

import com.util.AppHelper;
import com.identity.ClientIdentity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 超时重试
 */
public class RetryInterceptor implements Interceptor {

    public final Response retry(ClientIdentity identity, Interceptor.Chain chain, String onFailedMsg) throws IOException {
        identity.retryCount++;
        Log.e("tvclient", "RetryIntercepter：" + onFailedMsg + " error ！进行第" + identity.retryCount + "次重试");
        return proceedWithRetry(chain);
    }

    public Response proceedWithRetry(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Response response = null;
        ClientIdentity identity = request.tag(ClientIdentity.class);
        // With maxRetries 3, attempts run at counts 0, 1 and 2. The pass at count 3 takes the else
        // branch, and its result or exception goes back unhandled.
        if (identity != null && identity.retryCount < identity.maxRetries) {
            try {
                response = chain.proceed(request);
                // 301 and 302 count as done, so redirects are returned rather than retried.
                if (response.isSuccessful() || (response.code() == 301 || response.code() == 302)) return response;
                String failedMsg = "not Successful, code = " + response.code();
                // The failed response is closed before the next attempt so its connection is
                // released.
                response.close();
                return retry(identity, chain, failedMsg);
            } catch (ConnectTimeoutException e) {
                String failedMsg = "ConnectTimeout";
                return retry(identity, chain, failedMsg);
            } catch (SocketTimeoutException e) {
                // On a socket timeout the shared client's pool is emptied so the next attempt
                // opens a fresh connection.
                OkHttpClient client = AppHelper.getOkHttpClient();
                if (client != null) {
                    client.connectionPool().evictAll();
                    Log.i("tvclient", "connectionCount1 : " + client.connectionPool().connectionCount() + "  idleConnectionCount1 :" + client.connectionPool().idleConnectionCount());
                }
                String failedMsg = "SocketTimeout";
                return retry(identity, chain, failedMsg);
            } catch (ConnectException e) {
                String failedMsg = "Connect";
                return retry(identity, chain, failedMsg);
            }
        } else {
            return chain.proceed(request);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return proceedWithRetry(chain);
    }
}
