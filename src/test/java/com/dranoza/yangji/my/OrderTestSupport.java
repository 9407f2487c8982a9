package com.dranoza.yangji.my;

import android.app.AlertDialog;
import android.content.DialogInterface;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.base.SelectPicBaseActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.dranoza.yangji.stub.Json;
import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Orders made as the apply flow makes them (Store.newOrder), moved on by the merchant's operator path. */
public abstract class OrderTestSupport extends TestSupport {

    public Store.User user;

    @Before
    public void signInWithAddress() {
        // The drafts are static in the upload screens: no test may see another's.
        UploadScriptActivity.scriptBean = null;
        UploadDataActivity.dataBean = null;
        user = signIn();
        user.addresses.add(JsonParser.parseString("{address_id:" + Store.get().nextId() + ",uid:" + user.uid
                + ",receive:'李雷',mobile:'13900001111',receive_address:'北京市朝阳区',detailed_address:'光华路1号',"
                + "wx_number:'lilei',is_default:1,created:'2026-12-01 10:00:00',updated:'2026-12-01 10:00:00'}").getAsJsonObject());
        for (int pid = 1; pid <= 3; pid++) {
            user.platforms.add(JsonParser.parseString("{id:" + Store.get().nextId() + ",uid:" + user.uid + ",pid:" + pid
                    + ",accounts_id:'acc" + pid + "',accounts_name:'小美" + pid + "',platform_url:'https://example.com/u" + pid
                    + "',fans_number:'1200',likes_number:'300',works_number:'40',platform_verify:1,user_bind:1,"
                    + "reject_reason:'',created:'2026-12-01 10:00:00',updated:'2026-12-01 10:00:00'}").getAsJsonObject());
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

    /** Opened as a row of the task list opens it, once the order has loaded. */
    public static ActivityController<OrderDetailActivity> openDetail(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("order_id", id(order));
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        waitFor(() -> controller.get().orderDetail != null);
        return controller;
    }

    public static void setStatus(JsonObject order, int status) {
        Json.obj(order, "order_info").addProperty("status", status);
    }

    /** A record of the order dated days ago, newest first as the server keeps them. */
    public static void addRecord(JsonObject order, String recode, int daysAgo) {
        JsonObject r = new JsonObject();
        r.addProperty("id", Store.get().nextId());
        r.addProperty("order_id", id(order));
        r.addProperty("recode", recode);
        r.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000)));
        JsonArray records = new JsonArray();
        records.add(r);
        records.addAll(order.getAsJsonArray("order_recode_info"));
        order.add("order_recode_info", records);
    }

    public static String lastRecord(JsonObject order) {
        return order.getAsJsonArray("order_recode_info").get(0).getAsJsonObject().get("recode").getAsString();
    }

    /** A merchant's move on the operator path, e.g. operator(order, "ship&waybill_num=SF1"). */
    public static void operator(JsonObject order, String action) {
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.PORT + "/operator/order?order_id=" + id(order) + "&action=" + action).openStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(reply, reply.contains("\"code\":200"));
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

    /** What the picker hands back for a picked picture. */
    public static List<LocalMedia> picked(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(path);
        media.setMimeType("image/png");
        return Collections.singletonList(media);
    }

    /** Taps the grid's add cell, which opens the picker, and hands back the picture as its result. */
    public static void pick(SelectPicBaseActivity activity, String path) {
        RecyclerView grid = activity.mRecyclerView;
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.fiv).performClick();
        PictureSelectionConfig.listener.onResult(picked(path));
    }
}
