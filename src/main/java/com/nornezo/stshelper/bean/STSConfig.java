/*
 * Builder-style settings for an STS request. Every setter returns this for chaining, and the
 * string getters return an empty string instead of null. getEndPoint falls back to one of two
 * built-in servers, chosen by isWasuSTSServer, when no endpoint was set. checkWasuParam validates
 * tvid9.
 */
package com.nornezo.stshelper.bean;

import android.text.TextUtils;

import com.nornezo.stshelper.utils.STSLog;

public class STSConfig {

    public String ALI_STS_SERVER = "sts.cn-hangzhou.aliyuncs.com"; //阿里的STS服务器域名（不用改）
    /**
     * Used by getEndPoint only when isWasuSTSServer is true and EndPoint is empty; it carries a
     * path, not just a host.
     */
    public String WASU_STS_SERVER = "203.0.113.10/sts/ram/acsClient"; //测试环境华数的STS服务器

    public String AccessKeyId;     // RAM 访问密钥ID
    public String accessKeySecret; //同上
    public String roleArn;         //get from STS service
    public String tvid9;           //电视id,阿里默认不需此参数
    public String tvid;       //阿里默认不需此参数
    public String EndPoint; //为空时使用默认的STS服务器 阿里默认不需此参数
    public String ProxyAddr; //代理服务地址 阿里默认不需此参数
    /**
     * Defaults to 0, and getProxyPort returns it unchanged with no fallback.
     */
    public int ProxyPort; //代理服务端口 阿里默认不需此参数
    /**
     * Starts true, so HTTPS stays on unless setHttpsEnable(false) is called.
     */
    public boolean isHttpsEnable = true; //https开关 阿里默认不需此参数
    public boolean isWasuSTSServer = false; //是否华数STS服务器

    /**
     * Accepts only a tvid9 of exactly nine characters; null, empty, 8 or 10 characters all log an
     * error and return false.
     */
    public boolean checkWasuParam() {
        if (TextUtils.isEmpty(tvid9) || tvid9.length() != 9) {
            STSLog.logError("tvid9 is error!");
            return false;
        }
        return true;
    }

    public String getAccessKeyId() {
        return null == AccessKeyId ? "" : AccessKeyId;
    }

    public STSConfig setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
        return this;
    }

    public String getAccessKeySecret() {
        return null == accessKeySecret ? "" : accessKeySecret;
    }

    public STSConfig setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
        return this;
    }

    public String getRoleArn() {
        return null == roleArn ? "" : roleArn;
    }

    public STSConfig setRoleArn(String roleArn) {
        this.roleArn = roleArn;
        return this;
    }

    public String getTvid9() {
        return null == tvid9 ? "" : tvid9;
    }

    public STSConfig setTvid9(String tvid9) {
        this.tvid9 = tvid9;
        return this;
    }

    public String getTvid() {
        return null == tvid ? "" : tvid;
    }

    public STSConfig setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    /**
     * An explicit non-empty EndPoint always wins. Otherwise the flag picks the default, so the
     * flag matters only while no endpoint is set.
     */
    public String getEndPoint() {
        if (!TextUtils.isEmpty(EndPoint)) return EndPoint;
        return isWasuSTSServer ? WASU_STS_SERVER : ALI_STS_SERVER;
    }

    public STSConfig setEndPoint(String endPoint) {
        EndPoint = endPoint;
        return this;
    }

    public String getProxyAddr() {
        return null == ProxyAddr ? "" : ProxyAddr;
    }

    public STSConfig setProxyAddr(String proxyAddr) {
        ProxyAddr = proxyAddr;
        return this;
    }

    public int getProxyPort() {
        return ProxyPort;
    }

    public STSConfig setProxyPort(int proxyPort) {
        ProxyPort = proxyPort;
        return this;
    }

    public boolean isHttpsEnable() {
        return isHttpsEnable;
    }

    public STSConfig setHttpsEnable(boolean httpsEnable) {
        isHttpsEnable = httpsEnable;
        return this;
    }

    public boolean isWasuSTSServer() {
        return isWasuSTSServer;
    }

    public STSConfig setWasuSTSServer(boolean wasuSTSServer) {
        isWasuSTSServer = wasuSTSServer;
        return this;
    }
}
