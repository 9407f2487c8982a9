/*
 * Robolectric tests of the My tab fragment: which screen each row opens when signed out and when
 * signed in, and the avatar upload and logout path. openMyTab hosts a new MyFragment in a bare
 * FragmentActivity. tap clicks a row and reads back the intent that click asked the host to start.
 * The first test never calls signIn and expects the logged-out layout. The second signs in before
 * the fragment is built, then logs out through the quit button and checks that the tab returns to
 * the logged-out state.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Json;
import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.utils.SharedPreferenceUtil;
import com.luck.picture.lib.config.PictureSelectionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyTabFragmentTest extends TestSupport {

    static MyFragment openMyTab() {
        // setup() takes the host through create, start and resume, so the fragment added next goes
        // straight to the resumed state.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment my = new MyFragment();
        // commitNow runs the transaction synchronously, so rootView and the bound views exist when
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
        return my;
    }

    /** Taps the row and answers the screen it opened (and its type extra, if any). */
    static String tap(MyFragment my, int row) {
        my.rootView.findViewById(row).performClick();
        ShadowActivity host = Shadows.shadowOf(my.getActivity());
        // getNextStartedActivity pops the oldest unread started intent, so each tap reads its own;
        // if the click started nothing this is null and the next line throws.
        Intent intent = host.getNextStartedActivity();
        // Keeps only the text after the last dot, e.g. ".my.ProtocolActivity" becomes
        // "ProtocolActivity".
        String name = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
        // Only the protocol screen gets its type appended, so the agreement and privacy rows come
        // back as "ProtocolActivity1" and "ProtocolActivity2"; other screens' type extras are
        // ignored.
        return intent.hasExtra("type") && name.equals("ProtocolActivity") ? name + intent.getIntExtra("type", 0) : name;
    }

    @Test
    public void loggedOutEveryRowButFourLeadsToLogin() {
        MyFragment my = openMyTab();
        assertEquals("登录/注册", my.layout_text.getText().toString());
        assertEquals(View.GONE, my.btnQuit.getVisibility());
        // Rows that need a session; each one must route to the login screen.
        int[] gated = {R.id.login_layout, R.id.iv_avatar, R.id.my_info_layout, R.id.my_task_layout, R.id.my_address_layout,
                R.id.my_money_layout, R.id.my_alltask_layout, R.id.my_alltask_layout_1, R.id.my_alltask_layout_2,
                R.id.my_alltask_layout_3, R.id.my_alltask_layout_4, R.id.my_alltask_layout_5, R.id.my_alltask_layout_6};
        for (int row : gated) {
            // The row's resource entry name is the failure message, so a failing row is named.
            assertEquals(my.getResources().getResourceEntryName(row), "LoginActivity", tap(my, row));
        }
        // These four rows open their screens without a session.
        assertEquals("FeedBackActivity", tap(my, R.id.my_feedback_layout));
        assertEquals("BusinessActivity", tap(my, R.id.my_business_layout));
        assertEquals("ProtocolActivity1", tap(my, R.id.my_protocol_layout));
        assertEquals("ProtocolActivity2", tap(my, R.id.my_private_layout));
    }

    @Test
    public void loggedInShowsTheUserTakesANewAvatarAndLogsOut() {
        // Signed in before the fragment is created, so the fragment shows the signed-in state from
        // the start.
        Store.User user = signIn();
        MyFragment my = openMyTab();
        assertEquals("13800138000", my.layout_text.getText().toString());
        assertEquals(View.VISIBLE, my.btnQuit.getVisibility());
        assertFalse(my.login_layout.isClickable());
        assertEquals("MyTaskListActivity", tap(my, R.id.my_alltask_layout_4));

        // The avatar opens the picker; its result is uploaded and stored on the profile.
        my.ivAvatar.performClick();
        // The avatar click sets the picker's static listener; calling onResult directly delivers a
        // picked picture without the picker UI.
        PictureSelectionConfig.listener.onResult(OrderTestSupport.picked(OrderTestSupport.pictureFile("me.png")));
        waitForToast("保存成功");
        String url = Json.str(user.blogger, "head_portrait");
        // The uploaded URL must point at the stub server's file path and keep the .png extension;
        // the URL itself is the failure message.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/file/") && url.endsWith(".png"));
        assertEquals(url, SharedPreferenceUtil.getInstance(my.getContext()).getString("avatar", ""));

        my.btnQuit.performClick();
        waitForToast("登出成功");
        assertNull(MyApplication.token);
        // The default "x" makes a missing key fail, so logout must store an empty token rather
        // than drop the key.
        assertEquals("", SharedPreferenceUtil.getInstance(my.getContext()).getString("token", "x"));
        assertEquals("登录/注册", my.layout_text.getText().toString());
        assertEquals(View.GONE, my.btnQuit.getVisibility());
        // After logout the gated rows route to login again.
        assertEquals("LoginActivity", tap(my, R.id.my_money_layout));
    }
}
