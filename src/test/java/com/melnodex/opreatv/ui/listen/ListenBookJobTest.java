package com.melnodex.opreatv.ui.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnodex.opreatv.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServerRule;

/** The listen job, run by keys: a book of the audio tab opens its page, plays its first episode, and next plays the second. */
@RunWith(RobolectricTestRunner.class)
public class ListenBookJobTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void enterOnABookPlaysItsFirstEpisodeAndNextPlaysTheSecond() throws Exception {
        List<String> screens = new AppDriver().drive("DOWN DOWN DOWN ENTER UP RIGHT RIGHT RIGHT RIGHT RIGHT DOWN ENTER RIGHT RIGHT ENTER");
        String book = screens.get(screens.size() - 4);
        assertTrue(book, book.startsWith("== ENTER -> ListenBookActivity"));
        // The album, its episode list, the first episode's title and length, and its sound from the server.
        assertTrue(book, book.matches("(?s).*戏曲名家访谈\n  第1回\n  00:\\d\\d\n  01:30\n.*") && book.contains("第2回"));
        assertTrue(book, book.contains("(plays http://127.0.0.1:") && book.contains(server.url() + "/files/media/book1.mp3"));
        // RIGHT RIGHT: from the first control (上一集) past play/pause to next (下一集).
        String next = screens.get(screens.size() - 1);
        assertTrue(next, next.matches("(?s).*戏曲名家访谈\n  第2回\n  00:\\d\\d\n  01:40\n.*") && next.contains(server.url() + "/files/media/book2.mp3"));
        assertTrue(next, !next.contains("book1.mp3"));
        // The first play's log went to the server when it ended.
        Map<String, Object> log = server.server().getPlayLogs().get(0);
        assertEquals(log.toString(), "4011", log.get("aid"));
    }
}
