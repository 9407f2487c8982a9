package com.dranoza.yangji.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.dranoza.yangji.MyApplication;

public class ToastUitl {

    public static void showCenterShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showCenterLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /** Safe from any thread: the Retrofit callbacks that toast may run off the main thread. */
    private static void show(String msg, int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(msg, duration));
            return;
        }
        Toast toast = Toast.makeText(MyApplication.getInstance(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
