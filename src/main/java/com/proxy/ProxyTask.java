package com.proxy;

/**
 * One transfer of the cache proxy, as ProxyListener is told of it.
 */
public class ProxyTask {
}
