/*
 * Builds an HTTP Basic authorization header value by joining username and password with a colon,
 * encoding that text in a charset, then Base64-encoding the bytes.
 */
package com.auth;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.ByteString;

public final class BasicAuth {
    private BasicAuth() {
    }
    
    public static String basicAuth(String username, String password) {
        // ISO-8859-1 is the default charset, so characters outside it cannot be encoded as
        // themselves.
        return basicAuthWithCharset(username, password, StandardCharsets.ISO_8859_1);
    }
    
    public static String basicAuthWithCharset(String username, String password, Charset charset) {
        String usernameAndPassword = username + ":" + password;
        String encoded = ByteString.encodeString(usernameAndPassword, charset).base64();
        return "Basic " + encoded;
    }
}
