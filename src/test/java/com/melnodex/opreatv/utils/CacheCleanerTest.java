package com.melnodex.opreatv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

public class CacheCleanerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptiesThePlayCacheDirWithItsSubdirsAndKeepsTheDir() throws Exception {
        File root = tmp.newFolder("playcache");
        File sub = new File(root, "mv");
        sub.mkdirs();
        Files.write(new File(root, "a.mp4").toPath(), new byte[1024 * 1024]);
        Files.write(new File(sub, "b.mp4").toPath(), new byte[512 * 1024]);

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("已清除2个文件,为您清理1.50M空间", CacheCleaner.clearCache(root.getPath()));
        } finally {
            Locale.setDefault(locale);
        }
        assertArrayEquals(new String[0], root.list());
    }
}
