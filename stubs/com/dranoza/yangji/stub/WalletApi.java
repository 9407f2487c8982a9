/* Part of the replacement server (see StubServer): the wallet, feedback and business cooperation (API.md 1.5, 1.7). */
package com.dranoza.yangji.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class WalletApi {

    static void register(StubServer server) {
        // {"page":{index,size},"filter":{"type":0 all|1 income|2 expense},"user"} -> balance, total and a page of records
        server.routeSignedIn("/userInfo/wallet/getWalletInfo", (call, user) -> {
            int type = Json.num(call.filter(), "type");
            JsonObject page = Json.obj(call.body, "page");
            int index = Math.max(1, page.has("index") ? Json.num(page, "index") : 1);
            int size = Math.max(1, page.has("size") ? Json.num(page, "size") : 10);
            JsonArray records = new JsonArray();
            String account = "";
            int matched = 0;
            synchronized (user) {
                for (JsonObject r : user.records) {
                    if (account.isEmpty() && r.has("account")) {
                        account = Json.str(r, "account");
                    }
                    if (type != 0 && Json.num(r, "type") != type) {
                        continue;
                    }
                    if (matched >= (index - 1) * size && matched < index * size) {
                        records.add(r);
                    }
                    matched++;
                }
            }
            JsonObject data = StubServer.message("查询成功");
            data.addProperty("account", account);
            data.addProperty("current_wallet_money", user.balance);
            data.addProperty("wallet_total_money", user.total);
            data.add("history_records", records);
            return StubServer.ok(data);
        });
        // {"data":{"money":100},"user"} -> {recharge_url}: the order string for Alipay's payV2; credits nothing yet
        server.routeSignedIn("/userInfo/wallet/userRecharge", (call, user) -> {
            float money = money(Json.str(call.data(), "money"));
            if (money <= 0) {
                return StubServer.refuse(400, "充值金额不正确");
            }
            String tradeNo = "R" + Store.get().nextId();
            JsonObject recharge = new JsonObject();
            recharge.addProperty("token", user.token);
            recharge.addProperty("money", money);
            recharge.addProperty("paid", false);
            synchronized (Store.get()) {
                Store.get().recharges.put(tradeNo, recharge);
            }
            JsonObject data = StubServer.message("下单成功");
            data.addProperty("recharge_url", "out_trade_no=" + tradeNo
                    + "&total_amount=" + String.format("%.2f", money) + "&subject=钱包充值");
            return StubServer.ok(data);
        });
        // Operator (Alipay's notice that the buyer paid): ?out_trade_no=R1001 credits that recharge once, as a type-1 record
        server.route("/operator/recharge/paid", call -> {
            JsonObject recharge;
            synchronized (Store.get()) {
                recharge = Store.get().recharges.get(call.query.get("out_trade_no"));
                if (recharge == null || recharge.get("paid").getAsBoolean()) {
                    return StubServer.refuse(400, recharge == null ? "没有这笔充值" : "已到账");
                }
                recharge.addProperty("paid", true);
            }
            Store.User user = Store.get().userByToken(Json.str(recharge, "token"));
            synchronized (user) {
                user.addRecord(1, "充值", recharge.get("money").getAsFloat());
            }
            return StubServer.ok(StubServer.message("充值成功"));
        });
        // {"data":{"money":"<string>","account"},"user"}: takes the amount off the balance as a type-2 record
        server.routeSignedIn("/userInfo/wallet/userCashWithdrawal", (call, user) -> {
            String account = Json.str(call.data(), "account").trim();
            float money = money(Json.str(call.data(), "money"));
            if (account.isEmpty()) {
                return StubServer.refuse(400, "请填写提现账号");
            }
            if (money <= 0) {
                return StubServer.refuse(400, "提现金额不正确");
            }
            synchronized (user) {
                if (money > user.balance) {
                    return StubServer.refuse(400, "提现金额不能大于余额");
                }
                user.addRecord(2, "提现", money);
                user.records.get(0).addProperty("account", account);
            }
            return StubServer.ok(StubServer.message("提现申请已提交"));
        });
        // No token: {"data":{"proposal","liaison","pics":"p1#p2"|""}}
        server.route("/userInfo/feedback/addUserFeedback", call ->
                store(call.data(), Store.get().feedbacks, "感谢您的反馈", "proposal", "liaison"));
        // No token: {"data":{"costomer_name","contacts","mobile","email"}}
        server.route("/userInfo/cooperation/addCooperation", call ->
                store(call.data(), Store.get().cooperations, "提交成功，我们会尽快与您联系",
                        "costomer_name", "contacts", "mobile", "email"));
    }

    /** Keeps data in list once every required key is filled, with the time it came. */
    private static JsonObject store(JsonObject data, List<JsonObject> list, String done, String... required) {
        for (String key : required) {
            if (Json.str(data, key).trim().isEmpty()) {
                return StubServer.refuse(400, "请填写" + key);
            }
        }
        JsonObject kept = data.deepCopy();
        kept.addProperty("created", Store.now());
        synchronized (list) {
            list.add(kept);
        }
        return StubServer.ok(StubServer.message(done));
    }

    private static float money(String text) {
        try {
            float money = Float.parseFloat(text.trim());
            return Float.isNaN(money) || Float.isInfinite(money) ? 0 : money;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
