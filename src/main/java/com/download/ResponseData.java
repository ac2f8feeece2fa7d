/*
 * Carries one fetched response: the body bytes, a validity flag, name and path, request headers,
 * status, timing and byte range. Its helpers turn the body into a speed figure or into text.
 */
package com.download;

import com.melnodex.core.utils.CharsetCodec;

import java.io.UnsupportedEncodingException;

public class ResponseData {
    public byte[] data;
    public boolean valid;
    public String name;
    public String path;

    public String mimeType;

    public String url;

    public String referer;
    public String cookie;

    public int status = 0;

    public long startTime; // 开始时间;

    public long lastTime;

    public long durationMillis; // 运行时间

    public long rangeStart;

    public long rangeEnd;

    public ResponseData() {
        lastTime = startTime = System.currentTimeMillis();
        durationMillis = 0;
        name = path = "";
        mimeType = "";
        url = "";
        referer = "";
        cookie = "";
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Gives bytes per second from the body length and durationMillis: 5000 bytes over 2000 ms
     * gives 2500. A zero or negative duration returns the raw length, and a null body returns 0.
     */
    public long getSpeed() {
        if (data != null) {
            if (durationMillis > 0) {
                return data.length * 1000L / durationMillis;
            }
            return data.length;
        }
        return 0;
    }

    /**
     * Returns null unless valid is set and data is present, and returns null for any decoding
     * failure instead of throwing.
     */
    public String decode(String charSet) {
        if (isValid() && data != null) {
            CharsetCodec codec = new CharsetCodec();
            try {
                return codec.decodeWithCharset(this.data, charSet);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    public String toText() {
        return decode("UTF-8");
    }
}
