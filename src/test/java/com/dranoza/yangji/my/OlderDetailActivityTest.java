/*
 * Tests two screens that are opened here straight from an intent: MyTaskDetailActivity and
 * TaskPayActivity. Orders come from OrderTestSupport and are moved on with operator or setStatus
 * before the screen opens. Each test then polls the main looper with waitFor until the loaded
 * state shows. The last test destroys the detail screen while its screenshot upload is in flight
 * and checks that the order's status is unchanged.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.my.bean.AddDataBean;
import com.dranoza.yangji.widgets.OrderDetailHeader;
import com.dranoza.yangji.widgets.TaskInfoLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The two screens nothing starts: the older order detail and the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderDetailActivityTest extends OrderTestSupport {

    @Test
    public void olderDetailOpensOnAnOrderAndShowsIt() {
        JsonObject order = order(3);
        // The merchant's confirm moves the order to the state the header shows as awaiting
        // merchant shipment.
        operator(order, "confirm");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTaskDetailActivity.class);
        intent.putExtra("order_id", id(order));
        MyTaskDetailActivity activity = Robolectric.buildActivity(MyTaskDetailActivity.class, intent).setup().get();
        OrderDetailHeader header = activity.findViewById(R.id.layout_order_header);
        // The detail loads asynchronously; waiting on the header text shows that the reply has
        // been bound.
        waitFor(() -> "等待商家发货".equals(header.tvOrderStatus.getText().toString()));
        assertEquals(String.valueOf(id(order)), ((TextView) activity.findViewById(R.id.tv_order_id)).getText().toString());
        TaskInfoLayout task = activity.findViewById(R.id.layout_task_info);
        assertEquals("麦田坚果礼盒体验 3号", task.tvTaskDesc.getText().toString());
        // This status has no footer action, so the confirm button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_confirm).getVisibility());
    }

    @Test
    public void taskPayOpens() {
        TaskPayActivity activity = Robolectric.buildActivity(TaskPayActivity.class).setup().get();
        // Opened with no extras; only the title is checked.
        assertEquals("支付", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void leavingWhileTheScreenshotsUploadSendsNothing() {
        JsonObject order = order(1);
        // Status 8 is the state where data screenshots are due.
        setStatus(order, 8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTaskDetailActivity.class);
        intent.putExtra("order_id", id(order));
        ActivityController<MyTaskDetailActivity> controller = Robolectric.buildActivity(MyTaskDetailActivity.class, intent).setup();
        MyTaskDetailActivity activity = controller.get();
        waitFor(() -> activity.loadingLayout.getVisibility() == View.GONE);
        // dataBean is a static draft that the confirm path reads; it is set here directly instead
        // of through UploadDataActivity.
        UploadDataActivity.dataBean = new AddDataBean();
        UploadDataActivity.dataBean.files = new ArrayList<>(picked(pictureFile("stats.png")));
        activity.findViewById(R.id.tv_confirm).performClick();
        confirmDialog();
        // Left as soon as the upload starts, before its reply is handled.
        while (activity.progressLayout.getVisibility() != View.VISIBLE) {
            // Runs one main-looper task at a time, so the screen is destroyed right after the
            // upload starts and before its reply is handled.
            ShadowLooper.runMainLooperOneTask();
        }
        controller.destroy();
        // The overlay must still be hidden once the request finishes, even though the screen is
        // gone.
        waitFor(() -> activity.progressLayout.getVisibility() == View.GONE);
        // Status stays at 8: nothing was submitted after the screen left.
        assertEquals(8, status(order));
    }
}
