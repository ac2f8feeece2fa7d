package com.melnodex.opreatv.media.mvcache.proxy;

import com.melnodex.opreatv.media.mvcache.proxy.model.CacheResponse;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The proxy's two sides for one request: the player's socket (client) and connections to the
 * remote host.
 */
public class UpstreamClient {
    private final Socket client;
    private final SocketAddress remote;

    public UpstreamClient(Socket client, SocketAddress remote) {
        this.client = client;
        this.remote = remote;
    }

    /** Opens a connection to the remote host and sends request on it. */
    public Socket sendRequest(String request) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(remote, 15000);
            socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().flush();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        return socket;
    }

    public void sendToClient(byte[] data) throws IOException {
        writeToClient(data, data.length);
    }

    public void writeToClient(byte[] data, int length) throws IOException {
        client.getOutputStream().write(data, 0, length);
        client.getOutputStream().flush();
    }

    /** Sends file's bytes from rangeStart on to the player; returns how many were sent. */
    public int sendCachedFile(File file, long rangeStart) throws IOException {
        if (file == null || !file.exists() || file.length() <= rangeStart) {
            return 0;
        }
        int sent = 0;
        byte[] buffer = new byte[8192];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(rangeStart);
            int read;
            while ((read = in.read(buffer)) != -1) {
                writeToClient(buffer, read);
                sent += read;
            }
        }
        return sent;
    }

    /** Reads from socket until the response header is in. */
    public CacheResponse readResponse(Socket socket, RequestParser parser) throws IOException {
        byte[] buffer = new byte[8192];
        int length = 0;
        while (length < buffer.length) {
            int read = socket.getInputStream().read(buffer, length, buffer.length - length);
            if (read == -1) {
                break;
            }
            length += read;
            CacheResponse response = parser.parseResponse(buffer, length);
            if (response != null) {
                return response;
            }
        }
        throw new IOException("no response header from the remote host");
    }
}
