/* Part of the replacement server (see StubServer): its whole state, in memory. */
package com.dranoza.yangji.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    /** One registered user and everything kept for them. */
    public static class User {
        public int uid;
        public String mobile;
        public String password;
        public String token;
        /** uid, nick_name, mobile, head_portrait, created, user_status: the info of login replies. */
        public JsonObject info = new JsonObject();
        /** The blogger profile: uid, nick_name, head_portrait, major, skin, age_interval, nationality. */
        public JsonObject blogger = new JsonObject();
        public List<JsonObject> addresses = new ArrayList<>();
        /** Platform accounts, bound ones only; findTaskPlatform adds placeholders for the rest. */
        public List<JsonObject> platforms = new ArrayList<>();
        public float balance;
        public float total;
        /** Wallet records, newest first: use_name, money, created, type (1 income, 2 expense), status. */
        public List<JsonObject> records = new ArrayList<>();
        public List<JsonObject> orders = new ArrayList<>();
        public int shares;

        /** Adds a wallet record and moves the balance; income also adds to the total. */
        public void addRecord(int type, String name, float money) {
            JsonObject r = new JsonObject();
            r.addProperty("use_name", name);
            r.addProperty("money", money);
            r.addProperty("created", now());
            r.addProperty("type", type);
            r.addProperty("status", 1);
            records.add(0, r);
            if (type == 1) {
                balance += money;
                total += money;
            } else {
                balance -= money;
            }
        }
    }

    private static Store instance;

    public JsonObject config;
    public JsonArray navigation;
    public JsonArray banners;
    public JsonArray brands;
    /** Steps of each task mode, keyed by task_mode_id. */
    public JsonObject processes;
    /** Each task with its demand, help and pics. */
    public List<JsonObject> tasks = new ArrayList<>();
    public Map<String, User> usersByMobile = new HashMap<>();
    public Map<String, User> usersByToken = new HashMap<>();
    /** The last SMS code sent to each mobile. */
    public Map<String, String> smsCodes = new HashMap<>();
    public Map<String, byte[]> files = new HashMap<>();
    public List<JsonObject> feedbacks = new ArrayList<>();
    public List<JsonObject> cooperations = new ArrayList<>();
    /** Wallet recharges by out_trade_no: token, money, paid (set once Alipay's side confirms). */
    public Map<String, JsonObject> recharges = new HashMap<>();
    /** Per order id: the script, the data (excel) and the command link the app stored. */
    public Map<Integer, JsonObject> scripts = new HashMap<>();
    public Map<Integer, JsonObject> excels = new HashMap<>();
    public Map<Integer, JsonObject> links = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public static synchronized Store get() {
        if (instance == null) {
            reset();
        }
        return instance;
    }

    /** Drops everything and loads the seed again. */
    public static synchronized void reset() {
        Store s = new Store();
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            s.config = seed.getAsJsonObject("config");
            s.navigation = seed.getAsJsonArray("navigation");
            s.banners = seed.getAsJsonArray("banners");
            s.brands = seed.getAsJsonArray("brands");
            s.processes = seed.getAsJsonObject("processes");
            for (JsonElement t : seed.getAsJsonArray("tasks")) {
                s.tasks.add(t.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub-data.json can't be read", e);
        }
        instance = s;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Registers a user with a fresh token and an empty profile. */
    public synchronized User addUser(String mobile, String password) {
        User u = new User();
        u.uid = nextId();
        u.mobile = mobile;
        u.password = password;
        u.token = java.util.UUID.randomUUID().toString().replace("-", "");
        u.info.addProperty("uid", u.uid);
        u.info.addProperty("nick_name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.info.addProperty("mobile", mobile);
        u.info.addProperty("head_portrait", "");
        u.info.addProperty("created", now());
        u.info.addProperty("user_status", 1);
        for (String key : new String[]{"uid", "nick_name", "head_portrait", "created"}) {
            u.blogger.add(key, u.info.get(key));
        }
        u.blogger.addProperty("major", "");
        u.blogger.addProperty("skin", "");
        u.blogger.addProperty("age_interval", "");
        u.blogger.addProperty("nationality", 0);
        usersByMobile.put(mobile, u);
        usersByToken.put(u.token, u);
        return u;
    }

    /**
     * A new order in status 1 (API.md section 2), kept with the user, newest first: copies of the
     * task (without its demand, help and pics), the address and the platform account.
     */
    public synchronized JsonObject newOrder(User user, JsonObject task, JsonObject account, JsonObject address) {
        JsonObject info = new JsonObject();
        info.addProperty("id", nextId());
        info.addProperty("status", 1);
        info.add("task_info_id", task.get("task_id"));
        info.add("user_task_platform_id", account.get("id"));
        info.add("address_id", address.get("address_id"));
        info.addProperty("waybill_num", "");
        JsonObject taskInfo = task.deepCopy();
        taskInfo.remove("demand");
        taskInfo.remove("help");
        taskInfo.remove("pics");
        JsonObject order = new JsonObject();
        order.add("order_info", info);
        order.add("address_info", address.deepCopy());
        order.add("task_info", taskInfo);
        order.add("user_task_platform_info", account.deepCopy());
        order.add("order_recode_info", new JsonArray());
        user.orders.add(0, order);
        return order;
    }

    public User userByToken(String token) {
        return token == null || token.isEmpty() ? null : usersByToken.get(token);
    }

    public JsonObject task(int taskId) {
        for (JsonObject t : tasks) {
            if (Json.num(t, "task_id") == taskId) {
                return t;
            }
        }
        return null;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
