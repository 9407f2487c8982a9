/* Part of the replacement server (see StubServer): home navigation, banners, tasks and their details, and creating an order (API.md 1.1, 1.6). */
package com.dranoza.yangji.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TaskApi {

    /** The filter keys of getTaskInfo that match a task's field of the same name; 0 or missing means any. */
    static final String[] ID_FILTERS = {"pid", "task_mode_id", "content_mode_id", "task_category_id", "sid"};

    static void register(StubServer server) {
        server.route("/config/bannerInfo/getBannerInfo", call -> StubServer.ok(Store.get().banners));
        server.route("/homePage/navigation/getNavigationInfo", call -> StubServer.ok(Store.get().navigation));
        server.route("/task/taskInfo/getTaskInfo", TaskApi::taskInfo);
        server.route("/task/taskInfo/getTaskInfoDetails", call -> {
            JsonObject task = Store.get().task(Json.num(call.filter(), "task_id"));
            return task == null ? StubServer.refuse(404, "任务不存在") : list(item(task));
        });
        server.route("/task/taskInfo/getTaskDemand", call -> part(call, "demand"));
        server.route("/task/taskInfo/getTaskHelp", call -> part(call, "help"));
        server.route("/task/taskInfo/getTaskProcess", call -> {
            JsonElement steps = Store.get().processes.get(String.valueOf(Json.num(call.filter(), "task_mode_id")));
            JsonObject data = StubServer.message("success");
            data.add("info", steps != null ? steps : new JsonArray());
            return StubServer.ok(data);
        });
        // By the details' goods_id; NetMethod's unused form sends a task_id instead.
        server.route("/goods/goodsInfo/getGoodsPics", call -> {
            int goodsId = Json.num(call.filter(), "goods_id");
            int taskId = Json.num(call.filter(), "task_id");
            JsonArray pics = new JsonArray();
            for (JsonObject t : Store.get().tasks) {
                if (goodsId != 0 ? Json.num(t, "goods_id") == goodsId : Json.num(t, "task_id") == taskId) {
                    pics.addAll(t.getAsJsonArray("pics"));
                }
            }
            JsonObject data = StubServer.message("success");
            data.add("info", pics);
            return StubServer.ok(data);
        });
        server.route("/brand/brandInfo/getBrandInfo", call -> {
            int brandId = Json.num(call.filter(), "brand_id");
            for (JsonElement b : Store.get().brands) {
                if (Json.num(b.getAsJsonObject(), "brand_id") == brandId) {
                    return list(b.getAsJsonObject());
                }
            }
            return StubServer.refuse(404, "品牌不存在");
        });
        // A share is counted for the signed-in user; a share without one can't be counted.
        server.routeSignedIn("/userInfo/blogger/addBloggerInitNum", (call, user) -> {
            synchronized (user) {
                user.shares++;
            }
            return StubServer.ok(StubServer.message("分享成功"));
        });
        server.routeSignedIn("/younggee/order", TaskApi::createOrder);
    }

    /** Filters by each non-zero id and by a part of the task name, then answers the page asked for. */
    static Object taskInfo(StubServer.Call call) {
        JsonObject filter = call.filter();
        String name = Json.str(filter, "task_name").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : Store.get().tasks) {
            boolean match = name.isEmpty() || Json.str(t, "task_name").contains(name);
            for (String key : ID_FILTERS) {
                int want = Json.num(filter, key);
                match &= want == 0 || Json.num(t, key) == want;
            }
            if (match) {
                found.add(t);
            }
        }
        JsonObject page = Json.obj(call.body, "page");
        int index = Math.max(1, page.has("index") ? Json.num(page, "index") : 1);
        int size = Math.max(1, page.has("size") ? Json.num(page, "size") : 20);
        JsonArray info = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            info.add(item(found.get(i)));
        }
        JsonObject data = StubServer.message("success");
        data.add("info", info);
        data.addProperty("total", found.size());
        return StubServer.ok(data);
    }

    /** The task's demand or help, found by filter.task_id. */
    static Object part(StubServer.Call call, String key) {
        JsonObject task = Store.get().task(Json.num(call.filter(), "task_id"));
        return task == null ? StubServer.refuse(404, "任务不存在") : list(task.getAsJsonObject(key));
    }

    /** The task record without its demand, help and pics. */
    static JsonObject item(JsonObject task) {
        JsonObject copy = task.deepCopy();
        copy.remove("demand");
        copy.remove("help");
        copy.remove("pics");
        return copy;
    }

    /** ok with data {message, info:[one]}. */
    static JsonObject list(JsonObject one) {
        JsonArray info = new JsonArray();
        info.add(one);
        JsonObject data = StubServer.message("success");
        data.add("info", info);
        return StubServer.ok(data);
    }

    /** Checks the task, the account (the user's approved one on the task's platform) and the address. */
    static Object createOrder(StubServer.Call call, Store.User user) {
        JsonObject data = call.data();
        JsonObject task = Store.get().task(Json.num(data, "task_info_id"));
        if (task == null) {
            return StubServer.refuse(404, "任务不存在");
        }
        if (Json.num(task, "task_status") == 0) {
            return StubServer.refuse(400, "任务已结束报名");
        }
        JsonObject account;
        JsonObject address;
        synchronized (user) {
            account = find(user.platforms, "id", Json.num(data, "user_task_platform_id"));
            address = find(user.addresses, "address_id", Json.num(data, "address_id"));
        }
        if (account == null || Json.num(account, "user_bind") != 1) {
            return StubServer.refuse(400, "执行账号不存在");
        }
        if (Json.num(account, "pid") != Json.num(task, "pid")) {
            return StubServer.refuse(400, "执行账号与任务平台不符");
        }
        if (Json.num(account, "platform_verify") != 1) {
            return StubServer.refuse(400, "执行账号尚未审核通过");
        }
        if (address == null) {
            return StubServer.refuse(400, "收货地址不存在");
        }
        JsonObject order = Store.get().newOrder(user, task, account, address);
        JsonObject reply = StubServer.message("报名成功");
        reply.add("id", order.getAsJsonObject("order_info").get("id"));
        return StubServer.ok(reply);
    }

    static JsonObject find(List<JsonObject> list, String key, int id) {
        for (JsonObject o : list) {
            if (id != 0 && Json.num(o, key) == id) {
                return o;
            }
        }
        return null;
    }
}
