/*
 * Robolectric tests of applying for task 1 against StubServer's Store. Helpers put platform
 * accounts and addresses straight into the signed-in user's Store record. The tests then tap the
 * detail screen's 立即报名 through each blocking dialog (not signed in, no account or a rejected one,
 * no profile tags) and on into InfoConfirmActivity. The address list's and account picker's
 * results are passed back to the confirm screen by the test with receiveResult. Orders are checked
 * in the user's Store record as well as on screen.
 */
package com.dranoza.yangji.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.home.bean.HomeTaskDetailBean;
import com.dranoza.yangji.imageloader.GlideRoundTransform;
import com.dranoza.yangji.my.AddTaskPlatformActivity;
import com.dranoza.yangji.my.LoginActivity;
import com.dranoza.yangji.my.MyAddressListActivity;
import com.dranoza.yangji.my.MyTastActivity;
import com.dranoza.yangji.my.PersonInfoActivity;
import com.dranoza.yangji.my.bean.TaskPlatformbean;
import com.dranoza.yangji.stub.Json;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Applying for a task: the checks of the detail screen, the confirm screen and the order. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest extends TestSupport {

    /** A bound platform account as the account screens and the operator's review leave it. */
    static JsonObject account(Store.User user, int pid, int verify) {
        JsonObject a = new JsonObject();
        a.addProperty("id", Store.get().nextId());
        a.addProperty("uid", user.uid);
        a.addProperty("pid", pid);
        // accounts_id and accounts_name get 博主 plus the pid, e.g. 博主1 for pid 1, which the confirm
        // screen shows as the nickname; the four count fields get "100".
        for (String key : new String[]{"accounts_id", "accounts_name", "platform_url", "fans_number", "likes_number", "works_number"}) {
            a.addProperty(key, key.startsWith("accounts") ? "博主" + pid : "100");
        }
        // verify 1 is approved and 0 is rejected (with the reason set just below). The tests also
        // set 2, which the confirm screen still preselects but the server refuses.
        a.addProperty("platform_verify", verify);
        a.addProperty("user_bind", 1);
        a.addProperty("reject_reason", verify == 0 ? "资料不全" : "");
        // The object is added to the user's list and also returned, so a test can change it
        // afterwards, as the under-review test does with platform_verify.
        user.platforms.add(a);
        return a;
    }

    /**
     * The confirm screen shows receive_address followed by detailed_address, e.g. 北京市朝阳区张三家 for
     * 张三. isDefault 1 marks the address the screen preselects.
     */
    static JsonObject address(Store.User user, String receive, int isDefault) {
        JsonObject a = new JsonObject();
        a.addProperty("address_id", Store.get().nextId());
        a.addProperty("uid", user.uid);
        a.addProperty("receive", receive);
        a.addProperty("mobile", "13900000000");
        a.addProperty("receive_address", "北京市朝阳区");
        a.addProperty("detailed_address", receive + "家");
        a.addProperty("wx_number", "");
        a.addProperty("is_default", isDefault);
        user.addresses.add(a);
        return a;
    }

    /** Taps 立即报名 and waits for the dialog it leads to. */
    static AlertDialog applyForDialog(TaskDetailActivity detail) {
        // The previous dialog is remembered so the wait ends only once a new dialog has been
        // created, not on one left from an earlier tap.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        detail.findViewById(R.id.tv_apply).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Intent confirmDialog(TaskDetailActivity detail, AlertDialog dialog, String message) {
        assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One idle runs what the click posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(detail).getNextStartedActivity();
    }

    /** A signed-in user with an approved account on the task's platform, profile tags and two addresses. */
    static Store.User readyUser() {
        Store.User user = signIn();
        // Approved accounts on pid 1, the task's platform, and on pid 2. The pid 2 account is the
        // one the picker test expects the screen to refuse.
        account(user, 1, 1);
        account(user, 2, 1);
        // Profile tags joined by '#'. Without major, applying stops at the profile dialog.
        user.blogger.addProperty("major", "美妆#护肤");
        // 李四 goes in first and is not default, while 张三 goes second as default. So index 1 is
        // preselected and index 0 is the address later picked from the list.
        address(user, "李四", 0);
        address(user, "张三", 1);
        return user;
    }

    /** Applies for task 1 from its detail and opens the confirm screen it leads to. */
    static InfoConfirmActivity openConfirm() {
        TaskDetailActivity detail = TaskDetailTest.openDetail(1);
        detail.findViewById(R.id.tv_apply).performClick();
        // With a ready user the tap starts the confirm screen instead of showing a dialog, so the
        // wait is for a started activity.
        waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(InfoConfirmActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("task_info_id", 0));
        // The task's item travels as a Serializable extra, and its task_id must match the task
        // applied for.
        assertEquals(1, ((HomeTaskDetailBean.PicsInfoItemBean) intent.getSerializableExtra("task_info")).task_id);
        InfoConfirmActivity confirm = Robolectric.buildActivity(InfoConfirmActivity.class, intent).setup().get();
        // The screen is ready once the chosen address and the account nickname have both been
        // filled in.
        waitFor(() -> confirm.addressItem != null && confirm.tvPlatformNick.getText().length() > 0);
        return confirm;
    }

    @Test
    public void withoutLoginTheDialogLeadsToLogin() {
        TaskDetailActivity detail = TaskDetailTest.openDetail(1);
        // TestSupport clears the token before each test, so the first check to fail is the login
        // one.
        Intent next = confirmDialog(detail, applyForDialog(detail), "该功能需要先登录，跳转到登录？");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnboundOrRejectedAccountLeadsToTheAccountScreen() {
        Store.User user = signIn();
        TaskDetailActivity detail = TaskDetailTest.openDetail(1);
        // Signed in with no account on pid 1, the add screen gets an item for pid 1 with user_bind
        // 0.
        Intent add = confirmDialog(detail, applyForDialog(detail), "您还没有该平台账号，请先添加");
        assertEquals(AddTaskPlatformActivity.class.getName(), add.getComponent().getClassName());
        TaskPlatformbean.TaskPlatformItemBean item = (TaskPlatformbean.TaskPlatformItemBean) add.getSerializableExtra("taskitem");
        assertEquals(1, item.pid);
        assertEquals(0, item.user_bind);

        // The same detail screen is tapped again after a rejected pid 1 account is added. Its
        // check now sees that account, shows the edit message and passes that account, matched by
        // id, to the add screen.
        JsonObject rejected = account(user, 1, 0);
        Intent edit = confirmDialog(detail, applyForDialog(detail), "该平台账号申请未通过，请先修改");
        assertEquals(AddTaskPlatformActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Json.num(rejected, "id"), ((TaskPlatformbean.TaskPlatformItemBean) edit.getSerializableExtra("taskitem")).id);
    }

    @Test
    public void noProfileTagsLeadToTheProfile() {
        Store.User user = signIn();
        // An approved account passes the account check, so the missing major is what stops the
        // application.
        account(user, 1, 1);
        TaskDetailActivity detail = TaskDetailTest.openDetail(1);
        Intent next = confirmDialog(detail, applyForDialog(detail), "个人擅长领域尚未上传，请先上传");
        assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void confirmingCreatesTheOrderAndOpensTheSuccessScreen() {
        Store.User user = readyUser();
        InfoConfirmActivity confirm = openConfirm();
        // the default address and the approved account on the task's platform are preselected
        assertEquals("张三", confirm.tvReceiver.getText().toString());
        // Receiver and address come from the default address, index 1, and the nickname comes from
        // the pid 1 account.
        assertEquals("北京市朝阳区张三家", confirm.tvAddress.getText().toString());
        assertEquals("博主1", confirm.tvPlatformNick.getText().toString());
        assertEquals("花漾保湿精华体验 1号", confirm.tvDesc.getText().toString());

        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(confirm).getNextStartedActivity();
        assertEquals(ApplySuccessActivity.class.getName(), next.getComponent().getClassName());
        // After opening the success screen the confirm screen finishes itself.
        assertTrue(confirm.isFinishing());
        assertEquals(1, user.orders.size());
        JsonObject info = user.orders.get(0).getAsJsonObject("order_info");
        // The stored order has status 1, task 1, the pid 1 account (platforms index 0) and the
        // default address (addresses index 1).
        assertEquals(1, Json.num(info, "status"));
        assertEquals(1, Json.num(info, "task_info_id"));
        assertEquals(Json.num(user.platforms.get(0), "id"), Json.num(info, "user_task_platform_id"));
        assertEquals(Json.num(user.addresses.get(1), "address_id"), Json.num(info, "address_id"));

        ApplySuccessActivity success = Robolectric.buildActivity(ApplySuccessActivity.class, next).setup().get();
        assertEquals("报名成功", ((TextView) success.findViewById(R.id.tv_title)).getText().toString());
        // The back button finishes only the success screen.
        success.findViewById(R.id.tv_apply_back).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void theAddressListAndTheAccountPickerChangeTheChoice() {
        Store.User user = readyUser();
        InfoConfirmActivity confirm = openConfirm();

        confirm.findViewById(R.id.ll_receiver_info).performClick();
        Intent toList = Shadows.shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyAddressListActivity.class.getName(), toList.getComponent().getClassName());
        MyAddressListActivity list = Robolectric.buildActivity(MyAddressListActivity.class, toList).setup().get();
        waitFor(() -> list.data.size() == 2);
        // An extra idle lets the RecyclerView lay out its rows, so getChildAt(1) is the second
        // address, 李四.
        ShadowLooper.idleMainLooper();
        list.recyclerView.getChildAt(1).findViewById(R.id.rl_parent).performClick();
        // The list's result is handed to the confirm screen, which replaces the receiver with the
        // tapped address.
        Shadows.shadowOf(confirm).receiveResult(toList, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        assertEquals("李四", confirm.tvReceiver.getText().toString());

        // an approved account of another platform is refused by the screen itself
        Intent toPicker = pickAccount(confirm, 1);
        // Row 1 is the pid 2 account. The screen clears its choice and toasts, and confirming with
        // no account toasts again instead of creating an order.
        assertEquals(null, confirm.platformItemBean);
        waitForToast("请先添加对应的平台账号");
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitForToast("请先添加执行账号信息");
        assertEquals(0, user.orders.size());
        assertEquals(1, toPicker.getIntExtra("type", 0));

        // Row 0, the pid 1 account, is accepted. The order then uses the address picked from the
        // list (index 0) rather than the default one.
        pickAccount(confirm, 0);
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> user.orders.size() == 1);
        JsonObject info = user.orders.get(0).getAsJsonObject("order_info");
        assertEquals(Json.num(user.addresses.get(0), "address_id"), Json.num(info, "address_id"));
        assertEquals(Json.num(user.platforms.get(0), "id"), Json.num(info, "user_task_platform_id"));
    }

    /** Opens the account picker from the confirm screen, taps its row and hands the pick back. */
    static Intent pickAccount(InfoConfirmActivity confirm, int row) {
        confirm.findViewById(R.id.tv_platform_nick).performClick();
        Intent toPicker = Shadows.shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyTastActivity.class.getName(), toPicker.getComponent().getClassName());
        MyTastActivity picker = Robolectric.buildActivity(MyTastActivity.class, toPicker).setup().get();
        waitFor(() -> picker.data.size() == 3);
        ShadowLooper.idleMainLooper();
        picker.recyclerView.getChildAt(row).findViewById(R.id.layout_item).performClick();
        // The row tap leaves the result code at RESULT_CANCELED, yet the confirm screen still acts
        // on the returned data, as both picks in the test above show.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(picker).getResultCode());
        Shadows.shadowOf(confirm).receiveResult(toPicker, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        return toPicker;
    }

    @Test
    public void anAccountStillUnderReviewIsRefusedWithTheServersMessage() {
        Store.User user = readyUser();
        // Setting platform_verify to 2 keeps the account preselected on screen. Only the order
        // request is refused, and the server's own message is what gets toasted.
        user.platforms.get(0).addProperty("platform_verify", 2);
        InfoConfirmActivity confirm = openConfirm();
        assertEquals("博主1", confirm.tvPlatformNick.getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitForToast("执行账号尚未审核通过");
        assertEquals(0, user.orders.size());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void eachRoundTransformKeepsItsOwnRadius() {
        // the confirm screen's thumbnail and other lists round their pictures with different corners
        GlideRoundTransform thumb = new GlideRoundTransform(RuntimeEnvironment.getApplication(), 4);
        // A second transform with radius 20 is built after the first. The first must still report
        // 4, so the radius is held per instance, not shared.
        new GlideRoundTransform(RuntimeEnvironment.getApplication(), 20);
        assertEquals(4f, thumb.radius, 0f);
    }
}
