// Stand-in for the video-cache library (not served by any registry): the listener of a url's
// cache progress, under the name that com/danikula/videocache/g.java uses.
package com.cacheutil;

import java.io.File;

public interface ProgressSource {

    /** percentsAvailable: how much of url is in cacheFile, 0 to 100. */
    void onProgress(File cacheFile, String url, int percentsAvailable);
}
