/*
 * Passes text to the Translator singleton when the default locale resolves to the tag "zh-TW", and
 * otherwise returns it unchanged. Both localize methods ask getLocaleTag for that tag; if the
 * translation throws an IOException, the input is kept.
 */
package com.alvetor;

import com.calnodor.StringUtil;
import com.translate.Translator;

import java.io.IOException;
import java.util.Locale;

public class LocaleUtil {
    public static String localizeText(String text) {
        // Input that StringUtil counts as empty yields "" and skips the locale lookup.
        if (StringUtil.isEmpty(text)) {
            return "";
        }
        String localeTag = LocaleUtil.getLocaleTag();
        if (localeTag != null && localeTag.trim().equals("zh-TW")) {
            try {
                text = Translator.getInstance().translate(text);
            } catch (IOException e) {
                // keep the original text
            }
        }
        return text;
    }

    public static String localizeTextAlt(String text) {
        if (StringUtil.isEmpty(text)) {
            return "";
        }
        String localeTag = LocaleUtil.getLocaleTag();
        if (localeTag != null && localeTag.trim().equals("zh-TW")) {
            try {
                text = Translator.getInstance().translateAlt(text);
            } catch (IOException e) {
                // keep the original text
            }
        }
        return text;
    }

    /**
     * Adds a region only for Chinese and Portuguese. For example, zh with country TW gives
     * "zh-TW", while zh_HK or en_US fall back to the bare language "zh" or "en".
     */
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The country is lowercased so these checks match codes such as "TW", which Locale
        // normally reports in upper case.
        String country = locale.getCountry().toLowerCase(Locale.getDefault());
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }
}
