/*
 * Wraps another X509TrustManager and forwards every check to it. A failure whose cause, or whose
 * cause's cause, is a not-yet-valid or expired certificate exception is logged and the check
 * returns normally. Any other CertificateException is rethrown unchanged. Accepted issuers come
 * straight from the wrapped manager.
 */
package com.net.ssl;

import android.util.Log;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Delegating trust manager that tolerates certificate validity-period errors
 * (e.g. a wrong device clock) and rethrows every other failure.
 */
public final class LenientTrustManager implements X509TrustManager {

    /**
     * All three checks call this field with no null check, so a null delegate fails on the first
     * call.
     */
    public final X509TrustManager delegate;

    public LenientTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
            throws java.security.cert.CertificateException {

        try {
            delegate.checkClientTrusted(chain, authType);
        } catch (java.security.cert.CertificateException e) {
            // Looks two levels down the cause chain, because the outer exception may wrap the
            // validity exception directly or wrap one that does. The null guard keeps the
            // second-level lookup from throwing when there is no cause.
            if (e.getCause() instanceof java.security.cert.CertificateNotYetValidException
                    || (e.getCause() != null && e.getCause().getCause() instanceof java.security.cert.CertificateNotYetValidException)
                    || e.getCause() instanceof java.security.cert.CertificateExpiredException
                    || (e.getCause() != null && e.getCause().getCause() instanceof java.security.cert.CertificateExpiredException)) {
                Log.i("tvclient",
                        "checkServerTrusted post CertificateNotYetValidEvent----");

            } else {
                // Any other failure, including one with no cause at all, still rejects the chain.
                throw e;
            }
        }

    }

    @Override
    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
            throws java.security.cert.CertificateException {
        try {
            delegate.checkServerTrusted(chain, authType);
        } catch (java.security.cert.CertificateException e) {
            // Same two-level date test as the client path; only the log tag and text differ.
            if (e.getCause() instanceof java.security.cert.CertificateNotYetValidException
                    || (e.getCause() != null && e.getCause().getCause() instanceof java.security.cert.CertificateNotYetValidException)
                    || e.getCause() instanceof java.security.cert.CertificateExpiredException
                    || (e.getCause() != null && e.getCause().getCause() instanceof java.security.cert.CertificateExpiredException)) {
                Log.d("CertImpl", "checkServerTrusted post CertificateNotYetValidEvent--");
            } else {
                throw e;
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

}
