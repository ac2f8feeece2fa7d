// Stand-in for the video-cache library (not served by any registry): the cache file namer under
// the scrambled name that VideoCacheManager uses; it is com.naming.NameGenerator.
package com.r0;

import com.naming.NameGenerator;

public interface a extends NameGenerator {
}
