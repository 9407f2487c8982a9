/*
 * Tests the wallet screen against the stub server. The balance and total income come from the
 * user's records, and three tabs (all, income, expense) each show a paged list in a MoneyFragment.
 * Pulling up loads the next page and pulling down reloads from the first. Other tests cover an
 * empty reload, a refused page that is asked for again, recreation keeping each tab's rows, and
 * the login detour when no token is set.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.my.fragment.MoneyFragment;
import com.dranoza.yangji.stub.Store;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest extends TestSupport {

    /** The wallet as the My tab opens it. */
    static MyMoneyActivity openWallet() {
        // Opens with whatever token MyApplication holds; with none the wallet starts login.
        return Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** One row of a tab's list as shown: its name and signed amount. */
    static String row(MoneyFragment tab, int position) {
        // The RecyclerView only binds rows near the screen, so the row is scrolled to and waited
        // for before its name and signed amount are read.
        tab.mNewsContainerLl.scrollToPosition(position);
        waitFor(() -> tab.mNewsContainerLl.findViewHolderForAdapterPosition(position) != null);
        View item = tab.mNewsContainerLl.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.money_type)).getText() + " "
                + ((TextView) item.findViewById(R.id.money_sum)).getText();
    }

    @Test
    public void balanceTotalAndTheThreeTabsPagingOn() {
        Store.User user = signIn();
        // Eight incomes of 10 and five withdrawals of 5 give a balance of 80 − 25 = 55.0 and a
        // total income of 80.0.
        for (int i = 1; i <= 8; i++) {
            user.addRecord(1, "任务佣金" + i, 10);
        }
        for (int i = 1; i <= 5; i++) {
            user.addRecord(2, "提现" + i, 5);
        }
        MyMoneyActivity wallet = openWallet();
        waitFor(() -> "55.0".equals(text(wallet, R.id.tv_my_money2)));
        assertEquals("累计收入：80.0元", text(wallet, R.id.tv_my_money3));

        MoneyFragment all = (MoneyFragment) wallet.fragments.get(0);
        // The first page holds 10 of the 13 records, newest first, so the last withdrawal added,
        // 提现5, is row 0.
        waitFor(() -> all.mAdapter.getItemCount() == 10);
        assertEquals("提现5 -5.0", row(all, 0));
        int[] inserted = new int[2];
        // Records the insert range the adapter reports, to prove the next page is appended (3 rows
        // at position 10) rather than replacing the list.
        all.mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        assertTrue(pullUp(all.refreshLayout));
        waitFor(() -> all.mAdapter.getItemCount() == 13);
        assertArrayEquals(new int[]{10, 3}, inserted);
        assertEquals("任务佣金1 +10.0", row(all, 12));

        wallet.tabLayout.getTabAt(1).view.performClick();
        MoneyFragment income = (MoneyFragment) wallet.fragments.get(1);
        // A tab's fragment builds its adapter only once shown, so the wait checks for null first.
        waitFor(() -> income.mAdapter != null && income.mAdapter.getItemCount() == 8);
        assertEquals("任务佣金8 +10.0", row(income, 0));
        assertEquals("任务佣金1 +10.0", row(income, 7));

        wallet.tabLayout.getTabAt(2).view.performClick();
        MoneyFragment expense = (MoneyFragment) wallet.fragments.get(2);
        waitFor(() -> expense.mAdapter != null && expense.mAdapter.getItemCount() == 5);
        assertEquals("提现5 -5.0", row(expense, 0));
        assertEquals("提现1 -5.0", row(expense, 4));
    }

    @Test
    public void withoutATokenTheWalletOpensLoginAndShowsTheWalletAfterIt() {
        // The user exists, but the token is only set by the login below.
        Store.User user = Store.get().addUser("13800138000", "abc123");
        user.addRecord(1, "任务佣金", 12.5f);
        MyMoneyActivity wallet = openWallet();
        Intent login = Shadows.shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        screen.findViewById(R.id.tv_commit).performClick();
        waitFor(screen::isFinishing);
        assertEquals(user.token, MyApplication.token);
        // Handing the login screen's own result code back makes the wallet load with the new
        // token: balance 12.5 and total income 12.5.
        Shadows.shadowOf(wallet).receiveResult(login, Shadows.shadowOf(screen).getResultCode(), null);
        waitFor(() -> "12.5".equals(text(wallet, R.id.tv_my_money2)));
        assertEquals("累计收入：12.5元", text(wallet, R.id.tv_my_money3));
    }

    @Test
    public void beforeTheWalletHasComeItsButtonsOpenNothing() {
        // With the wallet refused, no wallet data ever arrives, so both buttons must start
        // nothing.
        MyApplication.token = "expired"; // the server refuses the wallet
        MyMoneyActivity wallet = openWallet();
        wallet.findViewById(R.id.tv_my_money_btn1).performClick();
        wallet.findViewById(R.id.tv_my_money_btn2).performClick();
        assertNull(Shadows.shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void aReloadThatComesBackEmptyEmptiesTheListAndTheNextPullReloads() {
        Store.User user = signIn();
        user.addRecord(1, "任务佣金", 10);
        MoneyFragment all = (MoneyFragment) openWallet().fragments.get(0);
        waitFor(() -> all.mAdapter.getItemCount() == 1);
        // Records are removed on the server only; the pull-down reload returns empty and must
        // clear the rows shown.
        user.records.clear();
        assertTrue(pullDown(all.refreshLayout));
        waitFor(() -> all.mNewsContainerLl.getChildCount() == 0);
        user.addRecord(1, "充值", 20);
        assertTrue(pullDown(all.refreshLayout));
        waitFor(() -> all.mAdapter.getItemCount() == 1);
        assertEquals("充值 +20.0", row(all, 0));
    }

    @Test
    public void aRefusedPageEndsThePullAndIsAskedForAgain() {
        Store.User user = signIn();
        for (int i = 1; i <= 13; i++) {
            user.addRecord(1, "任务佣金" + i, 10);
        }
        MoneyFragment all = (MoneyFragment) openWallet().fragments.get(0);
        waitFor(() -> all.mAdapter.getItemCount() == 10);
        // With the token refused, the load-more request fails and the pulls still finish. After
        // the token is restored, the next pull up asks again for the same second page, giving 13
        // rows, and a pull down goes back to the first 10.
        MyApplication.token = "expired";
        assertTrue(pullUp(all.refreshLayout));
        assertTrue(pullDown(all.refreshLayout));
        MyApplication.token = user.token;
        assertTrue(pullUp(all.refreshLayout));
        waitFor(() -> all.mAdapter.getItemCount() == 13);
        assertEquals("任务佣金1 +10.0", row(all, 12));
        assertTrue(pullDown(all.refreshLayout));
        waitFor(() -> all.mAdapter.getItemCount() == 10);
    }

    @Test
    public void aRecreatedWalletKeepsEachTabsRecords() {
        Store.User user = signIn();
        user.addRecord(1, "任务佣金", 10);
        user.addRecord(2, "提现", 5);
        ActivityController<MyMoneyActivity> controller = Robolectric.buildActivity(MyMoneyActivity.class).setup();
        // The expense tab is selected before recreate, so the test covers a page that was showing
        // when the wallet was rebuilt.
        controller.get().viewPager.setCurrentItem(2);
        controller.recreate();
        MyMoneyActivity wallet = controller.get();
        waitFor(() -> "5.0".equals(text(wallet, R.id.tv_my_money2)));
        // Asks the pager for the fragment at position 2 after recreation; its list must be loaded
        // again and show the single withdrawal, with the balance 10 − 5 = 5.0.
        MoneyFragment expense = (MoneyFragment) wallet.pagerAdapter.instantiateItem(wallet.viewPager, 2);
        waitFor(() -> expense.mAdapter != null && expense.mAdapter.getItemCount() == 1);
        assertEquals("提现 -5.0", row(expense, 0));
    }

    @Test
    public void backFromLoginWithoutSigningInStaysOnTheWallet() {
        assertBackFromLoginStays(MyMoneyActivity.class);
    }
}
