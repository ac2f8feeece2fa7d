// Stand-in for the video-cache library (not served by any registry): a player's request to the
// proxy, under the scrambled name that com/danikula/videocache/g.java uses. The request path is
// the url to fetch, URL-encoded; a "Range: bytes=N-" header asks for the bytes from N on.
package com.danikula.videocache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class e {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-");

    /** The url that the player asks for. */
    final String url;
    /** The first byte asked for. */
    final long rangeOffset;
    /** Whether a Range header was sent. */
    final boolean partial;

    private e(String url, long rangeOffset, boolean partial) {
        this.url = url;
        this.rangeOffset = rangeOffset;
        this.partial = partial;
    }

    /** Reads the request line and headers up to the blank line. */
    static e read(InputStream in) throws IOException, ProxyCacheException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String requestLine = reader.readLine();
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length < 2 || parts[1].length() < 2) {
            throw new ProxyCacheException("Bad request: " + requestLine);
        }
        long offset = 0;
        boolean partial = false;
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.US).equals("range")) {
                Matcher m = RANGE.matcher(line.substring(colon + 1).trim());
                if (m.find()) {
                    partial = true;
                    offset = m.group(1).isEmpty() ? 0 : Long.parseLong(m.group(1));
                }
            }
        }
        return new e(URLDecoder.decode(parts[1].substring(1), "UTF-8"), offset, partial);
    }
}
