package com.proxy;

/**
 * Told of the cache proxy's transfers.
 */
public interface ProxyListener {
    void onProxyStarted(ProxyTask task);

    void onProxyFinished(ProxyTask task);

    void onProxyCancelled(ProxyTask task);

    void onProxyError(ProxyTask task, Exception ex);

    void onProxyLengthChanged(ProxyTask task, long newLength);

    void onProxyProgress(ProxyTask task, int progress);

    int getProxyStatus();
}
