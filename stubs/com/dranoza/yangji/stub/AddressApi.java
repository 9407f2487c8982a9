/* Part of the replacement server (see StubServer): addresses and platform accounts (API.md 1.3, 1.4). */
package com.dranoza.yangji.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class AddressApi {

    private static final String[] ADDRESS_FIELDS = {"receive", "mobile", "receive_address", "detailed_address", "wx_number"};
    private static final String[] ACCOUNT_FIELDS = {"platform_url", "accounts_name", "accounts_id", "fans_number",
            "likes_number", "works_number", "task_platform_urls"};

    static void register(StubServer server) {
        // Addresses: the default one first; info null when there are none.
        server.routeSignedIn("/userInfo/userAddress/FindUserAddress", (call, user) -> {
            synchronized (user) {
                JsonObject data = StubServer.message(user.addresses.isEmpty() ? "暂无收货地址" : "查询成功");
                if (user.addresses.isEmpty()) {
                    data.add("info", null);
                    return StubServer.ok(data);
                }
                JsonArray info = new JsonArray();
                for (JsonObject a : user.addresses) {
                    if (Json.num(a, "is_default") == 1) {
                        info.add(a);
                    }
                }
                for (JsonObject a : user.addresses) {
                    if (Json.num(a, "is_default") != 1) {
                        info.add(a);
                    }
                }
                data.add("info", info);
                return StubServer.ok(data);
            }
        });
        // A new address; the user's first one is the default.
        server.routeSignedIn("/userInfo/userAddress/addUserAddress", (call, user) -> {
            JsonObject d = call.data();
            for (int i = 0; i < 4; i++) {
                if (Json.str(d, ADDRESS_FIELDS[i]).trim().isEmpty()) {
                    return StubServer.refuse(400, "收货信息不完整");
                }
            }
            synchronized (user) {
                JsonObject a = new JsonObject();
                a.addProperty("address_id", Store.get().nextId());
                a.addProperty("uid", user.uid);
                for (String key : ADDRESS_FIELDS) {
                    a.addProperty(key, Json.str(d, key));
                }
                a.addProperty("is_default", user.addresses.isEmpty() ? 1 : 0);
                a.addProperty("created", Store.now());
                a.addProperty("updated", Store.now());
                user.addresses.add(a);
            }
            return StubServer.ok(StubServer.message("添加成功"));
        });
        // Partial update; is_default 1 makes it the only default (the default can't be unset).
        server.routeSignedIn("/userInfo/userAddress/UpdateUserAddress", (call, user) -> {
            synchronized (user) {
                JsonObject a = find(user.addresses, "address_id", Json.num(call.filter(), "address_id"));
                if (a == null) {
                    return StubServer.refuse(404, "地址不存在");
                }
                JsonObject d = call.data();
                for (int i = 0; i < ADDRESS_FIELDS.length; i++) {
                    String key = ADDRESS_FIELDS[i];
                    if (d.has(key) && i < 4 && Json.str(d, key).trim().isEmpty()) {
                        return StubServer.refuse(400, "收货信息不完整");
                    }
                }
                for (String key : ADDRESS_FIELDS) {
                    if (d.has(key)) {
                        a.addProperty(key, Json.str(d, key));
                    }
                }
                if (Json.num(d, "is_default") == 1) {
                    for (JsonObject other : user.addresses) {
                        other.addProperty("is_default", other == a ? 1 : 0);
                    }
                }
                a.addProperty("updated", Store.now());
            }
            return StubServer.ok(StubServer.message("修改成功"));
        });
        // Deleting the default makes the oldest remaining address the default.
        server.routeSignedIn("/userInfo/userAddress/DeleteUserAddress", (call, user) -> {
            synchronized (user) {
                JsonObject a = find(user.addresses, "address_id", Json.num(call.filter(), "address_id"));
                if (a == null) {
                    return StubServer.refuse(404, "地址不存在");
                }
                user.addresses.remove(a);
                if (Json.num(a, "is_default") == 1 && !user.addresses.isEmpty()) {
                    user.addresses.get(0).addProperty("is_default", 1);
                }
            }
            return StubServer.ok(StubServer.message("删除成功"));
        });

        // Platform accounts: one entry per pid 1 to 3, an unbound placeholder where none is bound.
        server.routeSignedIn("/userInfo/userTaskPlatform/findTaskPlatform", (call, user) -> {
            JsonArray info = new JsonArray();
            synchronized (user) {
                for (int pid = 1; pid <= 3; pid++) {
                    JsonObject account = find(user.platforms, "pid", pid);
                    info.add(account != null ? account : placeholder(user, pid));
                }
            }
            JsonObject data = StubServer.message("查询成功");
            data.add("info", info);
            return StubServer.ok(data);
        });
        // Creates the pid's account or updates it; either way it is bound and waits for review.
        server.routeSignedIn("/userInfo/userTaskPlatform/addUpdateTaskPlatform", (call, user) -> {
            JsonObject d = call.data();
            int pid = Json.num(d, "pid");
            if (pid < 1 || pid > 3) {
                return StubServer.refuse(400, "平台不存在");
            }
            if (!Json.str(d, "platform_url").startsWith("http") || Json.str(d, "accounts_name").isEmpty()
                    || Json.str(d, "accounts_id").isEmpty()) {
                return StubServer.refuse(400, "账号信息不完整");
            }
            synchronized (user) {
                JsonObject account = find(user.platforms, "id", Json.num(call.filter(), "id"));
                if (account != null && Json.num(account, "pid") != pid) {
                    return StubServer.refuse(400, "账号与平台不符");
                }
                if (account == null) {
                    account = find(user.platforms, "pid", pid);
                }
                if (account == null) {
                    account = placeholder(user, pid);
                    account.addProperty("id", Store.get().nextId());
                    account.addProperty("created", Store.now());
                    user.platforms.add(account);
                }
                for (String key : ACCOUNT_FIELDS) {
                    if (d.has(key)) {
                        account.addProperty(key, Json.str(d, key));
                    }
                }
                account.addProperty("user_bind", 1);
                account.addProperty("platform_verify", 2);
                account.addProperty("reject_reason", "");
                account.addProperty("updated", Store.now());
            }
            return StubServer.ok(StubServer.message("提交成功，等待审核"));
        });
        // Operator: the review of a bound account, ?id=..&verify=1 (approved) or verify=0&reason=..
        server.route("/operator/platform", call -> {
            int id = parse(call.query.get("id"));
            for (Store.User user : Store.get().usersByToken.values()) {
                synchronized (user) {
                    JsonObject account = find(user.platforms, "id", id);
                    if (account != null) {
                        int verify = "1".equals(call.query.get("verify")) ? 1 : 0;
                        account.addProperty("platform_verify", verify);
                        account.addProperty("reject_reason", verify == 1 ? "" : call.query.getOrDefault("reason", "审核未通过"));
                        return StubServer.ok(account);
                    }
                }
            }
            return StubServer.refuse(404, "账号不存在");
        });
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject find(List<JsonObject> list, String key, int value) {
        for (JsonObject o : list) {
            if (Json.num(o, key) == value) {
                return o;
            }
        }
        return null;
    }

    /** An account row that isn't bound: its id is 0 and its texts empty. */
    private static JsonObject placeholder(Store.User user, int pid) {
        JsonObject a = new JsonObject();
        a.addProperty("id", 0);
        a.addProperty("uid", user.uid);
        a.addProperty("pid", pid);
        for (String key : ACCOUNT_FIELDS) {
            a.addProperty(key, "");
        }
        a.addProperty("platform_verify", 0);
        a.addProperty("user_bind", 0);
        a.addProperty("reject_reason", "");
        a.addProperty("created", "");
        a.addProperty("updated", "");
        return a;
    }
}
