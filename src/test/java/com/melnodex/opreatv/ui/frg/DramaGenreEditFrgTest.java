package com.melnodex.opreatv.ui.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.helper.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServerRule;

/** Favourite genres: a pick is saved and its tab moves, un-picking the last one is saved and the tabs move back. */
@RunWith(RobolectricTestRunner.class)
public class DramaGenreEditFrgTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The line of the screen that shows exactly this text. */
    private static int line(String screen, String text) {
        List<String> lines = new ArrayList<>();
        for (String l : screen.split("\n")) lines.add(l.replace("[*]", "").trim());
        return lines.indexOf(text);
    }

    @Test
    public void pickingAndUnpickingAGenreIsSavedAndTheTabsFollowWhenThePageIsLeft() throws Exception {
        AppDriver app = new AppDriver();
        List<String> start = app.drive("DOWN DOWN DOWN ENTER");
        String home = start.get(start.size() - 1);
        assertTrue(home, line(home, "京剧") < line(home, "越剧"));

        String edit = MineFragmentTest.keys(app, "UP UP RIGHT ENTER");
        assertTrue(edit, edit.startsWith("== UP UP RIGHT ENTER -> DramaGenreEditActivity") && edit.contains("[*] 京剧"));
        MineFragmentTest.keys(app, "ENTER");
        assertEquals("80000101|", PrefsHelper.getStringOrDefault("key_favorite_drama_genre", null));
        home = MineFragmentTest.keys(app, "BACK");
        assertTrue(home, home.startsWith("== BACK -> MainActivity") && line(home, "越剧") < line(home, "京剧"));

        MineFragmentTest.keys(app, "UP ENTER ENTER");
        assertEquals("", PrefsHelper.getStringOrDefault("key_favorite_drama_genre", null));
        home = MineFragmentTest.keys(app, "BACK");
        assertTrue(home, line(home, "京剧") < line(home, "越剧"));
    }
}
