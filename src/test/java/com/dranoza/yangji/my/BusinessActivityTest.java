/*
 * Fills the business cooperation form and taps submit, in two cases. In the first the stub
 * server's cooperations list records exactly the four typed fields. In the second, local
 * validation refuses the form and nothing reaches the server.
 */
package com.dranoza.yangji.my;

import android.widget.EditText;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest extends TestSupport {

    /**
     * Sets company name, contact, phone and email in that field order, then taps submit; each call
     * overwrites all four fields.
     */
    private static void fill(BusinessActivity activity, String name, String person, String tel, String email) {
        ((EditText) activity.findViewById(R.id.my_business_et1)).setText(name);
        ((EditText) activity.findViewById(R.id.my_business_et2)).setText(person);
        ((EditText) activity.findViewById(R.id.my_business_et3)).setText(tel);
        ((EditText) activity.findViewById(R.id.my_business_et4)).setText(email);
        activity.findViewById(R.id.my_business_btn).performClick();
    }

    @Test
    public void theFormIsSent() {
        BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        fill(activity, "青木美妆", "王经理", "13912345678", "wang@qingmu.cn");
        waitForToast("提交成功，我们会尽快与您联系");
        // The server records the request body as sent, so the keys checked here (including
        // costomer_name) are the ones the screen posts.
        JsonObject sent = Store.get().cooperations.get(0);
        assertEquals("青木美妆", sent.get("costomer_name").getAsString());
        assertEquals("王经理", sent.get("contacts").getAsString());
        assertEquals("13912345678", sent.get("mobile").getAsString());
        assertEquals("wang@qingmu.cn", sent.get("email").getAsString());
    }

    @Test
    public void aWrongPhoneOrAnEmptyFieldIsRefused() {
        BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        // Ten digits, so the phone check refuses it.
        fill(activity, "青木美妆", "王经理", "1391234567", "wang@qingmu.cn");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // the empty-field check comes first, even with a wrong phone
        fill(activity, "青木美妆", "", "123", "wang@qingmu.cn");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        fill(activity, "青木美妆", "王经理", "13912345678", "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // None of the three refused submits reached the server.
        assertEquals(0, Store.get().cooperations.size());
    }
}
