package com.melnodex.opreatv.media.mvcache.proxy;

import android.text.TextUtils;

import com.proxy.ProxyCallback;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.media.mvcache.proxy.model.CacheResponse;
import com.melnodex.opreatv.media.mvcache.proxy.model.RequestInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.regex.Pattern;

/*
 * 监听本机serversocket的请求，使用单线程，一次只处理一个视频请求。
 */
public class HttpGetProxy {

    public static final String TAG = "Video_httpGetProxy";
    private String originalUrl;
    private String host;
    /**
     * Stays -1 when the rewritten URL had no explicit port; this value is passed to RequestParser
     * together with host, while the actual connection always uses remoteAddress.
     */
    private int remotePort = -1;
    /**
     * Socket address that UpstreamClient connects to; it falls back to port 80 when the URL has no
     * port.
     */
    private SocketAddress remoteAddress;
    private String localHost;
    /**
     * Port the operating system picked for the server socket; rewriteUrl writes it into the URL
     * returned to the player.
     */
    private int localPort;
    private ServerSocket serverSocket = null;
    /**
     * Last parsed upstream response, shared with the end-of-transfer checks; handleRequest resets
     * it to null at the start of each connection.
     */
    private CacheResponse proxyResponse = null;
    private boolean running = false; // 指示当前server socket的状态信息
    /**
     * Connection currently being served; it is replaced on each accept and closed by closeSockets
     * or release from other threads.
     */
    private ProxyConnection connection = null;
    private String requestUrl;
    private boolean resumePlay;
    private ProxyCallback callback;

    /**
     * Item whose cache every callback call refers to; setRequest sets it, and it is passed
     * unchanged to each ProxyCallback method.
     */
    private CommonBean currentBean;

    public HttpGetProxy(ProxyCallback callback) {
        try {
            this.callback = callback;
            localHost = "127.0.0.1";
            // 本机只需要绑定一个端口即可。
            serverSocket = new ServerSocket(0, 1, InetAddress.getByName(localHost));
            localPort = serverSocket.getLocalPort();
            // Accepting runs off the caller's thread because accept and handleRequest both block
            // until a client arrives or finishes.
            new Thread() {
                public void run() {
                    acceptLoop();
                }
            }.start();
            running = true;
        } catch (Exception e) {
            running = false;
        }
    }

    /**
     * Serves clients strictly one after another: the next accept happens only after handleRequest
     * returns. The loop ends on any exception, for example when release closes serverSocket and
     * the blocked accept throws, so after that the proxy accepts no new connections.
     */
    private void acceptLoop() {
        while (true) {
            if (null != serverSocket) {
                try {
                    Socket final_socket = serverSocket.accept();   // 等待请求
                    AppLog.g(TAG, "......after accept...........");
                    // Closes whatever sockets the previous connection still holds before its
                    // reference is replaced.
                    if (connection != null) {
                        AppLog.g(TAG, "......close Sockets...........");
                        connection.close();
                    }
                    AppLog.g(TAG, "......started...........");
                    connection = new ProxyConnection(final_socket);
                    connection.handleRequest(); // handle the request
                } catch (IOException e) {
                    if (connection != null) {
                        connection.close();
                        connection = null;
                    }
                    AppLog.g(TAG, "......return...........");
                    return;
                } catch (Throwable t) {
                    if (connection != null) {
                        connection.close();
                        connection = null;
                    }
                    return;
                }
            } else {
                // serverSocket is null only after release, so the loop stops instead of spinning.
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                AppLog.g(TAG, "......break...........");
                return;
            }
        }
    }

    // server socket及client socket相关代码
    public class ProxyConnection {
        /**
         * Socket from the media player; responses and cached bytes are written back through it.
         */
        private Socket clientSocket = null;
        /**
         * Socket to the remote server; it is reassigned whenever handleRequest sends a new
         * upstream request.
         */
        private Socket upstreamSocket = null;

        public ProxyConnection(Socket accept) {
            this.clientSocket = accept;
        }

        /**
         * Setting each field to null after closing makes a repeated close, from acceptLoop,
         * closeSockets or release, do nothing.
         */
        public void close() {
            try {
                if (null != clientSocket) {
                    clientSocket.close();
                    clientSocket = null;
                }
                if (null != upstreamSocket) {
                    upstreamSocket.close();
                    upstreamSocket = null;
                }
            } catch (Exception e) {

            }
        }


        /**
         * Works in two phases on the accept thread. First it reads the player's request until one
         * non-HEAD request is complete, answering any HEAD requests along the way. Then it streams
         * the upstream response to the player, handing every chunk to the callback at its file
         * offset. It returns after the content length is reached, either stream ends, or a write
         * to the player fails.
         */
        public void handleRequest() {
            RequestInfo request = null;
            // The 1 KB buffer receives the player's request, and the 8 KB buffer receives upstream
            // reads, including the first read that must contain the response header.
            byte[] buffer = new byte[1024];
            byte[] headerBuffer = new byte[8192];
            int read;
            proxyResponse = null;

            try {
                AppLog.g(TAG, "<--------------begin request data--------------------->");
                AppLog.g(TAG, "thread id:" + Thread.currentThread().getId());
                RequestParser requestParser = new RequestParser(host, remotePort, localHost, localPort);
                UpstreamClient upstreamClient = new UpstreamClient(clientSocket, remoteAddress);
                // File size learned from a HEAD response; 0 means no HEAD request was answered on
                // this connection.
                long cacheFileSize = 0;
                while ((read = clientSocket.getInputStream().read(buffer)) != -1) {
                    // MediaPlayer本地向proxy server分多次发送请求字符串，至发送完毕为止。
                    AppLog.c(TAG, "读取mediaplayer的请求字符串header信息");
                    // A null result means the header is not complete yet, so the loop reads more
                    // bytes from the player.
                    byte[] data = requestParser.readRequestHeader(buffer, read);

                    if (null == data)
                        continue;

                    // 分析MediaPlayer发送过来的数据header，获取http请求类型，及请求资源的起始位置
                    request = requestParser.parseRequest(data);
                    // A HEAD request is answered on its own upstream connection, and only the
                    // parsed header is returned. The loop then keeps reading, because the player
                    // usually follows it with the real GET on the same socket.
                    if (request.headRequest) {
                        AppLog.g(TAG, "is head request");
                        upstreamSocket = upstreamClient.sendRequest(request.requestString);   // 获取被代理url的内容
                        if (upstreamSocket != null) {
                            // Only a single read of up to 8192 bytes is parsed, so the whole
                            // response header is expected in that first chunk.
                            read = upstreamSocket.getInputStream().read(headerBuffer);
                            if (read != -1) {
                                // response为封装headers及bytes结构。
                                proxyResponse = requestParser.parseResponse(headerBuffer, read);
                                if (proxyResponse != null) {
                                    cacheFileSize = proxyResponse.fileSize;
                                    upstreamClient.sendToClient(proxyResponse.header);
                                }
                            }
                            upstreamSocket.close();
                            upstreamSocket = null;
                        }
                        continue;
                    }
                    // Makes the GET agree with the size a HEAD response reported; for example, a
                    // request that says 0 after a HEAD gave 5000000 is updated to 5000000.
                    if (cacheFileSize != 0 && cacheFileSize != request.fileSize) {
                        request.updateFileSize(cacheFileSize);
                    }
                    // Only the first non-HEAD request is served; anything the player sends after
                    // it on this socket is not read.
                    break;
                }
                // Asked before streaming starts, so the answer reflects the cache as it was before
                // this connection added data to it.
                boolean hasUnFinishCacheFile = hasUnfinishedCache();
                AppLog.g(TAG, "hasUnFinishCacheFile: " + hasUnFinishCacheFile);
                // request is null only when the player closed the socket before any header could
                // be parsed.
                if (request == null) {
                    close();
                    AppLog.d(TAG, Thread.currentThread().getId() + " request is null---->so close scokets and return ");
                    return;
                } else { // 转发客户请求直目标web服务器
                    int index = 0;
                    int preloadSize = 0;
                    long totalReadSize = 0;
                    boolean sendHeaderError = false;
                    upstreamSocket = upstreamClient.sendRequest(request.requestString);
                    while (true) {
                        // 循环读取mediaplayer请求资源
                        if (upstreamSocket != null) {
                            index++;
                            // Stops before issuing another read once the bytes counted reach
                            // contentLength. The currentPosition > 0 guard keeps a response with
                            // position 0 and length 0 from counting as complete before any data
                            // has arrived.
                            if (proxyResponse != null && (proxyResponse.currentPosition > 0 && proxyResponse.currentPosition >= proxyResponse.contentLength)) {
                                AppLog.c(TAG, "read to content_length, total read size is:" + totalReadSize
                                        + ", contentLength:" + proxyResponse.contentLength + ", currentPosition:"
                                        + proxyResponse.currentPosition);
                                break;
                            }
                            if ((read = upstreamSocket.getInputStream().read(headerBuffer)) != -1) {
                                // sendHeaderError starts false, so the first successful read is
                                // parsed as a response header. From then on every read is passed
                                // through as raw body bytes.
                                if (!sendHeaderError) {
                                    // 当前请求获取response header首部
                                    proxyResponse = requestParser.parseResponse(headerBuffer, read);
                                    // An unparsable first chunk is dropped and the next chunk is
                                    // tried as the header.
                                    if (proxyResponse == null) {
                                        AppLog.c(TAG, Thread.currentThread().getId()
                                                + "：：from server get response is null, so continue next read server data");
                                        continue;
                                    }

                                    AppLog.c(TAG, "send header to mediaplayer");
                                    // 将http header信息直接发送给mediaplayer，并非缓存。
                                    // 将response首部发送给mediaplayer，但跳过buffer的内容。
                                    upstreamClient.sendToClient(proxyResponse.header);
                                    AppLog.c(TAG, "是否为续播文件：" + resumePlay);
                                    // Replays the cached prefix only when the callback reports an
                                    // unfinished cache and setRequest asked for resumed playback.
                                    if (hasUnFinishCacheFile && resumePlay) {
                                        AppLog.g(TAG, "----------------->需要发送预加载到MediaPlayer");
                                        preloadSize = upstreamClient.sendCachedFile(getCacheFile(), request.rangeStart);
                                        AppLog.c(TAG, Thread.currentThread().getId() + " 预加载结束，预加载字节数:" + preloadSize);
                                        if (preloadSize > 0) {
                                            // Next byte to fetch from the server; for example,
                                            // rangeStart 0 with 300000 cached bytes sent makes
                                            // startPos 300000.
                                            int startPos = (int) (request.rangeStart + preloadSize);
                                            //更新下次读取服务器的起始位置
                                            String appendRequest = requestParser.buildRangeRequest(request.requestString, startPos);
                                            AppLog.g(TAG, appendRequest);
                                            // The first upstream connection is abandoned because
                                            // its data starts at rangeStart, which the cache
                                            // already covered.
                                            try {
                                                // 关闭服务器上一次连接
                                                if (upstreamSocket != null) {
                                                    upstreamSocket.close();
                                                    AppLog.c(TAG, Thread.currentThread().getId() + " close---server socket----> ");
                                                }
                                            } catch (IOException e) {
                                                AppLog.c(TAG, Thread.currentThread().getId() + " close---server socket----exception>" + e.getMessage());
                                            }

                                            if (proxyResponse != null){
                                                AppLog.c(TAG, Thread.currentThread().getId() + " sent cachefile to mediaplayer,loadcachefile start append!");
                                                notifyLoadCache(startPos, proxyResponse.fileSize);
                                            }else{
                                                AppLog.c(TAG, Thread.currentThread().getId() + " sent cachefile to mediaplayer failed,response is null");
                                            }

                                            //切换新的请求信息给服务器
                                            upstreamSocket = upstreamClient.sendRequest(appendRequest);

                                            // readResponse reads and parses the first response of
                                            // the ranged request. Any body bytes it already
                                            // carries are appended to the cache at startPos, and
                                            // currentPosition moves past them.
                                            proxyResponse = upstreamClient.readResponse(upstreamSocket, requestParser);
                                            if (proxyResponse.body != null) {
                                                AppLog.c(TAG, Thread.currentThread().getId() + " loadcachefile start append,save append first other data size:" + proxyResponse.body.length);
                                                notifyData(proxyResponse.body, proxyResponse.body.length, startPos);
                                                totalReadSize += proxyResponse.body.length;
                                                proxyResponse.currentPosition += proxyResponse.body.length;
                                            }
                                            hasUnFinishCacheFile = false;
                                            // Marks the header as handled, because the player
                                            // already received the first response's header. Later
                                            // reads from the ranged connection go straight to the
                                            // raw relay below.
                                            sendHeaderError = true;
                                            continue;
                                        }
                                        // When nothing could be replayed, the original upstream
                                        // response is used as is and the flag is cleared so it is
                                        // not tried again.
                                        hasUnFinishCacheFile = false;
                                    }
                                    if (proxyResponse.body != null) {
                                        //发送服务器来到数据给mediaplayer
                                        upstreamClient.sendToClient(proxyResponse.body);
                                        AppLog.c(TAG, Thread.currentThread().getId() + " first request server,server sent video data "
                                                + proxyResponse.body.length + "  so create cache File!");
                                        AppLog.c(TAG, "file size:" + proxyResponse.fileSize + ", curPos:" + proxyResponse.currentPosition);
                                        // The callback creates the cache file from the first body
                                        // chunk, the total file size and the response's starting
                                        // position. A response without body bytes still creates an
                                        // empty file.
                                        notifyCacheData(proxyResponse.body, proxyResponse.fileSize, proxyResponse.currentPosition);
                                        totalReadSize += proxyResponse.body.length;
                                        proxyResponse.currentPosition += proxyResponse.body.length;
                                    } else {
                                        AppLog.c(TAG, Thread.currentThread().getId() + " first request server,server no video data, so create empty cache File!");
                                        notifyCacheData(null, proxyResponse.fileSize, proxyResponse.currentPosition);
                                    }
                                    sendHeaderError = true;
                                    continue;
                                }
                                try {
                                    // If the player has closed its socket, this write throws, and
                                    // the catch below ends the transfer.
                                    upstreamClient.writeToClient(headerBuffer, read);
                                    // The chunk is written to the cache at the position it holds
                                    // in the file, and the position then advances by the bytes
                                    // read. A position of -1 is left unchanged.
                                    notifyData(headerBuffer, read, proxyResponse.currentPosition);
                                    totalReadSize += read;
                                    if (proxyResponse.currentPosition != -1)
                                        proxyResponse.currentPosition += read;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppLog.d(TAG, Thread.currentThread().getId() + " appendCacheToFile---->Exception:" + e.getMessage());
                                    AppLog.d(TAG, "一共读取了：" + totalReadSize + "字节");
                                    AppLog.d(TAG, "一共读取了：" + index + "次");
                                    AppLog.d(TAG, request.requestString);
                                    break;
                                }

                                if (proxyResponse == null) {
                                    AppLog.c(TAG, Thread.currentThread().getId() + " sentResponseHeader--proxyResponse is null?");
                                }
                                continue;
                            } else {
                                // The server closed the stream, so whatever was cached so far is
                                // saved by the checks below.
                                AppLog.c(TAG, "read to the stream end, break, total read size is:" + totalReadSize);
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    // The cache is saved as finished only when a positive contentLength was
                    // reached; for example, position 1000 with contentLength 1000 counts as
                    // finished, and 999 does not.
                    if (proxyResponse != null) {
                        if (proxyResponse.currentPosition >= proxyResponse.contentLength && proxyResponse.currentPosition > 0
                                && proxyResponse.contentLength > 0) {
                            AppLog.c(TAG, "end cache all,so save finish File size:" + proxyResponse.fileSize + ", currentPosition:" + proxyResponse.currentPosition);
                            onCacheComplete();
                        } else {
                            AppLog.c(TAG, "end cache,so save unfinish File, total read size:" + totalReadSize + ", file size" + proxyResponse.currentPosition);
                            onCacheIncomplete();
                        }
                    } else {
                        AppLog.c(TAG, "proxyResponse is null or socket is except:,save unfinish File size:");
                        onCacheIncomplete();
                    }
                    AppLog.c(TAG, "closeSockets");
                    close();
                }// else-- request != null
            } catch (Exception e) {
                // Exceptions are logged, the cache is saved as unfinished and the sockets are
                // closed.
                AppLog.d(TAG, Thread.currentThread().getId() + " =http socket==Exception=======" + e.getMessage());
                // The cache is saved as unfinished only when a request had been parsed, because
                // without one no cache work has started for this connection.
                if (request != null) {
                    AppLog.d(TAG, request.requestString);
                    onCacheIncomplete();
                }
                close();
            }
            AppLog.c(TAG, "run return");
        }
    }

    /**
     * Appends bytes to the current item's cache at startReadPos; it does nothing once release has
     * cleared the callback, and the same applies to the other notify and cache methods.
     */
    public void notifyData(byte[] data, int size, long startReadPos) {
        if (null != callback) {
            callback.appendData(currentBean, data, size, startReadPos);
        }
    }

    /**
     * Closes the current connection's sockets without clearing it, which makes a blocked read in
     * handleRequest fail and finish through its exception path.
     */
    public void closeSockets() {
        if (connection != null) {
            AppLog.c(TAG, "closeProxySockets");
            connection.close();
        }
    }

    public void notifyCacheData(byte[] data, long totalSize, long downloadSize) {
        if (null != callback) {
            callback.createCacheFile(currentBean, data, totalSize, downloadSize);
        }
    }

    /**
     * Shuts the proxy down: callbacks stop, the active connection is closed, and closing the
     * server socket ends acceptLoop through the exception from accept.
     */
    public void release() {
        running = false;
        callback = null;
        if (connection != null) {
            connection.close();
            connection = null;
        }
        if (null != serverSocket) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public String rewriteUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        requestUrl = uri;
        if (!isRunning()) {
            return requestUrl;
        }
        originalUrl = requestUrl;
        URI url = null;
        try {
            url = URI.create(originalUrl);
        } catch (Exception e) {
        }
        if (url != null) {
            host = url.getHost();
            String proxyUrl;
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            if (url.getPort() != -1) {
                remoteAddress = new InetSocketAddress(host, url.getPort());
                remotePort = url.getPort();
                proxyUrl = originalUrl.replace(host + ":" + url.getPort(), localHost + ":" + localPort);
            } else {
                // Without a port, the server is assumed to listen on 80. Only the first occurrence
                // of the host is replaced, and Pattern.quote makes characters such as dots match
                // literally.
                remoteAddress = new InetSocketAddress(host, 80);
                remotePort = -1;
                proxyUrl = originalUrl.replaceFirst(Pattern.quote(host), localHost + ":" + localPort);
            }
            return proxyUrl;
        } else {
            return null;
        }
    }

    public File getCacheFile() {
        if (null != callback) {
            return callback.getCacheFile(currentBean);
        }

        return null;
    }

    public CommonBean getCommonBean() {
        return currentBean;
    }

    /**
     * The result decides whether handleRequest replays a cached prefix before asking the server
     * for the remainder.
     */
    public boolean hasUnfinishedCache() {
        if (null != callback) {
            return callback.hasUnfinishedCache(currentBean);
        }
        return false;
    }

    /**
     * Tells the callback that the cached bytes before startPos were sent and that appending
     * continues from startPos.
     */
    public void notifyLoadCache(int startPos, long totalSize) {
        if (null != callback) {
            callback.loadCache(currentBean, startPos, totalSize);
        }
    }

    public void onCacheComplete() {
        if (null != callback) {
            callback.saveFinishedCache(currentBean);
        }
    }

    public void onCacheIncomplete() {
        if (null != callback) {
            callback.saveUnfinishedCache(currentBean);
        }
    }

    /**
     * Both values are read by the next handleRequest, so they must be set before the player
     * connects to the rewritten URL.
     */
    public void setRequest(CommonBean bean, boolean resumePlay) {
        currentBean = bean;
        this.resumePlay = resumePlay;
    }
}
