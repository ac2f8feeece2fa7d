/*
 * Declares methods that take a URL, an optional method, a header string and a body stream, plus
 * objects built from the nested interfaces: a adds two strings and a nullable byte read to b, and
 * c inherits d's string and int.
 */
package com.efs.sdk.net.a.a;

import java.io.IOException;
import java.io.InputStream;

import android.support.annotation.Nullable;

public interface f {
  String b();

  @Nullable
  InputStream a(String url, @Nullable String method, @Nullable String requestHeaders,
      @Nullable InputStream requestBody);

  void a(a response);

  void a(c detail);

  void a();

  interface a extends b {
    String b();

    String c();

    @Nullable
    byte[] d() throws IOException;
  }

  interface c extends d {
  }

  interface b {
    String a();
  }

  interface d {
    String a();

    int b();
  }
}
