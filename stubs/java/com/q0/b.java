// Stand-in for the video-cache library (not served by any registry): the cache progress listener
// under the scrambled name that VideoCacheManager uses; it is com.cacheutil.ProgressSource.
package com.q0;

import com.cacheutil.ProgressSource;

public interface b extends ProgressSource {
}
