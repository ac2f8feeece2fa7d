package com.alsario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExecutorsTest {

    @Test
    public void mainThreadWorkRunsInlineOnTheMainThreadAndPostedOtherwise() {
        List<String> ran = new ArrayList<>();
        // posting and waiting here would block the thread that has to run it
        MainThreadExecutor.runOnMainThread(() -> ran.add("inline"), true, 0);
        MainThreadExecutor.getMainThreadExecutor().execute(() -> ran.add("posted"));
        assertEquals(List.of("inline"), ran);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("inline", "posted"), ran);
    }

    @Test
    public void shellRunnerHandsBackTheOutputThatTheMacLookupParses() {
        ShellExecutor.CommandResult result = ShellExecutor.INSTANCE.runCommand("echo '2: eth0: <UP>'; echo '    link/ether 00:11:22:33:44:55'", false);
        assertEquals("2: eth0: <UP>    link/ether 00:11:22:33:44:55", result.output);
    }

    @Test
    public void shellRunnerKeepsOutputLargerThanAPipeAndReportsAFailedCommand() {
        assertEquals(200000, ShellExecutor.INSTANCE.runCommand("yes 0123456789 | head -n 20000", false).output.length());
        ShellExecutor.CommandResult failed = ShellExecutor.INSTANCE.runCommand("echo denied >&2; exit 1", false);
        assertEquals(-1, failed.resultCode);
        assertEquals("denied", failed.error);
    }
}
