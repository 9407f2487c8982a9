/*
 * Drives AddMyAddressActivity for adding, with no extra, and for editing, with an address extra,
 * then checks what reaches the signed-in user's address list in the Store. Fields are typed
 * straight into EditTexts. The region comes from a two-step picker dialog opened by
 * person_address_layout3. address_add saves and person_address_delete removes. After a save or
 * delete, tests wait for the screen to finish, then check RESULT_OK and the stored JSON. A bad
 * phone, an empty field or no region must be refused with a toast, and nothing may be stored.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressEditTest extends TestSupport {

    /** The add screen as the list opens it; with an address, the edit screen. */
    static AddMyAddressActivity open(UserAddressbean.UserAddressItemBean address) {
        // Without the extra the screen is in add mode, where the delete button is hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMyAddressActivity.class);
        if (address != null) {
            intent.putExtra("address", address);
        }
        return Robolectric.buildActivity(AddMyAddressActivity.class, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the entry with this text in the picker's open list. */
    static void pick(String name) {
        // The picker is read from the latest dialog, so each pick works on the list the previous
        // pick opened: province first, then city.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared by their string form, whatever type the adapter holds them as.
            if (name.equals(String.valueOf(items.getItem(i)))) {
                // clickOnItem goes through the dialog's item listener, as a tap on the row would.
                Shadows.shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(name + " is not in the picker");
    }

    /** An address kept for the user on the server, as addUserAddress stores it. */
    static JsonObject addOnServer(Store.User user, String receive, int isDefault) {
        JsonObject a = new JsonObject();
        // Each address gets a fresh id from the Store and the user's uid, so it belongs to this
        // user.
        a.addProperty("address_id", Store.get().nextId());
        a.addProperty("uid", user.uid);
        a.addProperty("receive", receive);
        a.addProperty("mobile", "13900001111");
        a.addProperty("receive_address", "北京市 北京市");
        a.addProperty("detailed_address", "长安街1号");
        a.addProperty("wx_number", "wx1");
        a.addProperty("is_default", isDefault);
        user.addresses.add(a);
        return a;
    }

    static UserAddressbean.UserAddressItemBean bean(JsonObject a) {
        // Gson turns the server JSON into the bean type the edit screen takes as its address
        // extra.
        return new com.google.gson.Gson().fromJson(a, UserAddressbean.UserAddressItemBean.class);
    }

    @Test
    public void addWithRegionFromCityPicker() {
        Store.User user = signIn();
        AddMyAddressActivity a = open(null);
        assertEquals(View.GONE, a.findViewById(R.id.person_address_delete).getVisibility());
        type(a, R.id.person_address_ed1, "张三");
        type(a, R.id.person_address_ed2, "13912345678");
        type(a, R.id.person_address_ed4, "天河路 100 号");
        type(a, R.id.person_address_ed5, "zs_wx");
        a.findViewById(R.id.person_address_layout3).performClick();
        pick("广东省");
        pick("深圳市");
        // The two picks are joined with one space into the region text, which is what gets saved
        // as receive_address.
        assertEquals("广东省 深圳市", ((TextView) a.findViewById(R.id.person_address_tv3_1)).getText().toString());
        a.findViewById(R.id.address_add).performClick();
        // The screen finishes only after the save completes, so the wait comes before the result
        // code and stored fields are checked.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals(1, user.addresses.size());
        JsonObject saved = user.addresses.get(0);
        assertEquals("张三", Json.str(saved, "receive"));
        assertEquals("广东省 深圳市", Json.str(saved, "receive_address"));
        assertEquals("天河路 100 号", Json.str(saved, "detailed_address"));
        assertEquals("zs_wx", Json.str(saved, "wx_number"));
        // The user's first address is stored with is_default 1, though nothing on the screen set
        // it.
        assertEquals(1, Json.num(saved, "is_default"));
    }

    @Test
    public void editThenDelete() {
        Store.User user = signIn();
        // Two addresses are stored before any screen opens, the first marked default, so the edit
        // and delete below work on existing server data.
        JsonObject first = addOnServer(user, "李四", 1);
        JsonObject second = addOnServer(user, "王五", 0);

        AddMyAddressActivity edit = open(bean(second));
        // The edit screen is prefilled from the bean, region text included, and shows delete.
        assertEquals("王五", ((EditText) edit.findViewById(R.id.person_address_ed1)).getText().toString());
        assertEquals("北京市 北京市", ((TextView) edit.findViewById(R.id.person_address_tv3_1)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.person_address_delete).getVisibility());
        type(edit, R.id.person_address_ed1, "王五五");
        edit.findViewById(R.id.person_address_layout3).performClick();
        pick("上海市");
        pick("上海市");
        edit.findViewById(R.id.address_add).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        assertEquals("王五五", Json.str(second, "receive"));
        assertEquals("上海市 上海市", Json.str(second, "receive_address"));
        assertEquals("an edit keeps the default where it was", 1, Json.num(first, "is_default"));
        // Saving the edited second address leaves it non-default.
        assertEquals(0, Json.num(second, "is_default"));

        // Deleting the default leaves the other address as the default.
        AddMyAddressActivity delete = open(bean(first));
        // The click alone finishes the screen, with no confirmation dialog to answer first.
        delete.findViewById(R.id.person_address_delete).performClick();
        waitFor(delete::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(delete).getResultCode());
        assertEquals(1, user.addresses.size());
        // The one address left is the edited one, and its is_default has gone from 0 to 1.
        assertEquals(1, Json.num(user.addresses.get(0), "is_default"));
    }

    @Test
    public void wrongPhoneOrEmptyFieldIsRefusedBeforeAnyCall() {
        Store.User user = signIn();
        AddMyAddressActivity a = open(null);
        type(a, R.id.person_address_ed1, "张三");
        // This number has ten digits, one short of a mainland mobile number, so the phone check
        // refuses it.
        type(a, R.id.person_address_ed2, "1391234567");
        type(a, R.id.person_address_ed4, "天河路 100 号");
        a.findViewById(R.id.person_address_layout3).performClick();
        pick("北京市");
        pick("北京市");
        a.findViewById(R.id.address_add).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        // A Hong Kong number passes the phone check; the empty detail field is refused.
        type(a, R.id.person_address_ed2, "91234567");
        // With the phone now accepted, clearing the detail field makes a different check fail.
        // This shows the checks run one after another.
        type(a, R.id.person_address_ed4, "");
        a.findViewById(R.id.address_add).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        // No region chosen: refused as well.
        AddMyAddressActivity noRegion = open(null);
        // Every text field is filled, so only the unchosen region can cause this refusal.
        type(noRegion, R.id.person_address_ed1, "张三");
        type(noRegion, R.id.person_address_ed2, "13912345678");
        type(noRegion, R.id.person_address_ed4, "天河路 100 号");
        noRegion.findViewById(R.id.address_add).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        // Neither screen finished and the user's list is still empty, so none of the refused
        // attempts stored an address.
        assertFalse(a.isFinishing());
        assertFalse(noRegion.isFinishing());
        assertTrue(user.addresses.isEmpty());
    }
}
