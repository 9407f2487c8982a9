/*
 * Scrolls the home grid to a card, lets it bind, and reads the views HomeTaskAdapter set. These
 * are the badge's resource id, the price text and its strike-through flag, the discount and
 * commission lines, the mask, and the image span in the name. Cards 0 to 2 cover three modes and
 * card 19 a closed task, so one loaded feed checks each case.
 */
package com.dranoza.yangji.home;

import android.graphics.Paint;
import android.text.Spanned;
import android.view.View;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.home.adapter.HomeTaskAdapter;
import com.dranoza.yangji.widgets.MyImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** TaskTransformUtils' badges and labels as the home grid's cards show them, by mode and status. */
@RunWith(RobolectricTestRunner.class)
public class TaskTransformTest extends TestSupport {

    static HomeTaskAdapter.MyHolder card(HomeFragment home, int position) {
        // A holder exists only once its card is laid out, so the grid scrolls there and the looper
        // runs before the lookup. Without this, an off-screen position would give null.
        home.recyclerView.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return (HomeTaskAdapter.MyHolder) home.recyclerView.findViewHolderForAdapterPosition(position);
    }

    static int badge(HomeTaskAdapter.MyHolder card) {
        // Robolectric records which resource a drawable was created from, so the badge is compared
        // by resource id.
        return Shadows.shadowOf(card.ivTag.getDrawable()).getCreatedFromResId();
    }

    static boolean struck(HomeTaskAdapter.MyHolder card) {
        // Masks the paint flags down to the strike-through bit, so other flags on the view don't
        // change the result.
        return (card.tvPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    @Test
    public void eachModeShowsItsBadgePriceAndContentAndAClosedTaskIsMasked() {
        HomeFragment home = HomeFeedTest.openHome();

        HomeTaskAdapter.MyHolder value = card(home, 0);
        assertEquals(R.drawable.tag_mode_value, badge(value));
        assertEquals("图文", value.tvTaskContent.getText().toString());
        assertEquals("商品价值 ￥110", value.tvPrice.getText().toString());
        assertEquals(View.GONE, value.tvDisPrice.getVisibility());
        assertEquals(View.GONE, value.tvCommission.getVisibility());
        assertEquals(View.GONE, value.masklayout.getVisibility());
        // The platform icon is an image span over the first character of the name. Asking for
        // MyImageSpan in range 0 to 1 finds exactly one.
        MyImageSpan[] platform = ((Spanned) value.tvDesc.getText()).getSpans(0, 1, MyImageSpan.class);
        assertEquals(1, platform.length);

        HomeTaskAdapter.MyHolder discount = card(home, 1);
        assertEquals(R.drawable.tag_mode_discount, badge(discount));
        assertEquals("长文", discount.tvTaskContent.getText().toString());
        // A discount card shows the full 120 struck through and the discounted 60 on its own line.
        assertEquals("￥120", discount.tvPrice.getText().toString());
        assertTrue(struck(discount));
        assertEquals("折扣价格 ￥60", discount.tvDisPrice.getText().toString());
        assertEquals(View.VISIBLE, discount.tvDisPrice.getVisibility());

        HomeTaskAdapter.MyHolder commission = card(home, 2);
        assertEquals(R.drawable.tag_mode_commission, badge(commission));
        assertEquals("转发", commission.tvTaskContent.getText().toString());
        assertEquals("商品价值 ￥130", commission.tvPrice.getText().toString());
        // A commission card keeps its price unstruck and adds a commission line.
        assertEquals("佣金 ￥23", commission.tvCommission.getText().toString());
        assertEquals(View.VISIBLE, commission.tvCommission.getVisibility());
        assertEquals(false, struck(commission));

        HomeTaskAdapter.MyHolder closed = card(home, 19);
        assertEquals(20, home.homeTaskData.get(19).task_id);
        assertEquals("直播", closed.tvTaskContent.getText().toString());
        assertEquals(View.VISIBLE, closed.masklayout.getVisibility());
        // Card 18, task 19, has no mask, so the mask depends on the task rather than being shown
        // near the end of the grid.
        assertEquals(View.GONE, card(home, 18).masklayout.getVisibility());
    }
}
