// Stand-in for the video-cache library (not served by any registry): names a url's cache file,
// under the name that com/danikula/videocache/d.java uses.
package com.naming;

public interface NameGenerator {

    String generate(String url);
}
