/*
 * Turns an STSConfig into a ProxyUrlInfo and maps network IOExceptions to error codes reported
 * through a StsServerInterface callback. The static httpClient field is not assigned by either
 * method.
 */
package sts.network;

import android.text.TextUtils;

import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.ProxyUrlInfo;
import com.nornezo.stshelper.bean.STSConfig;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;

import org.apache.http.conn.ConnectTimeoutException;

public class StsNetworkUtils {

    /**
     * Starts null; no method in this class assigns it.
     */
    public static OkHttpClient httpClient = null;

    public static ProxyUrlInfo buildProxyUrlInfo(STSConfig config) {
        ProxyUrlInfo proxyUrlInfo;
        String endPoint = config.getEndPoint();
        String proxyAddr = config.getProxyAddr();
        int proxyPort = config.getProxyPort();
        if (endPoint.startsWith("http")) {
            endPoint = endPoint.replace("http://", "").replace("https://", "");
            config.setEndPoint(endPoint);
        }
        String schemeStr;
        if(!config.isHttpsEnable()){
            schemeStr = "http://";
        } else {
            schemeStr = "https://";
        }
        if(!TextUtils.isEmpty(proxyAddr) && proxyPort > 0){
            if(!proxyAddr.startsWith("http")){
                proxyAddr = schemeStr + proxyAddr;
            }
            proxyUrlInfo = new ProxyUrlInfo(true, endPoint, proxyAddr + ":" +proxyPort);
        } else if (TextUtils.isEmpty(proxyAddr) && proxyPort == 0){
            proxyUrlInfo = new ProxyUrlInfo(false, endPoint, schemeStr + endPoint);
        } else {
            throw new IllegalArgumentException("proxyAddr and proxyPort must be set at same!");
        }
        return proxyUrlInfo;
    }

    public static void notifyTokenFailed(IOException e, StsServerInterface stsServer) {
        if(stsServer == null){
            return;
        }
        // These defaults remain for a null exception and for any IOException subtype not matched
        // below.
        String errCode = "0101";
        String errMsg = "网络错误";
        if(e == null){
            errMsg = "网络错误, exception = null";
        } else {
            if(e instanceof SocketTimeoutException){
                errCode = "0104";
                errMsg = "服务器响应超时，SocketTimeout";
            } else if(e instanceof ConnectTimeoutException){
                errCode = "0104";
                errMsg = "服务器请求超时，ConnectTimeout";
            } else if(e instanceof UnknownHostException){
                errCode = "0103";
                errMsg = "服务器地址DNS无法解析，UnknownHost";
            } else if (e instanceof ConnectException){
                errCode = "0105";
                errMsg = "服务器无法连接，ConnectException";
            }
            e.printStackTrace();
        }
        // Runs for every non-null stsServer, so the callback fires exactly once per call.
        stsServer.getTokenFailed(errCode, errMsg);
    }

}
