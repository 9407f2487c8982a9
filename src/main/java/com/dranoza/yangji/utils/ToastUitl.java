/*
 * Shows centred short or long toasts built on the application instance, so callers need no
 * activity.
 */
package com.dranoza.yangji.utils;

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

    private static void show(String msg, int duration) {
        Toast toast = Toast.makeText(MyApplication.getInstance(), msg, duration);
        // Centre gravity with zero offsets replaces the toast's default placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
