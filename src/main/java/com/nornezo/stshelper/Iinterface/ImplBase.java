package com.nornezo.stshelper.Iinterface;

import com.nornezo.stshelper.bean.STSConfig;

import sts.callback.StsServerCallback;

/**
 * One STS server's token request (AssumeRole); the answer goes to the callback.
 */
public interface ImplBase {
    void assumeRole(STSConfig config, StsServerCallback callback);
}
