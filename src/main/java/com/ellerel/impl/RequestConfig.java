package com.ellerel.impl;

import com.config.InfoConfig;

/**
 * The UPM client's settings from the channel config: site, tvid prefix, server address
 * (serverEnv), the optional request signature and the debug level. The paths of the four
 * services under the server's address are this build's own: the code names none.
 */
public class RequestConfig {
    public final String siteId;
    public final String tvidPrefix;
    public final String serverEnv;
    public final String signKey;
    public final String signValue;
    public final boolean debug;
    public final boolean autoLogin;
    /** Sent as "appId" when positive. */
    public int appId;

    /** The last flag is read by nothing here. */
    public RequestConfig(String siteId, String tvidPrefix, String serverEnv, String signKey,
                         String signValue, int debugLevel, boolean autoLogin, boolean unused) {
        this.siteId = siteId;
        this.tvidPrefix = tvidPrefix;
        this.serverEnv = serverEnv;
        this.signKey = signKey;
        this.signValue = signValue;
        this.debug = debugLevel > 0;
        this.autoLogin = autoLogin;
    }

    public RequestConfig(String siteId, String tvidPrefix, String serverEnv, int debugLevel,
                         boolean autoLogin, boolean unused) {
        this(siteId, tvidPrefix, serverEnv, "", "", debugLevel, autoLogin, unused);
    }

    public String getUpmUrl() {
        return InfoConfig.base(serverEnv) + "upm";
    }

    public String getPayUrl() {
        return InfoConfig.base(serverEnv) + "pay/qrcode";
    }

    public String getBkUrl() {
        return InfoConfig.base(serverEnv) + "bk/qrcode";
    }

    public String getPayStatusUrl() {
        return InfoConfig.base(serverEnv) + "pay/status";
    }
}
