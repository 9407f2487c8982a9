/*
 * Robolectric tests of RegisterActivity, reached through the login screen's register link and run
 * against the stub Store's SMS codes and users. openRegister() keeps the LoginActivity and the
 * intent it started in fields, so a test can hand register's result back to login. sendCode()
 * types the number, requests a code, waits for the sent toast and reads the code the stub holds
 * for that number. submit() fills in the code and password and taps commit. The tests cover
 * success, a wrong code, a number already taken and the order of the form checks.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static com.dranoza.yangji.my.LoginActivityTest.openLogin;
import static com.dranoza.yangji.my.LoginActivityTest.savedToken;
import static com.dranoza.yangji.my.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TestSupport {

    /**
     * Set by openRegister, and used after registration to deliver register's result to the screen
     * that opened it.
     */
    private LoginActivity login;
    private Intent started;

    /** Opens register from the login screen's link, as the app does. */
    private RegisterActivity openRegister() {
        login = openLogin();
        login.findViewById(R.id.tv_register).performClick();
        started = Shadows.shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
    }

    /** Types the mobile, taps 获取验证码 and answers the code the server sent. */
    static String sendCode(Activity screen, String mobile) {
        type(screen, R.id.et_phone, mobile);
        screen.findViewById(R.id.tv_send_code).performClick();
        waitForToast("验证码已发送");
        // Reads the code straight from the stub rather than from any message, keyed by the number
        // as typed.
        return Store.get().smsCodes.get(mobile);
    }

    private static void submit(RegisterActivity screen, String code, String password) {
        type(screen, R.id.et_code, code);
        type(screen, R.id.et_password, password);
        screen.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void registerWithTheSmsCodeSignsInAndReturnsOk() {
        RegisterActivity register = openRegister();
        String code = sendCode(register, "13712345678");
        // A successful send makes the send button unclickable.
        assertFalse(register.tvSendCode.isClickable());
        submit(register, code, "pass1234");
        waitFor(register::isFinishing);

        Store.User user = Store.get().usersByMobile.get("13712345678");
        assertNotNull(user);
        assertEquals("pass1234", user.password);
        // Success puts the token both in memory and in the stored value that savedToken reads
        // back.
        assertEquals(user.token, MyApplication.token);
        assertEquals(user.token, savedToken());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(register).getResultCode());
        // The OK closes the login screen that opened register.
        Shadows.shadowOf(login).receiveResult(started, Shadows.shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        RegisterActivity register = openRegister();
        String code = sendCode(register, "13712345678");
        // Picks a code that differs from the real one: 111111 if the stub issued 000000, otherwise
        // 000000.
        submit(register, code.equals("000000") ? "111111" : "000000", "pass1234");
        waitForToast("验证码错误");

        assertFalse(register.isFinishing());
        assertNull(Store.get().usersByMobile.get("13712345678"));
        assertNull(MyApplication.token);
        // With no token saved, savedToken reads back an empty string, not null.
        assertEquals("", savedToken());
    }

    @Test
    public void aTakenNumberIsRefusedAndKeepsItsPassword() {
        // Pre-registers the number with a different password so that an overwrite would be
        // detected.
        Store.get().addUser("13712345678", "first1");
        RegisterActivity register = openRegister();
        String code = sendCode(register, "13712345678");
        submit(register, code, "second2");
        waitForToast("该手机号已注册");

        assertFalse(register.isFinishing());
        // The existing account keeps its first password.
        assertEquals("first1", Store.get().usersByMobile.get("13712345678").password);
        assertNull(MyApplication.token);
    }

    @Test
    public void theFormIsCheckedInOrderBeforeAnyCall() {
        RegisterActivity register = openRegister();
        // 获取验证码 with an ill-formed number neither sends nor locks the button.
        type(register, R.id.et_phone, "1371234567");
        // A ten-digit number is rejected before any request is sent.
        register.findViewById(R.id.tv_send_code).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(register.tvSendCode.isClickable());

        ShadowToast.reset();
        // With every field wrong, the phone is reported first, since the number still has ten
        // digits.
        submit(register, "", "");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, "13712345678");
        submit(register, "", "pass1234");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Five characters is below the 6 to 12 limit; the next case, 13 characters, is above it.
        submit(register, "123456", "pass1");
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());
        submit(register, "123456", "pass123456789");
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());
        // Four toasts since the reset means each submit stopped at exactly one check and no server
        // reply was shown.
        assertEquals(4, ShadowToast.shownToastCount());
        assertFalse(register.isFinishing());
    }
}
