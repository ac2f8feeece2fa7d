package com.efs.sdk.net.a.a;

import java.io.IOException;
import java.io.InputStream;

public interface f {
  String b();

  @com.g6.e
  InputStream a(String url, @com.g6.e String method, @com.g6.e String requestHeaders,
      @com.g6.e InputStream requestBody);

  void a(a response);

  void a(c detail);

  void a();

  interface a extends b {
    String b();

    String c();

    @com.g6.e
    byte[] d() throws IOException;
  }

  /**
   * c adds no members; it only gives d's accessors a separate type for a(c).
   */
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
