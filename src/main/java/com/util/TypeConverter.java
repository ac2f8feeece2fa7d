/*
 * Lenient conversions between Object values and common types, each returning a caller-supplied
 * fallback instead of throwing. Numeric parsers treat null and blank text as missing. asInt and
 * asLong retry through Double when direct parsing fails. Lists are stored as strings joined and
 * split on "|", and two formatting helpers build URLs and short counts.
 */
package com.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 这些与类型的转换，现在支持：
 *      String
 *      int
 *      long
 *      double
 *      List<String>
 * 类型转化所用的分隔符为"|"所以这些str的类型的值中不能带 "|"字符
 */
public class TypeConverter {
    public static List<String> splitToList(String str, List<String> defResult) {
        // "\\|" escapes the regex pipe; trailing empty pieces are dropped, so "a|b|" gives [a, b],
        // and the returned list is fixed-size.
        return (str == null) ? defResult : Arrays.asList(str.split("\\|"));
    }

    public static String joinToString(List<String> list, String defResult) {
        if (list == null) {
            return defResult;
        }

        StringBuilder strBuilder = new StringBuilder();
        for (String item : list) {
            if (strBuilder.length() > 0) {
                strBuilder.append("|");
            }
            // Null items are appended as the text "null".
            strBuilder.append(item);
        }
        return strBuilder.toString();
    }

    public static double toDouble(Object value, double nullResult) {
        if (value == null || "".equals(value.toString().trim())) {
            return nullResult;
        }

        try {
            // Double.valueOf also accepts forms such as "1e3", giving 1000.0.
            return Double.valueOf(value.toString());
        } catch (Exception e) {
            return nullResult;
        }
    }

    public static int asInt(Object value, int nullResult) {
        if (value == null || "".equals(value.toString().trim())) {
            return nullResult;
        }
        try {
            // Integer.valueOf rejects surrounding spaces and decimals, so " 5 " and "3.7" fall
            // through to Double, giving 5 and 3.
            return Integer.valueOf(value.toString());
        } catch (Exception e1) {
            try {
                Double d = Double.valueOf(value.toString());
                // intValue truncates toward zero, so "-2.9" becomes -2.
                return d.intValue();

            } catch (Exception e2) {
                return nullResult;
            }
        }
    }

    /**
     * Uses the same double fallback as asInt, clamping to the long range.
     */
    public static long asLong(Object value, long nullResult) {
        if (value == null || "".equals(value.toString().trim())) {
            return nullResult;
        }
        try {
            return Long.valueOf(value.toString());
        } catch (Exception e1) {
            try {
                Double d = Double.valueOf(value.toString());
                // "9.99" gives 9 by truncation toward zero.
                return d.longValue();

            } catch (Exception e2) {
                return nullResult;
            }
        }
    }

    public static float asFloat(Object value, float nullResult) {
        if (value == null || "".equals(value.toString().trim())) {
            return nullResult;
        }

        try {
            return Float.valueOf(value.toString());
        } catch (Exception e) {
            return nullResult;
        }
    }
    
    public static boolean asBoolean(Object value, boolean nullResult) {
        if (value == null) {
            return nullResult;
        }
        // Only exact "true" or "false", ignoring case, are recognized; " true" with a space
        // returns nullResult.
        if ("true".equalsIgnoreCase(value.toString()))
        {
            return true;
        } else if ("false".equalsIgnoreCase(value.toString())) {
            return false;
        } else {
            return nullResult;
        }
    }

    public static String asString(Object value, String nullResult) {
        if (value == null) {
            return nullResult;
        }

        return String.valueOf(value);
    }

    public static String concatUrl(String baseUrl, String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        // Absolute http or https URLs ignore the base, and otherwise the two strings are joined
        // with no separator added.
        if (baseUrl == null || baseUrl.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }

        return baseUrl+url;
    }

    /**
     * <p>
     *   格式化数目：当大于等于一万时转换为xxw的格式
     * </p>
     * @param count 要格式化的数目
     * @return 格式化后的字符串表示
     */
    public static String formatCount(int count) {
        if (count>=10000) {
            // Example: 12345 gives 1.2345, formatted to one decimal as "1.2w"; the default locale
            // may use a comma as the decimal mark.
            float fc = count/10000.0f;
            String fs = String.format(Locale.getDefault(), "%.1f", fc);
            return fs + "w";
        }
        return String.valueOf(count);
    }
}
