/*
 * Gives the app one synchronized access point to its private "yangji" preferences file. Reads fall
 * back to the caller's default, and writes are saved through apply().
 */
package com.dranoza.yangji.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharedPreferenceUtil {

    private static SharedPreferenceUtil instance;
    private final SharedPreferences preferences;

    private SharedPreferenceUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("yangji", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceUtil getInstance(Context context) {
        // Compared by reference: the cached wrapper is rebuilt whenever the current application
        // context hands back a different SharedPreferences object, so it never keeps reading an
        // older one.
        if (instance == null || instance.preferences != context.getApplicationContext()
                .getSharedPreferences("yangji", Context.MODE_PRIVATE)) {
            instance = new SharedPreferenceUtil(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
