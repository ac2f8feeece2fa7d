/*
 * Holds the helper's version string, which STSUtils.init writes to its log.
 */
package com.nornezo.stshelper.bean;

public class Config {
    public final static String STS_VERSION = "1.0.4";
}
