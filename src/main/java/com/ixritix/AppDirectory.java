/*
 * Maps integer directory codes to absolute path strings and creates each directory on disk before
 * returning its path. Most codes resolve to subfolders of a home directory that StorageUtils
 * supplies once, when the class loads. DIR_ROOT and DIR_ACTIVE start from the external storage
 * root instead, and DIR_EXT_ROOT comes straight from StorageUtils. chooseDir picks an external or
 * an internal path by a flag and makes sure that path exists as well.
 */
package com.ixritix;

import android.os.Environment;

import com.melnodex.opreatv.App;
import com.storage.PathUtils;
import com.storage.StorageUtils;

import java.io.File;

public class AppDirectory {
	private static String appDirName = "/ExampleApp";
	private static String externalRootDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Read once at class load from the App instance, so every later getDir call builds on the same
	 * home directory.
	 */
	private static String baseDir = StorageUtils.getHomeDir(App.getInstance());
	private static String internalBaseDir = StorageUtils.getInternalHomeDir(App.getInstance());
	/**
	 * Codes accepted by getDir, each of which selects one case of its switch.
	 */
	public static final int DIR_ROOT = 0;
	public static final int DIR_HOME = 1;
	public static final int DIR_DOWNLOAD = 2;
	public static final int DIR_CACHE = 3;
	public static final int DIR_LYRIC = 4;
	public static final int DIR_PLAYLISTS = 5;
	public static final int DIR_CODECS = 6;
	public static final int DIR_PLAYCACHE = 7;
	public static final int DIR_CRASH = 8;
	public static final int DIR_XML = 9;
	public static final int DIR_EXT_ROOT = 10;
	public static final int DIR_WELCOME = 11;
	public static final int DIR_LOG = 12;
	public static final int DIR_MVCACHE = 13;
	public static final int DIR_MVDOWNLOAD = 14;
	public static final int DIR_MUSIC_DOWNLOAD = 15;
	public static final int DIR_ACTIVE = 16;
	public static final int DIR_YOUKU_DOWN = 17;
	public static final int DIR_SELECT_PIC = 18;

	public static String getDir(int nDirType) {
		// A code with no matching case leaves this value unchanged, so the empty string is
		// returned.
		String sDir = "";
		switch (nDirType) {
		case DIR_ROOT:
			sDir = externalRootDir;
			break;
		case DIR_HOME:
			sDir = baseDir;
			break;
		case DIR_DOWNLOAD:
			sDir = baseDir + "/download";
			break;
		case DIR_CACHE:
			sDir = baseDir + "/cache";
			break;
		case DIR_PLAYCACHE:
			sDir = baseDir + "/cache/playcache";
			break;
		case DIR_LYRIC:
			sDir = baseDir + "/lyrics";
			break;
		case DIR_PLAYLISTS:
			sDir = baseDir + "/playlists";
			break;
		case DIR_CODECS:
			sDir = baseDir + "/codecs";
			break;
		case DIR_CRASH:
			sDir = baseDir + "/crash";
			break;
		case DIR_XML:
			sDir = baseDir + "/xml";
			break;
		case DIR_EXT_ROOT:
			sDir = StorageUtils.getExternalSdRoot();
			break;
		case DIR_WELCOME:
			sDir = baseDir + "/welcome";
			break;
		case DIR_LOG:
			sDir = baseDir + "/log";
			break;
		case DIR_MVCACHE:
			sDir = baseDir + "/cache/mvcache";
			break;
		case DIR_MVDOWNLOAD:
			sDir = baseDir + "/download/video";
			break;
		case DIR_MUSIC_DOWNLOAD:
			sDir = baseDir + "/download/audio";
			break;
		case DIR_ACTIVE:
			// Built from the external storage root rather than baseDir, unlike the other
			// subfolders.
			sDir = PathUtils.join(externalRootDir, "ExampleSuite", "active");
			break;
		case DIR_YOUKU_DOWN:
			sDir = baseDir + "/download/youku";
			break;
		case DIR_SELECT_PIC:
			sDir = baseDir + "/selectpic";
			break;
		}
		File file = new File( sDir );
		// mkdirs also creates missing parents, so DIR_PLAYCACHE makes both cache and
		// cache/playcache in one call. Its result is not checked, so the path is returned even
		// when creation fails.
		if (!file.exists())
			file.mkdirs();
		return sDir;

	}

	public static String chooseDir(String externalDir, String internalDir,
			boolean bSdcard) {
		// When bSdcard is false the internal path replaces the external one, and it is the
		// internal directory that gets created and returned.
		if (!bSdcard) {
			externalDir = internalDir;
		}
		File file = new File( externalDir );
		if (!file.exists())
			file.mkdirs();
		return externalDir;
	}
}
