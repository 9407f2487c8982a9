/* Part of the replacement server (see StubServer): orders, their steps and the merchant's moves (API.md 1.6, 2, 3). */
package com.dranoza.yangji.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class OrderApi {

    static void register(StubServer server) {
        // The list ({filter:{status}, page}) and the detail ({filter:{order_id}}) share the path.
        server.routeSignedIn("/younggee/order/get", (call, user) -> {
            synchronized (Store.get()) {
                JsonObject filter = call.filter();
                JsonArray list = new JsonArray();
                if (filter.has("order_id")) {
                    JsonObject order = find(user, Json.num(filter, "order_id"));
                    if (order == null) {
                        return StubServer.refuse(404, "订单不存在");
                    }
                    list.add(order);
                    return StubServer.ok(list);
                }
                int status = filter.has("status") ? Json.num(filter, "status") : 999;
                JsonObject page = Json.obj(call.body, "page");
                int index = Math.max(1, page.has("index") ? Json.num(page, "index") : 1);
                int size = Math.max(1, page.has("size") ? Json.num(page, "size") : 10);
                int skip = (index - 1) * size;
                for (JsonObject order : user.orders) {
                    if (status != 999 && status(order) != status) {
                        continue;
                    }
                    if (skip > 0) {
                        skip--;
                    } else if (list.size() < size) {
                        list.add(order);
                    }
                }
                return StubServer.ok(list);
            }
        });

        // The two moves the app makes itself: cancel (1 -> 12) and received (3 -> 4).
        server.routeSignedIn("/younggee/order/update", (call, user) -> {
            synchronized (Store.get()) {
                JsonObject order = find(user, Json.num(call.data(), "order_id"));
                if (order == null) {
                    return StubServer.refuse(404, "订单不存在");
                }
                int to = Json.num(call.data(), "status");
                if (!(status(order) == 1 && to == 12) && !(status(order) == 3 && to == 4)) {
                    return StubServer.refuse(400, "订单当前状态不能进行此操作");
                }
                move(order, to, to == 12 ? "博主取消申请" : "确认收货");
                JsonObject data = StubServer.message("修改成功");
                data.addProperty("code", 200);
                return StubServer.ok(data);
            }
        });

        server.routeSignedIn("/younggee/order/executeWalletPay", (call, user) -> {
            synchronized (Store.get()) {
                JsonObject order = find(user, Json.num(call.filter(), "order_id"));
                if (order == null) {
                    return StubServer.refuse(404, "订单不存在");
                }
                if (status(order) != 2) {
                    return StubServer.refuse(400, "订单当前状态不能付款");
                }
                float money = Float.parseFloat(Json.str(Json.obj(order, "task_info"), "pay_money"));
                if (user.balance < money) {
                    return StubServer.refuse(417, "余额不足");
                }
                user.addRecord(2, "任务付款", money);
                move(order, 13, "博主付款");
                return StubServer.ok(StubServer.message("付款成功"));
            }
        });

        // Script: add in 4, modify in 6, each -> 5; get answers code 0.
        server.routeSignedIn("/younggee/order/script/add", (call, user) -> saveStep(call, user, Store.get().scripts, 4, 5, "上传脚本"));
        server.routeSignedIn("/younggee/order/script/modify", (call, user) -> saveStep(call, user, Store.get().scripts, 6, 5, "修改脚本"));
        server.route("/younggee/order/script/get", call -> {
            synchronized (Store.get()) {
                JsonObject script = readStep(call, Store.get().scripts);
                return script == null ? StubServer.refuse(404, "脚本不存在") : StubServer.envelope(0, "success", script);
            }
        });

        // Data: add in 8, modify in 15, each -> 9; get answers code 0 and an array.
        server.routeSignedIn("/younggee/order/excel/add", (call, user) -> saveStep(call, user, Store.get().excels, 8, 9, "上传数据"));
        server.routeSignedIn("/younggee/order/excel/modify", (call, user) -> saveStep(call, user, Store.get().excels, 15, 9, "修改数据"));
        server.route("/younggee/order/excel/get", call -> {
            synchronized (Store.get()) {
                JsonObject excel = readStep(call, Store.get().excels);
                if (excel == null) {
                    return StubServer.refuse(404, "数据不存在");
                }
                JsonArray list = new JsonArray();
                list.add(excel);
                return StubServer.envelope(0, "success", list);
            }
        });

        // Command link: add in 7 -> 8 ("上传链接"), modify in 10 -> 15 ("修改执行"); the screens
        // time the data upload from those two records.
        server.routeSignedIn("/younggee/order/executeurl/add", (call, user) -> {
            JsonObject data = call.data();
            return saveLink(call, user, Json.num(data, "order_id"), Json.str(data, "url"), 7, 8, "上传链接");
        });
        server.routeSignedIn("/younggee/order/executeurl/modify", (call, user) ->
                saveLink(call, user, Json.num(call.filter(), "order_id"), Json.str(call.data(), "url"), 10, 15, "修改执行"));
        server.routeSignedIn("/younggee/order/executeurl/get", (call, user) -> {
            synchronized (Store.get()) {
                int orderId = Json.num(call.filter(), "order_id");
                JsonArray list = new JsonArray();
                if (find(user, orderId) != null && Store.get().links.containsKey(orderId)) {
                    list.add(Store.get().links.get(orderId));
                }
                return StubServer.ok(list);
            }
        });

        // Operator: the merchant's moves, e.g. /operator/order?order_id=1001&action=ship&waybill_num=SF1.
        // confirm: 1 -> 2 (demand is_pay 1), else 13 (merchant ships) or 3; ship: 13 -> 3 with the
        // waybill number; approve / reject: 5 -> 7 / 6; pass: 9 -> 11 (mode 6 credits the
        // profit); fail: 9 -> 10 (redo the link); fail_data: 9 -> 15 (redo the screenshots).
        server.route("/operator/order", call -> {
            synchronized (Store.get()) {
                int orderId = Json.num(toJson(call.query), "order_id");
                Store.User owner = null;
                JsonObject order = null;
                for (Store.User u : Store.get().usersByMobile.values()) {
                    if (find(u, orderId) != null) {
                        owner = u;
                        order = find(u, orderId);
                    }
                }
                if (order == null) {
                    return StubServer.refuse(404, "订单不存在");
                }
                String action = call.query.getOrDefault("action", "");
                int status = status(order);
                JsonObject task = Json.obj(order, "task_info");
                switch (action) {
                    case "confirm":
                        if (status != 1) {
                            break;
                        }
                        JsonObject demand = Json.obj(Store.get().task(Json.num(task, "task_id")), "demand");
                        int to = Json.num(demand, "is_pay") == 1 ? 2 : Json.num(demand, "is_receive") == 1 ? 13 : 3;
                        move(order, to, "商家确认");
                        return StubServer.ok(order);
                    case "ship":
                        String waybill = call.query.getOrDefault("waybill_num", "");
                        if (status != 13 || waybill.isEmpty()) {
                            break;
                        }
                        Json.obj(order, "order_info").addProperty("waybill_num", waybill);
                        move(order, 3, "商家发货");
                        return StubServer.ok(order);
                    case "approve":
                    case "reject":
                        if (status != 5) {
                            break;
                        }
                        move(order, action.equals("approve") ? 7 : 6, action.equals("approve") ? "脚本审核通过" : "脚本审核未通过");
                        return StubServer.ok(order);
                    case "pass":
                        if (status != 9) {
                            break;
                        }
                        float profit = Float.parseFloat(Json.str(task, "profit_money").isEmpty() ? "0" : Json.str(task, "profit_money"));
                        if (Json.num(task, "task_mode_id") == 6 && profit > 0) {
                            owner.addRecord(1, "任务收入", profit);
                        }
                        move(order, 11, "质检通过");
                        return StubServer.ok(order);
                    case "fail":
                    case "fail_data":
                        if (status != 9) {
                            break;
                        }
                        move(order, action.equals("fail") ? 10 : 15, "质检未通过");
                        return StubServer.ok(order);
                    default:
                        return StubServer.refuse(400, "unknown action: " + action);
                }
                return StubServer.refuse(400, "订单当前状态不能进行此操作");
            }
        });
    }

    /** The user's order with this id, or null. */
    static JsonObject find(Store.User user, int orderId) {
        for (JsonObject order : user.orders) {
            if (Json.num(Json.obj(order, "order_info"), "id") == orderId) {
                return order;
            }
        }
        return null;
    }

    static int status(JsonObject order) {
        return Json.num(Json.obj(order, "order_info"), "status");
    }

    /** Sets the status and adds a record, newest first. */
    static void move(JsonObject order, int status, String recode) {
        JsonObject info = Json.obj(order, "order_info");
        info.addProperty("status", status);
        JsonObject record = new JsonObject();
        record.addProperty("id", Store.get().nextId());
        record.add("order_id", info.get("id"));
        record.addProperty("recode", recode);
        record.addProperty("created", Store.now());
        JsonArray records = new JsonArray();
        records.add(record);
        records.addAll(order.getAsJsonArray("order_recode_info"));
        order.add("order_recode_info", records);
    }

    /** Stores a script or the data under its order id, when the order is in the step's state. */
    private static Object saveStep(StubServer.Call call, Store.User user, Map<Integer, JsonObject> store, int from, int to, String recode) {
        synchronized (Store.get()) {
            JsonObject data = call.data();
            int orderId = Json.num(data, "order_id");
            JsonObject order = find(user, orderId);
            if (order == null) {
                return StubServer.refuse(404, "订单不存在");
            }
            if (status(order) != from) {
                return StubServer.refuse(400, "订单当前状态不能进行此操作");
            }
            JsonObject saved = data.deepCopy();
            saved.remove("files");
            JsonObject old = store.get(orderId);
            saved.addProperty("id", old != null ? Json.num(old, "id") : Store.get().nextId());
            saved.addProperty("order_id", orderId);
            store.put(orderId, saved);
            move(order, to, recode);
            JsonObject reply = StubServer.message(recode + "成功");
            reply.add("id", saved.get("id"));
            return StubServer.ok(reply);
        }
    }

    private static JsonObject readStep(StubServer.Call call, Map<Integer, JsonObject> store) {
        Store.User user = call.user();
        int orderId = Json.num(call.filter(), "order_id");
        return user == null || find(user, orderId) == null ? null : store.get(orderId);
    }

    private static Object saveLink(StubServer.Call call, Store.User user, int orderId, String url, int from, int to, String recode) {
        synchronized (Store.get()) {
            JsonObject order = find(user, orderId);
            if (order == null) {
                return StubServer.refuse(404, "订单不存在");
            }
            if (status(order) != from) {
                return StubServer.refuse(400, "订单当前状态不能进行此操作");
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return StubServer.refuse(400, "请输入正确的链接");
            }
            JsonObject link = Store.get().links.get(orderId);
            if (link == null) {
                link = new JsonObject();
                link.addProperty("id", Store.get().nextId());
                link.addProperty("order_id", orderId);
                Store.get().links.put(orderId, link);
            }
            link.addProperty("url", url);
            move(order, to, recode);
            JsonObject reply = StubServer.message(recode + "成功");
            reply.add("id", link.get("id"));
            return StubServer.ok(reply);
        }
    }

    private static JsonObject toJson(Map<String, String> query) {
        JsonObject o = new JsonObject();
        query.forEach(o::addProperty);
        return o;
    }
}
