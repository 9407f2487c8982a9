/*
 * Stand-in for the ycupdatelib library (not served by any registry here): only the member the app
 * sets, the folder under the app's files that the update is downloaded into.
 */
package com.ycbjie.ycupdatelib;

public class UpdateUtils {

    public static String APP_UPDATE_DOWN_APK_PATH = "apk";
}
