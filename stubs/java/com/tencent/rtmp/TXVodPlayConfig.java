// Stand-in for the cloud video player SDK (com.tencent.rtmp, not served by any registry): the
// settings of a TXVodPlayer.
package com.tencent.rtmp;

public class TXVodPlayConfig {

    int progressInterval = 500;
    boolean accurateSeek = true;

    /** How often, in ms, the progress event (2005) is sent while playing. */
    public void setProgressInterval(int progressInterval) {
        this.progressInterval = progressInterval;
    }

    /** Whether a seek lands on the exact time rather than the key frame before it. */
    public void setEnableAccurateSeek(boolean accurateSeek) {
        this.accurateSeek = accurateSeek;
    }
}
