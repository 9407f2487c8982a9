package com.dranoza.yangji.utils;

public class NumberMethod {

    /**
     * True for a whole number written in digits, e.g. "120"; false for "", "1.5" or "12a".
     */
    public static boolean isInteger(String str) {
        return str != null && str.matches("\\d+");
    }
}
