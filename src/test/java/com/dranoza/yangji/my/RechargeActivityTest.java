package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static com.dranoza.yangji.my.MoneyActivityTest.openWallet;
import static com.dranoza.yangji.my.MoneyActivityTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends TestSupport {

    @After
    public void unpaidAgain() {
        PayTask.answerForTests = null;
    }

    /** The wallet once its balance shows, and the recharge screen opened from it. */
    private static RechargeActivity openRecharge(MyMoneyActivity wallet, String balance) {
        waitFor(() -> balance.equals(text(wallet, R.id.tv_my_money2)));
        wallet.findViewById(R.id.tv_my_money_btn2).performClick();
        Intent intent = Shadows.shadowOf(wallet).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    private static void pick(RechargeActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gv_vip_duration);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void unpaidTheScreenClosesAndTheBalanceIsUnchanged() {
        Store.User user = signIn();
        user.addRecord(1, "任务佣金", 50);
        MyMoneyActivity wallet = openWallet();
        RechargeActivity screen = openRecharge(wallet, "50.0");
        assertEquals("当前余额：50.0元", text(screen, R.id.tv_balance));
        pick(screen, 1);
        assertEquals("立即充值200元", text(screen, R.id.tv_pay));
        screen.findViewById(R.id.tv_pay).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
        JsonObject order = Store.get().recharges.values().iterator().next();
        assertEquals(200f, order.get("money").getAsFloat(), 0);
        assertEquals(50f, user.balance, 0);
        assertEquals(1, user.records.size());
    }

    @Test
    public void paidTheWalletShowsTheNewBalance() {
        Store.User user = signIn();
        user.addRecord(1, "任务佣金", 50);
        // Alipay takes the payment and tells the server, then answers paid
        PayTask.answerForTests = orderString -> {
            String tradeNo = orderString.replaceAll(".*out_trade_no=([^&]+).*", "$1");
            get("/operator/recharge/paid?out_trade_no=" + tradeNo);
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "");
            return result;
        };
        MyMoneyActivity wallet = openWallet();
        RechargeActivity screen = openRecharge(wallet, "50.0");
        pick(screen, 1);
        screen.findViewById(R.id.tv_pay).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("当前余额：250.0元", text(screen, R.id.tv_balance));
        Shadows.shadowOf(wallet).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "250.0".equals(text(wallet, R.id.tv_my_money2)));
        assertEquals("累计收入：250.0元", text(wallet, R.id.tv_my_money3));
        assertEquals("充值", user.records.get(0).get("use_name").getAsString());
    }

    @Test
    public void onlyAlipaySendsAnOrderOfThePickedAmount() {
        signIn();
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "6001");
        String[] paidFor = new String[1];
        PayTask.answerForTests = orderString -> {
            paidFor[0] = orderString;
            return unpaid;
        };
        MyMoneyActivity wallet = openWallet();
        RechargeActivity screen = openRecharge(wallet, "0.0");
        assertEquals("立即充值100元", text(screen, R.id.tv_pay));
        pick(screen, 7);
        assertEquals("立即充值3000元", text(screen, R.id.tv_pay));
        // WeChat pay has no payment behind it: the tap sends nothing
        screen.findViewById(R.id.ll_wx_pay).performClick();
        screen.findViewById(R.id.tv_pay).performClick();
        // a tap counts only two seconds after the last one
        sleep(2100);
        screen.findViewById(R.id.ll_ali_pay).performClick();
        pick(screen, 4);
        screen.findViewById(R.id.tv_pay).performClick();
        screen.findViewById(R.id.tv_pay).performClick();
        waitFor(screen::isFinishing);
        assertEquals(1, Store.get().recharges.size());
        assertEquals(1000f, Store.get().recharges.values().iterator().next().get("money").getAsFloat(), 0);
        assertEquals(true, paidFor[0].contains("total_amount=1000.00"));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + path).openConnection();
            c.getInputStream().readAllBytes();
            c.disconnect();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
