/*
 * Robolectric tests of the main screen against StubServer: the first-start agreement dialog,
 * switching the bottom tabs, and the update prompt driven by the server's config. Each test builds
 * a fresh MainActivity. The agreement is skipped by storing has_agree, which must happen before
 * start(). waitFor idles the main looper until the server's replies have been handled.
 */
package com.dranoza.yangji;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranoza.yangji.home.HomeFragment;
import com.dranoza.yangji.my.ProtocolActivity;
import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.utils.SharedPreferenceUtil;
import com.ycbjie.ycupdatelib.UpdateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Stores the flag that a tap on agree leaves behind, so MainActivity starts without building
     * the agreement dialog.
     */
    private static void agreed() {
        SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("has_agree", true);
    }

    @Test
    public void firstStartAsksForTheAgreementOnce() {
        MainActivity activity = start();
        Dialog dialog = activity.protocolDialog;
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorted by start offset so that links[0] is the first link in the text and links[1] the
        // second.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        // Link n in text order must open ProtocolActivity with extra type n: the first link gives
        // type 1, the second gives type 2.
        for (int type = 1; type <= 2; type++) {
            links[type - 1].onClick(content);
            Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(type, opened.getIntExtra("type", 0));
        }

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        // A second start finds the stored agreement, so no dialog is built and protocolDialog
        // stays null.
        assertNull(start().protocolDialog);
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        MainActivity activity = start();
        activity.protocolDialog.findViewById(R.id.tv_refuse).performClick();
        // Refusing finishes the activity at once; isFinishing is checked without idling the
        // looper.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsSwitchAndKeepTheirState() {
        agreed();
        MainActivity activity = start();
        HomeFragment home = (HomeFragment) activity.fragments[0];
        // The home list fills from the server reply. Its count is kept so the switch back can be
        // checked against it.
        waitFor(() -> home.adapter.getItemCount() > 0);
        int tasks = home.adapter.getItemCount();
        assertTrue(activity.ivTab1.isSelected() && activity.tvTab1.isSelected());
        assertFalse(activity.ivTab2.isSelected() || activity.tvTab2.isSelected());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("update"));

        activity.findViewById(R.id.rl_tab_2).performClick();
        // The second fragment is shown and the first only hidden, not replaced, which is why the
        // home adapter still holds the same item count afterwards.
        waitFor(() -> activity.fragments[1].isVisible());
        assertTrue(home.isHidden());
        assertTrue(activity.ivTab2.isSelected() && activity.tvTab2.isSelected());
        assertFalse(activity.ivTab1.isSelected() || activity.tvTab1.isSelected());

        activity.findViewById(R.id.rl_tab_1).performClick();
        waitFor(home::isVisible);
        assertTrue(activity.fragments[1].isHidden());
        assertEquals(tasks, home.adapter.getItemCount());
    }

    @Test
    public void anUpdateShowsItsChangeLogAndDownloads() throws Exception {
        agreed();
        byte[] apk = "new version".getBytes(StandardCharsets.UTF_8);
        // The APK bytes are served under file/1/app.apk, and download_url points at that path on
        // the local server. With this URL in the config, MainActivity adds a fragment tagged
        // "update".
        Store.get().files.put("1/app.apk", apk);
        Store.get().config.addProperty("download_url", "http://127.0.0.1:18080/file/1/app.apk");
        // '#' separates change-log lines in describe: "修复问题#新增功能" must show as "修复问题\n新增功能".
        Store.get().config.addProperty("describe", "修复问题#新增功能");
        MainActivity activity = start();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("update") != null);
        UpdateFragment update = (UpdateFragment) activity.getSupportFragmentManager().findFragmentByTag("update");
        waitFor(() -> update.getDialog() != null && update.getDialog().isShowing());
        assertEquals("修复问题\n新增功能", update.tvLog.getText().toString());

        ((AlertDialog) update.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the download. Once the state reads 下载完成, the saved file must
        // hold exactly the served bytes.
        waitFor(() -> "下载完成".equals(update.tvState.getText().toString()));
        assertArrayEquals(apk, Files.readAllBytes(update.apkFile.toPath()));
    }

    @Test
    public void anUpdateWithoutAChangeLogStillShows() {
        agreed();
        // describe is removed from the config, and the update fragment must still be added without
        // a change log.
        Store.get().config.remove("describe");
        Store.get().config.addProperty("download_url", "http://127.0.0.1:18080/file/1/app.apk");
        MainActivity activity = start();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("update") != null);
    }
}
