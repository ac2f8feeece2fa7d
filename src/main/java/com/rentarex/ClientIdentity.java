package com.rentarex;

/**
 * The tag of an OkHttp request: which client sent it (type), and how often RetryInterceptor may
 * send it again.
 */
public class ClientIdentity {
    public int type;
    public int retryCount;
    public int maxRetries = 3;
}
