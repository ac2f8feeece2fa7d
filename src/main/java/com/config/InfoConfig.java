package com.config;

import app.config.ConfigValue;

/**
 * The partner SDK's server settings. WasuSDK.init fills them from the asset info.properties
 * through AssetProperties.injectFields; a key the config lacks gives "".
 */
public class InfoConfig {
    @ConfigValue("a")
    public static String a = " ";
    @ConfigValue("b")
    public static String b = " ";
    @ConfigValue("c")
    public static String c = " ";
    @ConfigValue("d")
    public static String d = " ";
    @ConfigValue("e")
    public static String e = " ";
    /** The UPM server's address, prod and test. */
    @ConfigValue("f")
    public static String f = " ";
    @ConfigValue("g")
    public static String g = " ";
    /** The config that ConfigSwitch.init gets. */
    @ConfigValue("h")
    public static String h = " ";
    /** The log service's project and log store. */
    @ConfigValue("i")
    public static String i = " ";
    @ConfigValue("j")
    public static String j = " ";
    /** The STS access key id and secret, encoded (AppHelper.decode), and the role. */
    @ConfigValue("k")
    public static String k = " ";
    @ConfigValue("l")
    public static String l = " ";
    @ConfigValue("m")
    public static String m = " ";
    /** The log service's terminal and project id. */
    @ConfigValue("n")
    public static String n = " ";
    @ConfigValue("o")
    public static String o = " ";

    /** The device server's address (register, checkin), its standby and its test server. */
    @ConfigValue("baseUrl")
    public static String baseUrl;
    @ConfigValue("standbyBaseUrl")
    public static String standbyBaseUrl;
    @ConfigValue("testBaseUrl")
    public static String testBaseUrl;
    /** The user event server's address and its standby. */
    @ConfigValue("userBaseUrl")
    public static String userBaseUrl;
    @ConfigValue("standbyUserBaseUrl")
    public static String standbyUserBaseUrl;

    /**
     * The base address to use in place of a configured one: with the system property
     * opreatv.server set (for example http://127.0.0.1:8765), the partner paths of that server;
     * unset, the configured address.
     */
    public static String base(String configured) {
        String server = System.getProperty("opreatv.server");
        return server == null || server.isEmpty() ? configured : server + "/partner/";
    }
}
