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
 * The host's part for video, which Robolectric runs without a decoder or a display: a player that
 * opens a source reads the whole stream, as a device's player does, and takes its length from the
 * MP4 movie header; a source that can't be read doesn't open. A TextureView gets its surface when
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
                opened.add(url);
                return new ShadowMediaPlayer.MediaInfo(mp4Millis(data), 0);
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
}
