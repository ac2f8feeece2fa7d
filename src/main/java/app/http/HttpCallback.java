package app.http;

import com.ellerel.StandbyGate;
import com.ellerel.StandbyState;
import com.google.gson.Gson;
import com.nornezo.sdk2playcontrol.iface.ICheckin;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import sdk.result.ResultDispatcher;

/**
 * A device server call's callback: the answer's JSON is read into the bean class and handed to
 * onSuccess. On a network failure it first switches to the standby server (StandbyState, or
 * StandbyGate for the user server when standby is set): if that switch happens, onStandbyError
 * lets the caller send again; otherwise onNetError gets the code, and unless silent the checkin
 * callback is told through ResultDispatcher. Everything runs on OkHttp's thread.
 */
public abstract class HttpCallback implements Callback {
    public boolean silent;
    public boolean standby;
    private final String module;
    private final Class<?> beanClass;
    private final ICheckin resultCallback;

    public HttpCallback(String module, Class<?> beanClass, ICheckin resultCallback) {
        this.module = module;
        this.beanClass = beanClass;
        this.resultCallback = resultCallback;
    }

    public abstract void onSuccess(Object object);

    public abstract void onStandbyError(String errCode, String errMsg);

    public abstract void onNetError(String errCode, String errMsg);

    @Override
    public void onFailure(Call call, IOException e) {
        String errCode = "0101";
        String errMsg = "网络错误";
        if (e instanceof SocketTimeoutException) {
            errCode = "0104";
            errMsg = "服务器响应超时";
        } else if (e instanceof UnknownHostException) {
            errCode = "0103";
            errMsg = "服务器地址无法解析";
        } else if (e instanceof ConnectException) {
            errCode = "0105";
            errMsg = "服务器无法连接";
        }
        boolean switched = standby ? StandbyGate.tryEnterStandby() : StandbyState.tryEnterStandby();
        if (switched) {
            onStandbyError(errCode, errMsg);
            return;
        }
        onNetError(errCode, errMsg);
        if (!silent) {
            ResultDispatcher.getInstance().notifyFailed(module, Integer.parseInt(errCode), errMsg, resultCallback);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Object bean;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code());
            }
            bean = new Gson().fromJson(response.body().string(), beanClass);
            if (bean == null) {
                throw new IOException("empty answer");
            }
        } catch (Exception e) {
            onNetError("0102", "服务器数据错误: " + e.getMessage());
            if (!silent) {
                ResultDispatcher.getInstance().notifyFailed(module, 102, "服务器数据错误", resultCallback);
            }
            return;
        } finally {
            response.close();
        }
        onSuccess(bean);
    }
}
