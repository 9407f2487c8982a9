package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends TestSupport {

    private RechargeActivity open(float balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
        intent.putExtra("money", balance);
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    private static void pick(RechargeActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gv_vip_duration);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void unpaidClosesAndCreditsNothing() {
        Store.User user = signIn();
        RechargeActivity activity = open(0f);
        pick(activity, 1);
        assertEquals("立即充值200元", ((TextView) activity.findViewById(R.id.tv_pay)).getText().toString());
        activity.findViewById(R.id.tv_pay).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        JsonObject order = Store.get().recharges.values().iterator().next();
        assertEquals(200f, order.get("money").getAsFloat(), 0);
        assertEquals(0f, user.balance, 0);
        assertEquals(0, user.records.size());
    }

    @Test
    public void paidReturnsOk() {
        Store.User user = signIn();
        com.alipay.sdk.app.PayTask.answerForTests = order -> {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        };
        try {
            RechargeActivity activity = open(50f);
            activity.findViewById(R.id.tv_pay).performClick();
            waitFor(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            assertEquals("当前余额：150.0元", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
        } finally {
            com.alipay.sdk.app.PayTask.answerForTests = null;
        }
    }
}
