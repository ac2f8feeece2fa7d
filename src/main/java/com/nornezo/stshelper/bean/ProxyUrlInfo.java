/*
 * Value holder filled in one constructor call: whether a proxy is used, plus a host and a URL.
 */
package com.nornezo.stshelper.bean;

public class ProxyUrlInfo {

    public boolean isProxy = false;
    public String host;
    public String url;

    public ProxyUrlInfo(boolean proxy, String h, String u) {
        isProxy = proxy;
        host = h;
        url = u;
    }
}
