package com.crypto

import com.nornezo.jni.JniUtil

/**
 * The cipher of the native library (JniUtil.upmEncrypt / upmDecrypt), keyed by the public key of
 * the device login. Version "0" is the protocol's plain mode: bodies pass unchanged and no native
 * call is made. Until a key is set the version is "0".
 */
class DefaultCryptoHelper : CryptoHelper {
    @Volatile
    private var encryptV = "0"

    @Volatile
    private var publicKey: String? = null

    override fun setKey(encryptV: String, publicKey: String?) {
        this.encryptV = encryptV
        this.publicKey = publicKey
    }

    override fun version(): String? = encryptV

    override fun encrypt(input: ByteArray?): ByteArray? {
        if (input == null || encryptV == "0") {
            return input
        }
        return JniUtil.upmEncrypt(input, publicKey)
    }

    override fun decrypt(headers: Map<String, List<String>>, body: ByteArray): String {
        // OkHttp's multimap has lower-case names.
        val v = (headers["v"] ?: headers["V"])?.firstOrNull() ?: "0"
        return if (v == "0") String(body, Charsets.UTF_8) else JniUtil.upmDecrypt(body, publicKey)
    }
}
