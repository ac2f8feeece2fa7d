package com.nornezo.http;

import android.os.Build;
import com.network.TlsSocketFactory;


import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertImpl {
    public SSLSocketFactory getCertImpl() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(
                            TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore)null);
            SSLContext sSLContext = SSLContext.getInstance("TLS");
            X509TrustManager x509TrustManager =
                    (X509TrustManager)trustManagerFactory.getTrustManagers()[0];
            sSLContext.init(null, new TrustManager[] { x509TrustManager },
                    new SecureRandom());
            if (Build.VERSION.SDK_INT < 20) {
                return new TlsSocketFactory(sSLContext.getSocketFactory());
            }
            return sSLContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getTimeInMs() {
        return System.currentTimeMillis();
    }
}
