// Stand-in for the cloud video player SDK (com.tencent.rtmp, not served by any registry): its
// global settings. The stand-in plays through Android's MediaPlayer, which keeps no media cache,
// so the cache folder and size are taken and not used.
package com.tencent.rtmp;

public final class TXPlayerGlobalSetting {

    private TXPlayerGlobalSetting() {
    }

    public static void setCacheFolderPath(String path) {
    }

    public static void setMaxCacheSize(int sizeMb) {
    }
}
