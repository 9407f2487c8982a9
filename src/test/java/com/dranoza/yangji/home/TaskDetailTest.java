/*
 * Opens TaskDetailActivity with a taskId extra, as the home grid and the search do, and checks
 * sections that fill from separate loads: task text and demands, help steps by task mode, goods
 * pictures, and brand. openDetail waits until each of those sections shows something, then idles
 * the looper so layout settles before views are measured or tapped. Other tests cover the section
 * tabs' scrolling and colours, sharing after signIn, and a closed task's apply button.
 */
package com.dranoza.yangji.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The task detail: its sections, the section tabs and sharing. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest extends TestSupport {

    /** The detail as the home grid and the search open it, with every section loaded. */
    static TaskDetailActivity openDetail(int taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        intent.putExtra("taskId", taskId);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        // Each part of the condition stands for one section, so no test reads a half-filled
        // screen, whichever reply arrives last.
        waitFor(() -> detail.tvBrandName.getText().length() > 0 && detail.flowData.size() > 0
                && detail.goodsPics.size() > 0 && detail.tvDemand.getText().length() > 0
                && detail.tvLight.getText().length() > 0);
        // Layout must run after the last data arrives, or the scroll test would measure positions
        // from before the sections filled.
        ShadowLooper.idleMainLooper();
        return detail;
    }

    static String text(TaskDetailActivity detail, int id) {
        return ((android.widget.TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTaskItsDemandsHelpStepsPicturesAndBrand() {
        TaskDetailActivity detail = openDetail(2);
        assertEquals("任务详情", text(detail, R.id.tv_title));
        assertEquals("  花漾丝绒口红体验 2号", text(detail, R.id.tv_desc));
        assertEquals("长文", text(detail, R.id.tv_content_type));
        assertEquals("价值 ￥60", text(detail, R.id.tv_money));
        assertEquals("申请截止时间：2027-01-31 23:59:59", text(detail, R.id.tv_stop_time));
        assertEquals("立即报名", text(detail, R.id.tv_apply));
        // Demand lines are numbered 1、 to 4、 and joined with newlines. The 60 in the third line is
        // the same figure tv_money shows.
        assertEquals("1、作品发布后需至少保留30天\n2、任务仅需要男性\n3、申请被商家确认后，需要先付款60元\n"
                + "4、申请被商家确认后，需要等待商家发货。", text(detail, R.id.tv_demand));
        assertEquals("丝绒口红", text(detail, R.id.tv_brand));
        assertEquals("1、质地轻薄\n2、包装精美", text(detail, R.id.tv_light));
        assertEquals("#丝绒口红#", text(detail, R.id.tv_talk));
        assertEquals("1、发布后保留至少7天\n2、需@品牌官方账号", text(detail, R.id.tv_other_demand));
        assertEquals(View.VISIBLE, detail.shootLayout.getVisibility());
        assertEquals(1, detail.rvShot.getAdapter().getItemCount());
        // mode 5's steps, by the task's mode
        assertEquals(7, detail.rvFlow.getAdapter().getItemCount());
        assertEquals("付款", detail.flowData.get(2).process_name);
        // goods pictures by goods_id: one for the banner, one stacked below
        assertEquals(1, detail.goodsPics.size());
        assertEquals(1, detail.picsLayout.getChildCount());
        assertEquals("花漾", text(detail, R.id.tv_brand_name));
        assertEquals("中国", text(detail, R.id.tv_country));
        assertEquals("专注天然护肤的国货品牌。", text(detail, R.id.tv_brand_info));
    }

    @Test
    public void aSectionTabScrollsItsSectionUnderTheTabs() {
        TaskDetailActivity detail = openDetail(1);
        // The page starts unscrolled, and the tap must both scroll it and recolour the tabs.
        assertEquals(0, detail.scrollView.getScrollY());
        detail.findViewById(R.id.tv_tag_help).performClick();
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        detail.taskHelp.getLocationOnScreen(at);
        // Scrolling is checked by screen position. The section's top must sit exactly at
        // tabBottom, not merely be somewhere on screen.
        assertEquals(detail.tabBottom, at[1]);
        assertTrue(detail.scrollView.getScrollY() > 0);
        // Only the selected tab turns orange, and the other tab shows gray.
        assertEquals(detail.getColor(R.color.app_orange), detail.tvTagHelp.getCurrentTextColor());
        assertEquals(detail.getColor(R.color.text_gray), detail.tvTagNeed.getCurrentTextColor());

        // Switching to the other section must again line its top up with tabBottom and move the
        // orange colour to that tab.
        detail.findViewById(R.id.tv_tag_need).performClick();
        ShadowLooper.idleMainLooper();
        detail.taskNeed.getLocationOnScreen(at);
        assertEquals(detail.tabBottom, at[1]);
        assertEquals(detail.getColor(R.color.app_orange), detail.tvTagNeed.getCurrentTextColor());
    }

    @Test
    public void shareOpensTheChooserAndReportsTheShare() {
        // signIn gives the share report a user to count against. shares is awaited rather than
        // asserted at once.
        Store.User user = signIn();
        TaskDetailActivity detail = openDetail(1);
        detail.findViewById(R.id.task_share_btn).performClick();
        Intent chooser = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        waitFor(() -> user.shares == 1);
    }

    @Test
    public void aClosedTaskShowsEndedAndCantBeApplied() {
        signIn();
        // Task 20 is the same task the home grid shows masked, and its button reads that applying
        // has ended.
        TaskDetailActivity detail = openDetail(20);
        assertEquals("申请时间已结束", text(detail, R.id.tv_apply));
        detail.findViewById(R.id.tv_apply).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the button opens neither a dialog nor another screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
    }
}
