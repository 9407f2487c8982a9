/*
 * Drives the address list screen end to end against the stub server in Store. The shared open
 * helper starts the screen and waits until its asynchronous load has filled data. The tests cover
 * the display order and the default-address icon, reloading after the add or edit screen reports
 * back, setting a new default, and the picker mode the confirm screen uses. They also check that
 * with no token the screen starts the login screen instead.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.my.bean.UserAddressbean;
import com.dranoza.yangji.stub.Json;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static com.dranoza.yangji.my.AddressEditTest.addOnServer;
import static com.dranoza.yangji.my.AddressEditTest.pick;
import static com.dranoza.yangji.my.AddressEditTest.type;
import static com.dranoza.yangji.my.TaskPlatformTest.row;
import static com.dranoza.yangji.my.TaskPlatformTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressListTest extends TestSupport {

    /** The list as the My tab opens it (type 1: as the confirm screen opens it, a picker). */
    static MyAddressListActivity open(int type, int expected) {
        // The "type" extra is only put when it is non-zero, so type 0 starts the screen with no
        // extra at all, as the My tab does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAddressListActivity.class);
        if (type != 0) {
            intent.putExtra("type", type);
        }
        MyAddressListActivity list = Robolectric.buildActivity(MyAddressListActivity.class, intent).setup().get();
        // The rows arrive from an asynchronous request, so the helper returns only after data
        // holds exactly the expected number of addresses; a caller that passes the wrong count
        // keeps waiting.
        waitFor(() -> list.data.size() == expected);
        return list;
    }

    /**
     * Answers the resource id the row's default-marker drawable was built from, so a test can
     * compare it directly with R.mipmap.address_default or R.mipmap.address_no.
     */
    static int icon(View row) {
        ImageView iv = row.findViewById(R.id.address_default_iv);
        return Shadows.shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsAddressesAndReloadsAfterAnAdd() {
        Store.User user = signIn();
        addOnServer(user, "李四", 0);
        addOnServer(user, "王五", 1);
        // 王五 was added second but with the default flag 1, so this checks that the list orders by
        // the flag rather than by insertion.
        MyAddressListActivity list = open(0, 2);
        View first = row(list.recyclerView, 0);
        assertEquals("the default comes first", "王五", text(first, R.id.address_receive));
        assertEquals("13900001111", text(first, R.id.address_mobile));
        assertEquals("北京市 北京市长安街1号", text(first, R.id.address_detail));
        assertEquals(R.mipmap.address_default, icon(first));
        assertEquals(R.mipmap.address_no, icon(row(list.recyclerView, 1)));

        list.findViewById(R.id.add_myaddress_btn).performClick();
        // The add button starts the add screen for a result. The same intent is reused to build
        // that screen, so the add screen sees exactly the extras the list sent.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddMyAddressActivity.class.getName(), next.intent.getComponent().getClassName());
        AddMyAddressActivity add = Robolectric.buildActivity(AddMyAddressActivity.class, next.intent).setup().get();
        type(add, R.id.person_address_ed1, "赵六");
        type(add, R.id.person_address_ed2, "13700001234");
        type(add, R.id.person_address_ed4, "西湖路 8 号");
        // This tap opens the region picker; the two pick calls choose a province and then a city,
        // in that order.
        add.findViewById(R.id.person_address_layout3).performClick();
        pick("浙江省");
        pick("杭州市");
        add.findViewById(R.id.address_add).performClick();
        waitFor(add::isFinishing);

        // Handing the add screen's own result code back to the list is what makes it reload; the
        // new non-default address then comes last, at index 2 of 3.
        Shadows.shadowOf(list).receiveResult(next.intent, Shadows.shadowOf(add).getResultCode(), null);
        waitFor(() -> list.data.size() == 3);
        View added = row(list.recyclerView, 2);
        assertEquals("赵六", text(added, R.id.address_receive));
        // The detail line is the province, a space, then the city joined directly to the street
        // text.
        assertEquals("浙江省 杭州市西湖路 8 号", text(added, R.id.address_detail));
        assertEquals(R.mipmap.address_no, icon(added));
    }

    @Test
    public void setAsDefault() {
        Store.User user = signIn();
        JsonObject old = addOnServer(user, "李四", 1);
        JsonObject other = addOnServer(user, "王五", 0);
        MyAddressListActivity list = open(0, 2);
        // Row 1 is 王五, which is not the default. Tapping its marker asks the server to make it the
        // default, and the reload then moves it to the top.
        row(list.recyclerView, 1).findViewById(R.id.address_default_iv).performClick();
        waitFor(() -> "王五".equals(list.data.get(0).receive));
        assertEquals(1, Json.num(other, "is_default"));
        // The JsonObjects returned by addOnServer are the server's own records, so the flag change
        // is read from them directly.
        assertEquals("only one default", 0, Json.num(old, "is_default"));
        assertEquals(R.mipmap.address_default, icon(row(list.recyclerView, 0)));
        assertEquals(R.mipmap.address_no, icon(row(list.recyclerView, 1)));
    }

    @Test
    public void editFromListAndPickerMode() {
        Store.User user = signIn();
        addOnServer(user, "李四", 1);
        JsonObject other = addOnServer(user, "王五", 0);
        MyAddressListActivity list = open(0, 2);

        // With no type extra, a tap on the row body must not finish the screen or pick anything.
        row(list.recyclerView, 1).findViewById(R.id.rl_parent).performClick();
        assertFalse("outside picker mode a tap picks nothing", list.isFinishing());
        // The edit button starts the edit screen with request code 1 and the row's item under
        // "address"; the address_id ties that item back to the server record of 王五.
        row(list.recyclerView, 1).findViewById(R.id.my_address_edit).performClick();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        UserAddressbean.UserAddressItemBean passed = (UserAddressbean.UserAddressItemBean) edit.intent.getSerializableExtra("address");
        assertEquals(Json.num(other, "address_id"), passed.address_id);

        // The confirm screen's picker hands the tapped address back with result 100.
        MyAddressListActivity picker = open(1, 2);
        row(picker.recyclerView, 1).findViewById(R.id.rl_parent).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(100, Shadows.shadowOf(picker).getResultCode());
        UserAddressbean.UserAddressItemBean chosen = (UserAddressbean.UserAddressItemBean)
                Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("address");
        assertEquals("王五", chosen.receive);
    }

    @Test
    public void lastAddressDeletedEmptiesTheList() {
        Store.User user = signIn();
        addOnServer(user, "李四", 1);
        MyAddressListActivity list = open(0, 1);
        // Edit, then delete the only address. The edit screen is built from the exact intent the
        // list started.
        row(list.recyclerView, 0).findViewById(R.id.my_address_edit).performClick();
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        AddMyAddressActivity delete = Robolectric.buildActivity(AddMyAddressActivity.class, edit).setup().get();
        delete.findViewById(R.id.person_address_delete).performClick();
        waitFor(delete::isFinishing);
        // RESULT_OK makes the list reload; an empty answer shows the 暂无收货地址 toast, and both data
        // and the adapter end at zero rows.
        Shadows.shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        waitForToast("暂无收货地址");
        assertTrue(list.data.isEmpty());
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void withoutTokenTheListOpensLogin() {
        // No signIn here, so there is no token and the screen starts login for a result under
        // LoginMethod.LOGIN_SUCCEED.
        MyAddressListActivity list = Robolectric.buildActivity(MyAddressListActivity.class).setup().get();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(LoginMethod.LOGIN_SUCCEED, next.requestCode);
    }

    @Test
    public void backFromLoginWithoutSigningInStaysOnTheList() {
        assertBackFromLoginStays(MyAddressListActivity.class);
    }
}
