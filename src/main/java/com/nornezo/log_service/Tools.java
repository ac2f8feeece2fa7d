package com.nornezo.log_service;

import android.text.TextUtils;

import java.util.ArrayList;

public class Tools {

    /** The items joined by ","; "" for null. */
    public static String arrayToString(ArrayList<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }
}
