/*
 * Null-safe static string checks: blank after trimming, and an http or https address.
 */
package com.dranoza.yangji.utils;

public class StringUtil {

    /**
     * True for null, "" or only blanks.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isHttpUrl(String str) {
        return str != null && str.matches("^(?i)https?://\\S+$");
    }
}
