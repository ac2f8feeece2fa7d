/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, and carries
 * ciphertext as Base64 without line breaks. The constructor hashes a key string into the AES key
 * and an optional IV string into the IV, then builds one Cipher. Each encrypt or decrypt call
 * re-initialises that Cipher in its own mode. The static helpers build a new instance for each
 * call from one of two built-in key/IV pairs, always with 128-bit keys.
 */
package com.melnodex.opreatv.helper;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String LEGACY_KEY = "LEGACY_KEY_PLACEHOLDER";
    private static final String LEGACY_IV  = "1234567890123456";

    private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";
    private static final String SECRET_IV  = "1234567890ABCDEF";

    private static final String ALGORITHM      = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final IvParameterSpec ZERO_IV = new IvParameterSpec(
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

    private Key            key;
    private IvParameterSpec iv;
    private Cipher          cipher;

    public AesCipher(String plainkey) {
        this(plainkey, 128);
    }

    public AesCipher(String plainkey, int bits) {
        this(plainkey, bits, null);
    }

    /**
     * A bits value of 256 selects a 32-byte SHA-256 key (AES-256); any other value, such as 128 or
     * 192, selects a 16-byte MD5 key (AES-128). An IV string is MD5-hashed to exactly 16 bytes,
     * which is one AES block; with no IV string, ZERO_IV is used.
     */
    public AesCipher(String plainkey, int bits, String plainiv) {
        if (bits == 256)
            key = new SecretKeySpec(digestToBytes("SHA-256", plainkey), ALGORITHM);
        else
            key = new SecretKeySpec(digestToBytes("MD5", plainkey), ALGORITHM);
        if (plainiv != null)
            iv = new IvParameterSpec(digestToBytes("MD5", plainiv));
        else
            iv = ZERO_IV;

        initCipher();
    }

    /**
     * Any failure is printed and turned into a null result, including a null plainText failing in
     * getBytes, so callers of the encrypt helpers must check for null.
     */
    private static String encryptWithParams(String plainText, String plainKey, int bits, String aplainiv){
        try {
            return new AesCipher(plainKey, bits, aplainiv).encryptString(plainText);
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
    }
    public static String encryptWithSecretKey(String plainText){
        return  encryptWithParams(plainText, SECRET_KEY, 128, SECRET_IV);
    }

    public static String encryptWithLegacyKey(String plainText){
        return  encryptWithParams(plainText, LEGACY_KEY, 128, LEGACY_IV);
    }

    /**
     * Unlike the encrypt path, failures are not caught here: bad Base64, a wrong key or bad
     * padding reach the caller as a RuntimeException.
     */
    private static String decryptWithParams(String plainText, String plainKey, int bits, String aplainiv){
        return new AesCipher(plainKey,bits, aplainiv).decryptBase64(plainText);
    }
    public static String decryptWithSecretKey(String plainText){
        return  decryptWithParams(plainText, SECRET_KEY, 128, SECRET_IV);
    }

    public static String decryptWithLegacyKey(String plainText){
        return  decryptWithParams(plainText, LEGACY_KEY, 128, LEGACY_IV);
    }

    /**
     * Hashing the UTF-8 bytes gives a key of fixed size whatever the input length: 16 bytes from
     * MD5, 32 from SHA-256.
     */
    private static byte[] digestToBytes(String alg, String data) {
        try {
            return digest(alg, data.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    private static byte[] digest(String alg, byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private void initCipher(){
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decryptBase64(String encryptedText) {
        try {
            return decryptBytes(Base64.decode(encryptedText, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decryptBytes(byte[] encryptedBytes) {
        try {
            // Re-initialising on every call restarts the CBC chain from the stored IV, so each
            // message stands alone and one instance can switch between encrypting and decrypting.
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] data = cipher.doFinal(encryptedBytes);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encryptString(String src) {
        try {
            return encryptBytes(src.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encryptBytes(byte[] src) {
        try {
            // PKCS5 pads to whole blocks, so a 5-byte input gives 16 cipher bytes (24 Base64
            // characters) and a 16-byte input gives 32 bytes (44 characters).
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] data = cipher.doFinal(src);
            return new String(Base64.encode(data, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
