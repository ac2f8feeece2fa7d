package com.crypto

/**
 * The UPM body cipher. setKey installs the version and key that the device login returns;
 * version() is sent as the request header "V"; decrypt reads a response body with the headers of
 * its request.
 */
interface CryptoHelper {
    fun setKey(encryptV: String, publicKey: String?)

    fun version(): String?

    fun encrypt(input: ByteArray?): ByteArray?

    fun decrypt(headers: Map<String, List<String>>, body: ByteArray): String
}
