package com.melnodex.opreatv;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for media, which Robolectric runs without a decoder or a display: a player that
 * opens a source reads the whole stream, as a device's player does, and takes its length from the
 * MP3 frame headers or the MP4 movie header; a source that can't be read, or is neither, doesn't open. A TextureView gets its surface when
 * it is shown, as the window's renderer gives one on its first frame; storage has room for the
 * cache. The clock plays the media.
 */
public final class HostMedia {
    /** The sources opened, oldest first. */
    public static final List<String> opened = new ArrayList<>();
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    public static void install() {
        opened.clear();
        players.clear();
        // The device's storage has 8 GB free, so the app caches what it plays.
        ShadowStatFs.registerStats("/", 4 << 20, 2 << 20, 2 << 20);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = url(source);
            try (InputStream in = new URL(url).openStream()) {
                byte[] data = in.readAllBytes();
                int millis = mp3Millis(data);
                if (millis == 0) millis = mp4Millis(data);
                if (millis == 0) return null;
                opened.add(URLDecoder.decode(url, StandardCharsets.UTF_8));
                return new ShadowMediaPlayer.MediaInfo(millis, 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** What plays now, one line a player. */
    public static String playing() {
        StringBuilder out = new StringBuilder();
        for (ShadowMediaPlayer p : players) {
            if (p.isReallyPlaying()) out.append("  (plays ").append(URLDecoder.decode(url(p.getDataSource()), StandardCharsets.UTF_8)).append(")\n");
        }
        return out.toString();
    }

    /** Gives each shown TextureView under root that has none its surface. */
    public static void giveSurfaces(View v) {
        if (v instanceof TextureView && v.isShown() && !((TextureView) v).isAvailable()
                && ((TextureView) v).getSurfaceTextureListener() != null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            ((TextureView) v).setSurfaceTexture(texture);
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    private static String url(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length in ms of an MP4 file: its movie header's duration over its time scale. */
    static int mp4Millis(byte[] b) {
        for (int i = 4; i + 28 <= b.length; i++) {
            if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                ByteBuffer h = ByteBuffer.wrap(b, i + 4, b.length - i - 4);
                boolean wide = h.get() == 1;
                h.position(h.position() + 3 + (wide ? 16 : 8));
                long scale = h.getInt() & 0xffffffffL;
                long duration = wide ? h.getLong() : h.getInt() & 0xffffffffL;
                return scale == 0 ? 0 : (int) (duration * 1000 / scale);
            }
        }
        return 0;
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
