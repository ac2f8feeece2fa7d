package com.rentarex;

/**
 * The request that com.net.RequestFactory builds; the interface is all that names it.
 */
public class HttpRequest {
}
