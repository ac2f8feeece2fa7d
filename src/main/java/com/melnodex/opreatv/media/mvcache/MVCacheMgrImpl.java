/*
 * Decides how one media item will be played: from a finished cache entry, from a partly cached
 * file, or from an online URL rewritten by a local HTTP proxy. It also keeps the flags that
 * callers poll before starting playback or a cache download. preparePlay chooses the play mode and
 * tells observers. startRequest and requestCache lead into dispatchRequest, which hands the item
 * to the proxy loader and queues publishCacheFile, which records the saved file in the media
 * cache. Download callbacks update the same flags and forward start, progress, resume, error and
 * finish events to PlayUrlListener observers on the OBSERVER_MVCACHE channel. Instance fields are
 * written from callers, pool threads and message callbacks, while the static fields hold the image
 * host rotation and the proxy settings shared by every instance.
 */
package com.melnodex.opreatv.media.mvcache;

import android.net.Uri;
import android.text.TextUtils;

import com.download.DownloadListener;
import com.download.DownloadTask;
import com.cache.MediaCacheManager;
import com.proxy.ProxyCallback;
import com.proxy.ProxyCallbackImpl;
import com.proxy.ProxyListener;
import com.proxy.ProxyTask;
import com.melnodex.base.io.FileUtils;
import com.melnodex.base.log.AppLog;
import com.melnodex.core.thread.DuoThreadPool;
import com.melnodex.opreatv.base.messagemgr.MessageID;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.media.mvcache.proxy.HttpGetProxy;
import com.mediacontrol.PlayUrlListener;
import com.ixritix.AppDirectory;
import com.jalderen.CacheProvider;
import com.util.AdManager;

import java.io.File;
import java.util.Random;

public class MVCacheMgrImpl implements MediaCacheManager, DownloadListener, ProxyListener {
    /**
     * Age limit used by autoClearOldCacheFiles: 7*24*3600*1000 = 604,800,000 ms, and a file whose
     * lastModified is older than this is deleted.
     */
    private static final long maxCacheAgeMillis = 7 * 24 * 3600 * 1000L;//1 week
    /**
     * Number of the next image host; buildImageUrl cycles it 1, 2, 3, then back to 1.
     */
    private static volatile int imageHostIndex = 1;
    /**
     * Static, so only the first autoClearOldCacheFiles call in the process schedules a sweep; it
     * is never reset.
     */
    private static boolean autoClearStarted = false;

    /**
     * Written only by setProxyInfo; being static, every instance sees the same values.
     */
    public static volatile String agentIp = "";
    public static volatile int agentPort = 0;
    public static volatile boolean useWoProxy = false;

    /**
     * playMode holds one of these four values, and stopCaching and onDownloadFailed map each one
     * to a fixed canPlay/canRequest pair.
     */
    public static final int MODE_LOCAL = 1;     //直接播放本地文件
    public static final int MODE_PARTIAL = 2;    //部分缓存，接口继续请求，uri为本地的临时文件
    public static final int MODE_TEMP = 3;   //全部缓存到本地（和外网），uri为本地的临时文件
    public static final int MODE_ONLINE = 4;   //全部都不存在，请求外网

    /**
     * Created together in prepareProxy, where both share one ProxyCallbackImpl, and destroyed
     * together in release.
     */
    public ProxyCallback cacheLoader;
    public HttpGetProxy proxy;

    private static String datSuffix = ".dat";   //文件后缀
    /**
     * Suffix given to files renamed by markFilesForDelete.
     */
    private static String delaySuffix = ".delay";   //删除

    //缓存文件格式
    private static String[] cacheFilePatterns = {datSuffix, ".mp4", ".cat"};

    public CommonBean currentBean;
    public Uri currentUri;
    public String mvQuality;

    /**
     * canPlay and canRequest are what stopCaching, onDownloadFailed and the mode branches of
     * preparePlay set; isPlayable and canRequestCache read them.
     */
    public boolean canPlay = false;
    public boolean canRequest = false;
    /**
     * True while a cache request is in flight; isPlayable reports false during that time, and
     * download callbacks only notify or publish while it is set.
     */
    public boolean requesting = false;
    public boolean downloadingCache = false;
    /**
     * Set by download start and resume, cleared by finish, failure and cancel; isCaching and
     * dispatchRequest read it.
     */
    public boolean cacheActive = false;
    /**
     * Stays true after a download failure, until startRequest clears it and resets the loader.
     */
    public boolean cacheErrored = false;

    /**
     * Rid recorded by markRequested, with 0 meaning none; requestCache refuses a bean with this
     * rid, and preparePlay skips the loader reset for it.
     */
    public long lastRid = 0;

    public int playMode = MODE_ONLINE;

    /**
     * Seeded from the clock and used only to build the rename targets in markFilesForDelete.
     */
    private Random random = new Random(System.currentTimeMillis());
    private int successCount = 0;   //请求成功次数
    private int failCount = 0;  //请求失败次数
    /**
     * Rid whose success and failure counts are being kept; recordRequest zeroes both counters when
     * it changes.
     */
    private long statRid = 0;
    /**
     * Guard so that continueRequestPlayUrl acts only once for each preparePlay.
     */
    public boolean continueRequested = false;

    /**
     * -1 until a requested download starts, which sets it to 0; after that it holds the last value
     * reported by onDownloadProgress.
     */
    private int downloadProgress = -1;

    public MVCacheMgrImpl() {
    }

    /**
     * Static accessor used inside the progress callback, so the observer gets the latest value
     * when the notification is delivered, not the value at the moment it was queued.
     */
    public static int getDownloadProgress(MVCacheMgrImpl impl) {
        return impl.downloadProgress;
    }

    /**
     * Builds the URL from the current host number and then advances that number: with the index at
     * 1 the host is img1 and the index becomes 2, and after 3 it wraps to 1. The result is null
     * only if building throws.
     */
    public static String buildImageUrl(String picPath) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("http://img").append("" + imageHostIndex);
            imageHostIndex++;
            if (imageHostIndex >= 4) {
                imageHostIndex = 1;
            }
            return sb.append(".mvcdn.example:81").append("/wmvpic/").append(picPath).toString();
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public void stopCaching() {
        // Reads the field once into a local, so the null check and the stop call both act on the
        // same object even if release clears the field in between.
        ProxyCallback cacheLoader = this.cacheLoader;
        if (cacheLoader != null) {
            cacheLoader.stop();
        }

        // After stopping, playback is allowed in every mode. LOCAL and PARTIAL keep canRequest
        // true, while TEMP and ONLINE clear it.
        switch (playMode) {
            case MODE_LOCAL: {
                canPlay = true;
                canRequest = true;
                break;
            }
            case MODE_PARTIAL: {
                canPlay = true;
                canRequest = true;
                break;
            }
            case MODE_TEMP: {
                canPlay = true;
                canRequest = false;
                break;
            }
            case MODE_ONLINE: {
                canPlay = true;
                canRequest = false;
                break;
            }
        }
    }

    @Override
    public boolean isPlayable() {
        // An in-flight request always blocks playback. Otherwise LOCAL or PARTIAL mode, or a
        // pending cache download, is enough, and only after those does canPlay decide.
        if (requesting) {
            return false;
        }
        if (playMode == MODE_LOCAL || playMode == MODE_PARTIAL || downloadingCache)
            return true;
        return canPlay;
    }

    @Override
    public void onDownloadStarted(final DownloadTask task) {
        // cacheActive is set for every download, but the progress reset and the start notification
        // happen only for a requested one.
        cacheActive = true;
        if (!requesting) {
            return;
        }
        downloadProgress = 0;
        AppLog.debug("CacheDown", "---startCacheFile---" + task.toString());
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE, new MessageManager.Caller<PlayUrlListener>() {
            @Override
            public void call() {
                ob.onCacheStarted();
            }
        });
    }

    @Override
    public void onDownloadFinished(final DownloadTask task) {
        cacheActive = false;
        if (task == null) {
            return;
        }
        // A download counts as complete only when downloadedSize equals totalSize.
        // downloadingCache is overwritten with that result, so a short download leaves it false
        // and nothing is published.
        downloadingCache = task.downloadedSize == task.totalSize;
        if (!downloadingCache) {
            return;
        }
        // Publishing happens only for a requested download, and requesting is cleared right after,
        // so a later finish callback does not publish again.
        if (requesting) {
            AppLog.debug("CacheDown", "---endCacheFile---" + task.toString());
            publishCacheFile(task.quality);
            requesting = false;
        }
    }

    @Override
    public void deleteBadCacheFile(CommonBean bean, String quality) {
        if (bean == null || quality == null) {
            return;
        }
        // The file name depends on the play mode: for rid 42 and size 1000, PARTIAL targets
        // 42-1000.mp4 and TEMP targets 42-1000.cat, while other modes delete nothing. quality is
        // only checked for null.
        String path = null;
        switch (playMode) {
            case MODE_PARTIAL: {
                path = AppDirectory.getDir(7) + File.separator + bean.mRid + "-" + bean.mFileSize + ".mp4";
                break;
            }
            case MODE_TEMP: {
                path = AppDirectory.getDir(7) + File.separator + bean.mRid + "-" + bean.mFileSize + ".cat";
                break;
            }
            default:
                break;
        }
        if (path != null) {
            File tmpFile = new File(path);
            if (tmpFile.exists()) {
                AppLog.debug("MVCache", "--checkCacheFileIsValid-deleted--bad--file---" + path);
                tmpFile.delete();
            }
        }
    }

    @Override
    public void onDownloadProgress(DownloadTask task, final int progress) {
        // Only a changed value is forwarded, so repeated callbacks with the same progress produce
        // a single notification.
        if (downloadProgress != progress) {
            downloadProgress = progress;
            AppLog.debug("CacheDown", "---downloadCacheProcess-------" + progress + "--------------------");

            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<PlayUrlListener>() {
                        @Override
                        public void call() {
                            ob
                                    .onCacheProgress(getDownloadProgress(MVCacheMgrImpl.this));
                        }
                    });

        }
    }

    @Override
    public String getCacheFilePath(CommonBean bean, String quality) {
        // Returns the absolute path of "<rid>-0.mp4" in the cache directory if that file exists,
        // otherwise null. quality must be non-empty but plays no part in the name.
        if (bean == null || TextUtils.isEmpty(quality)) {
            return null;
        }
        String path = AppDirectory.getDir(7) + File.separatorChar + bean.mRid + "-0.mp4";
        File folder = new File(path);
        if (folder.exists()) {
            return folder.getAbsolutePath();
        }
        return null;
    }

    @Override
    public void onDownloadFailed(DownloadTask task, Exception ex) {
        cacheActive = false;
        // Error 4 goes out only for the first failure of a requested download; cacheErrored then
        // suppresses it until startRequest clears the flag.
        if (!cacheErrored && requesting) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<PlayUrlListener>() {
                        @Override
                        public void call() {
                            ob
                                    .onCacheError(4);
                        }
                    });
        }
        cacheErrored = true;
        requesting = false;

        // Same mode-to-flag mapping as in stopCaching, so after a failure playback is allowed in
        // every mode.
        switch (playMode) {
            case MODE_LOCAL: {
                canPlay = true;
                canRequest = true;
                break;
            }
            case MODE_PARTIAL: {
                canPlay = true;
                canRequest = true;
                break;
            }
            case MODE_TEMP: {
                canPlay = true;
                canRequest = false;
                break;
            }
            case MODE_ONLINE: {
                canPlay = true;
                canRequest = false;
                break;
            }
        }
    }

    @Override
    public void onDownloadCancelled(DownloadTask task) {
        // A cancel leaves canPlay and canRequest as they were.
        cacheActive = false;
        requesting = false;
    }

    @Override
    public boolean isLocalFileComplete() {
        // canRequest is false in LOCAL mode only when preparePlay found the cache entry complete,
        // or when markRequested or publishCacheFile cleared it.
        return playMode == MODE_LOCAL && !canRequest;
    }

    @Override
    public void onDownloadResumed(DownloadTask task, final long oldFileSize) {
        // Unlike onDownloadStarted, the resume notification is sent whether or not a request is in
        // flight, and it carries the size the file had before resuming.
        cacheActive = true;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                new MessageManager.Caller<PlayUrlListener>() {
                    @Override
                    public void call() {
                        ob.onCacheResumed(oldFileSize);
                    }
                });
    }

    @Override
    public void clearCacheFiles() {
        // Files are renamed rather than deleted; see markFilesForDelete.
        markFilesForDelete(AppDirectory.getDir(7));
    }

    @Override
    public boolean isRequesting() {
        // In LOCAL and PARTIAL mode this always reports false, whatever requesting holds.
        if (playMode == MODE_TEMP || playMode == MODE_ONLINE) {
            return requesting;
        }
        return false;
    }

    @Override
    public void autoClearOldCacheFiles() {
        if (autoClearStarted) {
            return;
        }
        // The flag is set before the job is queued, so later calls return at once even while the
        // sweep is still running.
        autoClearStarted = true;
        DuoThreadPool.submit(DuoThreadPool.JobType.NORMAL, new Runnable() {

            @Override
            public void run() {
                File[] cacheFiles = FileUtils.getFiles(AppDirectory
                        .getDir(7));
                // With a null or empty listing the job ends without logging.
                if (cacheFiles == null || cacheFiles.length <= 0) {
                    return;
                }
                int counter = 0;
                try {
                    // Walks the files from last to first and deletes each one older than
                    // maxCacheAgeMillis. counter counts the files chosen for deletion.
                    int i = cacheFiles.length - 1;
                    while (i >= 0) {
                        File f = cacheFiles[i];
                        if ((System.currentTimeMillis() - f.lastModified()) > maxCacheAgeMillis) {
                            counter++;
                            f.delete();
                        }
                        --i;
                    }
                    AppLog.debug("MVCache", "-----autoClearOldCacheFiles--count=" + counter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void release() {
        // Loader and proxy are destroyed and set to null, so the next preparePlay builds fresh
        // ones in prepareProxy. playMode, cacheErrored and cacheActive keep their values.
        if (cacheLoader != null) {
            cacheLoader.destroy();
            cacheLoader = null;
        }
        if (proxy != null) {
            proxy.release();
            proxy = null;
        }
        requesting = false;
        canPlay = false;
        canRequest = false;
        downloadingCache = false;
        lastRid = 0;
        currentBean = null;
        currentUri = null;
    }

    @Override
    public boolean requestCache(CommonBean bean, String quality) {
        // The checks run in order. Without permission the result is false. A request already in
        // flight counts as accepted and returns true. A bean whose rid equals lastRid is refused.
        // A null bean skips the rid check and goes straight to dispatchRequest.
        if (!canRequest) {
            return false;
        }
        if (requesting) {
            return true;
        }
        if (bean != null && bean.mRid == lastRid) {
            return false;
        }

        return dispatchRequest(bean, quality);
    }

    @Override
    public boolean hasCacheFile(CommonBean bean, String quality) {
        if (bean == null || quality == null) {
            return false;
        }
        // The name is built as the cache directory string followed by "<rid>-<size>.mp4", for
        // example 42-1000.mp4. quality is only checked for null.
        String pathName = AppDirectory.getDir(7) + bean.mRid + "-" + bean.mFileSize + ".mp4";
        File f = new File(pathName);
        return f.exists();
    }

    @Override
    public void preparePlay(CommonBean bean, String quality) {
        if (bean == null) {
            return;
        }
        // quality is compared with !=, which compares references. A different item or quality
        // clears any in-flight request flag.
        if (currentBean == null || currentBean.mRid != bean.mRid || mvQuality != quality) {
            requesting = false;
        }
        currentBean = bean;
        mvQuality = quality;
        continueRequested = false;
        // Assumed true at first; only the online branch below clears it again.
        downloadingCache = true;

        AppLog.debug("MVCache",
                "\r\n\r\n");
        AppLog.debug("MVCache",
                "name:" + bean.mName + ", rid:" + bean.mRid + ", filesize:"
                        + bean.mFileSize);
        AppLog.debug("MVCache", "online url:" + bean.mUrl);

        // Step 1: a finished cache entry means LOCAL mode. canRequest stays true only while the
        // media cache reports the entry incomplete, and observers get onLocalUri.
        currentUri = CacheProvider.getMediaCache().getCacheUri(bean, quality);
        if (currentUri != null) {
            playMode = MODE_LOCAL;
            canPlay = true;
            canRequest = !CacheProvider.getMediaCache().isCacheComplete(bean, quality);

            AppLog.debug("MVCache", "1.本地已有下载文件，downCacheFileReturn:"
                    + currentUri.toString());

            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<PlayUrlListener>() {

                        @Override
                        public void call() {
                            ob
                                    .onLocalUri(bean.mRid, currentUri);
                        }
                    });
            return;
        }

        try {
            // Step 2 needs the loader and proxy. If setup fails, preparation stops here and
            // playMode keeps its previous value.
            prepareProxy(false);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The loader is reset only for an item other than the one marked by markRequested, so the
        // marked item keeps its loader state.
        if (lastRid != bean.mRid) {
            cacheLoader.reset(false);
        }

        final Uri cacheUri = cacheLoader.getCacheUri();
        currentUri = cacheUri;
        // Step 3: a partly cached file means PARTIAL mode, and observers get onCacheUri with that
        // file's URI.
        if (cacheUri != null) {
            playMode = MODE_PARTIAL;
            canPlay = true;
            canRequest = true;
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<PlayUrlListener>() {

                        @Override
                        public void call() {
                            ob
                                    .onCacheUri(bean.mRid, cacheUri, true);
                        }
                    });
            return;
        }

        // Step 4: with nothing cached, the loader's play URI is used in ONLINE mode, and the
        // proxied URL arrives later through requestPlayUrl.
        downloadingCache = false;// 默认为现在不下载缓存
        currentUri = cacheLoader.getPlayUri();
        playMode = MODE_ONLINE;
        canRequest = true;
        canPlay = true;

        // lastRid is cleared when it does not match, so requestCache's rid check no longer refuses
        // the next item.
        if (bean.mRid == lastRid) {// 正在请求当前rid的文件
            canRequest = false;
        } else {
            lastRid = 0;
        }

        AppLog.debug("MVCache",
                "4.没有下载文件也没有缓存，准备下载");

        // A fresh request is counted as a success for this rid; continueRequestPlayUrl counts as a
        // failure instead.
        recordRequest(true, bean.mRid);
        requestPlayUrl(quality, bean.mRid, bean.mDUrl);
    }

    public void requestPlayUrl(final String quality, final long rid, final String originalUrl) {
        // Runs on the NET pool, so rewriteUrl never blocks the caller. Error code 3 means no
        // network. Code 1 means an empty source URL, no proxy, or an empty rewritten URL;
        // otherwise observers get onPlayUrlReady.
        DuoThreadPool.submit(DuoThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                String url = originalUrl;
                if (!AdManager.isNetworkAvailable()) {
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    ob
                                            .onError((int) rid, 3);
                                }
                            });
                    return;
                }
                // The proxy is read once into a local because release may clear the field while
                // this job runs.
                HttpGetProxy httpProxy = proxy;
                if (!TextUtils.isEmpty(url) && httpProxy != null) {
                    final String localMvUrl = httpProxy.rewriteUrl(url);
                    AppLog.debug("MVCache",
                            "4.threadRequestMVUrl, proxy url:" + localMvUrl);
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<PlayUrlListener>() {
                                @Override
                                public void call() {
                                    if (TextUtils.isEmpty(localMvUrl)) {
                                        ob
                                                .onError((int) rid, 1);
                                        return;
                                    }
                                    ob.onPlayUrlReady(Uri.parse(localMvUrl));
                                }
                            });
                    return;
                }
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                        new MessageManager.Caller<PlayUrlListener>() {
                            @Override
                            public void call() {
                                ob
                                        .onError((int) rid, 1);
                            }
                        });
            }
        });
    }

    @Override
    public void startRequest(CommonBean bean, String quality) {
        // lastRid is cleared first, so preparePlay below resets the loader for any non-zero rid.
        downloadProgress = -1;
        lastRid = 0;
        // A previous failure is cleared here, together with a loader reset, so that
        // dispatchRequest does not stop at its error check.
        if (cacheErrored && cacheLoader != null) {
            cacheErrored = false;
            cacheLoader.reset(false);
        }

        // preparePlay must run first, because it sets the playMode that dispatchRequest switches
        // on. Its canPlay value is then overridden so that nothing plays while the request runs.
        preparePlay(bean, quality);
        requesting = true;
        canPlay = false;
        dispatchRequest(bean, quality);
    }

    private boolean dispatchRequest(final CommonBean bean, final String quality) {
        // A failed download that is no longer active ends the request with error 4 and a false
        // result.
        if (cacheErrored && !cacheActive) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<PlayUrlListener>() {

                        @Override
                        public void call() {
                            ob
                                    .onCacheError(4);
                        }
                    });
            return false;
        }
        // PARTIAL, and ONLINE with a pending cache download, hand the item to the loader and
        // publish on the NORMAL pool. TEMP, and ONLINE without one, only mark the request as
        // running. LOCAL does nothing and still returns true.
        switch (playMode) {
            case MODE_PARTIAL: {
                if (cacheLoader != null) {
                    currentBean = bean;
                    mvQuality = quality;
                    downloadingCache = true;
                    cacheLoader.setSource(bean, mvQuality);
                    DuoThreadPool.submit(DuoThreadPool.JobType.NORMAL,new Runnable() {
                                @Override
                                public void run() {
                                    publishCacheFile(quality);
                                }
                            });
                } else {
                    return false;
                }

                break;
            }
            case MODE_TEMP: {
                requesting = true;
                canPlay = false;
                canRequest = true;
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                        new MessageManager.Caller<PlayUrlListener>() {

                            @Override
                            public void call() {
                                ob
                                        .onCacheStarted();
                            }
                        });
                break;
            }
            case MODE_ONLINE: {
                // In ONLINE mode, downloadingCache stays false after preparePlay's online branch,
                // so this branch is reached only if something else has set it since.
                if (downloadingCache) {
                    if (cacheLoader != null) {
                        currentBean = bean;
                        cacheLoader.setSource(bean, quality);
                        DuoThreadPool.submit(
                                DuoThreadPool.JobType.NORMAL, new Runnable() {
                                    @Override
                                    public void run() {
                                        publishCacheFile(quality);
                                    }
                                });
                    } else {
                        return false;
                    }

                    break;
                } else {
                    requesting = true;
                    canPlay = false;
                    canRequest = true;

                    // Observers get a start event here only when a download is already running;
                    // otherwise onDownloadStarted sends it later.
                    if (cacheActive) {
                        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                                new MessageManager.Caller<PlayUrlListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCacheStarted();
                                    }
                                });
                    }
                }

                break;
            }
        }

        return true;
    }

    /**
     * Called on a pool thread from dispatchRequest, and from onDownloadFinished when a requested
     * download has completed in full.
     */
    public void publishCacheFile(final String quality) {

        // The loader and the bean are read once, here: a release before a queued call runs leaves
        // nothing to publish. Without a save path nothing is added to the cache and observers get
        // error 4.
        final ProxyCallback loader = cacheLoader;
        if (loader == null) {
            return;
        }
        final CommonBean bean = currentBean;
        final String savePath = loader.getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<PlayUrlListener>() {
                        @Override
                        public void call() {
                            ob
                                    .onCacheError(4);
                        }
                    });
            return;
        }

        MessageManager.getInstance()
                .asyncRun(new MessageManager.Runner() {

                    @Override
                    public void call() {
                        // Saving MP4 removes the MP4L entry for the same bean.
                        if ("MP4".equals(quality)) {
                            CacheProvider.getMediaCache().deleteCache(bean, "MP4L");
                        }
                        CacheProvider.getMediaCache().addCache(bean, quality, savePath);
                    }
                });

        // The flags change inside the notification callback, so requesting stays true until
        // observers receive onCacheFinished.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                new MessageManager.Caller<PlayUrlListener>() {
                    @Override
                    public void call() {
                        requesting = false;
                        canPlay = true;
                        canRequest = false;
                        ob.onCacheFinished(savePath);
                    }
                });

    }

    @Override
    public boolean cancelRequest(CommonBean bean, String quality) {
        // Only the flag is cleared; the loader keeps running and the result is always false.
        requesting = false;
        return false;
    }

    @Override
    public boolean markRequested(CommonBean bean) {
        if (bean == null) {
            return false;
        }

        // The rid is recorded for any non-null bean. When it is the current item, further requests
        // are blocked and the loader is stopped.
        lastRid = bean.mRid;
        if (currentBean != null && currentBean.mRid == lastRid) {
            canRequest = false;

            if (cacheLoader != null) {
                cacheLoader.stop();
            }
        }

        return true;
    }

    @Override
    public boolean hasAnyCacheFile(CommonBean bean) {
        // MP4 is checked before MP4L; hasCacheFile builds the same file name for either quality.
        if (hasCacheFile(bean, "MP4")) {
            return true;
        } else if (hasCacheFile(bean, "MP4L")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isCaching() {
        // True while a cache download is pending or a loader download is running.
        if (downloadingCache) {
            return true;
        }
        return cacheActive;
    }

    @Override
    public boolean canRequestCache() {
        // Once the current item is marked as requested, no further cache request is offered,
        // whatever canRequest holds.
        if (currentBean != null && currentBean.mRid == lastRid) {
            return false;
        }
        return canRequest;
    }

    @Override
    public boolean continueRequestPlayUrl(final CommonBean bean, final String quality, long position) {
        // Acts only in TEMP or PARTIAL mode and only once per preparePlay; every other case
        // returns true without doing anything. position is used only in the log.
        if (playMode != MODE_TEMP && playMode != MODE_PARTIAL) {
            return true;
        }
        if (continueRequested) {
            return true;
        }
        AppLog.debug("MVCache", "3.continueRequestMVPlayUrl-------------posi:"
                + position);
        continueRequested = true;
        downloadingCache = false;// 默认为现在不下载缓存
        currentBean = bean;
        mvQuality = quality;

        try {
            // With continueRequest true, prepareProxy leaves the proxy's sockets open.
            prepareProxy(true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        // In PARTIAL mode the .mp4 file is renamed to .cat, for example 42-1000.mp4 to
        // 42-1000.cat. Only an exception makes this return false; a rename that simply returns
        // false does not.
        if (playMode == MODE_PARTIAL) {
            String oldFilePath = AppDirectory.getDir(7) + File.separator + bean.mRid + "-" + bean.mFileSize + ".mp4";
            String tmpFilePath = AppDirectory.getDir(7) + File.separator + bean.mRid + "-" + bean.mFileSize + ".cat";
            try {
                File oldFile = new File(oldFilePath);
                File tmpFile = new File(tmpFilePath);
                oldFile.renameTo(tmpFile);
            } catch (Exception e) {
                return false;
            }
        }

        // The item then continues as an online request, with the same lastRid handling as
        // preparePlay's step 4.
        canPlay = true;
        canRequest = true;
        playMode = MODE_ONLINE;

        if (bean.mRid == lastRid) {// 正在请求当前rid的文件
            canRequest = false;
        } else {
            lastRid = 0;
        }

        recordRequest(false, bean.mRid);
        requestPlayUrl(quality, bean.mRid, bean.mDUrl);
        return true;
    }

    /**
     * Callers must set currentBean and mvQuality first, because both are passed on here. The
     * loader and proxy are created once and reused until release, and sockets are closed only for
     * a fresh request.
     */
    private void prepareProxy(boolean continueRequest) throws Exception {
        if (cacheLoader == null) {
            ProxyCallbackImpl callback = new ProxyCallbackImpl(this);
            cacheLoader = callback;
            proxy = new HttpGetProxy(callback);
        }

        if (proxy == null) {
            throw new Exception("create proxy object exception!");
        }
        proxy.setRequest(currentBean, continueRequest);
        cacheLoader.setSource(currentBean, mvQuality);
        if (continueRequest == false) {
            proxy.closeSockets();
        }
    }

    public void recordRequest(Boolean ok, long rid) {
        // Counts are kept per rid. For example, rid 5 with ok, ok, fail gives 2 successes and 1
        // failure, and switching to rid 6 zeroes both counters before counting.
        if (statRid != rid) {
            statRid = rid;
            successCount = 0;
            failCount = 0;
        }
        if (ok) {
            successCount++;
        } else {
            failCount++;
        }
    }

    /**
     * Works recursively: a directory descends into its entries that match cacheFilePatterns, and a
     * file is renamed in place. For a file the new name is a random int plus ".delay"; if that
     * name exists, another random number is put in front, turning 123.delay into, say,
     * -456123.delay.
     */
    private void markFilesForDelete(String dir) {
        FileUtils.preparePath(dir);
        File d = new File(dir);
        if (!d.exists()) {
            return;
        }
        if (d.isDirectory()) {
            File[] fList = FileUtils.listFiles(dir, cacheFilePatterns);
            for (File tmp : fList) {
                markFilesForDelete(tmp.getPath());
            }
            return;
        }
        //处理文件:
        String parent = FileUtils.getParentPath(dir) + File.separator;
        String newFile = random.nextInt() + delaySuffix;
        while (FileUtils
                .isExists(parent + newFile)) {
            newFile = random.nextInt() + newFile;
        }
        File n = new File(parent + newFile);
        d.renameTo(n);
    }

    /**
     * Updates the shared static settings, then notifies observers. The callback reads useWoProxy
     * when it is delivered, so it reports the latest value.
     */
    public static void setProxyInfo(boolean useProxy, String ip, int port) {
        AppLog.debug("MVCache", "set proxy info useProxy=" + useProxy + " ip=" + ip + " port=" + port);
        agentIp = ip;
        agentPort = port;
        useWoProxy = useProxy;

        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                new MessageManager.Caller<PlayUrlListener>() {

                    @Override
                    public void call() {
                        ob.onProxyInfoChanged(useWoProxy);
                    }
                });
    }

    /**
     * The ProxyListener callbacks do nothing, and getProxyStatus always returns 0.
     */
    @Override
    public void onProxyStarted(ProxyTask task) {
    }

    @Override
    public void onProxyFinished(ProxyTask task) {
    }

    @Override
    public void onProxyError(ProxyTask task, Exception ex) {
    }

    @Override
    public int getProxyStatus() {
        return 0;
    }

    @Override
    public void onProxyLengthChanged(ProxyTask task, long newLength) {
    }

    @Override
    public void onProxyProgress(ProxyTask task, int process) {
    }

    @Override
    public void onProxyCancelled(ProxyTask task) {
    }

}
