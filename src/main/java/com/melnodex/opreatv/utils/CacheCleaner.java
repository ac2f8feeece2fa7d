/*
 * Deletes everything beneath one directory and reports how many files and bytes were removed.
 * clearCache wraps the path in a list and runs the recursive clearDirectory on it. It then sums
 * the returned CleanResult counts and sizes and formats the total as megabytes inside a message.
 * The directory passed in is emptied but is not itself deleted.
 */
package com.melnodex.opreatv.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheCleaner {
    public static String clearCache(String path) {//开始缓存清理
        List<File> directories = new ArrayList<>();//文件夹列表
        File directory0 = new File(path);
        directories.add(directory0);//添加到文件夹列表
        List<CleanResult> results = new ArrayList<>();
        for (File dirs : directories) {
            // Each root gets its own CleanResult, which holds the totals for the whole tree below
            // it.
            CleanResult result = clearDirectory(dirs);
            results.add(result);//添加到结果列表
        }
        long totalSize = 0;
        int totalFileCount = 0;
        for (CleanResult dirs : results) {//累计删除的文件数量和大小

            totalSize += dirs.size;
            totalFileCount += dirs.fileCount;
        }
        return "已清除" + totalFileCount + "个文件,为您清理" + formatSize(totalSize) + "空间";//返回显示清理了多少文件
    }

    public static String formatSize(long size) {

        // Converts bytes to binary megabytes, for example 1572864 / 1024 / 1024 = 1.5, which is
        // formatted as "1.50M".
        double mb = size / 1024.0 / 1024.0;//字节换算为MB
        return String.format("%.2f", mb) + "M";//保留两位小数
    }

    /**
     * 删除目录下的所有文件和子目录
     *
     * @param path 传递的目录路径
     * @return 删除的文件数量和大小
     */
    private static CleanResult clearDirectory(File path) {//清理路径下文件
        CleanResult result = new CleanResult();
        if (path == null) {
            return result;
        }
        File[] fileList = path.listFiles();//根文件夹下所有文件
        // listFiles returns null when the path is not a directory or cannot be read, so a missing
        // path, a plain file and an empty directory all give a zero result.
        if (fileList == null || fileList.length == 0) {//根文件夹为空，返回
            return result;
        }
        for (File file : fileList) {//读取根文件夹所有文件
            if (file.isDirectory()) {//子目录递归清理
                // Recursion empties a subdirectory first, because File.delete only removes a
                // directory once it is empty.
                CleanResult dir = clearDirectory(file);
                result.fileCount += dir.fileCount;
                result.size += dir.size;
            } else {
                // Size and count are added before the delete call and do not depend on whether the
                // delete succeeds.
                result.size += file.length();//累加文件大小
                result.fileCount++;//文件计数累加
            }
            file.delete();
        }

        return result;
    }


    /**
     * Carries the byte total and file count up through the recursion. Directories themselves are
     * not counted as files.
     */
    public static class CleanResult {//清理文件返回数据类
        public long size;//清理文件大小
        public int fileCount;//清理文件数量


    }
}
