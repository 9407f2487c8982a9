/*
 * Robolectric tests of RechargeActivity reached from the wallet screen, reusing
 * MoneyActivityTest's openWallet and text helpers against the stub Store. Each test signs in,
 * opens the wallet and waits for the balance. It then taps the recharge button and builds the
 * recharge screen from the intent the wallet started for a result. pick() selects an amount in the
 * grid, and tv_pay sends the order. No payment completes here, so the screen finishes with
 * RESULT_CANCELED while the order stays recorded in Store.recharges.
 */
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
import org.robolectric.Shadows;


import static com.dranoza.yangji.my.MoneyActivityTest.openWallet;
import static com.dranoza.yangji.my.MoneyActivityTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends TestSupport {

    /** The wallet once its balance shows, and the recharge screen opened from it. */
    private static RechargeActivity openRecharge(MyMoneyActivity wallet, String balance) {
        // Both the loaded data and the formatted text are awaited, and the string must match
        // exactly, e.g. 50.0 for a single 50 record.
        waitFor(() -> wallet.mMyMoneyDate != null && balance.equals(text(wallet, R.id.tv_my_money2)));
        wallet.findViewById(R.id.tv_my_money_btn2).performClick();
        Intent intent = Shadows.shadowOf(wallet).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    private static void pick(RechargeActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gv_vip_duration);
        // The position is also passed as the item id; getChildAt(position) relies on child index
        // and adapter position agreeing.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void unpaidTheScreenClosesAndTheBalanceIsUnchanged() {
        Store.User user = signIn();
        // One 50 commission record gives a balance of 50.0.
        user.addRecord(1, "任务佣金", 50);
        MyMoneyActivity wallet = openWallet();
        RechargeActivity screen = openRecharge(wallet, "50.0");
        assertEquals("当前余额：50.0元", text(screen, R.id.tv_balance));
        pick(screen, 1);
        // Position 1 is the 200 option, while position 0 (100) is the default.
        assertEquals("立即充值200元", text(screen, R.id.tv_pay));
        screen.findViewById(R.id.tv_pay).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
        JsonObject order = Store.get().recharges.values().iterator().next();
        assertEquals(200f, order.get("money").getAsFloat(), 0);
        // Only an order is created: the balance and the record count stay as seeded.
        assertEquals(50f, user.balance, 0);
        assertEquals(1, user.records.size());
    }

    @Test
    public void onlyAlipaySendsAnOrderOfThePickedAmount() {
        signIn();
        MyMoneyActivity wallet = openWallet();
        RechargeActivity screen = openRecharge(wallet, "0.0");
        // Before any pick, the first amount, 100, is selected.
        assertEquals("立即充值100元", text(screen, R.id.tv_pay));
        pick(screen, 7);
        assertEquals("立即充值3000元", text(screen, R.id.tv_pay));
        // WeChat pay has no payment behind it: the tap sends nothing
        screen.findViewById(R.id.ll_wx_pay).performClick();
        screen.findViewById(R.id.tv_pay).performClick();
        // a tap counts only two seconds after the last one
        sleep(2100);
        // Switches to Alipay and picks position 4, the 1000 option, after the wait has passed.
        screen.findViewById(R.id.ll_ali_pay).performClick();
        pick(screen, 4);
        screen.findViewById(R.id.tv_pay).performClick();
        // This second tap comes within two seconds of the first and is ignored, so exactly one
        // order is recorded.
        screen.findViewById(R.id.tv_pay).performClick();
        waitFor(screen::isFinishing);
        assertEquals(1, Store.get().recharges.size());
        assertEquals(1000f, Store.get().recharges.values().iterator().next().get("money").getAsFloat(), 0);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

}
