// Stand-in for the video-cache library (com.danikula:videocache, not served by any registry): a
// small cache proxy. It serves on 127.0.0.1 at a free port; getProxyUrl gives the file:// url of
// a url's finished cache file, or else a proxy url whose requests are fetched from the origin
// while the cache file is written (see f.java).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cacheutil.ProgressSource;
import com.naming.NameGenerator;
import com.selrelio.EmptyHeaderSource;
import com.source.SourceCache;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private final d config;
    private final ServerSocket serverSocket;
    private final Map<String, g> clients = new ConcurrentHashMap<>();

    private HttpProxyCacheServer(d config) throws IOException {
        this.config = config;
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptRequests();
            }
        }, TAG);
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void acceptRequests() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, TAG + "-request");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                Log.w(TAG, "accept failed", e);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            e request = e.read(socket.getInputStream());
            getClients(request.url).c(request, socket);
        } catch (ProxyCacheException | IOException e) {
            Log.w(TAG, "request failed: " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private g getClients(String url) {
        synchronized (clients) {
            g client = clients.get(url);
            if (client == null) {
                client = new g(url, config);
                clients.put(url, client);
            }
            return client;
        }
    }

    public String getProxyUrl(String url) {
        File file = config.a(url);
        if (file.exists()) {
            config.c.touch(file);
            return Uri.fromFile(file).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether url's cache file is finished. */
    public boolean isCached(String url) {
        return config.a(url).exists();
    }

    public void registerCacheListener(ProgressSource listener, String url) {
        getClients(url).d(listener);
    }

    public void unregisterCacheListener(ProgressSource listener) {
        for (g client : clients.values()) {
            client.g(listener);
        }
    }

    /**
     * Lets url go: its transfer is stopped and its listeners dropped. What is cached stays on disk
     * (an unfinished file is taken up again by the next request).
     */
    public void r(String url) {
        g client;
        synchronized (clients) {
            client = clients.remove(url);
        }
        if (client != null) {
            client.e();
        }
    }

    public static final class Builder {

        private File cacheRoot;
        private NameGenerator fileNameGenerator;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(NameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() throws IOException {
            return new HttpProxyCacheServer(new d(cacheRoot, fileNameGenerator,
                    new com.danikula.videocache.file.a(), new SourceCache(), new EmptyHeaderSource()));
        }
    }
}
