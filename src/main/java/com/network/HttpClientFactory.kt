/*
 * Builds one shared OkHttpClient when the object is first used and holds the default headers it
 * sends with each request. patchDefaultBuilder applies 8-second timeouts, redirect following,
 * connection retries, no proxy, a TLS setup built around LenientTrustManager, and an interceptor,
 * and buildClient runs it and builds the client. Other code can pass its own builder through
 * either method to get the same settings. The interceptor reads defaultHeaders when each request
 * is sent, so entries added to the map later apply to later requests.
 */
package com.network

import android.os.Build
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.net.Proxy
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpClientFactory {

    @JvmField
    val client: OkHttpClient

    @JvmField
    val defaultHeaders = ConcurrentHashMap<String, String>()

    init {
        client = buildClient(OkHttpClient.Builder())
        // OkHttp rejects header values with such characters, so a model name like that would make
        // addHeader throw on every request.
        val model: String? = Build.MODEL
        // 机型名含控制字符或非ASCII字符时使用unknown
        defaultHeaders["x-brand"] = if (model != null && model.all { (it > '\u001f' || it == '\t') && it < '\u007f' }) model else "unknown"
        // For example, SDK level 28 gives "android28".
        defaultHeaders["x-platform"] = "android${Build.VERSION.SDK_INT}"
    }

    /**
     * Synchronized on the object, so only one thread patches and builds through this method at a
     * time.
     */
    @JvmStatic
    @Synchronized
    fun buildClient(builder: OkHttpClient.Builder): OkHttpClient {
        return patchDefaultBuilder(builder).build()
    }

    /**
     * Mutates the given builder and returns the same instance.
     */
    @JvmStatic
    fun patchDefaultBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val sslContext = SSLContext.getInstance("TLS")
            val trustManagers = trustManagerFactory.trustManagers
            // Assumes the first manager is an X509TrustManager; if not, the cast throws and the
            // catch branch applies.
            val defaultTrustManager = trustManagers[0] as X509TrustManager
            val trustManager = trustManagers[0] as X509TrustManager
            val lenientTrustManager = LenientTrustManager(trustManager)
            sslContext.init(null, arrayOf<TrustManager>(lenientTrustManager), SecureRandom())
            // TlsSocketFactory wrapping is applied only below API 20.
            val sslSocketFactory: SSLSocketFactory = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                TlsSocketFactory(sslContext.socketFactory)
            } else {
                sslContext.socketFactory
            }
            builder
                .connectTimeout(8L, TimeUnit.SECONDS)
                .readTimeout(8L, TimeUnit.SECONDS)
                .writeTimeout(8L, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory, defaultTrustManager)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
        } catch (e: Exception) {
            // If any TLS setup step throws, the same timeouts and flags apply but OkHttp keeps its
            // own default TLS settings.
            builder
                .connectTimeout(8L, TimeUnit.SECONDS)
                .readTimeout(8L, TimeUnit.SECONDS)
                .writeTimeout(8L, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
        }
        // Every client built here bypasses the system proxy settings.
        builder.proxy(Proxy.NO_PROXY)
        // Each call adds one more interceptor, so patching the same builder twice sends each
        // header twice.
        builder.addInterceptor { chain -> addHeadersInterceptor(chain) }
        return builder
    }

    @Throws(IOException::class)
    private fun addHeadersInterceptor(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()

        for ((key, value) in defaultHeaders) {
            // addHeader appends rather than replaces, so a header the request already has is sent
            // twice, with both values.
            builder.addHeader(key, value)
        }

        val request = builder.build()
        return chain.proceed(request)
    }
}
