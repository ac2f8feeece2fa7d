package com.melnodex.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers by path. Text is read and written as UTF-8.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /** The file's text, or null when it is missing or cannot be read. */
    public static String readString(String path) {
        if (!isExists(path)) {
            return null;
        }
        try {
            return StreamUtil.readString(new FileInputStream(path), true);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text as the whole file, making its folder first; false when that fails. */
    public static boolean writeFile(String path, String text) {
        preparePath(path);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Makes the folders above the path, not the path itself. */
    public static void preparePath(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    /** The entries of a folder, or null when it is not a folder. */
    public static File[] getFiles(String dir) {
        return new File(dir).listFiles();
    }

    /** The entries of a folder whose names end with one of the suffixes; empty when none. */
    public static File[] listFiles(String dir, final String[] suffixes) {
        File[] files = new File(dir).listFiles((d, name) -> {
            for (String suffix : suffixes) {
                if (name.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        });
        return files == null ? new File[0] : files;
    }
}
