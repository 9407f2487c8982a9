/*
 * Checks the agreement and privacy links on the login, register and reset screens. Each tap must
 * start ProtocolActivity, and the page's type field must read 1 for the agreement and 2 for
 * privacy. The reset screen is only checked for the agreement link.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;

import com.dranoza.yangji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The agreement and privacy links of the login, register and password reset screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolLinksTest {

    /** Taps the link and opens the screen it started; answers the type that screen shows. */
    private static int openedType(Activity screen, int link) {
        // After the tap, the started intent must target ProtocolActivity; the page is then built
        // from it and its type field is read.
        screen.findViewById(link).performClick();
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get().type;
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(1, openedType(login, R.id.tv_protocol));
        assertEquals(2, openedType(login, R.id.tv_private));

        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(1, openedType(register, R.id.tv_protocol));
        assertEquals(2, openedType(register, R.id.tv_private));

        Activity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        assertEquals(1, openedType(reset, R.id.tv_protocol));
    }
}
