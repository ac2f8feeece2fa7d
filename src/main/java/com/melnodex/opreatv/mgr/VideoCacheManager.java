/*
 * Turns a media item into a playable Uri and announces it to OBSERVER_MVCACHE listeners. It
 * prefers local files, then a local caching proxy built on HttpProxyCacheServer, then the raw
 * online address. init must run before playback so that the proxy exists; if building it fails the
 * proxy stays null, and the methods that need it fall back to online playback or do nothing.
 * getPlayableUri also checks free space in the play-cache directory, calls CacheCleaner.clearCache
 * on it when space is short, and plays online if space is still too low. The static cache
 * directory path is shared by the space check, eviction and the proxy's storage.
 */
package com.melnodex.opreatv.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;

import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.download.DownloadMgr;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.base.messagemgr.MessageID;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.base.log.AppLog;
import com.cacheutil.ProgressSource;
import com.ixritix.AppDirectory;
import com.mediacontrol.PlayUrlListener;
import com.naming.NameGenerator;
import com.util.AdManager;

import java.io.File;

/**
 * 视频播放和缓存的管理器，统一管理 Proxy 模式的缓存播放，
 * 并处理存储空间不足时的降级逻辑
 */
public class VideoCacheManager {

    private static final String TAG = "VideoCacheManager";

    /**
     * The instance holds the Context passed to init, so the annotation silences the static-field
     * leak lint warning.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile VideoCacheManager instance;
    private HttpProxyCacheServer proxyServer;
    private Context context;
    /**
     * Resolved from AppDirectory only by a getInstance call that found no instance; later calls
     * reuse it.
     */
    private static String cacheDir;

    private VideoCacheManager() {
    }

    /**
     * 存储空间不足时的清理策略：删除最旧的文件
     */
    private void evictOldestFile() {
        // Scans only the top-level entries of the cache directory; a missing or empty directory is
        // left unchanged.
        File root = new File(cacheDir);
        if (!root.exists()) return;

        File[] files = root.listFiles();
        if (files == null || files.length == 0) return;

        // Picks the entry with the smallest lastModified, and on a tie the earlier one in the
        // listing. One entry is removed per call, and nothing is logged when deletion fails.
        File oldest = files[0];
        for (File f : files) {
            if (f.lastModified() < oldest.lastModified()) {
                oldest = f;
            }
        }

        boolean deleted = oldest.delete();
        if (deleted) {
            AppLog.d(TAG, "已删除旧缓存: " + oldest.getName());
        }
    }

    /**
     * 获取单例实例
     */
    public static VideoCacheManager getInstance() {
        // Double-checked creation on the volatile field; cacheDir is set after the lock is
        // released, and only by a call that saw no instance.
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) {
                    instance = new VideoCacheManager();
                }
            }
            cacheDir = AppDirectory.getDir(AppDirectory.DIR_PLAYCACHE);
        }
        return instance;
    }

    /**
     * 存储空间不足时记录日志并删除最旧的缓存
     */
    private void handleLowDiskSpace() {
        // Logs the shortage, then removes the single oldest cache entry through evictOldestFile.
        AppLog.e(
                TAG,
                "!!! 检测到磁盘空间不足，无法缓存视频 !!!");
        evictOldestFile();
    }

    /**
     * 检查存储空间是否充足
     *
     * @param fileSize 文件大小
     * @return 是否充足
     */
    private boolean hasEnoughDiskSpace(long fileSize) {
        // A cache directory that does not exist yet counts as enough space, and no StatFs query is
        // made.
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            return true;
        }

        StatFs stat = new StatFs(dir.getPath());
        long blockSize;
        long availableBlocks;

        blockSize = stat.getBlockSizeLong();
        availableBlocks = stat.getAvailableBlocksLong();

        // Free bytes are block size times available blocks, e.g. 4096 × 262144 = 1073741824. The
        // free space must strictly exceed the larger of fileSize and 1 GiB, so exactly 1073741824
        // free bytes fails, and a 2 GiB file needs more than 2 GiB free.
        long availableSize = blockSize * availableBlocks;

        // Reports free space in gigabytes with two decimals, so 1073741824 bytes is sent as
        // "1.00".
        Analytics.Ins_Analytics.sendEvent("EVENT_DISK_SPACE",
                String.format("%.2f",
                        availableSize / 1024L / 1024L / 1024.0f));
        // 至少保留1GB的可用空间

        return availableSize > Math.max(fileSize, 1073741824L);
    }


    /**
     * Creates the directory and any parents when missing; returns true only when it was created
     * here, so an existing directory yields false.
     */
    public static boolean ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 创建 Proxy 服务器
     */
    private HttpProxyCacheServer createProxyServer() {
        // Any exception while building the proxy yields null, which every caller treats as the
        // proxy being unavailable.
        try {
            return
                    new HttpProxyCacheServer.Builder(context)
                            .cacheDirectory(new File(getCacheDir()))
                            .fileNameGenerator(
                                    new NameGenerator() {
                                        @Override
                                        public String generate(String url) {
                                            // The cache file name is the last path segment,
                                            // prefixed with its parent when shorter than 32 chars:
                                            // ".../abc/v.mp4" gives "abc_v.mp4". The query string
                                            // is left out, so "v.mp4?from=tv" shares v.mp4's file.
                                            String[] parts = url.split("\\?")[0].split("/");
                                            // A URL made only of slashes splits into no parts and
                                            // is returned unchanged; a last segment of 32 or more
                                            // characters is used alone.
                                            if (parts.length > 0) {
                                                String lastPart = parts[parts.length - 1];
                                                if (lastPart.length() < 32 && parts.length > 1) {
                                                    return (parts[parts.length - 2] + "_" + parts[parts.length - 1]);
                                                } else {
                                                    return lastPart;
                                                }
                                            }
                                            return url;
                                        }
                                    })
                            .build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 直接使用原始地址在线播放，并通知观察者
     */
    private Uri getOnlineUri(CommonBean mv) {
        // Uses mDUrl exactly as stored, without the from and vc query that cacheAndPlay adds, and
        // reports it as not cached.
        final Uri uri = Uri.parse(mv.mDUrl);
        MessageManager.getInstance()
                .asyncNotify(
                        MessageID.OBSERVER_MVCACHE,
                        new MessageManager.Caller<PlayUrlListener>() {
                            @Override
                            public void call() {
                                ob.onCacheUri(mv.mRid, uri, false);
                            }
                        });
        return uri;
    }

    /**
     * Returns the static directory path after creating it if absent; the ensureDirectory result is
     * ignored because an existing directory also returns false.
     */
    public String getCacheDir() {
        String cacheDir = VideoCacheManager.cacheDir;
        ensureDirectory(cacheDir);
        return cacheDir;
    }

    /**
     * 初始化缓存管理器
     */
    public void init(Context context) {
        // The proxy is built only while it is null, so later calls just replace the stored
        // Context; if the first build failed, a later init tries again.
        this.context = context;
        if (proxyServer == null) {
            proxyServer = createProxyServer();
        }
    }

    /**
     * Without a proxy, every URL reports as not cached.
     */
    public boolean isCached(String url) {
        if (proxyServer == null) {
            return false;
        }
        return proxyServer.isCached(url);
    }

    /**
     * Registration exceptions are swallowed without logging, as they are in removeCacheListener.
     */
    public void addCacheListener(ProgressSource listener, String url) {
        if (proxyServer == null) {
            return;
        }
        try {
            proxyServer.registerCacheListener(listener, url);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing without a proxy; exceptions from the proxy call are printed, not thrown.
     */
    public void removeCache(String url) {
        if (proxyServer == null) {
            return;
        }
        try {
            proxyServer.r(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCacheListener(ProgressSource listener) {
        if (proxyServer == null) {
            return;
        }
        try {
            proxyServer.unregisterCacheListener(listener);
        } catch (Exception e) {
        }
    }

    /**
     * 为音频生成播放地址并通知观察者：
     * 本地文件直接播放；无网络时通知错误；
     * Proxy 不可用时在线播放，否则通过 Proxy 缓存播放
     */
    public void cacheAndPlay(final CommonBean audio, ProgressSource listener) {
        // Paths under /storage are played as local files, ahead of the network and proxy checks;
        // unlike getPlayableUri, this method does not consult DownloadMgr or free space.
        if (!TextUtils.isEmpty(audio.mDUrl) && audio.mDUrl.startsWith("/storage")) {
            final Uri uri = Uri.parse(audio.mDUrl);
            MessageManager.getInstance()
                    .notifyObservers(
                            MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    ob.onLocalUri(audio.mRid, uri);
                                }
                            });
            return;
        }
        // Without a network, observers get error code 3 and no URL.
        if (!AdManager.isNetworkAvailable()) {
            MessageManager.getInstance()
                    .notifyObservers(
                            MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    ob.onError(audio.mRid, 3);
                                }
                            });
            return;
        }
        // Adds the from and vc query to the remote address, e.g. ".../a.mp3" becomes
        // ".../a.mp3?from=tv&vc=" followed by DeviceInfo.VERSION_CODE.
        StringBuilder sb = new StringBuilder(audio.mDUrl);
        sb.append("?from=tv");
        sb.append("&vc=");
        sb.append(DeviceInfo.VERSION_CODE);
        if (proxyServer == null) {
            final Uri uri = Uri.parse(sb.toString());
            MessageManager.getInstance()
                    .notifyObservers(
                            MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    ob.onCacheUri(audio.mRid, uri, false);
                                }
                            });
            return;
        }
        // Detaches the listener from any earlier URL first, so it stops getting progress for a
        // previous track.
        removeCacheListener(listener);
        // The cache check uses the bare mDUrl; because the name generator drops the query string,
        // the bare and decorated URLs map to the same cache file name.
        boolean isCached = proxyServer.isCached(audio.mDUrl);

        String url;
        // An uncached track goes through the proxy with the decorated URL, and a cached one with
        // its bare URL; the listener is registered on whichever URL the proxy is given.
        if (!isCached) {
            url = proxyServer.getProxyUrl(sb.toString());
            addCacheListener(listener, sb.toString());
        } else {
            url = proxyServer.getProxyUrl(audio.mDUrl);
            addCacheListener(listener, audio.mDUrl);
        }

        // Notifies through notifyObservers, while getPlayableUri uses asyncNotify for each of its
        // outcomes.
        final Uri uri = Uri.parse(url);
        MessageManager.getInstance()
                .notifyObservers(
                        MessageID.OBSERVER_MVCACHE,
                        new MessageManager.Caller<PlayUrlListener>() {
                            @Override
                            public void call() {
                                ob.onCacheUri(audio.mRid, uri, isCached);
                            }
                        });
    }

    /**
     * 获取可以播放的 Uri 并通知观察者：
     * 已下载或本地文件直接播放；无网络时通知错误；
     * 存储空间不足或 Proxy 异常时在线播放，否则通过 Proxy 缓存播放
     *
     * @param mv       媒体对象
     * @param proxyUrl 交给下载管理器查询本地文件的参数
     * @return 可以播放的 Uri（无网络时为 null）
     */
    public Uri getPlayableUri(final CommonBean mv, String proxyUrl) {
        // Resolution order is a downloaded copy from DownloadMgr, then a /storage path, then the
        // network check, then disk space, then the proxy; only the no-network case returns null.
        final Uri downloadUrl = DownloadMgr.getInstance().getDownloadedUri(mv, proxyUrl);
        if (downloadUrl != null) {
            MessageManager.getInstance()
                    .asyncNotify(
                            MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    ob.onLocalUri(mv.mRid, downloadUrl);
                                }
                            });
            return downloadUrl;
        }
        if (!TextUtils.isEmpty(mv.mDUrl) && mv.mDUrl.startsWith("/storage")) {
            final Uri uri = Uri.parse(mv.mDUrl);
            MessageManager.getInstance()
                    .asyncNotify(
                            MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    ob.onLocalUri(mv.mRid, uri);
                                }
                            });
            return uri;
        }
        if (!AdManager.isNetworkAvailable()) {
            MessageManager.getInstance()
                    .asyncNotify(
                            MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    ob.onError(mv.mRid, 3);
                                }
                            });
            return null;
        }

        // When space is short, the cache directory is cleared and the check runs again; only a
        // second failure switches to online playback.
        if (!hasEnoughDiskSpace(mv.mFileSize)) {
            Analytics.Ins_Analytics.sendEvent(("EVENT_LOW_MEMORY"));
            String content = com.melnodex.opreatv.utils.CacheCleaner.clearCache(cacheDir);
            AppLog.d(TAG, content);
            if (!hasEnoughDiskSpace(mv.mFileSize)) {
                AppLog.d(TAG, "在线播放了！");
                Analytics.Ins_Analytics.sendEvent("ONLINE_PLAY", "存储空间不足");
                return getOnlineUri(mv);
            }
        }
        // A missing proxy also falls back to the raw online URL.
        if (proxyServer == null) {
            Analytics.Ins_Analytics.sendEvent(("ONLINE_PLAY"), "CacheServer异常");
            return getOnlineUri(mv);
        }
        // Unlike cacheAndPlay, the proxy URL here is built from the bare mDUrl without the from
        // and vc query.
        boolean isCached = proxyServer.isCached(mv.mDUrl);
        try {
            final Uri uri = Uri.parse(proxyServer.getProxyUrl(mv.mDUrl));
            MessageManager.getInstance()
                    .asyncNotify(
                            MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    ob.onCacheUri(mv.mRid, uri, isCached);
                                }
                            });
            return uri;
        } catch (Exception e) {
            // If getProxyUrl throws, two analytics events record the cause and the item plays
            // online instead.
            Analytics.Ins_Analytics.sendEvent(("ONLINE_PLAY"), "获取代理链接异常");
            Analytics.Ins_Analytics.sendEvent(("EVENT_START_PROXY_ERROR"),
                    e.getMessage());
            return getOnlineUri(mv);
        }
    }
}
