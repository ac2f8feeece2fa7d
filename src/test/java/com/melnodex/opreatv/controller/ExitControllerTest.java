package com.melnodex.opreatv.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.service.DuoService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServerRule;

/** BACK on the home: the exit dialog, whose first button leaves the app and whose second stays. */
@RunWith(RobolectricTestRunner.class)
public class ExitControllerTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void exitDialogStaysOnContinueAndLeavesOnExit() throws Exception {
        List<String> screens = new AppDriver().drive("DOWN DOWN DOWN ENTER BACK BACK RIGHT ENTER BACK ENTER");
        String dialog = screens.get(6);
        assertTrue(dialog, dialog.contains("提示") && dialog.contains("确定要退出吗？")
                && dialog.contains("[*] 退出播放") && dialog.contains("继续看"));
        String kept = screens.get(8);
        assertTrue(kept, kept.startsWith("== ENTER -> MainActivity") && !kept.contains("确定要退出吗？"));
        assertTrue(screens.get(9), screens.get(9).contains("[*] 退出播放"));
        assertTrue(screens.get(10), screens.get(10).startsWith("== ENTER -> (no activity)"));
        assertFalse(DuoService.isConnected());
    }
}
