/*
 * Handles the requests for one url. Each proxy f is built from an h source and a file-backed cache
 * stored at the file that d picks for the url. c creates a fresh proxy for each request under the
 * lock, hands it the socket and releases it afterwards. Progress reaches the inner handler a,
 * which posts it to the main looper and there passes it to every listener in the shared
 * copy-on-write list. Because the list is copy-on-write, d and g can change it while a dispatch is
 * running.
 */
package com.danikula.videocache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cacheutil.ProgressSource;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the requests for one url and forwards cache progress to the registered listeners
 * on the main thread.
 */
final class g {
    private final String a;
    private final d e;
    private final ProgressSource d;
    private final List<ProgressSource> c_3 = new CopyOnWriteArrayList<>();

    private volatile f b;

    public g(String url, d config) {
        this.a = com.cacheutil.Checks.checkNotNull(url);
        this.e = com.cacheutil.Checks.checkNotNull(config);
        d = new a(url, c_3);
    }

    /**
     * Releases the current proxy through m and clears the field, so the next f builds a new one.
     * It does nothing when no proxy is held.
     */
    private synchronized void a() {
        if(b != null) {
            b.m();
            b = null;
        }
    }

    private f b() throws ProxyCacheException {
        // The source gets the url plus the source cache and header source from the settings. The
        // cache file comes from d's name mapping for the url.
        h httpSource = new h(a, e.d, e.e);
        com.danikula.videocache.file.b fileCache = new com.danikula.videocache.file.b(e.a(a), e.c);
        f proxy = new f(httpSource, fileCache);
        proxy.t(d);
        return proxy;
    }

    private synchronized void f() throws ProxyCacheException {
        // Builds a proxy only when none is held.
        b = b == null ? b() : b;
    }

    /**
     * The old proxy is released first, so f() always builds a fresh one. The finally block
     * releases it even when s throws, unless a newer request has replaced (and released) it.
     */
    public void c(e request, Socket socket) throws ProxyCacheException, IOException {
        f proxy;
        synchronized (this) {
            a();
            f();
            proxy = b;
        }

        try {
            proxy.s(request, socket);
        } finally {
            synchronized (this) {
                if (b == proxy) {
                    a();
                }
            }
        }

    }

    public void d(ProgressSource listener) {
        c_3.add(listener);
    }

    public void g(ProgressSource listener) {
        c_3.remove(listener);
    }

    public void e() {
        // Clears the listeners first, then detaches the progress source with t(null) before
        // releasing the proxy.
        c_3.clear();
        if(b != null) {
            b.t(null);
            b.m();
            b = null;
        }
    }


    public static final class a extends Handler implements ProgressSource {

        private final String a;
        private final List<ProgressSource> b;

        public a(String url, List<ProgressSource> listeners) {
            super(Looper.getMainLooper());
            this.a = url;
            this.b = listeners;
        }

        @Override
        public void handleMessage(Message msg) {
            for (ProgressSource listener : b) {
                // arg1 carries the percentage and obj carries the file, as set in onProgress.
                listener.onProgress((File) msg.obj, a, msg.arg1);
            }
        }

        @Override
        public void onProgress(File file, String url, int percentsAvailable) {
            // May be called from any thread; the message is handled on the main thread, where
            // handleMessage runs.
            Message message = obtainMessage();
            message.arg1 = percentsAvailable;
            message.obj = file;
            sendMessage(message);
        }
    }
}
