/*
 * Downloads an APK in the background, resuming a partial file where it can, and then opens the
 * system installer for it. The constructor claims the task key in the static mRunning set.
 * doInBackground runs prepareCache, which restores saved lengths, and then calls downloadFile with
 * this task as its DownloadListener. The listener callbacks store those lengths in preferences and
 * publish percent progress to the dialog shown by onPreExecute. onPostExecute frees the key, sends
 * analytics and starts the install.
 */
package com.selleren;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.data.mgr.UpdateManager;
import com.melnodex.opreatv.utils.ServerConfig;
import com.melnodex.base.io.FileUtils;
import com.log.Logger;
import com.ixritix.AppDirectory;
import com.umeng.analytics.MobclickAgent;
import com.util.AdManager;
import com.util.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

public class DownloadAppTask extends AsyncTask<Void, Integer, Boolean> implements DownloadListener {

    private static final String TAG = DownloadAppTask.class.getSimpleName();

    /**
     * Static, so one value covers every task. Each constructor resets it to false. When it is
     * true, showProgress shows nothing and onPostExecute only records a cancel event and frees the
     * key.
     */
    public static boolean Cancel = false;
    /**
     * Keys of tasks in flight, used to stop a second task for the same key. Keys are removed only
     * in onPostExecute.
     */
    public static HashSet<String> mRunning = new HashSet<String>();
    private final int notifyIdDownload = 1922;    // 下载进行中的通知
    private final int notifyIdInstall = 1923;    // 安装
    private final int notifyIdFailed = 1924;    // 失败

    private Context context;
    private ProgressDialog progressDialog;

    private String appName;
    private String downloadUrl;
    private String cacheName;
    private String cachePath;

    private String taskKey;

    private boolean needDownload = false;


    private NotificationManager notificationManager = null;
    private Notification progressNotification = null;
    private Notification finishNotification = null;
    private Notification failNotification = null;

    /**
     * -1 means unknown. currentLength is both the resume offset handed to downloadFile and the
     * last byte count reported.
     */
    public long totalLength = -1;    // 文件总大小
    public long currentLength = 0;    // 已下载的文件长度


    private DownloadAppTask() {
    }

    /**
     * A task for a key already in mRunning cancels itself and never adds the key, so the first
     * task's entry stays in place.
     */
    public DownloadAppTask(Context context, String taskKey, String appName, String downloadUrl) {
        this.context = context;
        Cancel = false;
        this.taskKey = taskKey;

        this.appName = appName;
        this.downloadUrl = downloadUrl;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mRunning.contains(taskKey)) {
            Logger.debug(TAG, taskKey + " download task exists! cancel this!");
            cancel(true);
        } else {
            mRunning.add(taskKey);
            Logger.debug(TAG, "DownloadAppTask start!");
        }
    }

    /**
     * Returns false only when the lowercased last path segment of the URL lacks ".apk". Otherwise
     * it sets cachePath and chooses the resume point. Example with a saved total of 5000: a saved
     * current of 3000 with a 3000-byte file resumes at 3000. A current of 5000 with a 5000-byte
     * file sets needDownload to false. Any other file size restarts at 0. A current above the
     * total resets the lengths to -1 and 0.
     */
    private boolean prepareCache() {
        cacheName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        cacheName = cacheName.toLowerCase();
        Logger.debug(TAG, "mCacheName = " + cacheName);
        if (!cacheName.contains(".apk")) {
            // 不是apk格式，文件相关的不处理
            return false;
        }

        cachePath = AppDirectory.getDir(3) + "/" + cacheName;
        Logger.debug(TAG, "download soft: cachePath = " + cachePath);

        // Lengths persist across runs under "<cacheName>:total" and "<cacheName>:current", so a
        // later task for the same file name continues where an earlier one stopped.
        totalLength = PreferenceUtils.getLong(cacheName + ":total", -1);
        currentLength = PreferenceUtils.getLong(cacheName + ":current", 0);

        Logger.debug(TAG, "download soft: totalLength = " + totalLength +
                "; currentLength = " + currentLength);

        this.needDownload = true;
        if ((totalLength > 0) && (currentLength >= 0)) {
            if (currentLength > totalLength) {
                this.totalLength = -1;
                this.currentLength = 0;
                return true;
            }
            File soft = new File(cachePath);
            if (soft.exists() && soft.canWrite() && soft.isFile()) {
                long fileSize = soft.length();
                if (fileSize == currentLength) {
                    if (currentLength == totalLength) {
                        // 完整下载的，就不需要重新下载了
                        this.needDownload = false;
                    }
                    return true;
                }
            }
            // Reached when the file is missing, not writable, not a regular file, or has a size
            // other than the saved progress, so the download restarts from byte 0.
            this.currentLength = 0;
        }

        return true;
    }

    /**
     * Static so that it can drive any DownloadListener. Returns false on a malformed URL, an
     * IOException, or a missing or non-positive Content-Length, and true once the stream has been
     * read to its end.
     */
    public static boolean downloadFile(String url, String filePath, long start_pos, DownloadListener listener) {
        Logger.debug(TAG, "download soft: url = " + url);
        Logger.debug(TAG, "download soft: path = " + filePath);
        Logger.debug(TAG, "start_pos = " + start_pos);

        try {
            URL myURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();

            Logger.debug(TAG, "download soft: conn = " + conn.toString());
            // 设置断点续传
            conn.setRequestProperty("RANGE", "bytes=" + start_pos + "-");
            // Start the connect
            conn.connect();
            Logger.debug(TAG, "download soft: connect finished!");
            // getContentLength returns -1 when the length is absent or above int range, which
            // leads to the error branch below.
            int fileSize = conn.getContentLength();

            if (fileSize <= 0) {
                Logger.debug(TAG, "download soft: filesize Error! filesize= " + fileSize);
                if (listener != null) {
                    listener.onDownloadError(0);
                }
                return false;
            }
            // A 206 answer holds the file from start_pos on; a server that ignores RANGE sends it whole.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                // For example, start_pos 3000 and a 206 reply carrying 2000 bytes give fileSize
                // 5000, the full size that setTotalSize then stores.
                fileSize += start_pos;
            } else {
                start_pos = 0;
            }

            if (listener != null) {
                listener.setTotalSize(fileSize);
            }

            Logger.debug(TAG, "download soft: filesize = " + fileSize);


            // download the file
            InputStream input = conn.getInputStream();

            // 下载文件
            RandomAccessFile fos = new RandomAccessFile(filePath, "rw");
            fos.setLength(start_pos);    // drops what a longer stale file holds past the start
            fos.seek(start_pos);    // 设置开始写文件的位置

            byte[] buffer = new byte[1024 * 10];
            // position in the file, including the part downloaded before
            long total = start_pos;
            int liveCounts = 0;
            // Percentages are measured against the whole file, so resuming at 3000 of 5000 starts
            // lastProgress at 60.
            long lastProgress = (total * 100) / fileSize;
            long currentProgress;
            while ((liveCounts = input.read(buffer, 0, buffer.length)) > 0) {
                fos.write(buffer, 0, liveCounts);
                total += liveCounts;
                currentProgress = (total * 100) / fileSize;
                // Reports only when the percentage has risen by more than 1, for example from 60
                // to 62. This limits preference writes and dialog updates; the last few percent
                // are covered by onDownloadFinish.
                if (listener != null && (currentProgress - lastProgress) > 1) {
                    listener.onDownloadProgress(total);
                    lastProgress = currentProgress;
                }
            }
            fos.close();
            conn.disconnect();
            if (listener != null) {
                listener.onDownloadFinish();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows a new dialog unless Cancel is set.
     */
    private void showProgress(int progress) {
        if (DownloadAppTask.Cancel) return;
        this.showProgressDialog();
        return;
    }

    /**
     * Max 100 matches the percentage that onProgressUpdate reads from values[1].
     */
    private void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this.context);

        // 设置进度条风格，风格为水平进度条
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // 设置ProgressDialog 不可以按退回按键取消
        this.progressDialog.setCancelable(false);

        // 设置ProgressDialog 的进度条是否不明确
        this.progressDialog.setIndeterminate(false);

        this.progressDialog.setTitle("下载更新");
        this.progressDialog.setMessage("正在下载更新......");
        this.progressDialog.setMax(100);
        // 设置ProgressDialog 的当前进度
        this.progressDialog.setProgress(0);
        // 让ProgressDialog显示
        this.progressDialog.show();
    }

    @Override
    public void onDownloadError(int errorCode) {
    }

    @Override
    public void onDownloadFinish() {
        // Saving the total as the current length lets a later prepareCache see current equal to
        // total and, if the file size agrees, skip the download.
        PreferenceUtils.putLong(cacheName + ":current", totalLength);
        this.publishProgress(100, 100);
    }

    @Override
    public void onDownloadProgress(long downSize) {
        // Keeps currentLength equal to the byte position, which is where a resumed run would
        // start.
        currentLength = downSize;

        Logger.debug(TAG, "onDownloadProgtess, downSize = " + downSize + ", totalSize = " + totalLength + ", progress = " + (currentLength * 100 / totalLength));
        PreferenceUtils.putLong(cacheName + ":current", downSize);

        // For example, 3100 of 5000 bytes gives 62. downloadFile calls setTotalSize with a
        // positive size before any progress report, so totalLength is above 0 here.
        final int kProgress = (int) ((currentLength * 100) / totalLength);
        this.publishProgress(100, kProgress);
        return;
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void setTotalSize(long totalSize) {
        PreferenceUtils.putLong(cacheName + ":total", totalSize);
        if (totalLength != totalSize) {
            // 新的下载任务，不是继续
            this.totalLength = totalSize;
            this.currentLength = 0;
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Logger.debug(TAG, "doInBackground");
        // A task whose key was running already is cancelled in the constructor: it downloads nothing.
        if (isCancelled()) {
            return Boolean.FALSE;
        }

        if (!this.prepareCache()) {
            return Boolean.FALSE;
        }

        if (!this.needDownload) {
            publishProgress(100, 100);
            return Boolean.TRUE;
        }

        if (!AdManager.isNetworkAvailable()) {
            return false;
        }
        CustomToast.showShort("开始下载" + this.taskKey);

        // true:成功,false:失败
        return downloadFile(this.downloadUrl, this.cachePath, currentLength, this);
    }

    @Override
    public void onCancelled(Boolean result) {
        Logger.debug(TAG, "onCancelled.");
        return;
    }

    @Override
    public void onPostExecute(Boolean result) {
        Logger.debug(TAG, "task is near end. onPostExecute.");
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("name", this.appName);
        if (DownloadAppTask.Cancel) {
            params.put("status", "cancel");
            MobclickAgent.onEvent(this.context, "EVENT_DOWNLOAD_APP", params);
            mRunning.remove(taskKey);
            return;
        }

        this.notificationManager.cancel(notifyIdDownload);
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        mRunning.remove(taskKey);

        if (!result) {
            params.put("status", "failed");
            MobclickAgent.onEvent(this.context, "EVENT_DOWNLOAD_APP", params);
            CustomToast.showShort("下载更新失败,请检查您的网络是否正常。");
            if (this.appName.equalsIgnoreCase(App.pkgName)) {
                // 下载app失败
                Analytics.Ins_Analytics.sendEvent("EVENT_UPDATE_DOWN_FAIL");
            }
            return;
        } else {
            if (this.appName.equalsIgnoreCase(App.pkgName)) {
                // 下载app成功
                Analytics.Ins_Analytics.sendEvent("EVENT_UPDATE_DOWN_SUCCESS");
                // 记下下载的版本，安装后 App.handleUpdateFile 据此上报一次
                FileUtils.writeFile(UpdateManager.mPath, ServerConfig.getString(ServerConfig.UPDATE_VERSION, ""));
            }
        }
        //安装应用程序
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the App instance rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(this.context, App.pkgName + ".fileprovider", new File(cachePath));
        } else {
            data = Uri.fromFile(new File(cachePath));
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        intent.putExtra("down_finish", "yes");
        // If starting the installer throws, the method returns without sending the success event.
        try {
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            return;
        }

        params.put("status", "success");
        MobclickAgent.onEvent(context, "EVENT_DOWNLOAD_APP", params);
        return;
    }

    @Override
    public void onPreExecute() {
        Logger.debug(TAG, "begin onPreExecute");
        // The begin event is sent before the cancelled check, so a duplicate task also records it.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("status","begin");
        params.put("name",appName);
        MobclickAgent.onEvent(context,"EVENT_DOWNLOAD_APP",params);
        // Only onPostExecute dismisses the dialog, and a cancelled task never reaches it.
        if (!isCancelled()) {
            this.showProgress(0);
        }
        Logger.debug(TAG, "end onPreExecute");
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // values[1] is the percentage; every publishProgress call in this class passes 100 as
        // values[0].
        Logger.debug(TAG, "onProgressUpdate: progress = " + values[1]);

        if (null != this.progressDialog) {
            this.progressDialog.setProgress(values[1]);
        }
        return;
    }
}
