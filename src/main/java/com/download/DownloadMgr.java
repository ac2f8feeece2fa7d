package com.download;

import android.net.Uri;

import com.ixritix.AppDirectory;
import com.melnodex.opreatv.data.CommonBean;

import java.io.File;

/**
 * Finished video downloads: a file named by the item's id in the app's video download folder.
 */
public class DownloadMgr {
    private static DownloadMgr instance = new DownloadMgr();

    public static DownloadMgr getInstance() {
        return instance;
    }

    /** The finished download of the item as a file Uri, or null when there is none. */
    public Uri getDownloadedUri(CommonBean mv, String proxyUrl) {
        File file = new File(AppDirectory.getDir(AppDirectory.DIR_MVDOWNLOAD), mv.mRid + ".mp4");
        return file.isFile() ? Uri.fromFile(file) : null;
    }
}
