/*
 * Hosts HomeFragment in a bare FragmentActivity and checks its first load, paging, refresh and
 * taps against the seeded Store. openHome commits the fragment at once and then waits on three
 * pieces of loaded state, so every test starts with the first page, the banners and a built filter
 * popup. pullUp and pullDown drive refreshLayout to load the next page or start over. Started
 * activities are read back through the host's Robolectric shadow. ids and range turn the grid and
 * an expected span into comparable lists of task ids.
 */
package com.dranoza.yangji.home;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.home.bean.HomeTastItemBean;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home feed: banners, the first page, paging, and what a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends TestSupport {

    /** HomeFragment in a plain fragment host (MainActivity is not in the build yet), loaded. */
    static HomeFragment openHome() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow runs the transaction synchronously, so the fragment's views exist before the
        // wait begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // taskFilterPop is part of the condition because the filter tests open it as soon as this
        // returns.
        waitFor(() -> home.homeTaskData.size() > 0 && home.bannerBeans.size() > 0 && home.taskFilterPop != null);
        return home;
    }

    static List<Integer> ids(HomeFragment home) {
        List<Integer> ids = new ArrayList<>();
        for (HomeTastItemBean.TastInfoItemBean item : home.homeTaskData) {
            ids.add(item.task_id);
        }
        return ids;
    }

    /**
     * Both ends are inclusive, so range(1, 20) gives twenty ids.
     */
    static List<Integer> range(int from, int to) {
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            ids.add(i);
        }
        return ids;
    }

    @Test
    public void bannersAndFirstPageLoadAndTapsOpenTheTaskAndTheGuide() {
        HomeFragment home = openHome();
        assertEquals(3, home.bannerBeans.size());
        // The first page holds twenty tasks, ids 1 through 20 in order.
        assertEquals(range(1, 20), ids(home));
        assertEquals(20, home.recyclerView.getAdapter().getItemCount());

        // Position 1 is the second card, task id 2, which is the id the detail intent must carry.
        home.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = Shadows.shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("taskId", -1));

        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, so the current banner
        // page is tapped through that.
        RecyclerView pages = (RecyclerView) home.banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(home.banner.getCurrentItem()).itemView.performClick();
        Intent help = Shadows.shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("新人指南", help.getStringExtra("title"));
        assertEquals(1000, help.getIntExtra("help_type", 0));
    }

    @Test
    public void loadingMoreReachesEveryPageAFilterChangeTurnsItBackOnAndRefreshStartsOver() {
        // 20 more tasks, on the seed's task 5 (微博): 46 in all, three pages
        for (int id = 27; id <= 46; id++) {
            // deepCopy keeps task 5 itself unchanged while each copy gets its own task_id.
            JsonObject task = Store.get().task(5).deepCopy();
            task.addProperty("task_id", id);
            Store.get().tasks.add(task);
        }
        HomeFragment home = openHome();
        // Pages hold twenty tasks. The first pull brings the grid to 40, the second adds the last
        // 6 for 46, and index counts the pages loaded, reaching 3.
        assertTrue(pullUp(home.refreshLayout));
        assertEquals(40, home.homeTaskData.size());
        assertTrue(pullUp(home.refreshLayout));
        assertEquals(range(1, 46), ids(home));
        assertEquals(3, home.index);
        // a short page ends with "no more data", so a further pull loads nothing
        assertFalse(pullUp(home.refreshLayout));

        // A filter change reloads from page one and turns paging on again. The first pull after it
        // is answered, and the one after that is not.
        HomeFeedFilterTest.choose(home, R.id.ll_platform, "小红书", Arrays.asList(1, 2, 3, 4, 13, 14, 15, 16, 25, 26));
        assertTrue(pullUp(home.refreshLayout));
        assertFalse(pullUp(home.refreshLayout));
        // Going back to 全部 shows the first twenty of all 46, and one pull brings the grid to 40.
        HomeFeedFilterTest.choose(home, R.id.ll_platform, "全部", range(1, 20));
        assertTrue(pullUp(home.refreshLayout));
        assertEquals(40, home.homeTaskData.size());

        // A pull-down drops the extra pages, keeping twenty tasks, and sets index back to 1.
        assertTrue(pullDown(home.refreshLayout));
        assertEquals(20, home.homeTaskData.size());
        assertEquals(range(1, 20), ids(home));
        assertEquals(1, home.index);
    }

    @Test
    public void aServerErrorEndsThePullAndKeepsTheGrid() {
        HomeFragment home = openHome();
        // Both pulls still finish with the task list gone, and the grid keeps the page it already
        // had.
        Store.get().tasks = null; // the task list answers code 500
        assertTrue(pullDown(home.refreshLayout));
        assertTrue(pullUp(home.refreshLayout));
        assertEquals(range(1, 20), ids(home));
    }

    @Test
    public void aFailedReloadEmptiesTheGridToo() {
        HomeFragment home = openHome();
        // Task 1 gets a non-numeric task_id. Unlike the code-500 case above, this failed reload
        // clears both the data list and the RecyclerView.
        Store.get().task(1).addProperty("task_id", "x"); // a reply the app can't read
        assertTrue(pullDown(home.refreshLayout));
        assertTrue(home.homeTaskData.isEmpty());
        assertEquals(0, home.recyclerView.getChildCount());
    }
}
