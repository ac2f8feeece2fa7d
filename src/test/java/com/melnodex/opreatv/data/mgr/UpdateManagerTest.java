package com.melnodex.opreatv.data.mgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.settings.AppSettings;
import com.ixritix.AppDirectory;
import com.melnodex.base.io.FileUtils;
import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.ui.widget.DuoTvDialog;
import com.melnodex.opreatv.utils.ServerConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServerRule;

/** The update prompt (MainActivity.onConfigLoaded -> checkUpdate) and the APK download it starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The server offers this update; the config's listeners (MainActivity) run on this thread. */
    private void offer(String version, String type) {
        server.server().updateVersion = version;
        server.server().updateType = type;
        ServerConfig.getInstance().loadConfigFromUrl(server.url() + "/bama/service/s.php?type=getconfig");
    }

    @Test
    public void newerVersionsPromptOnceDeclinedAndAForcedOneDownloadsToTheInstallIntent() throws Exception {
        server.server().updateVersion = "1.9.0";
        AppDriver driver = new AppDriver();
        List<String> screens = driver.drive("DOWN DOWN DOWN ENTER RIGHT ENTER");
        String prompt = screens.get(4);
        assertTrue(prompt, prompt.contains("检测到新版本，是否升级？") && prompt.contains("[*] 确定") && prompt.contains("取消"));
        assertFalse(screens.get(6), DuoTvDialog.Ins.isShowing());
        assertEquals("1.9.0", AppSettings.getPromptedVersion());

        offer("1.9.0", "normal");
        assertFalse("a declined version waits", DuoTvDialog.Ins.isShowing());
        offer("1.10.0", "normal");
        assertTrue("1.10.0 is newer than 1.9.0", DuoTvDialog.Ins.isShowing());
        DuoTvDialog.Ins.closeDlg();
        offer("1.0.0", "normal");
        offer("0.9.9", "normal");
        assertFalse("the running version and older ones", DuoTvDialog.Ins.isShowing());

        offer("1.11.0", "force");
        driver.press("BACK");
        driver.settle();
        String forced = driver.screen("BACK");
        assertTrue(forced, forced.contains("[*] 确定") && !forced.contains("取消"));
        driver.press("ENTER");
        driver.settle();
        String done = driver.screen("ENTER");
        assertTrue(done, done.contains("(sent: android.intent.action.VIEW application/vnd.android.package-archive)"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/app/opreatv.apk").toPath()),
                Files.readAllBytes(new File(AppDirectory.getDir(AppDirectory.DIR_CACHE), "opreatv.apk").toPath()));
        assertEquals("1.11.0", FileUtils.readString(UpdateManager.mPath));
    }
}
