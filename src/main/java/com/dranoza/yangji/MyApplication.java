package com.dranoza.yangji;

import android.app.Application;

/**
 * Holds the signed-in user's token for every request body, and the application context for the
 * helpers that have no other.
 */
public class MyApplication extends Application {

    /**
     * Null while nobody is signed in (logging out sets it back to null); login, register and the
     * restore at start set it.
     */
    public static String token;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
