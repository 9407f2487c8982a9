/*
 * Robolectric tests for the screen that takes an order's post statistics and a screenshot. Each
 * test builds UploadDataActivity from an Intent carrying pid, order_id and order_status, either
 * directly or from the Intent the order detail screen starts when its data row is clicked. What
 * the screen saves is kept in the static UploadDataActivity.dataBean. It reaches
 * Store.get().excels after the detail screen's confirm button is pressed and its dialog confirmed.
 * Because dataBean is static, a draft saved by one screen is still there for the next one in the
 * same run.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.view.View;

import com.dranoza.yangji.home.HelpActivity;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadDataActivityTest extends OrderTestSupport {

    /** Opened as the order detail opens it. */
    static UploadDataActivity open(int pid, int orderId, int status) {
        // setup() runs create, start and resume, so the returned activity has already read these
        // extras and laid out the fields for the given pid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadDataActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_status", status);
        return Robolectric.buildActivity(UploadDataActivity.class, intent).setup().get();
    }

    /**
     * Clicks confirm expecting a refusal: it waits for the given toast and checks that the screen
     * stays open. Calling it after filling one field at a time therefore checks the order in which
     * the screen validates.
     */
    static void save(UploadDataActivity activity, String toast) {
        activity.tvConfirm.performClick();
        waitForToast(toast);
        assertFalse(activity.isFinishing());
    }

    /** Opens the data screen from the order detail's data row. */
    static UploadDataActivity fromDetail(OrderDetailActivity detail) {
        // Polls until netTime is non-zero before clicking the row. The recorded Intent is then
        // built into a real activity, because Robolectric only records a started activity and does
        // not launch it.
        waitFor(() -> detail.netTime != 0);
        detail.dataLayout.performClick();
        Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(UploadDataActivity.class, intent).setup().get();
    }

    @Test
    public void dataIsAddedThenChangedAfterTheCheckFails() {
        JsonObject order = order(1);
        // The order starts at status 8, and the confirmed upload in the first half must move it to
        // 9.
        setStatus(order, 8);
        addRecord(order, "上传链接", 4);
        ActivityController<OrderDetailActivity> detail = openDetail(order);
        UploadDataActivity data = fromDetail(detail.get());
        data.etRead.setText("1200");
        data.etZan.setText("80");
        data.etCollect.setText("30");
        data.etComment.setText("12");
        pick(data, pictureFile("stats.png"));
        data.tvConfirm.performClick();
        // With every count and a picture given, confirm closes the screen instead of showing a
        // validation toast.
        assertTrue(data.isFinishing());
        // Pausing and resuming the detail screen stands for returning to it once the data screen
        // has closed; its data row must then read 已添加.
        detail.pause().resume();
        assertEquals("已添加", detail.get().tvDataStatus.getText().toString());
        detail.get().tvConfirm.performClick();
        confirmDialog();
        waitForToast("上传成功");
        assertEquals(9, status(order));
        // The stored record is keyed by order id. The value typed into etZan is stored under like.
        JsonObject stored = Store.get().excels.get(id(order));
        assertEquals(1200, stored.get("read").getAsInt());
        assertEquals(80, stored.get("like").getAsInt());
        assertEquals(30, stored.get("collect").getAsInt());
        assertEquals(12, stored.get("comment").getAsInt());
        String url = stored.getAsJsonArray("urls").get(0).getAsString();
        // The picture's URL comes back from the local server, so it must start with its /file/
        // path and end with the picked file's name.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/file/") && url.endsWith("stats.png"));

        // After the operator fails the data, a fresh detail screen is opened. The data screen must
        // load the stored record back: read refills to 1200, and the single stored picture returns
        // in selectedPicsRes.
        operator(order, "fail_data");
        detail.destroy();
        ActivityController<OrderDetailActivity> again = openDetail(order);
        UploadDataActivity change = fromDetail(again.get());
        waitFor(() -> "1200".equals(change.etRead.getText().toString()));
        assertEquals(1, change.selectedPicsRes.size());
        // Only read is changed and no picture is picked, so the second upload must keep the first
        // URL unchanged.
        change.etRead.setText("1500");
        change.tvConfirm.performClick();
        again.pause().resume();
        again.get().tvConfirm.performClick();
        confirmDialog();
        // Polls the status rather than a toast; reaching 9 again shows the re-upload was accepted.
        waitFor(() -> status(order) == 9);
        stored = Store.get().excels.get(id(order));
        assertEquals(1500, stored.get("read").getAsInt());
        assertEquals(url, stored.getAsJsonArray("urls").get(0).getAsString());
    }

    @Test
    public void eachPlatformAsksItsCountsAndAScreenshot() {
        // 微博: read, like, comment, forward.
        UploadDataActivity wb = open(2, 1, 8);
        // For pid 2 the forward field is shown, and the collect and play fields are hidden.
        assertEquals(View.VISIBLE, wb.forwardLayout.getVisibility());
        assertEquals(View.GONE, wb.collectLayout.getVisibility());
        assertEquals(View.GONE, wb.playLayout.getVisibility());
        // The calls follow the screen's validation order: read, like, comment, forward, then the
        // screenshot. Each save fills one more field and expects the next refusal.
        save(wb, "请填写阅读数");
        wb.etRead.setText("100");
        save(wb, "请填写点赞数");
        wb.etZan.setText("20");
        save(wb, "请填写评论数");
        wb.etComment.setText("5");
        save(wb, "请填写转发数");
        wb.etForward.setText("3");
        save(wb, "请上传相关截图");
        // Its help is the data help of 微博.
        wb.tvHint.performClick();
        Intent help = Shadows.shadowOf(wb).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen opened from tvHint for pid 2 must receive help_type 400.
        assertEquals(400, help.getIntExtra("help_type", 0));

        // 抖音: play, like, comment; the saved draft keeps what was typed.
        UploadDataActivity dy = open(3, 1, 8);
        // For pid 3 play replaces read, so the first refusal asks for the play count.
        assertEquals(View.VISIBLE, dy.playLayout.getVisibility());
        assertEquals(View.GONE, dy.readLayout.getVisibility());
        save(dy, "请填写播放次数");
        dy.etPlay.setText("900");
        dy.etZan.setText("80");
        dy.etComment.setText("7");
        pick(dy, pictureFile("dy.png"));
        dy.tvConfirm.performClick();
        assertTrue(dy.isFinishing());
        // Because dataBean is static, the saved draft can be read after the screen finishes: play
        // holds 900, and urls holds the one picked file.
        assertEquals(900, UploadDataActivity.dataBean.play);
        assertEquals(1, UploadDataActivity.dataBean.urls.size());
    }

    @Test
    public void dataUnderCheckIsShownReadOnly() {
        JsonObject order = order(1);
        // The record is put straight into the store with read and like at 4 and collect and
        // comment at 7. The distinct values let the test tell which field each value fills.
        Store.get().excels.put(id(order), JsonParser.parseString("{order_id:" + id(order)
                + ",read:4,like:4,collect:7,comment:7,urls:['http://127.0.0.1:18080/file/1/a.png']}").getAsJsonObject());
        // Status 9, with a record already stored, opens the screen for viewing only.
        UploadDataActivity activity = open(1, id(order), 9);
        // Loading is asynchronous, so the test polls until etRead shows the stored 4.
        waitFor(() -> "4".equals(activity.etRead.getText().toString()));
        assertEquals("7", activity.etCollect.getText().toString());
        assertFalse(activity.etRead.isEnabled());
        // Confirm and the help row are hidden and the fields disabled, yet the adapter still lists
        // the one stored URL.
        assertEquals(View.GONE, activity.tvConfirm.getVisibility());
        assertEquals(View.GONE, activity.helpLayout.getVisibility());
        assertEquals(1, activity.adapter.getItemCount());
    }
}
