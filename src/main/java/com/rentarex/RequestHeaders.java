/*
 * Shared HTTP header name constants, with the single value defined for the encrypt header.
 */
package com.rentarex;

public class RequestHeaders {
  public static final String HEADER_ENCRYPT_KEY = "dd_encrypt";

  public static final String HEADER_ENCRYPT_VALUE = "1";

  public static final String HEADER_SIG_KEY = "dd_sig";
}
