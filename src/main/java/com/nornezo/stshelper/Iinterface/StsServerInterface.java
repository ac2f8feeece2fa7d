package com.nornezo.stshelper.Iinterface;

import com.nornezo.stshelper.bean.CredentialsBean;

/**
 * The answer of an STS token request.
 */
public interface StsServerInterface {
    void getTokenFailed(String errCode, String errMsg);

    void getTokenSuccess(CredentialsBean credentials);
}
