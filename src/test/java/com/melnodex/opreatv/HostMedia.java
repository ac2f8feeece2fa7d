package com.melnodex.opreatv;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for Android's MediaPlayer, which Robolectric runs without a decoder: a player
 * that opens a source reads the whole stream, as a device's player does, and finds its length in
 * the MP3 frame headers; a source that can't be read, or isn't MP3, doesn't open. The clock plays it.
 */
public final class HostMedia {
    /** The sources opened, oldest first. */
    public static final List<String> opened = new ArrayList<>();
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    public static void install() {
        opened.clear();
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = url(source);
            try (InputStream in = new URL(url).openStream()) {
                int millis = mp3Millis(in.readAllBytes());
                if (millis == 0) return null;
                opened.add(url);
                return new ShadowMediaPlayer.MediaInfo(millis, 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** What plays now, one line a player, the address as the app asked for it. */
    public static String playing() {
        StringBuilder out = new StringBuilder();
        for (ShadowMediaPlayer p : players) {
            if (p.isReallyPlaying()) out.append("  (plays ").append(url(p.getDataSource())).append(")\n");
        }
        return out.toString();
    }

    private static String url(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return URLDecoder.decode(String.valueOf(f.get(source)), StandardCharsets.UTF_8);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final int[][] KBPS = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

    /** The length in ms of an MP3 (layer III) stream: its frames' samples over the sample rate. */
    static int mp3Millis(byte[] b) {
        int i = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        long samples = 0;
        int rate = 0;
        while (i + 4 <= b.length && (b[i] & 0xff) == 0xff && (b[i + 1] & 0xe0) == 0xe0) {
            int version = (b[i + 1] >> 3) & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
            int kbps = KBPS[version == 3 ? 0 : 1][(b[i + 2] >> 4) & 15];
            int rateIndex = (b[i + 2] >> 2) & 3;
            if (kbps == 0 || rateIndex == 3) break;
            rate = new int[]{44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int perFrame = version == 3 ? 1152 : 576;
            samples += perFrame;
            i += perFrame / 8 * kbps * 1000 / rate + ((b[i + 2] >> 1) & 1);
        }
        return rate == 0 ? 0 : (int) (samples * 1000 / rate);
    }
}
