package net.request;

import android.os.Handler;
import android.os.Looper;

import com.util.AppHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends fire-and-forget GET requests (track pings): the answer is not read, and each request's
 * callback runs on the main thread once it has finished, whether it worked or not.
 */
public class RequestSender {
    public interface Callback {
        void onComplete();
    }

    private static RequestSender instance;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void send(String url, final Callback callback) {
        Request request = new Request.Builder().url(url).build();
        AppHelper.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new CallbackTask(callback));
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                handler.post(new CallbackTask(callback));
            }
        });
    }
}
