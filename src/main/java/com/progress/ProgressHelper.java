package com.progress;

import com.melnodex.opreatv.network.okhttp.ProgressRequestBody;

import okhttp3.RequestBody;

public class ProgressHelper {
    /** The body, reporting its upload progress to the listener. */
    public static ProgressRequestBody wrap(RequestBody body, ProgressListener listener) {
        return new ProgressRequestBody(body, listener);
    }
}
