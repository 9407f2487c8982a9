package com.dranoza.yangji.my;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.base.SelectPicBaseActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.dranoza.yangji.stub.Json;
import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import static org.junit.Assert.assertEquals;

/**
 * Orders made as the apply flow makes them (Store.newOrder, for a signed-in user with an address
 * and an approved account on the task's platform), moved by the merchant through the operator
 * path.
 */
public abstract class OrderTestSupport extends TestSupport {

    public Store.User user;

    @Before
    public void signInWithAddress() {
        // The drafts are static in the upload screens: no test may see another's.
        UploadScriptActivity.scriptBean = null;
        UploadDataActivity.dataBean = null;
        user = signIn();
        JsonObject address = new JsonObject();
        address.addProperty("address_id", Store.get().nextId());
        address.addProperty("uid", user.uid);
        address.addProperty("receive", "李雷");
        address.addProperty("mobile", "13900001111");
        address.addProperty("receive_address", "北京市朝阳区");
        address.addProperty("detailed_address", "光华路1号");
        address.addProperty("wx_number", "lilei");
        address.addProperty("is_default", 1);
        address.addProperty("created", Store.now());
        address.addProperty("updated", Store.now());
        user.addresses.add(address);
        for (int pid = 1; pid <= 3; pid++) {
            JsonObject account = new JsonObject();
            account.addProperty("id", Store.get().nextId());
            account.addProperty("uid", user.uid);
            account.addProperty("pid", pid);
            account.addProperty("accounts_id", "acc" + pid);
            account.addProperty("accounts_name", "小美" + pid);
            account.addProperty("platform_url", "https://example.com/u" + pid);
            account.addProperty("fans_number", "1200");
            account.addProperty("likes_number", "300");
            account.addProperty("works_number", "40");
            account.addProperty("platform_verify", 1);
            account.addProperty("user_bind", 1);
            account.addProperty("reject_reason", "");
            account.addProperty("created", Store.now());
            account.addProperty("updated", Store.now());
            user.platforms.add(account);
        }
    }

    /** A new order (status 1) for the task, with the user's address and account on its platform. */
    public JsonObject order(int taskId) {
        JsonObject task = Store.get().task(taskId);
        JsonObject account = user.platforms.get(Json.num(task, "pid") - 1);
        return Store.get().newOrder(user, task, account, user.addresses.get(0));
    }

    public static int id(JsonObject order) {
        return Json.num(Json.obj(order, "order_info"), "id");
    }

    public static int status(JsonObject order) {
        return Json.num(Json.obj(order, "order_info"), "status");
    }

    /** A merchant's move on the operator path, e.g. operator(order, "ship&waybill_num=SF1"). */
    public static void operator(JsonObject order, String action) {
        try {
            URL url = new URL("http://127.0.0.1:" + StubServer.PORT + "/operator/order?order_id=" + id(order) + "&action=" + action);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertEquals(reply, true, reply.contains("\"code\":200"));
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the latest AlertDialog and presses its positive button. */
    public static void confirmDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    /** A small PNG on disk, as the picker hands back a picked picture. */
    public static String pictureFile(String name) {
        try {
            File f = new File(Files.createTempDirectory("pick").toFile(), name);
            Files.write(f.toPath(), Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
            return f.getAbsolutePath();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Taps the grid's add cell, which opens the picker, and hands back these files as the
     * picker's result (PictureSelector keeps the screen's result callback in its config).
     */
    public static void pick(SelectPicBaseActivity activity, String mimeType, String... paths) {
        RecyclerView grid = activity.mRecyclerView;
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.fiv).performClick();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setRealPath(path);
            media.setMimeType(mimeType);
            picked.add(media);
        }
        PictureSelectionConfig.listener.onResult(picked);
    }
}
