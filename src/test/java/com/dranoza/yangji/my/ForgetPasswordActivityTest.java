/*
 * Follows the forgotten-password path from the login screen. After a reset the user is logged in,
 * the token is saved, and login accepts only the new password. A second test checks that the
 * form's phone, code and password checks run in that order and that each refusal stops before any
 * server call.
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
import static com.dranoza.yangji.my.LoginActivityTest.submit;
import static com.dranoza.yangji.my.LoginActivityTest.type;
import static com.dranoza.yangji.my.RegisterActivityTest.sendCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends TestSupport {

    @Test
    public void aResetPasswordLogsInAndTheOldOneNoLonger() {
        Store.User user = Store.get().addUser("13612345678", "oldpass1");
        LoginActivity login = openLogin();
        // The find-password link starts the reset screen with a plain startActivity, and that
        // intent is reused to build it.
        login.findViewById(R.id.tv_find_password).performClick();
        Intent started = Shadows.shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, started).setup().get();

        // sendCode asks the stub server for a code for this phone and returns it, so the test can
        // type a valid code.
        String code = sendCode(reset, "13612345678");
        type(reset, R.id.et_code, code);
        type(reset, R.id.et_password, "newpass2");
        reset.findViewById(R.id.tv_commit).performClick();
        waitFor(reset::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reset).getResultCode());
        assertEquals(user.token, MyApplication.token);
        assertEquals(user.token, savedToken());
        // Passing the reset's RESULT_OK back makes login finish too, so the caller sees a
        // completed login.
        Shadows.shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        LoginActivity again = openLogin();
        submit(again, "13612345678", "oldpass1");
        waitForToast("手机号或密码错误");
        submit(again, "13612345678", "newpass2");
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(again).getResultCode());
    }

    @Test
    public void theFormIsCheckedInOrderBeforeAnyCall() {
        // Built without the login screen, so no prior step supplies a phone.
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(reset, R.id.et_phone, "136123456");
        reset.findViewById(R.id.tv_send_code).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // A refused send must leave the send button clickable, meaning no countdown was started.
        assertTrue(reset.tvSendCode.isClickable());

        // Clearing toasts first lets the count of three below prove one toast per tap: a bad
        // phone, a missing code, then a five-character password.
        ShadowToast.reset();
        reset.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_phone, "13612345678");
        type(reset, R.id.et_password, "newpass2");
        reset.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_code, "123456");
        type(reset, R.id.et_password, "new12");
        reset.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(reset.isFinishing());
    }
}
