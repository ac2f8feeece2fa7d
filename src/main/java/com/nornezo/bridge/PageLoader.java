package com.nornezo.bridge;

/**
 * The client that com.net.RequestFactory hands out; the interface is all that names it.
 */
public interface PageLoader {
}
