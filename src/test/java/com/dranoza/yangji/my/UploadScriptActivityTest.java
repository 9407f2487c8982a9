/*
 * Robolectric tests for the screen where a blogger writes an order's script: title, body, other
 * notes and pictures or a video. The screen is opened with pid, order_id, order_status and
 * task_content extras, either directly or through the order detail's script row. A saved draft is
 * held in the static UploadScriptActivity.scriptBean. It is uploaded from the detail screen's
 * confirm button and its dialog, after which the tests compare Store.get().scripts. Both pid and
 * task_content choose which fields are shown and required, and order_status decides whether the
 * fields can be edited.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.view.View;

import com.dranoza.yangji.R;
import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.widgets.TextNumLimitLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureMimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadScriptActivityTest extends OrderTestSupport {

    /** Opened as the order detail opens it. */
    static UploadScriptActivity open(int pid, int orderId, int status, int content) {
        // task_content is passed along with the order extras; the tests show content 10 switching
        // the picker to a single video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadScriptActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_status", status);
        intent.putExtra("task_content", content);
        return Robolectric.buildActivity(UploadScriptActivity.class, intent).setup().get();
    }

    /**
     * Clicks confirm expecting the given refusal toast, and checks that the screen stays open.
     */
    static void save(UploadScriptActivity activity, String toast) {
        activity.tvConfirm.performClick();
        waitForToast(toast);
        assertFalse(activity.isFinishing());
    }

    /** Opens the script screen from the order detail's script row. */
    static UploadScriptActivity fromDetail(OrderDetailActivity detail) {
        // The detail's recorded Intent is built into a real activity, because Robolectric only
        // records it.
        detail.scriptLayout.performClick();
        Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(UploadScriptActivity.class, intent).setup().get();
    }

    @Test
    public void scriptIsAddedThenChangedAfterRejection() {
        JsonObject order = order(1);
        // Status 4 lets a new script be written, and the confirmed upload must move the order to
        // 5.
        setStatus(order, 4);
        ActivityController<OrderDetailActivity> detail = openDetail(order);
        UploadScriptActivity script = fromDetail(detail.get());
        script.etTitle.setText("春日保湿");
        script.etBody.setText("一周使用感受");
        script.etOthers.setText("清爽");
        pick(script, pictureFile("look.png"));
        script.tvConfirm.performClick();
        assertTrue(script.isFinishing());
        detail.pause().resume();
        assertEquals("已添加", detail.get().tvScriptStatus.getText().toString());
        detail.get().tvConfirm.performClick();
        confirmDialog();
        waitForToast("上传脚本成功");
        assertEquals(5, status(order));
        // The stored script is keyed by order id. The text typed into etOthers is stored under
        // idea.
        JsonObject stored = Store.get().scripts.get(id(order));
        assertEquals("春日保湿", stored.get("title").getAsString());
        assertEquals("一周使用感受", stored.get("body").getAsString());
        assertEquals("清爽", stored.get("idea").getAsString());
        assertEquals(1, stored.get("type").getAsInt());
        String url = stored.getAsJsonArray("urls").get(0).getAsString();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/file/") && url.endsWith("look.png"));

        // After the operator rejects the script, a fresh detail screen opens the script screen
        // again. The screen must read the stored title and the one picture back.
        operator(order, "reject");
        detail.destroy();
        ActivityController<OrderDetailActivity> again = openDetail(order);
        UploadScriptActivity change = fromDetail(again.get());
        // Polls because the stored script is loaded asynchronously.
        waitFor(() -> "春日保湿".equals(change.etTitle.getContent()));
        assertEquals(1, change.selectedPicsRes.size());
        change.etTitle.setText("春日保湿第二版");
        // Only the title is changed and no picture is picked, so the upload must keep the first
        // URL.
        change.tvConfirm.performClick();
        again.pause().resume();
        again.get().tvConfirm.performClick();
        confirmDialog();
        // The second upload of the same order expects 修改脚本成功 rather than 上传脚本成功, and the order
        // still goes to 5.
        waitForToast("修改脚本成功");
        assertEquals(5, status(order));
        stored = Store.get().scripts.get(id(order));
        assertEquals("春日保湿第二版", stored.get("title").getAsString());
        assertEquals(url, stored.getAsJsonArray("urls").get(0).getAsString());
    }

    @Test
    public void aRejectedScriptReadBackAndLeftUnsavedIsUploadedAsItWas() {
        JsonObject order = order(1);
        // The order is already at status 6 with a script in the store, so the screen opens with
        // the stored script read back.
        setStatus(order, 6);
        Store.get().scripts.put(id(order), script(id(order)));
        ActivityController<OrderDetailActivity> detail = openDetail(order);
        UploadScriptActivity change = fromDetail(detail.get());
        waitFor(() -> "春日保湿".equals(change.etTitle.getContent()));
        // Back (iv_left) is pressed instead of confirm, so the screen saves nothing itself. The
        // detail must still count the read-back script as added and upload it as stored.
        change.findViewById(R.id.iv_left).performClick();
        assertTrue(change.isFinishing());
        detail.pause().resume();
        assertEquals("已添加", detail.get().tvScriptStatus.getText().toString());
        detail.get().tvConfirm.performClick();
        confirmDialog();
        waitForToast("修改脚本成功");
        assertEquals(5, status(order));
        // Gson compares JsonElements by content, so a fresh script() gives the expected urls
        // array.
        assertEquals(script(id(order)).get("urls"), Store.get().scripts.get(id(order)).get("urls"));
    }

    @Test
    public void fieldsAreCheckedPerPlatformAndContent() {
        // 小红书: title, then body, then a picture are required.
        UploadScriptActivity xhs = open(1, 1, 4, 7);
        // For pid 1 with content 7, thingLayout is hidden and the checks go title, body, then
        // media.
        assertEquals(View.GONE, xhs.thingLayout.getVisibility());
        save(xhs, "请输入标题");
        xhs.etTitle.setText("春日保湿");
        save(xhs, "请输入正文内容");
        xhs.etBody.setText("一周使用感受");
        save(xhs, "请添加图片/视频");

        // 微博 long text: a title of at least 6 characters and a body; media optional.
        UploadScriptActivity.scriptBean = null;
        // scriptBean is cleared first because it is static and would still hold what the previous
        // screen saved.
        UploadScriptActivity wb = open(2, 1, 4, 8);
        // tvMustTag is hidden here, since media is not required for this pid and content.
        assertEquals(View.GONE, wb.tvMustTag.getVisibility());
        wb.etTitle.setText("口红试色");
        wb.etBody.setText("正文");
        // 口红试色 has 4 characters, below the minimum of 6, so it is refused; 丝绒口红试色报告 has 8 and
        // passes.
        save(wb, "请标题不能少于6个字");
        wb.etTitle.setText("丝绒口红试色报告");
        wb.tvConfirm.performClick();
        assertTrue(wb.isFinishing());
        assertEquals("丝绒口红试色报告", UploadScriptActivity.scriptBean.title);
        // With no media picked, the saved draft's urls is null rather than an empty list.
        assertNull(UploadScriptActivity.scriptBean.urls);

        // Video content takes one video.
        UploadScriptActivity.scriptBean = null;
        UploadScriptActivity dy = open(3, 1, 4, 10);
        // Content 10 sets the picker to video mode with at most one file; the title is still
        // checked first.
        assertEquals(PictureMimeType.ofVideo(), dy.chooseMode);
        assertEquals(1, dy.maxSelectNum);
        save(dy, "请输入标题");
    }

    @Test
    public void aScriptUnderReviewIsShownReadOnly() {
        JsonObject order = order(1);
        Store.get().scripts.put(id(order), script(id(order)));
        // Status 5, with a stored script, opens the screen for viewing only.
        UploadScriptActivity activity = open(1, id(order), 5, 7);
        waitFor(() -> "春日保湿".equals(activity.etTitle.getContent()));
        assertEquals("一周使用感受", activity.etBody.getContent());
        assertEquals("清爽", activity.etOthers.getContent());
        // The title field's inner etContent is disabled and confirm is hidden, yet the adapter
        // still lists the one stored URL.
        assertFalse(activity.etTitle.etContent.isEnabled());
        assertEquals(View.GONE, activity.tvConfirm.getVisibility());
        assertEquals(1, activity.adapter.getItemCount());
    }

    /**
     * Builds a new object on each call, so one copy can go into the store while another serves as
     * the expected value. Its title, body and idea match what the tests wait for on screen.
     */
    static JsonObject script(int orderId) {
        return JsonParser.parseString("{id:1,order_id:" + orderId + ",type:1,title:'春日保湿',body:'一周使用感受',idea:'清爽',"
                + "urls:['http://127.0.0.1:18080/file/1/a.png']}").getAsJsonObject();
    }

    @Test
    public void aFieldWithoutALimitTakesAnyText() {
        // Built with only a context and no limit set, the field's getContent must return the whole
        // text it was given.
        TextNumLimitLayout field = new TextNumLimitLayout(RuntimeEnvironment.getApplication());
        field.setText("一周使用感受");
        assertEquals("一周使用感受", field.getContent());
    }
}
