/*
 * Tests MyTaskListActivity, which holds one MyTaskFragment per status tab in a view pager. The
 * tests cover paging by pull-up, filtering by status, row labels per status and task mode, reloads
 * that are refused or come back empty, and keeping tab state through recreation. open starts the
 * screen with the "position" extra, tab reads a fragment from the activity's fragments list, and
 * loadMore pulls up and waits for the list to reach a given size. Orders exist only in the stub
 * Store, so the expected counts are the orders each test creates; the first page holds 10.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.my.fragment.MyTaskAdapter;
import com.dranoza.yangji.my.fragment.MyTaskFragment;
import com.dranoza.yangji.stub.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest extends OrderTestSupport {

    /** Opened as the My tab opens it, on the tab of the position extra. */
    static MyTaskListActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTaskListActivity.class);
        intent.putExtra("position", position);
        return Robolectric.buildActivity(MyTaskListActivity.class, intent).setup().get();
    }

    static MyTaskFragment tab(MyTaskListActivity activity, int i) {
        return (MyTaskFragment) activity.fragments.get(i);
    }

    /** Pulls up for the next page and waits until the list has grown to size. */
    static void loadMore(MyTaskFragment fragment, int size) {
        // pullUp reports whether the refresh layout took the gesture.
        assertTrue(pullUp(fragment.refreshLayout));
        // Waits on the total size after the next page is appended, not on the page size.
        waitFor(() -> fragment.taskList.size() == size);
    }

    @Test
    public void eachTabListsItsOrdersPagedAndOpensTheDetail() {
        for (int i = 0; i < 12; i++) {
            // Twelve orders at status 1, spread over tasks 1 to 3.
            order(1 + i % 3);
        }
        JsonObject toPay = order(2);
        setStatus(toPay, 2);
        // Two more orders, at statuses 2 and 3: 14 in all, 12 of them at status 1.
        setStatus(order(3), 3);

        MyTaskListActivity activity = open(0);
        MyTaskFragment all = tab(activity, 0);
        waitFor(() -> all.taskList.size() == 10);
        // Ten on the first page, then the last 4 of the 14.
        loadMore(all, 14);

        activity.tabLayout.getTabAt(1).select();
        MyTaskFragment toConfirm = tab(activity, 1);
        waitFor(() -> toConfirm.taskList.size() == 10);
        loadMore(toConfirm, 12);
        // Tab 1 holds only status-1 orders: 12, paged as 10 + 2.
        assertTrue(toConfirm.taskList.stream().allMatch(o -> o.order_info.status == 1));

        activity.tabLayout.getTabAt(2).select();
        MyTaskFragment pay = tab(activity, 2);
        waitFor(() -> pay.taskList.size() == 1);
        assertEquals(2, pay.taskList.get(0).order_info.status);
        // Waits for layout, so there is a row view to click.
        waitFor(() -> pay.taskRecyclerView.getChildCount() == 1);
        pay.taskRecyclerView.getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked row passes its own order id to the detail screen.
        assertEquals(id(toPay), detail.getIntExtra("order_id", 0));

        // A tab with no orders says so; the position extra picks the tab.
        MyTaskListActivity received = open(6);
        assertEquals(6, received.viewPager.getCurrentItem());
        // Tab 6 has no orders, so it shows the no-data text.
        waitFor(() -> "无数据".equals(tab(received, 6).noDate.getText().toString()));
    }

    @Test
    public void eachStatusAndModeHasItsLabels() {
        String[] labels = {"待确认", "待付款", "待收货", "待传脚本", "待审脚本", "待改脚本", "待执行", "待传图",
                "待质检", "待改执行", "已完成", "博主已取消", "待发货", "任务终止", "待改传图", "等待结案", "申请失败"};
        for (int status = 1; status <= 17; status++) {
            // Task 1 is mode 4 (goods value), 2 mode 5 (discount), 3 mode 6 (value plus commission).
            setStatus(order(1 + status % 3), status);
        }
        MyTaskListActivity activity = open(0);
        MyTaskFragment all = tab(activity, 0);
        waitFor(() -> all.taskList.size() == 10);
        // All 17 orders, paged as 10 + 7.
        loadMore(all, 17);
        MyTaskAdapter adapter = all.mAdapter;
        for (int i = 0; i < 17; i++) {
            MyTaskAdapter.ViewHolder row = (MyTaskAdapter.ViewHolder) adapter.createViewHolder(all.taskRecyclerView, adapter.getItemViewType(i));
            // Binding by hand gives a holder for any position, including rows that are off screen.
            adapter.bindViewHolder(row, i);
            int status = all.taskList.get(i).order_info.status;
            // labels is indexed by status − 1.
            assertEquals(labels[status - 1], row.orderStatus.getText().toString());
            switch (all.taskList.get(i).task_info.task_mode_id) {
                case 4:
                    assertEquals("价值 ¥110", row.tagPrice.getText().toString());
                    break;
                case 5:
                    assertEquals("折扣价格 ¥60", row.tagPrice.getText().toString());
                    assertEquals("申请被平台确认后即可购买并执行任务", row.tvResult.getText().toString());
                    break;
                case 6:
                    assertEquals("预计收入： ￥23", row.tvMoney.getText().toString());
                    assertEquals(View.VISIBLE, row.tvResult.getVisibility());
                    break;
            }
        }
    }

    @Test
    public void aRefusedOrEmptyReloadLetsTheNextOneRun() {
        for (int i = 0; i < 12; i++) {
            order(1);
        }
        MyTaskFragment all = tab(open(0), 0);
        waitFor(() -> all.taskList.size() == 10);
        // A reload the server refuses keeps the rows, and the next page is added to them.
        MyApplication.token = "expired";
        // The server refuses this reload; the 10 rows stay.
        assertTrue(pullDown(all.refreshLayout));
        MyApplication.token = user.token;
        // The next page is appended to the kept rows, giving 12.
        loadMore(all, 12);
        // A reload that finds no orders empties the list on screen too; the next reload runs.
        List<JsonObject> orders = new ArrayList<>(user.orders);
        // The orders are copied first so they can be put back afterwards.
        user.orders.clear();
        assertTrue(pullDown(all.refreshLayout));
        // Both the data list and the views must be empty.
        waitFor(() -> all.taskList.isEmpty() && all.taskRecyclerView.getChildCount() == 0);
        user.orders.addAll(orders);
        assertTrue(pullDown(all.refreshLayout));
        // A reload after an empty one still runs and brings back the first page.
        waitFor(() -> all.taskList.size() == 10);
    }

    @Test
    public void aRowReloadedInAnotherModeShowsOnlyItsLines() {
        JsonObject order = order(3);
        MyTaskFragment all = tab(open(0), 0);
        waitFor(() -> all.taskRecyclerView.getChildCount() == 1);
        // The holder is kept to check below that it is reused.
        MyTaskAdapter.ViewHolder row = (MyTaskAdapter.ViewHolder) all.taskRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.tvMoney.getVisibility());
        // Changes the stored task's mode to 4, so the reload returns the order in the new mode.
        Json.obj(order, "task_info").addProperty("task_mode_id", 4);
        assertTrue(pullDown(all.refreshLayout));
        waitFor(() -> all.taskList.get(0).task_info.task_mode_id == 4 && all.taskRecyclerView.getChildCount() == 1);
        // The same holder is rebound, so the lines shown in mode 6 must be hidden by the bind
        // itself.
        assertSame(row, all.taskRecyclerView.findViewHolderForAdapterPosition(0));
        assertEquals(View.GONE, row.tvMoney.getVisibility());
        assertEquals(View.GONE, row.tvResult.getVisibility());
    }

    @Test
    public void aRecreatedListKeepsEachTabsStatus() {
        setStatus(order(1), 2);
        order(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTaskListActivity.class);
        intent.putExtra("position", 2);
        ActivityController<MyTaskListActivity> controller = Robolectric.buildActivity(MyTaskListActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity; the fragment manager restores its
        // fragments.
        controller.recreate();
        // The pager restores its tabs, the shown one with its own status.
        MyTaskFragment pay = (MyTaskFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::getUserVisibleHint).findFirst().get();
        // Status 2 is the status of tab position 2, the one that was shown.
        assertEquals(2, pay.orderStatus);
        waitFor(() -> pay.taskList.size() == 1);
    }

    @Test
    public void backFromLoginWithoutSigningInStaysOnTheList() {
        assertBackFromLoginStays(MyTaskListActivity.class);
    }
}
