/*
 * Builds RequestInfo objects for the app's service and pay endpoints. Each public request method
 * assembles its own query and hands it to requestSimple (no cache key) or buildCachedRequest
 * (cache key from base URL plus query); both append device and, by default, user parameters
 * through appendCommonParams. If the native cipher library is loaded, the whole query is encrypted
 * with the shared NativeDES into one dddata parameter; otherwise it is appended in plain form. The
 * host comes from getBaseUrl, and getServiceUrl and getPayUrl add a release or dev path chosen by
 * AppSettings.isOpenTest. Methods wrapped in try/catch return null on any Throwable, while the
 * rest let exceptions propagate.
 */
package com.rentarex;

import android.text.TextUtils;

import com.melnodex.oldboy.utils.NativeDES;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.utils.ServerConfig;
import com.event.AppState;
import com.user.UserManager;
import com.app.settings.AppSettings;
import com.calnodor.StringUtil;
import com.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlManager {
  private static final String SERVICE_PATH = "/bama/service/s.php?";

  private static final String PAY_PATH = "/bama/paycore/pay_serv.php?";

  private static final String DEV_SERVICE_PATH = "/bama.dev/service/s.php?";

  private static final String DEV_PAY_PATH = "/bama.dev/paycore/pay_serv.php?";

  /**
   * Sixty seconds; buildRequest uses it as the cache lifetime whenever it is given a non-empty
   * cache key.
   */
  private static final int SHORT_CACHE_SECONDS = 60;

  /**
   * 259200 seconds is three days (3 × 86400); buildCachedRequest gives this lifetime to the
   * requests it caches.
   */
  private static final int LONG_CACHE_SECONDS = 259200;

  /**
   * Single cipher shared by buildRequest and buildCachedRequest; it is used only when
   * NativeDES.isLibLoaded() returns true, otherwise queries go out unencrypted.
   */
  private static NativeDES desCipher = new NativeDES();

  private static final String LOG_TAG = "UrlManager";

  private static final int TIMEOUT_SECONDS = 30;

  /**
   * Wrapped in try/catch, so any Throwable while building or encrypting returns null instead of
   * propagating; not cached, since it goes through requestSimple.
   */
  public static RequestInfo getOldMovies(int page, int pageSize) {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    try {
      stringBuilder.append("type=").append("get_old_movie");
      stringBuilder.append("&pg=").append(page);
      stringBuilder.append("&ps=").append(pageSize);
      requestInfo = requestSimple(getServiceUrl(), stringBuilder.toString());
    } catch (Throwable throwable) {
      requestInfo = null;
    }
    return requestInfo;
  }

  /**
   * Cached for three days under the service URL plus this query, so every id, page and page size
   * combination gets its own entry.
   */
  public static RequestInfo getRepertory(int id, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("get_repertory");
    stringBuilder.append("&id=").append(id);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Cached per id through buildCachedRequest.
   */
  public static RequestInfo getCollNav(int id) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("get_coll_nav");
    stringBuilder.append("&id=").append(id);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Static page URL on the current host: no query, common parameters or encryption, and no dev
   * path even in test mode.
   */
  public static String getGcwPrivacyPolicyUrl() {
    return getBaseUrl() + "/bama/private_policy_gcw.html";
  }

  public static String getOperaPrivacyPolicyUrl() {
    return getBaseUrl() + "/bama/private_policy/opera_tv.html";
  }

  public static String getOperaServicePolicyUrl() {
    return getBaseUrl() + "/bama/service_policy/opera_tv.html";
  }

  public static RequestInfo getRecommendList(int page, int pageSize) {
    return requestRecommend("getrecommendlist", page, pageSize);
  }

  /**
   * The list id is fixed here. Area is appended only when AppState.eggArea is non-empty, and
   * because it is part of the query it also enters the cache key, so each area is cached
   * separately.
   */
  private static RequestInfo requestRecommend(String type, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append(type);
    stringBuilder.append("&listid=").append(2006);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    if (!StringUtil.isEmpty(AppState.eggArea))
      stringBuilder.append("&area=").append(AppState.eggArea);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  public static RequestInfo getRepertoryVideoList(int id, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("get_repertory_video_list");
    stringBuilder.append("&id=").append(id);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  public static RequestInfo getRepertoryVideo(int repertoryId, int navId, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("get_repertory_video");
    stringBuilder.append("&repertory_id=").append(repertoryId);
    stringBuilder.append("&nav_id=").append(navId);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Returns null on any Throwable, like the other try/catch builders; the code and video id are
   * sent uncached.
   */
  public static RequestInfo reportCctvError(int code, int videoId) {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    try {
      stringBuilder.append("type=").append("report_cctv_error");
      stringBuilder.append("&code=").append(code);
      stringBuilder.append("&vid=").append(videoId);
      requestInfo = requestSimple(getServiceUrl(), stringBuilder.toString());
    } catch (Throwable throwable) {
      requestInfo = null;
    }
    return requestInfo;
  }

  /**
   * The pinyin is appended as given and is part of the cache key, so each distinct input is cached
   * for three days.
   */
  public static RequestInfo getHotkeyPinyin(String pinyin) {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("hotkey_pinyin");
    stringBuilder.append("&py=").append(pinyin);
    requestInfo = buildCachedRequest(getServiceUrl(), stringBuilder.toString());
    return requestInfo;
  }

  /**
   * Paged hot search list; the optional area parameter follows the same rule as in
   * requestRecommend.
   */
  public static RequestInfo getSearchHotVideo(int page, int pageSize) {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("getSearchHotVideo");
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    if (!StringUtil.isEmpty(AppState.eggArea))
      stringBuilder.append("&area=").append(AppState.eggArea);
    requestInfo = buildCachedRequest(getServiceUrl(), stringBuilder.toString());
    return requestInfo;
  }

  /**
   * Cached per keyword, ss, page and page size; returns null on any Throwable.
   */
  public static RequestInfo searchVideos(String keyword, String ss, int page, int pageSize) {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    try {
      stringBuilder.append("type=").append("ddsearch");
      // Encode the keyword only in plain mode: with the native library loaded, the whole query is
      // encrypted and the cipher text is URL-encoded in buildCachedRequest, so encoding here as
      // well would encode it twice.
      stringBuilder.append("&keyword=").append(NativeDES.isLibLoaded() ? keyword : urlEncode(keyword));
      stringBuilder.append("&ss=").append(ss);
      stringBuilder.append("&pg=").append(page);
      stringBuilder.append("&ps=").append(pageSize);
      requestInfo = buildCachedRequest(getServiceUrl(), stringBuilder.toString());
    } catch (Throwable throwable) {
      requestInfo = null;
    }
    return requestInfo;
  }

  /**
   * Any Throwable is swallowed and the initial null is returned, so callers must handle a missing
   * request.
   */
  public static RequestInfo getConfig() {
    StringBuilder stringBuilder = new StringBuilder();
    RequestInfo requestInfo = null;
    try {
      stringBuilder.append("type=");
      stringBuilder.append("getconfig");
      requestInfo = requestSimple(getServiceUrl(), stringBuilder.toString());
    } catch (Throwable throwable) {
    }
    return requestInfo;
  }

  /**
   * Same encoding rule for para as in searchVideos; without try/catch, exceptions reach the
   * caller. Never cached.
   */
  public static RequestInfo verify(String para) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("verify");
    if (NativeDES.isLibLoaded()) {
      stringBuilder.append("&para=").append(para);
    } else {
      stringBuilder.append("&para=").append(urlEncode(para));
    }
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Goes to the pay endpoint instead of the service endpoint; user id and token come from the
   * common parameters.
   */
  public static RequestInfo getVipItemList() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("get_vip_item_list");
    return requestSimple(getPayUrl(), stringBuilder.toString());
  }

  /**
   * Static page URL, built like the policy URLs: no query and no encryption.
   */
  public static String getMembershipAgreementUrl() {
    return getBaseUrl() + "/bama/service_policy/vip_service_policy.html";
  }

  /**
   * Same shape as requestRecommend, but with its own type and fixed list id.
   */
  public static RequestInfo getWasuRecommendList(int page, int pageSize) {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("getwasurecommendlist");
    stringBuilder.append("&listid=").append(2008);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    if (!StringUtil.isEmpty(AppState.eggArea))
      stringBuilder.append("&area=").append(AppState.eggArea);
    requestInfo = buildCachedRequest(getServiceUrl(), stringBuilder.toString());
    return requestInfo;
  }

  /**
   * An empty cache key makes buildRequest skip its caching branch, so the RequestInfo keeps the
   * one-day default and a null cache key.
   */
  private static RequestInfo requestSimple(String baseUrl, String query) {
    return requestWithCacheKey(baseUrl, query, "");
  }

  private static RequestInfo requestWithCacheKey(String baseUrl, String query, String cacheKey) {
    return buildRequest(baseUrl, query, cacheKey, TIMEOUT_SECONDS, true);
  }

  /**
   * Appends the common parameters to the query (user parameters only when withUser is true), logs,
   * then sets the URL in encrypted or plain form; cacheMode is applied only together with a
   * non-empty cacheKey.
   */
  private static RequestInfo buildRequest(String baseUrl, String query, String cacheKey, int cacheMode, boolean withUser) {
    String encrypted;
    RequestInfo requestInfo = new RequestInfo();
    String fullQuery = appendCommonParams(query, withUser);
    // common params carry device ids and the user token, so only the request part is logged;
    // requests without user params carry the token in the query itself, so only the base url is logged
    Logger.d("UrlManager", withUser ? baseUrl + query : baseUrl);
    // Encrypted mode: the entire query, common parameters included, becomes one cipher string that
    // is URL-encoded into a single dddata parameter, giving the service URL ending in '?' followed
    // by 'dddata=' and the encoded cipher text.
    if (NativeDES.isLibLoaded()) {
      encrypted = desCipher.Encrypt(fullQuery);
      requestInfo.setUrl((new StringBuilder()).append(baseUrl).append("dddata=").append(urlEncode(encrypted)).toString());
    } else {
      // Plain mode: the query is appended directly after the '?' that ends baseUrl, so free-text
      // values must already be encoded by the caller.
      requestInfo.setUrl(baseUrl + fullQuery);
    }
    // Caching is set up only for a non-empty key, with a 60-second lifetime and the backup URL
    // cleared.
    if (!StringUtil.isEmpty(cacheKey)) {
      requestInfo.setCacheKey(cacheKey);
      requestInfo.setBackupUrl(null);
      requestInfo.setCacheSeconds(SHORT_CACHE_SECONDS);
      requestInfo.setCacheMode(cacheMode);
    }
    return requestInfo;
  }

  /**
   * Only a type parameter plus the common parameters; not cached.
   */
  public static RequestInfo setUserProfile() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("set_user_profile");
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Appends device identity parameters, a fixed ddres=1 and the package name to any query, then
   * the user id and token when withUser is set. Example: 'type=getconfig' with user id 0 and an
   * empty token gains only the device parameters, because suid needs an id above zero and utoken a
   * non-empty token.
   */
  public static String appendCommonParams(String query, boolean withUser) {
    StringBuilder stringBuilder = new StringBuilder(query);
    stringBuilder.append("&prod=").append(DeviceInfo.PROD);
    stringBuilder.append("&isrc=").append(DeviceInfo.INSTALL_SOURCE);
    stringBuilder.append("&vc=").append(DeviceInfo.VERSION_CODE);
    stringBuilder.append("&did=").append(DeviceInfo.ANDROID_ID);
    stringBuilder.append("&imei=").append(DeviceInfo.IMEI);
    stringBuilder.append("&ddres=").append(1);
    stringBuilder.append("&pkg=").append(App.pkgName);
    if (withUser) {
      int userId = UserManager.getInstance().getUserId();
      if (userId > 0)
        stringBuilder.append("&suid=").append(userId);
      String token = UserManager.getInstance().getToken();
      if (!TextUtils.isEmpty(token))
        stringBuilder.append("&utoken=").append(token);
    }
    return stringBuilder.toString();
  }

  /**
   * Works like buildRequest with user parameters, but the cache key is taken from baseUrl plus the
   * caller's query before common parameters and encryption are added, so it depends only on the
   * endpoint and request parameters, not on device, user or cipher text.
   */
  private static RequestInfo buildCachedRequest(String baseUrl, String query) {
    String cacheKey = baseUrl + query;
    RequestInfo requestInfo = new RequestInfo();
    String fullQuery = appendCommonParams(query, true);
    // common params carry device ids and the user token, so only the request part is logged
    Logger.d("UrlManager", baseUrl + query);
    if (NativeDES.isLibLoaded()) {
      String encrypted = desCipher.Encrypt(fullQuery);
      requestInfo.setUrl((new StringBuilder()).append(baseUrl).append("dddata=").append(urlEncode(encrypted)).toString());
    } else {
      requestInfo.setUrl(baseUrl + fullQuery);
    }
    // cacheKey includes baseUrl, so with a non-empty base URL this branch is taken and the
    // lifetime becomes three days.
    if (!StringUtil.isEmpty(cacheKey)) {
      requestInfo.setCacheKey(cacheKey);
      requestInfo.setBackupUrl(null);
      requestInfo.setCacheSeconds(LONG_CACHE_SECONDS);
      requestInfo.setCacheMode(SHORT_CACHE_SECONDS);
    }
    return requestInfo;
  }

  /**
   * Uncached scene state check; the scene string goes into the query as given.
   */
  public static RequestInfo checkSceneState(String scene) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("check_scene_state");
    stringBuilder.append("&scene=").append(scene);
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Pay endpoint; returns null on any Throwable.
   */
  public static RequestInfo makeVipOrder() {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    try {
      stringBuilder.append("type=").append("make_vip_order");
      requestInfo = requestSimple(getPayUrl(), stringBuilder.toString());
    } catch (Throwable throwable) {
      requestInfo = null;
    }
    return requestInfo;
  }

  /**
   * UTF-8 form encoding, so for example 'a b&c' becomes 'a+b%26c'; if UTF-8 is reported
   * unsupported, it falls back to the single-argument encode, which uses the platform default
   * charset.
   */
  public static String urlEncode(String value) {
    String str = null;
    try {
      str = URLEncoder.encode(value, "utf-8");
    } catch (UnsupportedEncodingException unsupportedEncodingException) {
      str = URLEncoder.encode(value);
    }
    return str;
  }

  /**
   * Not cached, unlike getList; ishot is sent as 1 or 0.
   */
  public static RequestInfo getColl(int id, int page, int pageSize, boolean hot) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=getcoll");
    stringBuilder.append("&id=").append(id);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    stringBuilder.append("&ishot=").append(hot ? 1 : 0);
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Uncached; area is added under the same condition as in the cached list requests.
   */
  public static RequestInfo getCollList(int id, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=getcollist");
    stringBuilder.append("&id=").append(id);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    if (!StringUtil.isEmpty(AppState.eggArea))
      stringBuilder.append("&area=").append(AppState.eggArea);
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  public static RequestInfo getAllCloudList() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("get_all_cloud_list");
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Cached per id, page and page size.
   */
  public static RequestInfo getArtist(int id, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("get_artist");
    stringBuilder.append("&id=").append(id);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  public static RequestInfo getArtistVideo(int id, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("get_artist_video");
    stringBuilder.append("&id=").append(id);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * A non-empty opreatv.server system property replaces the host entirely; otherwise the server
   * config chooses between two fixed hosts.
   */
  private static String getBaseUrl() {
    // The system property opreatv.server (e.g. http://127.0.0.1:8765) points the app at a server on this machine.
    if (!StringUtil.isEmpty(System.getProperty("opreatv.server")))
      return System.getProperty("opreatv.server");
    // enable_wasu defaults to true, so the first host is used unless the server config explicitly
    // turns it off.
    return ServerConfig.getBoolean("enable_wasu", true) ? "https://api.tv-partner.example" : "https://api.app-service.example";
  }

  /**
   * Returns null on any Throwable; uncached.
   */
  public static RequestInfo getHotBooks(int page, int pageSize) {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    try {
      stringBuilder.append("type=").append("get_hot_books");
      stringBuilder.append("&pg=").append(page);
      stringBuilder.append("&ps=").append(pageSize);
      requestInfo = requestSimple(getServiceUrl(), stringBuilder.toString());
    } catch (Throwable throwable) {
      requestInfo = null;
    }
    return requestInfo;
  }

  /**
   * Pay endpoint like makeVipOrder; returns null on any Throwable.
   */
  public static RequestInfo checkVipOrder() {
    RequestInfo requestInfo;
    StringBuilder stringBuilder = new StringBuilder();
    try {
      stringBuilder.append("type=").append("check_vip_order");
      requestInfo = requestSimple(getPayUrl(), stringBuilder.toString());
    } catch (Throwable throwable) {
      requestInfo = null;
    }
    return requestInfo;
  }

  /**
   * stringBuilder and typeBuilder are the same object, so the query is the type followed by the
   * cloud list: type 'x' with list '1,2' gives '&type=x&cloud_list=1,2'.
   */
  public static RequestInfo getCloudListByType(String type, String cloudList) {
    StringBuilder typeBuilder = new StringBuilder();
    typeBuilder.append("&type=").append(type);
    StringBuilder cloudListBuilder = new StringBuilder();
    cloudListBuilder.append("&cloud_list=").append(cloudList);
    StringBuilder stringBuilder = typeBuilder;
    typeBuilder.append(cloudListBuilder.toString());
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Cached per collection id, label, page and page size; the label text is part of both the query
   * and the cache key.
   */
  public static RequestInfo getCollLabelList(int collId, String label, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("getcollabellist");
    stringBuilder.append("&collid=").append(collId);
    stringBuilder.append("&label=").append(label);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Cached per collection, nav id, page and page size.
   */
  public static RequestInfo getCollVideo(int collId, int navId, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("get_coll_video");
    stringBuilder.append("&coll_id=").append(collId);
    stringBuilder.append("&nav_id=").append(navId);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  public static RequestInfo getDramaArtistRepertory(int collId, int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("get_drama_artist_repertory");
    stringBuilder.append("&collid=").append(collId);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Area-aware and cached, like getHotKey.
   */
  public static RequestInfo getEpisodesHotList(int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("get_episodes_hot_list");
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    if (!StringUtil.isEmpty(AppState.eggArea))
      stringBuilder.append("&area=").append(AppState.eggArea);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Cached counterpart of getColl under type getlist: the same ishot 1/0 flag, plus the optional
   * area.
   */
  public static RequestInfo getList(int id, int page, int pageSize, boolean hot) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("getlist");
    stringBuilder.append("&id=").append(id);
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    stringBuilder.append("&ishot=").append(hot ? 1 : 0);
    if (!StringUtil.isEmpty(AppState.eggArea))
      stringBuilder.append("&area=").append(AppState.eggArea);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Host from getBaseUrl plus the dev path when AppSettings.isOpenTest() is true, else the release
   * path; the trailing '?' lets either a plain query or 'dddata=' follow directly.
   */
  public static String getServiceUrl() {
    String str;
    if (AppSettings.isOpenTest()) {
      str = getBaseUrl() + "/bama.dev/service/s.php?";
    } else {
      str = getBaseUrl() + "/bama/service/s.php?";
    }
    return str;
  }

  /**
   * Same test/release choice as getServiceUrl, for the pay script.
   */
  public static String getPayUrl() {
    return AppSettings.isOpenTest() ? (getBaseUrl() + "/bama.dev/paycore/pay_serv.php?") : (getBaseUrl() + "/bama/paycore/pay_serv.php?");
  }

  public static RequestInfo getHotKey(int page, int pageSize) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("type=").append("gethotkey");
    stringBuilder.append("&pg=").append(page);
    stringBuilder.append("&ps=").append(pageSize);
    if (!StringUtil.isEmpty(AppState.eggArea))
      stringBuilder.append("&area=").append(AppState.eggArea);
    return buildCachedRequest(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * Type-only request, uncached; logPlayNew and getWxMinCode below are built the same way.
   */
  public static RequestInfo logAudioPlay() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("log_audio_play");
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  public static RequestInfo logPlayNew() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("log_play_new");
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  public static RequestInfo getWxMinCode() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("&type=").append("wxmin_code");
    return requestSimple(getServiceUrl(), stringBuilder.toString());
  }

  /**
   * With a non-empty token the query carries utoken, uname (encoded only in plain mode) and upic;
   * without one, userData goes into encrypt_para instead. ufrom is always appended last, so an
   * empty token gives 'type=login&encrypt_para=...&ufrom=' followed by from.
   */
  public static RequestInfo login(String from, String token, String userData, String picture) {
    StringBuilder loginBuilder = new StringBuilder();
    loginBuilder.append("type=").append("login");
    if (!StringUtil.isEmpty(token)) {
      loginBuilder.append("&utoken=").append(token);
      if (NativeDES.isLibLoaded()) {
        loginBuilder.append("&uname=").append(userData);
      } else {
        loginBuilder.append("&uname=").append(urlEncode(userData));
      }
      loginBuilder.append("&upic=").append(picture);
    } else if (NativeDES.isLibLoaded()) {
      loginBuilder.append("&encrypt_para=").append(userData);
    } else {
      loginBuilder.append("&encrypt_para=").append(urlEncode(userData));
    }
    StringBuilder queryBuilder = loginBuilder;
    loginBuilder.append("&ufrom=").append(from);
    // withUser is false, so appendCommonParams adds no suid or utoken and the only token in the
    // query is the one this method put there; the empty cache key means no caching.
    return buildRequest(getServiceUrl(), queryBuilder.toString(), "", TIMEOUT_SECONDS, false);
  }
}
