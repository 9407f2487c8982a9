package com.dranoza.yangji.utils;

import java.util.regex.Pattern;

public class PhoneCheckUtils {

    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern HK_MOBILE = Pattern.compile("^[5689]\\d{7}$");

    /**
     * A mainland mobile number (11 digits starting 13 to 19) or a Hong Kong one (8 digits).
     */
    public static boolean isPhoneLegal(String str) {
        return isChinaPhoneLegal(str) || (str != null && HK_MOBILE.matcher(str).matches());
    }

    public static boolean isChinaPhoneLegal(String str) {
        return str != null && CHINA_MOBILE.matcher(str).matches();
    }
}
