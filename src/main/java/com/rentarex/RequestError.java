/*
 * Integer result codes for network requests, zero for success and distinct negatives for each
 * failure kind, plus one static EXCEPTION slot shared across the whole process. The two getters
 * only read that slot: each returns an empty string while it is null, otherwise its toString or
 * its full stack trace prefixed with "EXCEPTION=". Whatever code assigns EXCEPTION last decides
 * what both getters report.
 */
package com.rentarex;

import java.io.PrintWriter;
import java.io.StringWriter;

public class RequestError {
  public static final int SUCCESS = 0;

  public static final int UNKNOWN = -1;

  public static final int CONNECT_TIMEOUT_FOR_CONN = -2;

  public static final int NOT_FOUND_404 = -3;

  public static final int CONNECT_TIMEOUT_FOR_IO_ERROR = -4;

  public static final int CANCEL = -5;

  public static final int NO_AVALIABLE_NETWORK_BEFORE_CONN = -6;

  public static final int HOST_NAME_RESOLVE_ERROR = -7;

  public static final int UNCOMPRESS_ERROR = -8;

  public static final int OPEN_CONN_ERROR = -9;

  public static final int CONNECT_ERROR = -10;

  public static Exception EXCEPTION;

  public static String getExceptionMessage() {
    return (EXCEPTION == null) ? "" : EXCEPTION.toString();
  }

  public static String getExceptionStackTrace() {
    String str = "";
    if (EXCEPTION != null) {
      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      EXCEPTION.printStackTrace(printWriter);
      str = "EXCEPTION=" + stringWriter.toString();
    }
    return str;
  }
}
