/*
 * Exercises the home grid's four filter tabs through HomeFragment's one shared popup. A tap on a
 * tab shows taskFilterPop. A tap on a row closes it and reloads the grid; for the category tab,
 * the first tap instead fills a second list. The helpers chain as openTab, then tapRow, then a
 * wait on the grid's task ids, and the main looper is idled between steps so each acts on settled
 * views. Each choice is checked against the filters already set, with expected id lists worked out
 * from the seeded Store.
 */
package com.dranoza.yangji.home;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static com.dranoza.yangji.home.HomeFeedTest.ids;
import static com.dranoza.yangji.home.HomeFeedTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The four filter tabs and their popup: each choice reloads the grid and keeps the other filters. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedFilterTest extends TestSupport {

    /** Opens a sort tab's popup, as a tap on the tab does. */
    static void openTab(HomeFragment home, int tabId) {
        // The popup is asserted only after the main looper has run the work the click queued.
        home.sortTab.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.taskFilterPop.isShowing());
    }

    /** Taps the popup row with this name, in the first list or in the category's second one. */
    static void tapRow(RecyclerView list, String name) {
        // Rows are RecyclerView children and exist only after a layout pass, so the looper runs
        // first. Only rows currently laid out are searched.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_filter_item);
            if (name.contentEquals(row.getText())) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The name was not among the laid-out rows, either because it is off-screen or because the
        // label differs.
        throw new AssertionError("no row " + name);
    }

    /**
     * Picks a row from a single-level tab. The popup must be closed right after the tap, and then
     * the grid's ids must come to equal expected.
     */
    static void choose(HomeFragment home, int tabId, String name, List<Integer> expected) {
        openTab(home, tabId);
        tapRow(home.taskFilterPop.taskFilterRv, name);
        assertFalse(home.taskFilterPop.isShowing());
        waitFor(() -> expected.equals(ids(home)));
    }

    @Test
    public void eachFilterNarrowsTheGridAndKeepsTheOthers() {
        HomeFragment home = openHome();
        // Each choice narrows the one before. The platform choice gives ten tasks, five of those
        // have this mode, and two of those have this content type.
        choose(home, R.id.ll_platform, "小红书", Arrays.asList(1, 2, 3, 4, 13, 14, 15, 16, 25, 26));
        assertEquals("小红书", home.tvPlatform.getText().toString());
        choose(home, R.id.ll_mode, "商品价值", Arrays.asList(1, 4, 13, 16, 25));
        assertEquals("商品价值", home.tvTaskMode.getText().toString());
        choose(home, R.id.ll_content, "图文", Arrays.asList(1, 16));
        assertEquals("图文", home.tvContentType.getText().toString());

        // "全部" drops that filter only and puts the tab's name back
        choose(home, R.id.ll_mode, "全部", Arrays.asList(1, 16, 26));
        // Clearing the mode widens the grid to 1, 16 and 26, the tasks matching the platform and
        // content type. The label goes back to the tab's own name.
        assertEquals("任务模式", home.tvTaskMode.getText().toString());

        // The category tab has two levels. The first tap keeps the popup open and fills
        // subTaskFilterRv, and only the second tap reloads the grid.
        openTab(home, R.id.ll_class);
        tapRow(home.taskFilterPop.taskFilterRv, "美妆");
        assertTrue(home.taskFilterPop.isShowing());
        tapRow(home.taskFilterPop.subTaskFilterRv, "彩妆");
        waitFor(() -> Arrays.asList(26).equals(ids(home)));
        assertEquals("彩妆", home.tvTaskClass.getText().toString());
        // Each filter is held in its own field. After the 全部 mode choice, task_mode_id reads 0,
        // while the other three hold the values the chosen rows map to.
        assertEquals(1, home.pid);
        assertEquals(0, home.task_mode_id);
        assertEquals(7, home.content_mode_id);
        assertEquals(122, home.sid);
    }

    @Test
    public void aWholeCategoryFiltersByItAndNoMatchEmptiesTheGrid() {
        HomeFragment home = openHome();
        openTab(home, R.id.ll_class);
        tapRow(home.taskFilterPop.taskFilterRv, "食品");
        // Taking the 全部 sub-row filters by the whole category, and the tab then shows the category
        // name rather than a subcategory.
        tapRow(home.taskFilterPop.subTaskFilterRv, "全部");
        waitFor(() -> Arrays.asList(3, 4, 9, 10, 15, 16, 21, 22).equals(ids(home)));
        assertEquals("食品", home.tvTaskClass.getText().toString());
        choose(home, R.id.ll_platform, "小红书", Arrays.asList(3, 4, 15, 16));

        openTab(home, R.id.ll_class);
        tapRow(home.taskFilterPop.taskFilterRv, "服饰");
        tapRow(home.taskFilterPop.subTaskFilterRv, "鞋包");
        // The empty result is awaited on the data list first. The looper then runs so the
        // adapter's change reaches the RecyclerView before its children are counted.
        waitFor(() -> home.homeTaskData.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(0, home.recyclerView.getChildCount());

        openTab(home, R.id.ll_class);
        // 全部 at both levels clears only the category. The platform set earlier still applies, so
        // the grid returns to that platform's ten tasks, not to the unfiltered first page.
        tapRow(home.taskFilterPop.taskFilterRv, "全部");
        tapRow(home.taskFilterPop.subTaskFilterRv, "全部");
        waitFor(() -> Arrays.asList(1, 2, 3, 4, 13, 14, 15, 16, 25, 26).equals(ids(home)));
        assertEquals("任务类目", home.tvTaskClass.getText().toString());
    }

    @Test
    public void aPlatformListWhoseLastEntryHasSubTypesStillOpens() {
        // Builds a one-item type_list and attaches it to the third entry of the first pid_list.
        // This is done before openHome so the fragment loads the changed navigation, and the
        // platform popup must still open and filter as usual.
        JsonObject live = new JsonObject();
        live.addProperty("sid", 31);
        live.addProperty("type_name", "直播");
        JsonArray types = new JsonArray();
        types.add(live);
        Store.get().navigation.get(0).getAsJsonObject().getAsJsonArray("pid_list").get(2).getAsJsonObject().add("type_list", types);
        HomeFragment home = openHome();
        choose(home, R.id.ll_platform, "小红书", Arrays.asList(1, 2, 3, 4, 13, 14, 15, 16, 25, 26));
    }
}
