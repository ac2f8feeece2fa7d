package com.proxy;

import android.net.Uri;

import com.download.DownloadTask;
import com.ixritix.AppDirectory;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.media.mvcache.MVCacheMgrImpl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes what HttpGetProxy fetches into "<rid>-<filesize>.mp4" in the play cache folder and
 * reports the transfer to MVCacheMgrImpl as a download. A finished file is moved to the mv cache
 * folder as "<rid>-<quality>.mp4".
 */
public class ProxyCallbackImpl implements ProxyCallback {
    private static final String TAG = "ProxyCallbackImpl";

    private final MVCacheMgrImpl owner;
    private CommonBean bean;
    private String quality;
    private RandomAccessFile out;
    private final DownloadTask task = new DownloadTask();
    private String savePath;

    public ProxyCallbackImpl(MVCacheMgrImpl owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void setSource(CommonBean bean, String quality) {
        this.bean = bean;
        this.quality = quality;
        task.quality = quality;
    }

    @Override
    public File getCacheFile(CommonBean bean) {
        return bean == null ? null
                : new File(AppDirectory.getDir(AppDirectory.DIR_PLAYCACHE), bean.mRid + "-" + bean.mFileSize + ".mp4");
    }

    @Override
    public boolean hasUnfinishedCache(CommonBean bean) {
        File file = getCacheFile(bean);
        return file != null && file.length() > 0;
    }

    @Override
    public synchronized Uri getCacheUri() {
        return hasUnfinishedCache(bean) ? Uri.fromFile(getCacheFile(bean)) : null;
    }

    @Override
    public Uri getPlayUri() {
        return bean == null ? null : Uri.parse(bean.mDUrl);
    }

    @Override
    public synchronized String getSavePath() {
        return savePath;
    }

    private boolean write(byte[] data, int size, long position) {
        if (out == null || data == null) {
            return false;
        }
        try {
            out.seek(position);
            out.write(data, 0, size);
            task.downloadedSize = Math.max(task.downloadedSize, position + size);
            return true;
        } catch (IOException e) {
            AppLog.d(TAG, "write failed: " + e.getMessage());
            close();
            owner.onDownloadFailed(task, e);
            return false;
        }
    }

    private void open(CommonBean bean, long totalSize, long downloaded) throws IOException {
        close();
        out = new RandomAccessFile(getCacheFile(bean), "rw");
        task.totalSize = totalSize;
        task.downloadedSize = downloaded;
        savePath = null;
    }

    @Override
    public synchronized void createCacheFile(CommonBean bean, byte[] data, long totalSize, long downloaded) {
        try {
            open(bean, totalSize, downloaded);
        } catch (IOException e) {
            owner.onDownloadFailed(task, e);
            return;
        }
        owner.onDownloadStarted(task);
        if (data != null) {
            write(data, data.length, downloaded);
        }
    }

    @Override
    public synchronized void loadCache(CommonBean bean, int startPos, long totalSize) {
        try {
            open(bean, totalSize, startPos);
        } catch (IOException e) {
            owner.onDownloadFailed(task, e);
            return;
        }
        owner.onDownloadResumed(task, startPos);
    }

    @Override
    public synchronized void appendData(CommonBean bean, byte[] data, int size, long startPos) {
        if (write(data, size, startPos) && task.totalSize > 0) {
            owner.onDownloadProgress(task, (int) (task.downloadedSize * 100 / task.totalSize));
        }
    }

    @Override
    public synchronized void saveFinishedCache(CommonBean bean) {
        close();
        File file = getCacheFile(bean);
        if (task.totalSize > 0 && file.length() == task.totalSize) {
            File done = new File(AppDirectory.getDir(AppDirectory.DIR_MVCACHE), bean.mRid + "-" + quality + ".mp4");
            if (file.renameTo(done)) {
                savePath = done.getAbsolutePath();
            }
        }
        task.downloadedSize = savePath != null ? task.totalSize : file.length();
        owner.onDownloadFinished(task);
    }

    @Override
    public synchronized void saveUnfinishedCache(CommonBean bean) {
        close();
        owner.onDownloadCancelled(task);
    }

    private void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                AppLog.d(TAG, "close failed: " + e.getMessage());
            }
            out = null;
        }
    }

    @Override
    public synchronized void stop() {
        close();
    }

    @Override
    public synchronized void destroy() {
        close();
        bean = null;
    }

    @Override
    public synchronized void reset(boolean deleteFiles) {
        close();
        savePath = null;
        task.downloadedSize = 0;
        task.totalSize = 0;
        if (deleteFiles && bean != null) {
            getCacheFile(bean).delete();
        }
    }
}
