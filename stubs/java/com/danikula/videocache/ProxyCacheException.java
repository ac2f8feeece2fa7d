// Stand-in for the video-cache library (com.danikula:videocache, not served by any registry):
// the error of its cache proxy.
package com.danikula.videocache;

public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
