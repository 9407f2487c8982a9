/*
 * Tests the login screen reached the way other screens reach it, via LoginMethod. A correct
 * password saves the token in MyApplication and preferences and finishes with RESULT_OK. Wrong
 * passwords and unknown numbers get the server's refusal and save nothing. The phone and
 * password-length checks run locally and in order, before any request. The static helpers here are
 * shared by the register and reset tests.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    /** Opens the login screen as a screen needing a signed-in user does, with LoginMethod. */
    static LoginActivity openLogin() {
        // A bare Activity stands in for a screen needing a signed-in user; LoginMethod starts
        // login from it for a result, and the login screen is built from that exact intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMethod.getLoginActivity(caller);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LoginMethod.LOGIN_SUCCEED, started.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void submit(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_commit).performClick();
    }

    /**
     * Reads the token that login saved to shared preferences; the empty string means nothing was
     * saved.
     */
    static String savedToken() {
        Context context = RuntimeEnvironment.getApplication();
        return SharedPreferenceUtil.getInstance(context).getString("token", "");
    }

    @Test
    public void rightPasswordSavesTheTokenAndReturnsOk() {
        Store.User user = Store.get().addUser("13912345678", "secret1");
        LoginActivity login = openLogin();
        submit(login, "13912345678", "secret1");
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals(user.token, MyApplication.token);
        assertEquals(user.token, savedToken());
        // The phone number is saved alongside the token.
        assertEquals("13912345678", SharedPreferenceUtil.getInstance(login).getString("mobile", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSavesNothing() {
        Store.get().addUser("13912345678", "secret1");
        LoginActivity login = openLogin();
        submit(login, "13912345678", "secret2");
        waitForToast("手机号或密码错误");

        assertFalse(login.isFinishing());
        assertNull(MyApplication.token);
        assertEquals("", savedToken());

        // A number nobody registered gets the same refusal.
        ShadowToast.reset();
        submit(login, "13700000000", "secret1");
        waitForToast("手机号或密码错误");
        assertNull(MyApplication.token);
    }

    @Test
    public void phoneThenPasswordAreCheckedBeforeAnyCall() {
        // Passwords the checks must stop: a call with them would log in.
        Store.get().addUser("13912345678", "abcde");
        Store.get().addUser("13812345678", "abcdefghijklm");
        LoginActivity login = openLogin();

        // Ten digits, twelve digits, a leading 12, a letter, and empty; each must produce exactly
        // one toast, the phone one.
        for (String mobile : new String[]{"1391234567", "139123456789", "12912345678", "1391234567a", ""}) {
            ShadowToast.reset();
            submit(login, mobile, "abcdef");
            assertEquals(mobile, "请输入正确手机号", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
        }
        // An ill-formed phone is reported alone, even with a bad password too.
        ShadowToast.reset();
        submit(login, "1391234567", "abc");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // Five and thirteen characters and the empty string all fall outside 6 to 12. The users
        // were registered with the five- and thirteen-character passwords, so a request that
        // slipped past the check would log in.
        submit(login, "13912345678", "abcde");
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());
        submit(login, "13812345678", "abcdefghijklm");
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());
        submit(login, "13812345678", "");
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());

        // The bounds are inclusive: 6 and 12 characters reach the server, which refuses them here.
        // Had any earlier tap reached it, that login would have succeeded first.
        submit(login, "13912345678", "abcdef");
        waitForToast("手机号或密码错误");
        ShadowToast.reset();
        submit(login, "13812345678", "abcdefghijkl");
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(MyApplication.token);
    }

    @Test
    public void backingOutOfRegisterOrResetLeavesLoginOpen() {
        // Both links start their screen for a result; a RESULT_CANCELED from either must leave
        // login open.
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_register).performClick();
        ShadowActivity.IntentForResult register = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        login.findViewById(R.id.tv_find_password).performClick();
        ShadowActivity.IntentForResult reset = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ForgetPasswordActivity.class.getName(), reset.intent.getComponent().getClassName());

        Shadows.shadowOf(login).receiveResult(register.intent, Activity.RESULT_CANCELED, null);
        Shadows.shadowOf(login).receiveResult(reset.intent, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
    }
}
