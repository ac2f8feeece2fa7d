// Stand-in for the video-cache library (not served by any registry): keeps the use order of the
// cache files, under the scrambled name that com/danikula/videocache/d.java uses. A file used is
// touched, so the app's eviction of the oldest file (VideoCacheManager) spares it.
package com.danikula.videocache.file;

import java.io.File;

public class a {

    public void touch(File file) {
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }
}
