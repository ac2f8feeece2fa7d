package com.identity;

/**
 * A request's tag: which kind of client sent it (1: the partner's device service) and how often
 * RetryInterceptor has retried it, up to maxRetries.
 */
public class ClientIdentity {
    public int type;
    public int retryCount;
    public int maxRetries = 3;
}
