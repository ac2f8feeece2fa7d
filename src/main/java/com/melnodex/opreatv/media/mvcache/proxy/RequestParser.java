package com.melnodex.opreatv.media.mvcache.proxy;

import com.melnodex.opreatv.media.mvcache.proxy.model.CacheResponse;
import com.melnodex.opreatv.media.mvcache.proxy.model.RequestInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the player's HTTP request to the local proxy and rewrites it for the remote host, and
 * reads the remote host's response header.
 */
public class RequestParser {
    private static final String HEADER_END = "\r\n\r\n";
    private static final Pattern RANGE = Pattern.compile("Range:\\s*bytes=(\\d+)-", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT_LENGTH = Pattern.compile("Content-Length:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT_RANGE = Pattern.compile("Content-Range:\\s*bytes\\s*(\\d+)-\\d*/(\\d+)", Pattern.CASE_INSENSITIVE);

    private final String remoteHost;
    private final String localHost;
    private final int localPort;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** remotePort is -1 when the url named no port. */
    public RequestParser(String host, int remotePort, String localHost, int localPort) {
        this.remoteHost = remotePort == -1 ? host : host + ":" + remotePort;
        this.localHost = localHost;
        this.localPort = localPort;
    }

    /** Gathers the request; returns it once its header is complete, else null. */
    public byte[] readRequestHeader(byte[] buffer, int length) {
        pending.write(buffer, 0, length);
        byte[] data = pending.toByteArray();
        if (!new String(data, StandardCharsets.ISO_8859_1).contains(HEADER_END)) {
            return null;
        }
        pending.reset();
        return data;
    }

    public RequestInfo parseRequest(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        RequestInfo info = new RequestInfo();
        info.headRequest = text.startsWith("HEAD ");
        info.requestString = text.replace(localHost + ":" + localPort, remoteHost);
        Matcher m = RANGE.matcher(text);
        if (m.find()) {
            info.rangeStart = Long.parseLong(m.group(1));
        }
        return info;
    }

    /** Splits a response into header and body; null while the header is not complete. */
    public CacheResponse parseResponse(byte[] data, int length) {
        String text = new String(data, 0, length, StandardCharsets.ISO_8859_1);
        int end = text.indexOf(HEADER_END);
        if (end < 0) {
            return null;
        }
        end += HEADER_END.length();
        CacheResponse response = new CacheResponse();
        response.header = new byte[end];
        System.arraycopy(data, 0, response.header, 0, end);
        if (length > end) {
            response.body = new byte[length - end];
            System.arraycopy(data, end, response.body, 0, length - end);
        }
        String header = text.substring(0, end);
        Matcher m = CONTENT_LENGTH.matcher(header);
        if (m.find()) {
            response.contentLength = Long.parseLong(m.group(1));
            response.fileSize = response.contentLength;
        }
        m = CONTENT_RANGE.matcher(header);
        if (m.find()) {
            response.currentPosition = Long.parseLong(m.group(1));
            response.fileSize = Long.parseLong(m.group(2));
            response.contentLength += response.currentPosition;
        }
        return response;
    }

    /** The request asking for the bytes from start on. */
    public String buildRangeRequest(String request, int start) {
        Matcher m = RANGE.matcher(request);
        if (m.find()) {
            return m.replaceFirst("Range: bytes=" + start + "-");
        }
        int end = request.indexOf(HEADER_END);
        return request.substring(0, end) + "\r\nRange: bytes=" + start + "-" + request.substring(end);
    }
}
