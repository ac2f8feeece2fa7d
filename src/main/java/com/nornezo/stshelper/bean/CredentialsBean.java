package com.nornezo.stshelper.bean;

/**
 * Temporary credentials from the STS server; StsExpireTimeMs is when they expire (epoch ms).
 */
public class CredentialsBean {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;
    public long StsExpireTimeMs;

    public String getExpiration() {
        return Expiration;
    }
}
