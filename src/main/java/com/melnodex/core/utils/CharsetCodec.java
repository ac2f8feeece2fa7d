/*
 * Converts between strings and bytes. For decoding it chooses a charset by first looking for a
 * known byte-order mark, then for valid UTF-8 multi-byte sequences, and only then using the given
 * charset or the file.encoding property. Encoding prepends the matching mark when addBom is set.
 * Each instance records the charset it last used or detected, so getDetectedEncoding means
 * something only after a call on that same instance.
 */
package com.melnodex.core.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CharsetCodec {

    private static final byte[] utf8Bom = new byte[]{(byte) 0xEF, (byte) 0xBB,
            (byte) 0xBF};

    private static final byte[] utf16BeBom = new byte[]{(byte) 0xFE,
            (byte) 0xFF};
    private static final byte[] utf16LeBom = new byte[]{(byte) 0xFF,
            (byte) 0xFE};

    /**
     * Keys are charset names matched exactly, case included; UTF-8 appears under two spellings
     * that share one mark.
     */
    public static Map<String, byte[]> encodingBoms;

    // Creation of static initializer. It should initialize encoding map.
    static {
        encodingBoms = new HashMap<String, byte[]>();
        encodingBoms.put("UTF-8", utf8Bom);
        encodingBoms.put("UTF8", utf8Bom);
        encodingBoms.put("UTF-16BE", utf16BeBom);
        encodingBoms.put("UTF-16LE", utf16LeBom);
    }

    /**
     * Uses a fresh instance, so no mark is added. Decoding runs the same detection, so bytes that
     * start with a mark or hold a UTF-8 sequence may be decoded with a charset other than the one
     * passed.
     */
    public static boolean isRoundTrip(String input, String charset)
            throws UnsupportedEncodingException {
        CharsetCodec round = new CharsetCodec();
        byte[] roundBytes = round.encodeWithCharset(input, charset);
        String roundString = round.decodeWithCharset(roundBytes, charset);
        if (roundString.equals(input)) {
            return true;
        }
        return false;
    }

    public static boolean isUtf8(byte[] bytes) {
        return isUtf8Range(bytes, 0, bytes.length);
    }

    /**
     * Returns true at once on a UTF-8 mark. Otherwise it returns true only when at least one
     * multi-byte sequence is found and every one found is complete, so pure ASCII gives false.
     */
    public static boolean isUtf8Range(byte[] bytes, int startPos, int length) {
        if (startsWithBom(bytes, startPos, utf8Bom)) {
            return true;
        }

        int end = startPos + length;
        // Try to match bytes against UTF-8 sequences
        boolean hasEncoded = false;
        for (int index = startPos; index < end; index++) {
            if ((bytes[index] & 0xC0) == 0xC0) {
                // Counts the one bits after the top two. For example, 0xE4 (1110 0100) stops at
                // following = 3, so the next two bytes must match 10xxxxxx.
                int following = 2;
                while (following < 8) {
                    if ((bytes[index] & 1 << (7 - following)) == 0) {
                        break;
                    }
                    following++;
                }
                // Continuation bytes are not skipped afterwards; the outer loop passes over them
                // because their top bits are 10, not 11.
                int temp = index + 1;
                for (int sequence = 1; sequence < following; sequence++) {
                    if (temp >= end) {
                        return false;
                    }
                    if ((bytes[temp] & 0xC0) != 0x80) {
                        return false;
                    }
                    temp++;
                }
                hasEncoded = true;
            }
        }
        return hasEncoded;
    }

    private static boolean startsWithBom(byte[] bytes, int startPos, byte[] bom) {
        for (int index = 0; index < bom.length; index++) {
            // Running out of bytes counts as no match, so a short array is never read past its
            // end.
            if (index + startPos == bytes.length || bytes[index + startPos] != bom[index]) {
                return false;
            }
        }
        return true;
    }

    private String detectedEncoding;

    private boolean addBom = false;

    public String decode(byte[] byteSource)
            throws UnsupportedEncodingException {
        return decodeRangeWithCharset(byteSource, 0, byteSource.length, null);
    }

    public String decodeRange(byte[] byteSource, int pos, int count)
            throws UnsupportedEncodingException {
        return decodeRangeWithCharset(byteSource, pos, count, null);
    }

    public String decodeRangeWithCharset(byte[] byteSource, int pos, int count, String charset)
            throws UnsupportedEncodingException {
        if (charset == null) {
            charset = System.getProperty("file.encoding");
        }
        // Reset so that a decode falling back to the plain charset leaves it null.
        detectedEncoding = null;
        // Map order is unspecified, so a UTF-8 mark may be reported as UTF-8 or as UTF8. The mark
        // is dropped from the result; for example, a 10-byte range with a 3-byte mark decodes 7
        // bytes.
        for (Map.Entry<String, byte[]> entry : encodingBoms.entrySet()) {
            byte[] bom = entry.getValue();
            if (count >= bom.length && startsWithBom(byteSource, pos, bom)) {
                detectedEncoding = entry.getKey();
                return new String(byteSource, bom.length + pos, count - bom.length,
                        detectedEncoding);
            }
        }

        if (isUtf8Range(byteSource, pos, count)) {
            detectedEncoding = "UTF-8";
            return new String(byteSource, pos, count, detectedEncoding);
        }

        return new String(byteSource, pos, count, charset);
    }

    public String decodeWithCharset(byte[] byteSource, String charset)
            throws UnsupportedEncodingException {
        return decodeRangeWithCharset(byteSource, 0, byteSource.length, charset);
    }

    public byte[] encode(String unicodeSource)
            throws UnsupportedEncodingException {
        return encodeWithCharset(unicodeSource, null);
    }

    public byte[] encodeWithCharset(String unicodeSource, String charset)
            throws UnsupportedEncodingException {
        if (charset == null) {
            charset = System.getProperty("file.encoding");
        }

        byte[] temp = unicodeSource.getBytes(charset);
        // Set before the mark step, so it holds the charset name as given even when no mark is
        // added.
        detectedEncoding = charset;

        if (!addBom) {
            return temp;
        }
        // Only exact key matches get a mark; any other name, such as lower-case utf-8, returns the
        // encoded bytes unchanged.
        byte[] bom = encodingBoms.get(detectedEncoding);
        if (bom == null) {
            return temp;
        }
        // If the combined array cannot be allocated, the error is printed and rethrown.
        byte[] result;
        try {
            result = new byte[bom.length + temp.length];
            System.arraycopy(bom, 0, result, 0, bom.length);
            System.arraycopy(temp, 0, result, bom.length, temp.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    public String getDetectedEncoding() {
        return detectedEncoding;
    }

    public boolean getAddBom() {
        return addBom;
    }

    public void setAddBom(boolean addByteOrderMark) {
        addBom = addByteOrderMark;
    }
}
