/*
 * Reaches SearchActivity the way a user does, through the home title's left icon, and launches it
 * with the captured intent. search types into etSearch and taps tv_search. Results land in
 * taskData, are compared by task id, and are awaited because they arrive after the tap.
 */
package com.dranoza.yangji.home;

import android.content.Intent;
import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.home.bean.HomeTastItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Search by a part of the task name. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TestSupport {

    /** SearchActivity as the home title's search word opens it. */
    static SearchActivity openSearch() {
        HomeFragment home = HomeFeedTest.openHome();
        home.rootView.findViewById(R.id.iv_title_left).performClick();
        Intent intent = Shadows.shadowOf(home.getActivity()).getNextStartedActivity();
        // The intent comes from the host's queue of started activities, so whatever extras the
        // home screen set reach the search screen as well.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static void search(SearchActivity search, String text) {
        search.etSearch.setText(text);
        search.findViewById(R.id.tv_search).performClick();
    }

    static List<Integer> ids(SearchActivity search) {
        List<Integer> ids = new ArrayList<>();
        for (HomeTastItemBean.TastInfoItemBean item : search.taskData) {
            ids.add(item.task_id);
        }
        return ids;
    }

    @Test
    public void aNamePartListsTheMatchesAndATapOpensTheDetail() {
        SearchActivity search = openSearch();
        assertEquals("搜索", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        search(search, "口红");
        // The matches for a name part fall six ids apart in the seed, here 2, 8, 14, 20 and 26.
        waitFor(() -> Arrays.asList(2, 8, 14, 20, 26).equals(ids(search)));
        ShadowLooper.idleMainLooper();
        // Child 1 is the second match, task 8. Its name text starts with two spaces, as the detail
        // screen's does.
        TextView name = search.recyclerView.getChildAt(1).findViewById(R.id.tv_desc);
        assertEquals("  花漾丝绒口红体验 8号", name.getText().toString());

        search.recyclerView.getChildAt(1).performClick();
        Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8, detail.getIntExtra("taskId", -1));
    }

    @Test
    public void aBlankSearchSendsNothingAndNoMatchClearsTheGrid() {
        SearchActivity search = openSearch();
        search(search, "大衣");
        waitFor(() -> Arrays.asList(5, 11, 17, 23).equals(ids(search)));

        // blank text: no request, the last results stay
        search(search, "   ");
        // There is no result to wait for, so the looper runs for half a second of wall time. This
        // gives any request a chance to arrive before the list is checked as unchanged.
        long until = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList(5, 11, 17, 23), ids(search));

        search(search, "不存在的任务");
        // The no-match search is awaited as an empty list. The looper then runs so the
        // RecyclerView drops its rows.
        waitFor(() -> ids(search).isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(0, search.recyclerView.getChildCount());
    }
}
