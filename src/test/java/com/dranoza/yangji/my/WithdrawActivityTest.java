/*
 * Robolectric tests of withdrawing from the wallet. A signed-in Store user is given a balance
 * through records, and MyMoneyActivity is opened. Its withdraw button starts GetMoneyToWXActivity
 * for a result, and that screen's account and amount fields are filled and submitted. The tests
 * check the screen's own refusals and the server's check against the balance at submit time. They
 * also check the user's balance and records in Store afterwards, and the wallet's refresh once the
 * result is handed back.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.widget.EditText;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.my.fragment.MoneyFragment;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static com.dranoza.yangji.my.MoneyActivityTest.openWallet;
import static com.dranoza.yangji.my.MoneyActivityTest.row;
import static com.dranoza.yangji.my.MoneyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest extends TestSupport {

    /** The wallet once its balance shows, and the withdrawal screen opened from it. */
    private static GetMoneyToWXActivity openWithdrawal(MyMoneyActivity wallet, String balance) {
        // The test waits for both mMyMoneyDate and the expected balance text before clicking. The
        // withdrawal screen checks amounts against the balance it was opened with, so clicking
        // early could open it with an older amount.
        waitFor(() -> wallet.mMyMoneyDate != null && balance.equals(text(wallet, R.id.tv_my_money2)));
        wallet.findViewById(R.id.tv_my_money_btn1).performClick();
        // The wallet starts the screen for a result, so the Intent is taken with
        // getNextStartedActivityForResult and built into a real activity.
        Intent intent = Shadows.shadowOf(wallet).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GetMoneyToWXActivity.class, intent).setup().get();
    }

    private static void withdraw(GetMoneyToWXActivity screen, String account, String amount) {
        ((EditText) screen.findViewById(R.id.et__money_to_account)).setText(account);
        ((EditText) screen.findViewById(R.id.tv_my_myedit1)).setText(amount);
        screen.findViewById(R.id.getmoney).performClick();
    }

    @Test
    public void withdrawingLowersTheBalanceAndTheRecordAppears() {
        Store.User user = signIn();
        // A top-up record of 100 gives a balance that the wallet shows as 100.0.
        user.addRecord(1, "充值", 100);
        MyMoneyActivity wallet = openWallet();
        GetMoneyToWXActivity screen = openWithdrawal(wallet, "100.0");
        assertEquals("可提现金额：100.0元", text(screen, R.id.getmoney_show));
        withdraw(screen, "lilei@alipay.cn", "30");
        waitForToast("提现申请已提交");
        assertEquals(true, screen.isFinishing());
        // 100 minus the 30 withdrawn leaves 70. The new withdrawal record is expected at index 0,
        // ahead of the earlier top-up.
        assertEquals(70f, user.balance, 0);
        JsonObject record = user.records.get(0);
        assertEquals(2, record.get("type").getAsInt());
        assertEquals(30f, record.get("money").getAsFloat(), 0);

        // Robolectric does not deliver the result by itself. Handing the screen's result code to
        // the wallet makes it reload and show 70.0.
        Shadows.shadowOf(wallet).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(), null);
        waitFor(() -> "70.0".equals(text(wallet, R.id.tv_my_money2)));
        MoneyFragment all = (MoneyFragment) wallet.fragments.get(0);
        // A pull-down refreshes the all-records list, which must then hold the top-up and the
        // withdrawal.
        assertTrue(pullDown(all.refreshLayout));
        waitFor(() -> all.mAdapter.getItemCount() == 2);
        assertEquals("提现 -30.0", row(all, 0));

        // the next withdrawal starts with the account used last
        GetMoneyToWXActivity next = openWithdrawal(wallet, "70.0");
        // The next withdrawal screen opens with the account used last already filled in.
        assertEquals("lilei@alipay.cn", ((EditText) next.findViewById(R.id.et__money_to_account)).getText().toString());
    }

    @Test
    public void theScreenAndTheServerRefuseWhatTheBalanceCannotCover() {
        Store.User user = signIn();
        user.addRecord(1, "充值", 100);
        MyMoneyActivity wallet = openWallet();
        GetMoneyToWXActivity screen = openWithdrawal(wallet, "100.0");
        // An empty amount and then an empty account each give the same refusal, and nothing is
        // sent.
        withdraw(screen, "lilei@alipay.cn", "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "", "10");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // 100.5 is more than the 100 the screen was opened with, so the screen refuses it itself.
        withdraw(screen, "lilei@alipay.cn", "100.5");
        assertEquals("提现金额不能大于余额", ShadowToast.getTextOfLatestToast());

        // the screen checks the balance it was opened with, the server the one of now
        user.addRecord(2, "任务付款", 60);
        // A payment of 60 lowers the server's balance to 40 while the screen still holds 100. The
        // amount 100 therefore passes the screen but is refused by the server, and 40 then empties
        // the balance to 0.
        withdraw(screen, "lilei@alipay.cn", "100");
        withdraw(screen, "lilei@alipay.cn", "40");
        waitForToast("提现申请已提交");
        assertEquals(true, screen.isFinishing());
        assertEquals(0f, user.balance, 0);
        // Three records remain: the top-up, the payment and the 40 withdrawal. The refused 100
        // added none.
        assertEquals(3, user.records.size());
        assertEquals(40f, user.records.get(0).get("money").getAsFloat(), 0);
    }

    @Test
    public void withAZeroBalanceTheWalletDoesNotOpenWithdrawal() {
        signIn();
        MyMoneyActivity wallet = openWallet();
        // The test waits for the zero balance, and then for the empty list's 无数据 text, so the
        // click is made on a fully loaded wallet.
        waitFor(() -> "0.0".equals(text(wallet, R.id.tv_my_money2)) && wallet.mMyMoneyDate != null);
        MoneyFragment all = (MoneyFragment) wallet.fragments.get(0);
        waitFor(() -> "无数据".equals(all.noDate.getText().toString()));
        wallet.findViewById(R.id.tv_my_money_btn1).performClick();
        // With a balance of 0, the button only toasts 余额不足, and no activity is started.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void anAmountThatIsNoNumberIsRefused() {
        Store.User user = signIn();
        user.addRecord(1, "充值", 100);
        GetMoneyToWXActivity screen = openWithdrawal(openWallet(), "100.0");
        // "." is not empty, so it passes the emptiness check, but it is no number. The screen
        // refuses it, and the user keeps only the top-up record.
        withdraw(screen, "lilei@alipay.cn", ".");
        assertEquals("请输入数字类型", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.records.size());
    }
}
