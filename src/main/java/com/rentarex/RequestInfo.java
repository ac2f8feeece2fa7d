/*
 * Mutable holder for one request: target URL, optional backup URL, cache key, cache lifetime in
 * seconds and cache mode. Both constructors start with an 86400-second (one-day) lifetime and mode
 * 1; the no-argument one leaves the URL null until setUrl. UrlManager fills these fields and
 * overwrites the cache settings only when it assigns a cache key.
 */
package com.rentarex;

public class RequestInfo {
  public RequestInfo() {
    this.cacheSeconds = 86400;
    this.cacheMode = 1;
  }

  private String cacheKey;
  private String backupUrl;

  public String getCacheKey() {
    return this.cacheKey;
  }

  public String getBackupUrl() {
    return this.backupUrl;
  }

  public int getCacheSeconds() {
    return this.cacheSeconds;
  }

  public int getCacheMode() {
    return this.cacheMode;
  }

  public String getUrl() {
    return this.url;
  }

  public void setCacheKey(String cacheKey) {
    this.cacheKey = cacheKey;
  }

  public void setBackupUrl(String backupUrl) {
    this.backupUrl = backupUrl;
  }

  public void setCacheSeconds(int cacheSeconds) {
    this.cacheSeconds = cacheSeconds;
  }

  public void setCacheMode(int cacheMode) {
    this.cacheMode = cacheMode;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  private int cacheSeconds;

  private int cacheMode;

  private String url;

  public RequestInfo(String url) {
    this.cacheSeconds = 86400;
    this.cacheMode = 1;
    this.url = url;
  }
}
