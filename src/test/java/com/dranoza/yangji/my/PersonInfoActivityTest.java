/*
 * Robolectric tests of the PersonInfoActivity profile editor, run against the stub Store. Each
 * test signs in (or not), opens the screen, and drives its age and skin sheets, its nationality
 * radio buttons and its tag flow layout. It then taps save and checks both the toast and the
 * blogger JSON kept for the user. open() waits for mbloggerInfoItem only when the screen holds a
 * token, so signIn() must come first for loaded values to be present. tag() and selectedTags()
 * cast every child of mMultTagFlowLayout to StringTagView, and choose() acts on whichever dialog
 * was shown last.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.my.select.AgeDialog;
import com.dranoza.yangji.my.select.SkinDialog;
import com.dranoza.yangji.my.select.StringTagView;
import com.dranoza.yangji.stub.Store;
import com.google.gson.JsonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest extends TestSupport {

    /** Opens the profile as the My tab does and, with a token, waits for it to load. */
    private static PersonInfoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class);
        PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        // Without a token the screen starts login instead of loading, so mbloggerInfoItem would
        // stay null and the wait is skipped.
        if (screen.tokenTem != null) {
            waitFor(() -> screen.mbloggerInfoItem != null);
        }
        return screen;
    }

    private static StringTagView tag(PersonInfoActivity screen, String text) {
        for (int i = 0; i < screen.mMultTagFlowLayout.getChildCount(); i++) {
            StringTagView view = (StringTagView) screen.mMultTagFlowLayout.getChildAt(i);
            if (text.equals(view.getItem())) {
                return view;
            }
        }
        // Failing here keeps a renamed or missing tag from being mistaken for an unselected one.
        throw new AssertionError("no tag " + text);
    }

    private static List<String> selectedTags(PersonInfoActivity screen) {
        List<String> selected = new ArrayList<>();
        // Order follows the layout's children, not the order of taps, which is why a reload lists
        // 旅游 before 美食 even though 美食 was tapped first.
        for (int i = 0; i < screen.mMultTagFlowLayout.getChildCount(); i++) {
            StringTagView view = (StringTagView) screen.mMultTagFlowLayout.getChildAt(i);
            if (view.isItemSelected()) {
                selected.add(view.getItem());
            }
        }
        return selected;
    }

    /** Taps the row, checks its sheet came up and picks the choice at position 1 to 5. */
    private static void choose(PersonInfoActivity screen, int row, Class<? extends Dialog> sheet, int position) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isInstance(dialog));
        assertTrue(dialog.isShowing());
        // Positions are 1-based: position 2 maps to items[1], myinfo_choice_2, and a position
        // outside 1 to 5 throws ArrayIndexOutOfBoundsException.
        int[] items = {R.id.myinfo_choice_1, R.id.myinfo_choice_2, R.id.myinfo_choice_3, R.id.myinfo_choice_4,
                R.id.myinfo_choice_5};
        dialog.findViewById(items[position - 1]).performClick();
        // Picking an item must dismiss the sheet; a sheet still showing means the click was not
        // handled.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutATokenItOpensLoginAndLoadsOnceSignedIn() {
        PersonInfoActivity screen = open();
        // Login is started for a result with request code LOGIN_SUCCEED, and that result is what
        // triggers the load.
        ShadowActivity.IntentForResult login = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginMethod.LOGIN_SUCCEED, login.requestCode);
        assertNull(screen.mbloggerInfoItem);

        Store.User user = signIn();
        // The age is set on the stub user after sign-in but before the result arrives, so the age
        // shown proves the data was fetched after login rather than at creation.
        user.blogger.addProperty("age_interval", "26~30");
        // Reusing the login intent hands the activity back the request it made.
        Shadows.shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> screen.mbloggerInfoItem != null);
        assertEquals("26~30", screen.txAge.getText().toString());
    }

    @Test
    public void chosenAgeSkinNationalityAndTagsAreSavedAndShownAgain() {
        Store.User user = signIn();
        PersonInfoActivity screen = open();
        // With a token already present, no login screen is started.
        assertEquals(null, Shadows.shadowOf(screen).getNextStartedActivity());

        choose(screen, R.id.person_age, AgeDialog.class, 2);
        assertEquals("18~25", screen.txAge.getText().toString());
        choose(screen, R.id.person_skin, SkinDialog.class, 5);
        assertEquals("中性", screen.txSkin.getText().toString());
        // The second radio button is stored as nationality 1, as asserted below.
        screen.mRadioBtn2.performClick();
        tag(screen, "美食").performClick();
        tag(screen, "旅游").performClick();
        screen.addBtn.performClick();
        // Saving finishes the screen, so waiting on isFinishing also waits for the save request to
        // complete.
        waitFor(screen::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("18~25", user.blogger.get("age_interval").getAsString());
        assertEquals("中性", user.blogger.get("skin").getAsString());
        assertEquals(1, user.blogger.get("nationality").getAsInt());
        // Tags are joined with # in the order they were tapped: 美食, then 旅游.
        assertEquals("美食#旅游", user.blogger.get("major").getAsString());

        PersonInfoActivity again = open();
        assertEquals("18~25", again.txAge.getText().toString());
        assertEquals("中性", again.txSkin.getText().toString());
        assertTrue(again.mRadioBtn2.isChecked());
        assertEquals(List.of("旅游", "美食"), selectedTags(again));

        // Saved again untouched, the loaded values go back as they were; a tag added comes after.
        tag(again, "宠物").performClick();
        // major is rebuilt in the loaded order 美食#旅游, which differs from the layout order that
        // selectedTags reported, and 宠物 is appended after it.
        again.addBtn.performClick();
        waitFor(again::isFinishing);
        assertEquals("美食#旅游#宠物", user.blogger.get("major").getAsString());
        assertEquals("18~25", user.blogger.get("age_interval").getAsString());
        assertEquals(1, user.blogger.get("nationality").getAsInt());
    }

    @Test
    public void savingWithNoTagChosenIsRefused() {
        Store.User user = signIn();
        PersonInfoActivity screen = open();
        // With no tag selected the toast is shown and the screen stays open, as checked at the end
        // of this test.
        screen.addBtn.performClick();
        assertEquals("请选择擅长领域", ShadowToast.getTextOfLatestToast());

        // A tag chosen and then unchosen leaves none either, as does unchoosing a loaded one.
        tag(screen, "美食").performClick();
        tag(screen, "美食").performClick();
        // Resetting the toast record keeps the next assertion from passing on the earlier toast
        // with the same text.
        ShadowToast.reset();
        screen.addBtn.performClick();
        assertEquals("请选择擅长领域", ShadowToast.getTextOfLatestToast());

        // Seeds a stored tag directly in the store so the next open() loads it as selected.
        user.blogger.addProperty("major", "科技");
        PersonInfoActivity loaded = open();
        assertEquals(List.of("科技"), selectedTags(loaded));
        tag(loaded, "科技").performClick();
        ShadowToast.reset();
        loaded.addBtn.performClick();
        assertEquals("请选择擅长领域", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing() || loaded.isFinishing());
        // The refused save leaves the stored major as it was seeded.
        assertEquals("科技", user.blogger.get("major").getAsString());
    }

    @Test
    public void aNewBloggerWithNoSkinOrMajorYetShowsAndSavesNoNull() {
        Store.User user = signIn();
        // Explicit JSON nulls, as a new blogger has them, must be neither shown nor sent back as
        // text.
        user.blogger.add("major", JsonNull.INSTANCE);
        user.blogger.add("skin", JsonNull.INSTANCE);
        PersonInfoActivity screen = open();
        // The checked first radio button is taken as the sign that the loaded data has been
        // applied.
        waitFor(screen.mRadioBtn1::isChecked);
        assertEquals("", screen.txSkin.getText().toString());
        tag(screen, "美食").performClick();
        screen.addBtn.performClick();
        waitFor(screen::isFinishing);
        // A null skin round-trips as an empty string.
        assertEquals("", user.blogger.get("skin").getAsString());
        assertEquals("美食", user.blogger.get("major").getAsString());
    }

    @Test
    public void backFromLoginWithoutSigningInStaysOnTheProfile() {
        assertBackFromLoginStays(PersonInfoActivity.class);
    }
}
