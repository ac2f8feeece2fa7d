/*
 * Keeps one process-wide map of remote settings: update info, VIP text and images, feature flags,
 * tab and recommend values, and the video player choice. On construction the map is filled from a
 * local cache file, or from built-in defaults if that fails. loadServerConfig then fetches XML on
 * a background thread, parses it into configCache and writes it back to the cache file. On any
 * failure it reloads the cache instead, and listeners are notified at the end either way. The
 * static getters read through getValue and convert with TypeConverter, and a listener added after
 * a load has finished is called at once.
 */
package com.melnodex.opreatv.utils;

import com.melnodex.base.io.FileUtils;
import com.melnodex.oldboy.utils.NativeDES;
import com.melnodex.opreatv.network.okhttp.OkHttpHelper;
import com.melnodex.opreatv.helper.DeviceUtils;
import com.log.Logger;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.ixritix.AppDirectory;
import com.util.TypeConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 获取服务器的配置文件
 */
public class ServerConfig {

    private static final String TAG = ServerConfig.class.getSimpleName();
    /**
     * Fallback for VIDEO_PLAYER_SETTING and also the value isTencentPlayer compares against.
     */
    private static final String DEFAULT_PLAYER = "tencent";

    public static final String UPDATE_APP = "update";
    public static final String VIP_SETTING = "vip_setting";
    public static final String ENABLE_WASU = "enable_wasu";
    public static final String TOP_TAB_SETTING = "top_tab_setting";
    public static final String RECOMMEND_SETTING = "recommend_setting";
    public static final String VIDEO_PLAYER_SETTING = "video_player_setting";
    public static final String FREE_PLAY_TIME = "free_play_time";
    public static final String VIP_HOME_PIC = "vip_home_pic";
    public static final String VIP_HOME_XUFEI_PIC = "vip_home_xufei_pic";
    // VIP提示文字
    public static final String VIP_HOME_TIPS = "vip_home_tips";

    public static final String UPDATE_VERSION = "update_version";
    public static final String UPDATE_URL = "update_url";
    public static final String UPDATE_IS_FORCE = "update_is_force";
    /**
     * Used for UPDATE_IS_FORCE when no update item supplies a type.
     */
    public static final String mDefaultUpdateIsForce = "force";

    public static final String TOP_TAB_OPERA = "top_tab_opera";
    public static final String RECOMMEND_LIST = "recommend_list";

    /**
     * After any successful load this file holds plain XML, which loadCache reads back on the next
     * start.
     */
    private static String cacheFilePath = AppDirectory.getDir(1) + "/config.tmp";
    /**
     * Shared by every caller. getValue and the bulk write in parseConfigXml lock on the map
     * itself.
     */
    private static HashMap<String, Object> configCache = new HashMap<>();

    private static String enableWasu = "true";

    public interface ConfigListener {

        void onConfigLoaded();
    }

    /**
     * Guarded by synchronising on this. loaded is set true by notifyListeners and reset to false
     * when a new fetch starts.
     */
    private final ArrayList<ConfigListener> listeners;
    private boolean loaded;

    private ServerConfig() {
        listeners = new ArrayList<>();
        loaded = false;

        // These defaults match the initial locals in parseConfigXml, so a missing cache and an XML
        // with no matching items for a key end in the same values.
        if (!loadCache()) {
            configCache.put(UPDATE_VERSION, "");
            configCache.put(UPDATE_URL, "");
            configCache.put(UPDATE_IS_FORCE, mDefaultUpdateIsForce);
            configCache.put(FREE_PLAY_TIME, "5");
            configCache.put(VIP_HOME_PIC, "http://images.example/xiqu_tv/home_vip_banner.jpg");
            configCache.put(VIP_HOME_XUFEI_PIC,
                    "http://images.example/xiqu_tv/home_vip_xufei_banner.jpg");
            configCache.put(VIP_HOME_TIPS, "永久VIP低至2.7折");
            configCache.put(ENABLE_WASU, enableWasu);
            configCache.put(TOP_TAB_OPERA, "");
            configCache.put(RECOMMEND_LIST, "");
            configCache.put(VIDEO_PLAYER_SETTING, DEFAULT_PLAYER);
        }
    }

    private void notifyListeners() {

        ArrayList<ConfigListener> copy;

        // The listener list is copied under the lock and callbacks run outside it. A listener can
        // then add or remove listeners without blocking or changing the list while it is being
        // iterated.
        synchronized (this) {
            loaded = true;
            copy = new ArrayList<>(listeners);
        }

        Logger.debug(TAG, "Config load complete");

        for (ConfigListener listener : copy) {
            listener.onConfigLoaded();
        }
    }

    private static ServerConfig instance = null;

    /**
     * The first call builds the instance on the calling thread, including the synchronous read of
     * the cache file.
     */
    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public static String getString(String name, String $default) {
        // The raw value, which is null for an unknown key, and the default are both passed to
        // TypeConverter.
        return TypeConverter.asString(getInstance().getValue(name), $default);
    }

    public static int getInt(String name, int $default) {
        return TypeConverter.asInt(getInstance().getValue(name), $default);
    }

    public static long getLong(String name, long $default) {
        return TypeConverter.asLong(getInstance().getValue(name), $default);
    }

    public static float getFloat(String name, float $default) {
        return TypeConverter.asFloat(getInstance().getValue(name), $default);
    }

    public static boolean getBoolean(String name, boolean $default) {
        return TypeConverter.asBoolean(getInstance().getValue(name), $default);
    }

    public static boolean isTencentPlayer() {
        // The comparison trims and ignores case, so " Tencent " counts as a match. A missing key
        // falls back to DEFAULT_PLAYER and also counts as a match.
        return DEFAULT_PLAYER.equalsIgnoreCase(getString(VIDEO_PLAYER_SETTING, DEFAULT_PLAYER).trim());
    }

    public void addConfigListener(ConfigListener listener) {

        Logger.debug(TAG, "addConfigListener, listener:" + listener.getClass().getSimpleName());

        boolean isLoaded;

        synchronized (this) {

            // A listener already in the list, by equals, is ignored and is not called again.
            if (listeners.contains(listener)) {
                return;
            }

            listeners.add(listener);
            isLoaded = loaded;
        }

        // If a load has already finished, the new listener is called immediately on the caller's
        // thread, outside the lock.
        if (isLoaded) {
            listener.onConfigLoaded();
        }
    }

    public void removeConfigListener(ConfigListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    public Object getValue(String name) {
        synchronized (configCache) {

            if (configCache.containsKey(name)) {
                return configCache.get(name);
            } else {
                return null;
            }
        }
    }

    /**
     * This locks ServerConfig.class, as parseConfigXml does. Java monitors are re-entrant, so the
     * nested parse call does not block.
     */
    private static synchronized boolean loadCache() {

        File file = new File(cacheFilePath);
        if (!file.isFile()) {
            return false;
        }

        try (InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file),
                "UTF-8")) {
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[4096];
            int readChars;
            while ((readChars = streamReader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, readChars);
            }

            String content = stripBom(stringBuilder.toString());
            // Text not starting with '<' is treated as an encrypted Base64 payload rather than
            // XML.
            boolean encryptedCache = !content.startsWith("<");
            if (encryptedCache) {
                // Rejects text that cannot be Base64 before decrypting: it must be non-empty, have
                // a length divisible by 4, use only the Base64 alphabet with at most two '='
                // signs, and the native library must be loaded. For example, a 10-character string
                // fails because 10 % 4 = 2.
                if (content.length() == 0
                        || content.length() % 4 != 0
                        || !content.matches("[A-Za-z0-9+/]+={0,2}")
                        || !NativeDES.isLibLoaded()) {
                    Logger.warn(TAG, "Invalid cached config: expected XML or encrypted config");
                    return false;
                }

                NativeDES des = new NativeDES();
                content = stripBom(des.Decrypt(content));
            }

            if (!parseConfigXml(content)) {
                return false;
            }
            // Rewrites the decrypted text as plain XML, so the next start takes the XML path
            // directly.
            if (encryptedCache) {
                writeCache(content);
                Logger.debug(TAG, "Recovered encrypted config cache");
            }
            return true;
        } catch (Exception e) {
            Logger.warn(TAG, "Config cache load failed: " + e.getClass().getSimpleName() + ": "
                    + e.getMessage());
            return false;
        } catch (LinkageError e) {
            Logger.warn(TAG, "Config cache decryption unavailable: " + e.getClass().getSimpleName());
            return false;
        }
    }

    private static boolean parseConfigXml(String xmlText) {
        // Locking the class serialises parsing with loadCache, so two loads cannot interleave
        // their writes.
        synchronized (ServerConfig.class) {
            String responseWithoutBom = stripBom(xmlText);
            if (!responseWithoutBom.startsWith("<")) {
                Logger.warn(TAG, "Invalid config response: expected XML, chars="
                        + responseWithoutBom.length());
                return false;
            }

            // Every key is written at the end, so a key whose item is absent from the XML is reset
            // to this default. For example, a response with only an update item restores all VIP
            // and player settings to their defaults.
            String updateVersion = "";
            String updateUrl = "";
            String updateIsForce = mDefaultUpdateIsForce;
            String freePlayTimeStr = "5";
            String vipHomePic = "http://images.example/xiqu_tv/home_vip_banner.jpg";
            String vipHomeXufeiPic =
                    "http://images.example/xiqu_tv/home_vip_xufei_banner.jpg";
            String vipHomeTips = "永久VIP低至2.7折";

            String enableWasuV = enableWasu;
            String topTabOpera = "";
            String recommendList = "";
            String videoPlayerSetting = DEFAULT_PLAYER;

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 禁止 DOCTYPE 与实体展开，防止 XML 外部实体注入
                try {
                    // Not every parser supports this feature. If it is unsupported the exception
                    // is ignored and parsing continues, with entity expansion still switched off
                    // below.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // 解析器不支持该特性
                }
                factory.setExpandEntityReferences(false);
                DocumentBuilder db = factory.newDocumentBuilder();
                Document document = db.parse(new InputSource(new StringReader(responseWithoutBom)));
                Element root = document.getDocumentElement();
                if (root == null) {
                    return false;
                }
                // Finds item elements at any depth in document order. When two items share a name,
                // the later one wins.
                NodeList list = root.getElementsByTagName("item");
                boolean parsedAnySetting = false;

                for (int i = 0; i < list.getLength(); i++) {
                    Node item = list.item(i);
                    NamedNodeMap map = item.getAttributes();
                    String name = DeviceUtils.getAttributeValue(map, "name");
                    // Item names are matched case-insensitively against the constants, and unknown
                    // names are skipped.
                    if (name.equalsIgnoreCase(UPDATE_APP)) {
                        parsedAnySetting = true;
                        updateVersion = DeviceUtils.getAttributeValue(map, "vercode");
                        updateUrl = DeviceUtils.getAttributeValue(map, "url");
                        updateIsForce = DeviceUtils.getAttributeValue(map, "type");
                    } else if (name.equalsIgnoreCase(VIP_SETTING)) {
                        parsedAnySetting = true;
                        freePlayTimeStr = DeviceUtils.getAttributeValue(map, "free_play_time");
                        vipHomePic = DeviceUtils.getAttributeValue(map, "home_pic");
                        vipHomeTips = DeviceUtils.getAttributeValue(map, "home_tips");
                        vipHomeXufeiPic = DeviceUtils.getAttributeValue(map, "home_xufei_pic");
                    } else if (name.equalsIgnoreCase(ENABLE_WASU)) {
                        parsedAnySetting = true;
                        enableWasuV = DeviceUtils.getAttributeValue(map, "enable");
                    } else if (name.equalsIgnoreCase(TOP_TAB_SETTING)) {
                        parsedAnySetting = true;
                        topTabOpera = DeviceUtils.getAttributeValue(map, "value");
                    } else if (name.equalsIgnoreCase(RECOMMEND_SETTING)) {
                        parsedAnySetting = true;
                        recommendList = DeviceUtils.getAttributeValue(map, "value");
                    } else if (name.equalsIgnoreCase(VIDEO_PLAYER_SETTING)) {
                        parsedAnySetting = true;
                        videoPlayerSetting = DeviceUtils.getAttributeValue(map, "value");
                    }
                }
                // A document with no recognised item is rejected, so unrelated XML cannot reset
                // every setting to its default.
                if (!parsedAnySetting) {
                    Logger.warn(TAG, "Invalid config XML: no recognized config items");
                    return false;
                }
            } catch (Exception e) {
                Logger.warn(TAG, "Config XML parse failed: " + e.getClass().getSimpleName() + ": "
                        + e.getMessage());
                return false;
            }

            // All eleven keys are replaced inside one block under the map lock, so getValue sees
            // either the old set or the new set.
            synchronized (configCache) {
                configCache.put(UPDATE_VERSION, updateVersion);
                configCache.put(UPDATE_URL, updateUrl);
                configCache.put(UPDATE_IS_FORCE, updateIsForce);
                configCache.put(FREE_PLAY_TIME, freePlayTimeStr);
                configCache.put(VIP_HOME_PIC, vipHomePic);
                configCache.put(VIP_HOME_XUFEI_PIC, vipHomeXufeiPic);
                configCache.put(VIP_HOME_TIPS, vipHomeTips);
                configCache.put(ENABLE_WASU, enableWasuV);
                configCache.put(TOP_TAB_OPERA, topTabOpera);
                configCache.put(RECOMMEND_LIST, recommendList);
                configCache.put(VIDEO_PLAYER_SETTING, videoPlayerSetting);
            }

            Logger.debug(TAG, "end load cache! return TRUE!");
            return true;
        }
    }

    private void fetchConfigAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestInfo request = UrlManager.getConfig();
                // UrlManager may return no request. A null URL goes to loadConfigFromUrl, which
                // then falls back to the cache and still notifies listeners.
                loadConfigFromUrl(request == null ? null : request.getUrl());
            }
        }, "ServerConfig").start();
    }

    private static String stripBom(String in) {
        if (in == null) {
            return "";
        }
        String trimmed = in.trim();
        if (trimmed.startsWith("\ufeff")) {
            return trimmed.substring(1).trim();
        }
        return trimmed;
    }

    private static void writeCache(String xmlText) {
        // A failed write is only logged, because configCache has already been updated.
        if (!FileUtils.writeFile(cacheFilePath, xmlText)) {
            Logger.warn(TAG, "Config cache write failed; using valid config in memory");
        }
    }

    public void loadServerConfig() {
        synchronized (this) {
            // Cleared first, so a listener added while the fetch runs waits for notifyListeners
            // instead of being called with stale data.
            loaded = false;
        }
        Logger.debug(TAG, "begin loadServerConfig");
        fetchConfigAsync();
    }

    public void loadConfigFromUrl(String url) {

        boolean done = false;
        try {

            // The early return still runs the finally block, which falls back to the cache and
            // notifies listeners.
            if (url == null || url.length() == 0) {
                Logger.warn(TAG, "Config request URL is empty");
                return;
            }

            // try-with-resources closes the response on every path, including the early returns.
            try (Response resp = OkHttpHelper.getInstance().executeGet(url)) {
                ResponseBody body = resp.body();

                if (!resp.isSuccessful() || body == null) {
                    Logger.warn(TAG, "Config request failed: HTTP " + resp.code());
                    return;
                }

                String feed = stripBom(body.string());
                if (!parseConfigXml(feed)) {
                    return;
                }
                // done is set before the cache write, so a failed write does not make finally
                // reload the older cache over the fresh values.
                done = true;
                writeCache(feed);
                Logger.debug(TAG, "Config loaded from network");
            }
        } catch (Exception e) {
            Logger.warn(TAG, "Config request failed: " + e.getClass().getSimpleName() + ": "
                    + e.getMessage());
        } catch (LinkageError e) {
            Logger.warn(TAG, "Config decryption unavailable: " + e.getClass().getSimpleName());
        } finally {
            // On any failure the cache file is loaded again. If that also fails, configCache keeps
            // what it already held: earlier values or the defaults.
            if (!done) {
                Logger.debug(TAG, loadCache() ? "Config loaded from cache" : "Using existing/default config");
            }
            // Runs on success and on every failure, so a listener cannot take a callback to mean
            // fresh server values arrived.
            notifyListeners();
        }
    }
}
