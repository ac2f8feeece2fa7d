/*
 * Wraps another X509TrustManager and passes each client and server certificate check to it. A
 * CertificateException whose cause, or that cause's own cause, is an expiry or not-yet-valid error
 * is logged and ignored, so the check passes. Any other failure is rethrown unchanged.
 * HttpClientFactory installs it as the only trust manager of its SSL context.
 */
package com.network

import com.log.Logger
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class LenientTrustManager(@JvmField val delegate: X509TrustManager) : X509TrustManager {
    @Throws(CertificateException::class)
    override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
        try {
            delegate.checkClientTrusted(certs, authType)
        } catch (ce: CertificateException) {
            // 只放行证书有效期相关的错误
            if (ce.cause is CertificateNotYetValidException || ce.cause?.cause is CertificateNotYetValidException || ce.cause is CertificateExpiredException || ce.cause?.cause is CertificateExpiredException) {
                Logger.log("checkClientTrusted post CertificateNotYetValidEvent----")
                return
            }
            throw ce
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
        try {
            delegate.checkServerTrusted(certs, authType)
        } catch (ce: CertificateException) {
            // 只放行证书有效期相关的错误
            if (ce.cause is CertificateNotYetValidException || ce.cause?.cause is CertificateNotYetValidException || ce.cause is CertificateExpiredException || ce.cause?.cause is CertificateExpiredException) {
                Logger.log("checkServerTrusted post CertificateNotYetValidEvent----")
                return
            }
            throw ce
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        // Accepted issuers come straight from the delegate.
        return delegate.acceptedIssuers
    }

}
