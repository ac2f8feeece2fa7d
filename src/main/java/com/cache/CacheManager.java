package com.cache;

import com.ixritix.AppDirectory;
import com.melnodex.base.io.FileUtils;
import com.util.AppHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DuoHttpRequest's body cache: one file per category and key in the app's cache folder, and each
 * entry's expiry time, kept in memory and in a file beside them (loadExpireTimes at start,
 * saveExpireTimes at exit). isValid is true once an entry's time has run out, or is unknown: the
 * request then fetches it in full. Until then the cached copy is shown offline and revalidated
 * with the server's dd_sig.
 */
public class CacheManager {
    private static CacheManager instance = new CacheManager();
    private final Map<String, Long> expireTimes = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return instance;
    }

    private static String name(String category, String key) {
        return category + "/" + AppHelper.hash(key);
    }

    private static File file(String name) {
        return new File(AppDirectory.getDir(AppDirectory.DIR_CACHE), name);
    }

    public byte[] getBytes(String category, String backupUrl, String key) {
        File f = file(name(category, key));
        if (!f.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isValid(String category, String backupUrl, String key) {
        Long expireTime = expireTimes.get(name(category, key));
        return expireTime == null || System.currentTimeMillis() >= expireTime;
    }

    /** Keeps the bytes, fresh for the given seconds. */
    public void putBytes(String category, String backupUrl, int seconds, int mode, String key, byte[] data) {
        String name = name(category, key);
        File f = file(name);
        FileUtils.preparePath(f.getPath());
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            return;
        }
        expireTimes.put(name, System.currentTimeMillis() + seconds * 1000L);
    }

    public void loadExpireTimes() {
        String text = FileUtils.readString(file("expire_times").getPath());
        if (text == null) {
            return;
        }
        for (String line : text.split("\n")) {
            String[] parts = line.split("\t");
            if (parts.length == 2) {
                expireTimes.put(parts[0], Long.parseLong(parts[1]));
            }
        }
    }

    public void saveExpireTimes() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Long> e : expireTimes.entrySet()) {
            text.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
        }
        FileUtils.writeFile(file("expire_times").getPath(), text.toString());
    }
}
