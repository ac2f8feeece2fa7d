package com.translate;

import android.icu.text.Transliterator;

import java.io.IOException;

/**
 * Simplified to traditional Chinese (LocaleUtil, under zh-TW), by the platform's ICU
 * transliterator.
 */
public class Translator {
    private static Translator instance;
    private final Transliterator toTraditional = Transliterator.getInstance("Hans-Hant");

    public static synchronized Translator getInstance() {
        if (instance == null) {
            instance = new Translator();
        }
        return instance;
    }

    public String translate(String text) throws IOException {
        return toTraditional.transliterate(text);
    }

    /** LocaleUtil's second form of the same conversion. */
    public String translateAlt(String text) throws IOException {
        return translate(text);
    }
}
