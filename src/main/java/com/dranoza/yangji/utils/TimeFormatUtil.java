package com.dranoza.yangji.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatUtil {

    /**
     * Milliseconds since 1970 for a time written in the given pattern, or 0 when it can't be read.
     */
    public static long getStringToDate(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
