/*
 * Robolectric tests of ProtocolActivity, which shows either the user agreement or the privacy
 * policy. open() goes through the public startAction entry from a plain host Activity, captures
 * the intent it starts and builds the screen from it. That way the extras the tests depend on are
 * exactly those that startAction sets.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dranoza.yangji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    private ProtocolActivity open(int type) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolActivity.startAction(caller, type);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
    }

    @Test
    public void agreementAndPrivacyShowTheirTitleAndText() {
        // Type 1 selects the agreement title and text, and type 2 the privacy ones.
        ProtocolActivity agreement = open(1);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(agreement.getString(R.string.app_protocol), agreement.tvContent.getText().toString());

        ProtocolActivity privacy = open(2);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(privacy.getString(R.string.app_private), privacy.tvContent.getText().toString());
    }

    @Test
    public void noTypeMeansTheAgreement() {
        // Built with no intent extras at all, so the screen has to fall back to the agreement.
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backArrowCloses() {
        ProtocolActivity activity = open(1);
        // iv_left is the title bar's back arrow.
        activity.findViewById(R.id.iv_left).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
