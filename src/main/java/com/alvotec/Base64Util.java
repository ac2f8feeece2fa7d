/*
 * Converts between bytes and standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) and
 * can XOR the raw bytes with a repeating key. A static initializer fills the shared alphabet and
 * reverse lookup table once, and every encode and decode call reads them. Encoding applies the key
 * before the Base64 step. decodeXorToString reverses this by Base64-decoding first and then
 * XOR-ing with the same key.
 */
package com.alvotec;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoding and decoding with an optional XOR key.
 */

public final class Base64Util {

    /**
     * Key value for callers to pass in; every method here takes its key as a parameter rather than
     * reading this field.
     */
    public final static String key = "mobile";

    /**
     * Maps a 6-bit value 0..63 to its Base64 character; filled once by the static block.
     */
    private static char[] alphabet = new char[64];

    /**
     * Reverse of alphabet over ASCII 0..127: each alphabet character maps to its 6-bit value and
     * every other code maps to -1, which the decoder treats as illegal.
     */
    private static byte[] decodeTable;

    static {
        int i, index = 0;
        for (i = 'A'; i <= 'Z'; i++) {
            alphabet[index++] = (char) i;
        }
        for (i = 'a'; i <= 'z'; i++) {
            alphabet[index++] = (char) i;
        }
        for (i = '0'; i <= '9'; i++) {
            alphabet[index++] = (char) i;
        }
        alphabet[index++] = '+';
        alphabet[index++] = '/';

        decodeTable = new byte[128];

        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (i = 0; i < 64; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }

    private Base64Util() {
    }

    public static byte[] decodeToBytes(String string) {
        return decodeChars(string.toCharArray());
    }

    public static byte[] decodeChars(char[] chars) {
        int i = chars.length;

        // Padded input is required, so unpadded text such as "QQ" is rejected here; empty input
        // passes and decodes to an empty array.
        if (i % 4 != 0) {
            throw new IllegalArgumentException(
                    "Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Trailing '=' are stripped so that i counts data characters. Every 4 characters carry 3
        // bytes, so "QQ==" gives i=2 and blockNum=2*3/4=1 output byte.
        while (i > 0 && chars[i - 1] == '=') {
            i--;
        }
        int blockNum = (i * 3) / 4;
        byte[] out = new byte[blockNum];
        // decode only up to the last non-padding character
        int len = i;
        i = 0;
        int n;
        int index = 0;
        byte c0, c1, c2, c3;
        while (i < len) {
            char o0 = chars[i++];
            char o1 = chars[i++];
            // A short final group reads its missing characters as 'A' (value 0), so the extra bits
            // are zero and the index < blockNum checks below drop the bytes they would produce.
            char o2 = len > i ? chars[i++] : 'A';
            char o3 = len > i ? chars[i++] : 'A';
            // Checked before indexing because decodeTable only covers codes 0..127.
            if (o0 > 127 || o1 > 127 || o2 > 127 || o3 > 127) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            c0 = decodeTable[o0];
            c1 = decodeTable[o1];
            c2 = decodeTable[o2];
            c3 = decodeTable[o3];
            if (c0 < 0 || c1 < 0 || c2 < 0 || c3 < 0) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }

            // Reassembles 24 bits. The first byte is c0's 6 bits plus c1's top 2, the second is
            // c1's low 4 plus c2's top 4, and the third is c2's low 2 plus all of c3.
            n = (c1 & 0x0f) << 4 | (c2 >>> 2) & 0xf;

            int m = (c2 & 0x03) << 6 | c3;
            out[index++] = (byte) ((c0 << 2) | (c1 >>> 4) & 0x3);
            if (index < blockNum) {
                out[index++] = (byte) n;
            }
            if (index < blockNum) {
                out[index++] = (byte) m;
            }
        }
        return out;
    }

    public static String decodeToString(String str, String charset)
            throws UnsupportedEncodingException {
        return new String(decodeToBytes(str), charset);
    }

    /**
     * XORs byte i with key byte i mod key length, so the key "ab" applies a,b,a,b,... Key bytes
     * use the platform default charset, as in encodeBytesWithKey, and both sides must match for a
     * round trip. Returns null if the charset is not supported.
     */
    public static String decodeXorToString(String string, String charset, String key) {
        byte[] chars = decodeChars(string.toCharArray());
        byte[] keys = key.getBytes();
        int keyIndex = 0;
        // keys.length > 0 stops an empty key from looping forever, because i only advances in the
        // inner loop; with an empty key the bytes stay unchanged.
        for (int i = 0; i < chars.length && keys.length > 0; ) {
            keyIndex = 0;
            while (keyIndex < keys.length) {
                if (i >= chars.length) {//编解码原理，编码时，key的最后一位可能没有用上
                    break;
                }
                chars[i] = (byte) (chars[i] ^ keys[keyIndex]);
                keyIndex++;
                i++;
            }
        }

        try {
            // A null charset decodes with the platform default.
            if (charset == null) {
                return new String(chars);
            } else {
                return new String(chars, charset);
            }
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }

    public static char[] encodeBytes(byte[] bytes, int len) {
        return encodeBytesWithKey(bytes, len, null);
    }

    /**
     * When key is non-empty, XORs the caller's array in place with the cycling key, so bytes is
     * changed after the call. It then encodes the first len bytes, 3 bytes to 4 characters.
     */
    public static char[] encodeBytesWithKey(byte[] bytes, int len, String key) {

        if (null != key && !key.equals("")) {
            byte[] keyBytes = key.getBytes();
            int i = 0;
            for (int j = 0; j < bytes.length; ) {
                for (i = 0; i < keyBytes.length; i++, j++) {
                    if (j >= bytes.length) {
                        break;
                    }
                    bytes[j] = (byte) (bytes[j] ^ keyBytes[i]);//^ 表示异或运算
                }
            }
        }

        // blockNum counts the non-padding characters, and positions at or past it become '='. For
        // len=1, blockNum=2 and the output is "xx=="; for len=2, blockNum=3 and the output is
        // "xxx=".
        int blockNum = (len * 4 + 2) / 3;
        char[] out = new char[((len + 2) / 3) * 4];
        int i = 0;
        int index = 0;
        while (i < len) {
            int o0 = 0xff & bytes[i++];
            int o1 = 0;
            if (i < len) {
                o1 = 0xff & bytes[i++];
            }
            int o2 = 0;
            if (i < len) {
                o2 = 0xff & bytes[i++];
            }
            int i0 = o0 >>> 2;
            int i1 = ((o0 & 0x3) << 4) | (o1 >>> 4);
            int i2 = ((o1 & 0xf) << 2) | (o2 >>> 6);
            int i3 = o2 & 0x3f;
            out[index++] = alphabet[i0];
            out[index++] = alphabet[i1];
            out[index] = index < blockNum ? alphabet[i2] : '=';
            // The pre-increment moves index to the fourth slot before the comparison, so each slot
            // is tested against blockNum at its own position.
            out[++index] = index < blockNum ? alphabet[i3] : '=';
            ++index;
        }

        return out;
    }

    /**
     * Any failure, such as an unsupported charset, yields an empty string instead of an exception.
     */
    public static String encodeToString(String srcArg, String charset,
                                        String key) {

        String returnStr = "";
        try {
            char[] encryptChar = encodeBytesWithKey(srcArg.getBytes(charset),
                    srcArg.getBytes(charset).length, key);
            returnStr = new String(encryptChar);
        } catch (Exception e) {
        }

        return returnStr;

    }
}
