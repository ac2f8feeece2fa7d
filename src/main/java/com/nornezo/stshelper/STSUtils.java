/*
 * Fetches and checks temporary STS credentials for one configuration. init must run first: it
 * stores the config, creates a main-looper Handler and picks the assume-role implementation from
 * isWasuSTSServer. getStsToken passes the config and a callback wrapping this instance to that
 * implementation, and isTokenexpired judges whatever credentials are stored.
 */
package com.nornezo.stshelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nornezo.stshelper.Iinterface.ImplBase;
import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.Config;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.bean.STSConfig;
import com.nornezo.stshelper.utils.STSLog;

import sts.callback.StsServerCallback;
import sts.role.AliyunAssumeRole;
import sts.role.Md5SignedAssumeRole;

/**
 * @describe STS helper
 */
public class STSUtils {
    public STSConfig config;
    public CredentialsBean credentials;
    /**
     * Set by getStsToken and cleared by no method here, so it must be reset elsewhere before
     * another request can start.
     */
    public boolean loading = false;
    public StsServerInterface stsServer;
    public Handler handler;
    public ImplBase stsImpl;

    public void cancel() {
        this.stsServer = null;
    }

    public void getStsToken(StsServerInterface server) {
        // Recorded before the loading check, so a call made during a pending request replaces the
        // stored server but starts no new request; stsImpl is null until init runs.
        this.stsServer = server;
        if (this.loading) {
            STSLog.logInfo("is loading token !");
            return;
        }
        this.loading = true;
        stsImpl.assumeRole(config, new StsServerCallback(this));// 请求sts服务器，触发回调
    }

    public void init(Context context, STSConfig stsConfig) {
        this.config = stsConfig;
        this.handler = new Handler(Looper.getMainLooper());
        if (stsConfig.isWasuSTSServer()) { //华数
            if (null != context)
                Toast.makeText(context, "\u534e\u6570STS\u670d\u52a1\u76ee\u524d\u53ea\u662f\u6d4b\u8bd5\u72b6\u6001\uff01", Toast.LENGTH_SHORT).show();
            STSLog.logInfo("connect wasu server");
            stsImpl = new Md5SignedAssumeRole();
        } else { //阿里
            STSLog.logInfo("connect ali server");
            stsImpl = new AliyunAssumeRole();
        }
        STSLog.logInfo("STS VERSION = " + Config.STS_VERSION);
    }

    /**
     * Also true when there are no credentials or a time is not positive. For example, with expiry
     * at 1,000,000 ms and now at 950,000, the 50,000 left is within a minute, so the result is
     * true.
     */
    public boolean isTokenexpired() {
        if (credentials == null || credentials.getExpiration() == null) return true;
        long curTimeMs = System.currentTimeMillis();
        if (curTimeMs <= 0 || credentials.StsExpireTimeMs <= 0) return true;

        //小于等于 1 分钟
        return credentials.StsExpireTimeMs - curTimeMs <= 60 * 1000;
    }
}
