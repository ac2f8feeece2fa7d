package sts.callback;

import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.utils.STSLog;

/**
 * Takes the answer of one token request for STSUtils: keeps the credentials, ends the loading
 * state and passes the answer on the main thread to the STSUtils' current listener, if any.
 */
public class StsServerCallback implements StsServerInterface {
    private final STSUtils utils;

    public StsServerCallback(STSUtils utils) {
        this.utils = utils;
    }

    @Override
    public void getTokenFailed(final String errCode, final String errMsg) {
        STSLog.logError("sts token failed: " + errCode + ", " + errMsg);
        utils.handler.post(new Runnable() {
            @Override
            public void run() {
                utils.loading = false;
                if (utils.stsServer != null) {
                    utils.stsServer.getTokenFailed(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void getTokenSuccess(final CredentialsBean credentials) {
        utils.handler.post(new Runnable() {
            @Override
            public void run() {
                utils.credentials = credentials;
                utils.loading = false;
                if (utils.stsServer != null) {
                    utils.stsServer.getTokenSuccess(credentials);
                }
            }
        });
    }
}
