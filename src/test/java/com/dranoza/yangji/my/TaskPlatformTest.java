/*
 * Robolectric tests of the linked-platform flow. MyTastActivity lists three platform slots for the
 * signed-in user, and AddTaskPlatformActivity binds or edits one account, with screenshots
 * uploaded to the stub Store. The helpers open the list (optionally in picker mode through the
 * type extra) and force a layout pass so that RecyclerView rows exist. They also seed bound
 * accounts on the server with a chosen review state, write temporary screenshot files and feed
 * them through the activity's picker callback. Tests then read back both the rows shown and the
 * JSON the stub stored, including the #-joined upload URLs, whose tail after /file/ is the key
 * into Store.files.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.my.bean.TaskPlatformbean;
import com.dranoza.yangji.stub.Json;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskPlatformTest extends TestSupport {

    /** The list as the My tab opens it (type 1: as the apply screen opens it, a picker). */
    static MyTastActivity openList(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTastActivity.class);
        // Zero means no extra at all, which matches how the My tab starts the list.
        if (type != 0) {
            intent.putExtra("type", type);
        }
        MyTastActivity list = Robolectric.buildActivity(MyTastActivity.class, intent).setup().get();
        // The list always has three platform slots, bound or not, so a size of 3 marks the first
        // load as done.
        waitFor(() -> list.data.size() == 3);
        return list;
    }

    /** The row view at this position, after a layout pass. */
    static View row(RecyclerView rv, int position) {
        // Without a measure and layout pass the RecyclerView has no view holders to find, so a
        // fixed 1080 by 4000 pixel size is laid out first.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A bound account kept on the server for pid, with this review state. */
    static JsonObject bound(Store.User user, int pid, int verify, String reason) {
        JsonObject a = new JsonObject();
        // pid 1, 2 and 3 correspond to list rows 0, 1 and 2, as the tests read them.
        a.addProperty("id", Store.get().nextId());
        a.addProperty("uid", user.uid);
        a.addProperty("pid", pid);
        a.addProperty("platform_url", "https://example.com/u/" + pid);
        a.addProperty("accounts_name", "账号" + pid);
        a.addProperty("accounts_id", "id" + pid);
        a.addProperty("fans_number", "100");
        a.addProperty("likes_number", "200");
        a.addProperty("works_number", "30");
        // The review state: the tests expect 0 to show 审核失败, 1 to show 审核成功, and 2 to be the
        // pending state that a fresh save leaves.
        a.addProperty("platform_verify", verify);
        // user_bind 1 makes the row show the account instead of the bind help.
        a.addProperty("user_bind", 1);
        a.addProperty("reject_reason", reason);
        user.platforms.add(a);
        return a;
    }

    /** Screenshots handed back as the picture picker hands them to SelectPicBaseActivity. */
    static void pickScreenshots(AddTaskPlatformActivity a, String... paths) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setRealPath(path);
            media.setMimeType("image/png");
            picked.add(media);
        }
        // Calls the activity's inner picker callback directly, skipping the picker screen, and
        // passes mAdapter so the pictures are added to that adapter.
        a.new MyResultCallback(a.mAdapter).onResult(picked);
    }

    static String screenshot(byte... bytes) throws IOException {
        File f = File.createTempFile("shot", ".png");
        // The bytes written here are later compared with what the stub received.
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f.getPath();
    }

    /**
     * The last argument fills the second count field, whose label depends on the platform: 赞藏数 on
     * one platform, 文章数 on another.
     */
    static void fill(Activity a, String url, String name, String id, String fans, String second) {
        ((EditText) a.findViewById(R.id.add_task_url)).setText(url);
        ((EditText) a.findViewById(R.id.add_task_name)).setText(name);
        ((EditText) a.findViewById(R.id.add_task_id)).setText(id);
        ((EditText) a.findViewById(R.id.add_task_fan_et)).setText(fans);
        ((EditText) a.findViewById(R.id.add_task_wz_et)).setText(second);
    }

    @Test
    public void listShowsThreePlatformsAndBindingOneMakesItBound() throws IOException {
        Store.User user = signIn();
        MyTastActivity list = openList(0);
        String[] names = {"小红书账号绑定", "微博账号绑定", "抖音账号绑定"};
        for (int i = 0; i < 3; i++) {
            View r = row(list.recyclerView, i);
            assertEquals(names[i], text(r, R.id.tv_task_platform_name));
            // Unbound rows show the bind help label and the bind layout.
            assertEquals("绑定帮助", text(r, R.id.tv_task_platform_stase));
            assertEquals(View.VISIBLE, r.findViewById(R.id.task_layout2).getVisibility());
        }

        row(list.recyclerView, 0).findViewById(R.id.task_layout2).performClick();
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AddTaskPlatformActivity.class.getName(), next.getComponent().getClassName());
        AddTaskPlatformActivity add = Robolectric.buildActivity(AddTaskPlatformActivity.class, next).setup().get();
        assertEquals("小红书账号绑定", text(add.getWindow().getDecorView(), R.id.iv_addtask_platform_name));
        // The asterisk marks a required field, and the label changes with the platform.
        assertEquals("赞藏数 *", text(add.getWindow().getDecorView(), R.id.add_tast_wz_sum));
        fill(add, "https://www.xiaohongshu.com/user/xm", "小美", "xm01", "1200", "3400");
        row(add.mRecyclerView, 0).findViewById(R.id.fiv).performClick();
        Intent gallery = Shadows.shadowOf(add).getNextStartedActivity();
        // Only the library package is checked, so any picker activity from that library passes.
        assertTrue("the add cell opens the picture picker", gallery.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        pickScreenshots(add, screenshot((byte) 1, (byte) 2), screenshot((byte) 3));
        // The add cell stays after the pictures, so the item count is the number of pictures plus
        // one.
        assertEquals("two pictures and the add cell", 3, add.mAdapter.getItemCount());
        add.findViewById(R.id.add_task_btn).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        assertEquals(1, user.platforms.size());
        JsonObject acc = user.platforms.get(0);
        assertEquals("小美", Json.str(acc, "accounts_name"));
        assertEquals("xm01", Json.str(acc, "accounts_id"));
        assertEquals("1200", Json.str(acc, "fans_number"));
        assertEquals("3400", Json.str(acc, "likes_number"));
        assertEquals(1, Json.num(acc, "user_bind"));
        String[] urls = Json.str(acc, "task_platform_urls").split("#");
        assertEquals("both screenshots, in order", 2, urls.length);
        // The part of each URL after /file/ (6 characters) is its Store.files key, and the bytes
        // must match in upload order.
        assertArrayEquals(new byte[]{1, 2}, Store.get().files.get(urls[0].substring(urls[0].indexOf("/file/") + 6)));
        assertArrayEquals(new byte[]{3}, Store.get().files.get(urls[1].substring(urls[1].indexOf("/file/") + 6)));

        // Returning OK to the list reloads it, and the wait checks that the first row's user_bind
        // becomes 1.
        Shadows.shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
        waitFor(() -> list.data.size() == 3 && list.data.get(0).user_bind == 1);
        View r = row(list.recyclerView, 0);
        assertEquals("小美", text(r, R.id.tv_task_platform_name));
        assertEquals("1200", text(r, R.id.tv_task_sum1));
        assertEquals("3400", text(r, R.id.tv_task_sum2));
        // A fresh binding is pending review.
        assertEquals("审核中", text(r, R.id.tv_task_platform_stase));
        assertEquals(View.VISIBLE, r.findViewById(R.id.task_layout1).getVisibility());

        // each pull shows the review state that the operator set before it
        acc.addProperty("platform_verify", 0);
        assertTrue(pullDown(list.refreshLayout));
        assertEquals("审核失败", text(row(list.recyclerView, 0), R.id.tv_task_platform_stase));
        acc.addProperty("platform_verify", 1);
        assertTrue(pullDown(list.refreshLayout));
        assertEquals("审核成功", text(row(list.recyclerView, 0), R.id.tv_task_platform_stase));
    }

    @Test
    public void rejectedAccountIsEditedAndPendingOneIsNot() throws IOException {
        Store.User user = signIn();
        // Row 1 (pid 2) is rejected with a reason and row 2 (pid 3) is pending, while row 0 stays
        // unbound.
        JsonObject weibo = bound(user, 2, 0, "主页链接无法打开");
        bound(user, 3, 2, "");
        MyTastActivity list = openList(0);
        View r = row(list.recyclerView, 1);
        assertEquals("审核失败", text(r, R.id.tv_task_platform_stase));
        // A rejected row shows the server's reject_reason.
        assertEquals("主页链接无法打开", text(r, R.id.tv_task_fail));
        // For this platform the second count is works_number, labelled 作品数.
        assertEquals("作品数", text(r, R.id.tv_task_name2));
        assertEquals("30", text(r, R.id.tv_task_sum2));

        row(list.recyclerView, 2).findViewById(R.id.layout_item).performClick();
        // A pending account's row does not open the editor, so no activity is started.
        assertNull("a pending account doesn't open", Shadows.shadowOf(list).getNextStartedActivity());

        row(list.recyclerView, 1).findViewById(R.id.layout_item).performClick();
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        AddTaskPlatformActivity edit = Robolectric.buildActivity(AddTaskPlatformActivity.class, next).setup().get();
        assertEquals("文章数 *", text(edit.getWindow().getDecorView(), R.id.add_tast_wz_sum));
        assertEquals("账号2", ((EditText) edit.findViewById(R.id.add_task_name)).getText().toString());
        assertEquals("30", ((EditText) edit.findViewById(R.id.add_task_wz_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.add_task_url)).setText("https://weibo.com/u/2");
        ((EditText) edit.findViewById(R.id.add_task_wz_et)).setText("45");
        pickScreenshots(edit, screenshot((byte) 9));
        edit.findViewById(R.id.add_task_btn).performClick();
        waitFor(edit::isFinishing);

        // Editing updates the existing JSON object in place: there are still two accounts, and the
        // weibo object itself carries the new values.
        assertEquals("the same row is updated", 2, user.platforms.size());
        assertEquals("https://weibo.com/u/2", Json.str(weibo, "platform_url"));
        assertEquals("45", Json.str(weibo, "works_number"));
        // likes_number is not on this platform's form, so it keeps the seeded 200.
        assertEquals("200", Json.str(weibo, "likes_number"));
        // Resubmitting returns the account to the pending state, 2.
        assertEquals(2, Json.num(weibo, "platform_verify"));
    }

    @Test
    public void pickerReturnsOnlyAnApprovedAccount() {
        Store.User user = signIn();
        JsonObject approved = bound(user, 1, 1, "");
        bound(user, 2, 2, "");
        MyTastActivity plain = openList(0);
        row(plain.recyclerView, 0).findViewById(R.id.layout_item).performClick();
        // Row 0 is approved, yet outside picker mode the tap does not finish the list.
        assertFalse("outside picker mode a tap picks nothing", plain.isFinishing());

        MyTastActivity picker = openList(1);
        assertEquals("审核成功", text(row(picker.recyclerView, 0), R.id.tv_task_platform_stase));
        row(picker.recyclerView, 1).findViewById(R.id.layout_item).performClick();
        assertFalse("a pending account can't be picked", picker.isFinishing());
        row(picker.recyclerView, 0).findViewById(R.id.layout_item).performClick();
        assertTrue(picker.isFinishing());
        // The chosen account comes back as the serializable platform extra.
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        TaskPlatformbean.TaskPlatformItemBean chosen = (TaskPlatformbean.TaskPlatformItemBean) result.getSerializableExtra("platform");
        assertEquals(Json.num(approved, "id"), chosen.id);
        assertEquals("账号1", chosen.accounts_name);
    }

    @Test
    public void bindFormChecksComeBeforeAnyUpload() throws IOException {
        Store.User user = signIn();
        MyTastActivity list = openList(0);
        row(list.recyclerView, 0).findViewById(R.id.task_layout2).performClick();
        AddTaskPlatformActivity add = Robolectric.buildActivity(AddTaskPlatformActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        View save = add.findViewById(R.id.add_task_btn);

        // The checks run in order: the URL scheme, then numeric counts, then empty fields, then
        // screenshots, and each fill leaves only the next fault.
        fill(add, "www.xiaohongshu.com/user/xm", "小美", "xm01", "1200", "3400");
        save.performClick();
        assertEquals("请输入正确连接", ShadowToast.getTextOfLatestToast());
        fill(add, "https://www.xiaohongshu.com/user/xm", "小美", "xm01", "1.2万", "3400");
        save.performClick();
        assertEquals("请输入数字类型", ShadowToast.getTextOfLatestToast());
        fill(add, "https://www.xiaohongshu.com/user/xm", "", "xm01", "1200", "3400");
        save.performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, "https://www.xiaohongshu.com/user/xm", "小美", "xm01", "1200", "3400");
        save.performClick();
        assertEquals("请先上传相关截图", ShadowToast.getTextOfLatestToast());

        // A screenshot that can't be read: the upload fails, the overlay goes and nothing is saved.
        pickScreenshots(add, new File(add.getCacheDir(), "gone.png").getPath());
        // The overlay is shown while uploading and is hidden once reading the file fails.
        save.performClick();
        assertEquals(View.VISIBLE, add.progressLayout.getVisibility());
        waitFor(() -> add.progressLayout.getVisibility() == View.GONE);
        assertFalse(add.isFinishing());
        // Nothing reached the server's account list.
        assertTrue(user.platforms.isEmpty());
    }

    @Test
    public void withoutTokenTheListOpensLogin() {
        // There is no signIn() and so no token, so the list starts login for a result instead of
        // loading.
        MyTastActivity list = Robolectric.buildActivity(MyTastActivity.class).setup().get();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(LoginMethod.LOGIN_SUCCEED, next.requestCode);
    }

    @Test
    public void backFromLoginWithoutSigningInStaysOnTheList() {
        assertBackFromLoginStays(MyTastActivity.class);
    }

    @Test
    public void saveAfterARefusedOneSendsOnlyItsOwnScreenshots() throws IOException {
        Store.User user = signIn();
        JsonObject weibo = bound(user, 2, 0, "主页链接无法打开");
        MyTastActivity list = openList(0);
        row(list.recyclerView, 1).findViewById(R.id.layout_item).performClick();
        AddTaskPlatformActivity edit = Robolectric.buildActivity(AddTaskPlatformActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        // The only screenshot, chosen once before both saves; the retry must not add a second URL
        // for it.
        pickScreenshots(edit, screenshot((byte) 9));
        // The server has ended the session: the first save is refused, the user signs in again
        // (the same token here) and saves again.
        Store.get().usersByToken.remove(user.token);
        edit.findViewById(R.id.add_task_btn).performClick();
        waitForToast("请先登录");
        // Restoring the same token lets the second save through without reopening the screen.
        Store.get().usersByToken.put(user.token, user);
        edit.findViewById(R.id.add_task_btn).performClick();
        waitFor(edit::isFinishing);
        // A single #-separated entry shows that the refused first attempt left no URL behind.
        assertEquals("one screenshot, one URL", 1, Json.str(weibo, "task_platform_urls").split("#").length);
    }

    @Test
    public void aRefusedOrUnreadablePullStillFinishes() {
        Store.User user = signIn();
        MyTastActivity list = openList(0);
        // The server refuses a token it no longer knows.
        list.tokenTem = "expired";
        assertTrue(pullDown(list.refreshLayout));
        list.tokenTem = user.token;
        // A reply the app can't read fails as a lost connection does.
        bound(user, 1, 1, "").addProperty("platform_verify", "审核中");
        assertTrue(pullDown(list.refreshLayout));
        // The failed refresh keeps the three slots from the earlier load rather than emptying the
        // list.
        assertEquals(3, list.data.size());
    }
}
