/*
 * Tests OrderDetailActivity across an order's life. They check the header and footer action for
 * each of the 17 statuses, and the changes the footer drives: cancel, wallet pay, confirm receipt,
 * adding and changing the execution link, and resending a script. Each test builds an order with
 * OrderTestSupport, moves it with setStatus, operator or addRecord, and opens the screen with
 * openDetail, which returns once the detail has loaded. After a footer click, confirmDialog
 * presses the positive button, and waitFor polls until the screen or the Store's order JSON shows
 * the server's reply.
 */
package com.dranoza.yangji.my;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.my.bean.ScriptBean;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends OrderTestSupport {

    static String header(OrderDetailActivity activity) {
        return activity.headerLayout.tvOrderStatus.getText().toString();
    }

    static String footer(OrderDetailActivity activity) {
        // Returns null for a hidden button, so a null in an expected-action table means the status
        // has no action.
        return activity.tvConfirm.getVisibility() == View.GONE ? null : activity.tvConfirm.getText().toString();
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; this throws if nothing has been copied yet.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsTheOrderAndCancelsIt() {
        JsonObject order = order(1);
        OrderDetailActivity activity = openDetail(order).get();
        assertEquals("等待商家确认", header(activity));
        assertEquals(String.valueOf(id(order)), activity.tvOrderId.getText().toString());
        assertEquals("花漾保湿精华体验 1号", activity.taskInfoLayout.tvTaskDesc.getText().toString());
        assertEquals("小美1", activity.taskInfoLayout.tvPlatformNick.getText().toString());
        assertEquals("李雷", activity.addressLayout.tvReceiver.getText().toString());
        assertEquals("北京市朝阳区光华路1号", activity.addressLayout.tvAddress.getText().toString());

        activity.tvConfirm.performClick();
        assertEquals("是否确认取消", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmDialog();
        // Cancelling moves status 1 to 12, whose header is the cancelled-application text.
        waitFor(() -> "博主已取消申请".equals(header(activity)));
        assertEquals(12, status(order));
        assertEquals(1, activity.myListView.getAdapter().getCount());
    }

    @Test
    public void paysFromTheWalletOnceTheBalanceCovers() {
        JsonObject order = order(2);
        operator(order, "confirm");
        OrderDetailActivity activity = openDetail(order).get();
        // After the merchant confirms, the order awaits the user's payment.
        assertEquals("去付款", footer(activity));
        activity.tvConfirm.performClick();
        assertEquals("确认支付60元？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmDialog();
        // The balance does not yet cover the 60 due, so payment is refused and the status stays 2.
        waitForToast("余额不足，请先去 我的钱包 充值");
        assertEquals(2, status(order));

        // A top-up of 100; paying 60 then leaves 100 − 60 = 40.
        user.addRecord(1, "充值", 100);
        activity.tvConfirm.performClick();
        confirmDialog();
        waitFor(() -> "等待商家发货".equals(header(activity)));
        assertEquals(13, status(order));
        assertEquals(40f, user.balance, 0.001);
        // The newest record comes first: the 60 payment, stored as type 2.
        assertEquals(60f, user.records.get(0).get("money").getAsFloat(), 0.001);
        assertEquals(2, user.records.get(0).get("type").getAsInt());
    }

    @Test
    public void copiesIdAndWaybillAndConfirmsReceipt() {
        JsonObject order = order(1);
        operator(order, "confirm");
        // Extra query parameters ride on the action string; here the waybill number goes with the
        // ship action.
        operator(order, "ship&waybill_num=SF1001");
        OrderDetailActivity activity = openDetail(order).get();
        assertEquals(View.VISIBLE, activity.logisticsLayout.getVisibility());
        assertEquals("SF1001", activity.logisticNum.getText().toString());

        // Tapping the order-id row copies the id to the clipboard.
        activity.findViewById(R.id.ll_order_id).performClick();
        waitForToast("已复制订单id");
        assertEquals(String.valueOf(id(order)), clipboard());
        activity.logisticsLayout.performClick();
        waitForToast("已复制物流单号");
        assertEquals("SF1001", clipboard());

        assertEquals("确认收货", footer(activity));
        activity.tvConfirm.performClick();
        confirmDialog();
        // Confirming receipt moves the order to 4, awaiting the script upload.
        waitFor(() -> "等待博主上传脚本".equals(header(activity)));
        assertEquals(4, status(order));
    }

    @Test
    public void addsTheCommandLinkThenChangesIt() {
        JsonObject order = order(1);
        // Status 7 is waiting for the execution link.
        setStatus(order, 7);
        OrderDetailActivity activity = openDetail(order).get();
        assertEquals("待添加 >", activity.tvCommandStatus.getText().toString());
        activity.commandLayout.performClick();
        // A link with no scheme is refused with the validation toast.
        activity.etCommandLink.setText("www.xiaohongshu.com/item/1");
        activity.commandDialog.findViewById(R.id.dialog_confirm).performClick();
        waitForToast("请输入正确的链接");
        activity.etCommandLink.setText("https://www.xiaohongshu.com/item/1");
        activity.commandDialog.findViewById(R.id.dialog_confirm).performClick();
        // With https the link is accepted on the spot; the label changes before anything is sent,
        // and the footer does the upload.
        assertEquals("已添加", activity.tvCommandStatus.getText().toString());
        activity.tvConfirm.performClick();
        confirmDialog();
        waitForToast("执行链接上传成功");
        waitFor(() -> "等待执行效果".equals(header(activity)));
        assertEquals(8, status(order));
        // The server adds a record on upload, and lastRecord reads the newest one.
        assertEquals("上传链接", lastRecord(order));
        // In 8 the stored link is read back into the (read-only) dialog.
        waitFor(() -> "https://www.xiaohongshu.com/item/1".equals(activity.commandLink));

        // From 9, the merchant's fail puts the order back where the link must be uploaded again,
        // so the label asks for a reupload.
        setStatus(order, 9);
        operator(order, "fail");
        OrderDetailActivity again = openDetail(order).get();
        assertEquals("重新上传 >", again.tvCommandStatus.getText().toString());
        again.commandLayout.performClick();
        again.etCommandLink.setText("https://www.xiaohongshu.com/item/2");
        again.commandDialog.findViewById(R.id.dialog_confirm).performClick();
        again.tvConfirm.performClick();
        confirmDialog();
        waitForToast("执行链接修改成功");
        // The changed link takes the order to 15.
        waitFor(() -> status(order) == 15);
        // The Store keeps one link per order id, so the new URL replaces the old one.
        assertEquals("https://www.xiaohongshu.com/item/2", Store.get().links.get(id(order)).get("url").getAsString());
        assertEquals("修改执行", lastRecord(order));
    }

    @Test
    public void eachStatusHasItsHeaderAndAction() {
        // Indexed by status − 1, so headers[0] belongs to status 1.
        String[] headers = {"等待商家确认", "等待博主付款", "等待博主收货", "等待博主上传脚本", "等待脚本审核",
                "等待博主修改脚本", "等待博主执行任务", "等待执行效果", "等待质检结果", "等待博主执行任务", "任务已完成",
                "博主已取消申请", "等待商家发货", "任务已终止", "等待重新上传数据截图", "等待商家确认结案", "任务申请失败"};
        // null marks statuses with no footer action, matching what footer returns for a hidden
        // button.
        String[] actions = {"取消申请", "去付款", "确认收货", "请先添加脚本内容", null, "请先修改脚本内容",
                "请先上传执行链接", "请先上传数据截图", null, "请先上传执行链接", null, null, null, null,
                "请先上修改数据截图", null, null};
        for (int status = 1; status <= 17; status++) {
            // A new order for each status, so earlier statuses leave nothing behind.
            JsonObject order = order(1);
            setStatus(order, status);
            OrderDetailActivity activity = openDetail(order).get();
            assertEquals("header of " + status, headers[status - 1], header(activity));
            assertEquals("action of " + status, actions[status - 1], footer(activity));
        }
    }

    @Test
    public void dataUploadWaitsThreeDaysFromTheLinkRecord() {
        // 8: three days from the newest "上传链接".
        JsonObject order = order(1);
        setStatus(order, 8);
        addRecord(order, "上传链接", 5);
        // addRecord inserts at the front, so the 2-day record sits ahead of the 5-day one; the
        // rule must use the newest, 2 days, which is under three.
        addRecord(order, "上传链接", 2);
        OrderDetailActivity early = openDetail(order).get();
        // Waits for netTime, the server time the rule is measured against, before tapping.
        waitFor(() -> early.netTime != 0);
        early.dataLayout.performClick();
        waitForToast("上传执行链接3天后才能上传数据截图");
        // A refused tap starts no activity.
        assertNull(Shadows.shadowOf(early).getNextStartedActivity());

        // Empties the records, so only the 4-day-old link record below remains, which is past
        // three days.
        order.add("order_recode_info", new JsonArray());
        addRecord(order, "上传链接", 4);
        OrderDetailActivity late = openDetail(order).get();
        waitFor(() -> late.netTime != 0);
        late.dataLayout.performClick();
        Intent upload = Shadows.shadowOf(late).getNextStartedActivity();
        assertEquals(UploadDataActivity.class.getName(), upload.getComponent().getClassName());
        // The current status is passed to the upload screen as order_status.
        assertEquals(8, upload.getIntExtra("order_status", 0));

        // 15: three days from "修改执行"; an older "上传链接" doesn't count.
        setStatus(order, 15);
        // At 15 the newest change record, 1 day old, counts; the 4-day link record behind it does
        // not, so the tap is refused.
        addRecord(order, "修改执行", 1);
        OrderDetailActivity changed = openDetail(order).get();
        waitFor(() -> changed.netTime != 0);
        changed.dataLayout.performClick();
        waitForToast("上传执行链接3天后才能上传数据截图");
        assertNull(Shadows.shadowOf(changed).getNextStartedActivity());
    }

    @Test
    public void aRefusedDetailHidesTheLoadingOverlay() {
        JsonObject order = order(1);
        // A token the stub server refuses.
        MyApplication.token = "expired";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("order_id", id(order));
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The overlay must hide even when the detail reply is refused; openDetail is not used
        // because orderDetail never loads.
        waitFor(() -> activity.loadingLayout.getVisibility() == View.GONE);
    }

    @Test
    public void aScriptSentAgainAfterAFailedUploadSendsOnlyItsOwnPicture() {
        JsonObject order = order(1);
        // Status 4 is waiting for the script.
        setStatus(order, 4);
        OrderDetailActivity activity = openDetail(order).get();
        ScriptBean draft = new ScriptBean();
        draft.order_id = id(order);
        draft.title = "早晚两次的保湿";
        draft.body = "正文";
        draft.idea = "思路";
        // The picked picture is gone by the time it uploads.
        draft.files = new ArrayList<>(picked(pictureFile("gone.png") + ".missing"));
        // scriptBean is a static draft that the footer's confirm path reads.
        UploadScriptActivity.scriptBean = draft;
        activity.tvConfirm.performClick();
        confirmDialog();
        // The first send fails on the missing file; the overlay hiding marks that attempt as
        // finished.
        waitFor(() -> activity.progressLayout.getVisibility() == View.GONE);
        // Picked again, and sent again.
        draft.files = new ArrayList<>(picked(pictureFile("again.png")));
        activity.tvConfirm.performClick();
        confirmDialog();
        // Status 5 means the script has been submitted for review.
        waitFor(() -> status(order) == 5);
        JsonArray urls = Store.get().scripts.get(id(order)).getAsJsonArray("urls");
        // Exactly one URL: the failed picture is not carried into the second send.
        assertEquals(1, urls.size());
        assertTrue(urls.get(0).getAsString().endsWith("again.png"));
    }
}
