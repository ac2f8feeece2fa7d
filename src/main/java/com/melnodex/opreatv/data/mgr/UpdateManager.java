/*
 * Decides whether to offer an app update, then drives the prompt and the download. checkUpdate
 * reads the target version and download URL from ServerConfig into fields that shouldUpdate and
 * downloadApk read later, so it must run before any download. shouldUpdate compares versions and
 * uses the prompted version and prompt time kept in AppSettings to space out repeat prompts; the
 * dialog buttons write that time back. A confirmed update deletes the file at mPath before
 * starting a DownloadAppTask.
 */
package com.melnodex.opreatv.data.mgr;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.melnodex.base.io.FileUtils;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.ui.widget.DuoTvDialog;
import com.melnodex.opreatv.utils.ServerConfig;
import com.ixritix.AppDirectory;
import com.resource.DrawableUtils;
import com.dialog.DialogButton;
import com.app.settings.AppSettings;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.selleren.DownloadAppTask;

import java.util.Calendar;

public class UpdateManager {

	private static UpdateManager instance;
	/**
	 * Deleted before each new download starts.
	 */
	public static String mPath = AppDirectory.getDir(1) + "/update.tmp";

	private String latestVersion;
	private String updateUrl;

	// 距上次提示已过多少天才重新提示
	private static final int UPDATE_INTERVAL_DAYS = 2;

	private UpdateManager() {
	}

	private void resetAndDownload() {
		FileUtils.deleteFile(mPath);
		downloadApk();
	}

	private boolean shouldUpdate() {

		// There is nothing to offer unless the server version is strictly newer than the installed
		// one.
		if (compareVersion(latestVersion, DeviceInfo.VERSION_CODE) <= 0) {
			return false;
		}
		int dayOfYear;
		String versionId = AppSettings.getPromptedVersion();
		// This version was already offered, so prompt again once today is at least
		// UPDATE_INTERVAL_DAYS calendar days after the stored time. A prompt on day 100 allows the
		// next from day 102; a prompt on the last day of a year pushes the threshold into the next
		// year, which the year check covers.
		if (compareVersion(versionId, latestVersion) == 0 ) {
			long showTime = AppSettings.getPromptTime();
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
			cal.setTimeInMillis(showTime);
			cal.add(Calendar.DAY_OF_YEAR, UPDATE_INTERVAL_DAYS);
			return year > cal.get(Calendar.YEAR) || (year == cal.get(Calendar.YEAR) && dayOfYear >= cal.get(Calendar.DAY_OF_YEAR));
		} else if (compareVersion(versionId, latestVersion) < 0) {
            AppSettings.setPromptCount(0);
			AppSettings.setPromptedVersion(latestVersion);
			return true;
		}
		return false;
	}

	// 版本号逐段按数字比较（"1.10.0" 新于 "1.9.0"），非数字段按字符串比较
	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing segments count as "0", so "1.2" equals "1.2.0". Up to 18 digits fits a long
			// without overflow; a segment such as "2a" falls back to case-insensitive text order.
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareToIgnoreCase(q);
			if (c != 0) return c;
		}
		return 0;
	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	private boolean isForceUpdate(){
		String forceUpdateFlag = (String)ServerConfig.getInstance().getValue("update_is_force");
		// Only "force", in any case, forces the update; a missing value gives false.
		if("force".equalsIgnoreCase(forceUpdateFlag))
			return true;
		return false;
	}

	private String getUpdateUrl(){
		return (String)ServerConfig.getInstance().getValue("update_url");
	}

	private String getUpdateVersion(){
		return (String)ServerConfig.getInstance().getValue("update_version");
	}

	private void showUpdateDialog() {
		if(isForceUpdate()){
			DuoTvDialog.Ins.showDlg(MainActivity.getInstance(), "提示", "检测到新版本，是否升级？", new DialogButton("确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							downloadUpdate();
							Analytics.Ins_Analytics.sendEvent("EVENT_UPDATE_DIALOG_OK");
							AppSettings.setPromptTime(System.currentTimeMillis());
						}
					}));
			// The forced dialog has only OK and cannot be cancelled, and the prompt time is
			// written only when OK is pressed.
			DuoTvDialog.Ins._dlg.setCancelable(false);
		}else{
			DuoTvDialog.Ins.showDlg(MainActivity.getInstance(), "提示", "检测到新版本，是否升级？",
					new DialogButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							downloadUpdate();
							Analytics.Ins_Analytics.sendEvent("EVENT_UPDATE_DIALOG_OK");
							AppSettings.setPromptTime(System.currentTimeMillis());
						}
					}, DrawableUtils.getDrawable(MainActivity.getInstance(), "bg_btn_ok")), new DialogButton("取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling also records the time, so the next prompt waits out the
							// interval.
							AppSettings.setPromptTime(System.currentTimeMillis());
						}
					}, DrawableUtils.getDrawable(MainActivity.getInstance(), "bg_btn_ok")));
		}
		Analytics.Ins_Analytics.sendEvent("EVENT_UPDATE_DIALOG_SHOW");
	}

	private void downloadUpdate() {
		resetAndDownload();
	}

	private void downloadApk() {
		Analytics.Ins_Analytics.sendEvent("EVENT_UPDATE_VERSION", "self_down");
		new DownloadAppTask(MainActivity.getInstance(), DeviceInfo.APP_NAME, App.pkgName, updateUrl).execute();
	}

	public void checkUpdate() {

		latestVersion = getUpdateVersion();
		updateUrl = getUpdateUrl();

		if (TextUtils.isEmpty(latestVersion) || TextUtils.isEmpty(updateUrl)) {
			return;
		}

		if (!shouldUpdate()) {
			return;
		}

		// The dialog has to be built on the UI thread, so callers on other threads post to
		// MainActivity.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			showUpdateDialog();
		} else {
			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showUpdateDialog();
				}
			});
		}
	}

}
