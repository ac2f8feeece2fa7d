package com.nornezo.log_service;

public class Config {
    public static final String SLS_SDK_VERSION = "1.0.23";
}
