/*
 * Opens the login screen: the Context overload asks for no result, and the Activity overload asks
 * for one.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginMethod {
    /**
     * Request code 111, which callers match in onActivityResult.
     */
    public static final int LOGIN_SUCCEED = 111;

    public static void getLoginActivity(Context context){
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void getLoginActivity(Activity activity){
        activity.startActivityForResult(new Intent(activity, LoginActivity.class),LOGIN_SUCCEED);
    }
}
