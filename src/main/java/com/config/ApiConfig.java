package com.config;

import app.config.ConfigValue;

/**
 * The partner SDK's channel settings. WasuSDK.init fills them from the asset check.properties
 * through AssetProperties.injectFields; a key the config lacks gives "" (an int: -1).
 */
public class ApiConfig {
    /** The 9-character tvid prefix, also the manual tvid when j is positive. */
    @ConfigValue("a")
    public static String a = " ";
    /** The UPM site id. */
    @ConfigValue("b")
    public static String b = " ";
    /** The channel: the prefix of the device's uuid. */
    @ConfigValue("c")
    public static String c = " ";
    @ConfigValue("d")
    public static String d = " ";
    @ConfigValue("e")
    public static String e = " ";
    @ConfigValue("f")
    public static String f = " ";
    @ConfigValue("g")
    public static String g = " ";
    @ConfigValue("h")
    public static String h = " ";
    /** The UPM request signature's key and value. */
    @ConfigValue("k")
    public static String k = " ";
    @ConfigValue("l")
    public static String l = " ";
    /** Positive when the channel supports user calls. */
    @ConfigValue("i")
    public static int i = -1;
    /** Positive when the tvid is given by a (manual tvid). */
    @ConfigValue("j")
    public static int j = -1;
    /** The UPM debug level; positive logs the requests. */
    @ConfigValue("m")
    public static int m = -1;

    /** The keys that sign the device server's requests (x-sign), for the test and prod servers. */
    @ConfigValue("testUserSinfo")
    public static String testUserSinfo;
    @ConfigValue("prodUserSinfo")
    public static String prodUserSinfo;
    @ConfigValue("testDeviceSinfo")
    public static String testDeviceSinfo;
    @ConfigValue("prodDeviceSinfo")
    public static String prodDeviceSinfo;
    /** The header x-vendor of the device server's requests. */
    @ConfigValue("vendor")
    public static String vendor;
    /** The UPM user login's account type and password. */
    @ConfigValue("accountType")
    public static int accountType = -1;
    @ConfigValue("passwd")
    public static String passwd;
}
