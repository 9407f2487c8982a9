/*
 * Part of the replacement server (see StubServer): register, log in, password reset and the
 * blogger profile (API.md 1.2), and the SMS gateway's stand-in: a code is made per mobile, printed
 * to stdout and answered on /operator/sms?mobile=..
 */
package com.dranoza.yangji.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

public class AccountApi {

    private static final Random RANDOM = new Random();
    /** The profile fields addUpdateBloggerInfo may set; any it carries are merged. */
    private static final String[] BLOGGER_FIELDS = {"head_portrait", "age_interval", "skin", "nationality", "major"};

    static void register(StubServer server) {
        server.route("/userInfo/register/getSmsCode", call -> {
            String mobile = Json.str(call.data(), "mobile");
            if (mobile.isEmpty()) {
                return StubServer.refuse(400, "请输入手机号");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            Store store = Store.get();
            synchronized (store) {
                store.smsCodes.put(mobile, code);
            }
            System.out.println("SMS code for " + mobile + ": " + code);
            return StubServer.ok(StubServer.message("验证码已发送"));
        });
        // Operator (the person reading the SMS): the last code sent to ?mobile=..
        server.route("/operator/sms", call -> {
            String mobile = call.query.getOrDefault("mobile", "");
            String code = Store.get().smsCodes.get(mobile);
            if (code == null) {
                return StubServer.refuse(404, "没有发给该手机号的验证码");
            }
            JsonObject data = StubServer.message("ok");
            data.addProperty("mobile", mobile);
            data.addProperty("code", code);
            return StubServer.ok(data);
        });
        server.route("/userInfo/register/userRegister", call -> {
            JsonObject data = call.data();
            String mobile = Json.str(data, "mobile");
            String password = Json.str(data, "password");
            Store store = Store.get();
            synchronized (store) {
                if (!takeCode(store, mobile, Json.str(data, "code"))) {
                    return StubServer.refuse(400, "验证码错误");
                }
                if (store.usersByMobile.containsKey(mobile)) {
                    return StubServer.refuse(400, "该手机号已注册");
                }
                if (password.isEmpty()) {
                    return StubServer.refuse(400, "请输入密码");
                }
                return signedIn(store.addUser(mobile, password), "注册成功");
            }
        });
        // Log in; with a code in the body (the reset screen) the code is checked and the password
        // set to the one sent before the login.
        server.route("/userInfo/login/executeLogin", call -> {
            JsonObject data = call.data();
            String mobile = Json.str(data, "mobile");
            String password = Json.str(data, "password");
            Store store = Store.get();
            synchronized (store) {
                Store.User user = store.usersByMobile.get(mobile);
                if (data.has("code")) {
                    if (user == null) {
                        return StubServer.refuse(400, "该手机号未注册");
                    }
                    if (password.isEmpty()) {
                        return StubServer.refuse(400, "请输入密码");
                    }
                    if (!takeCode(store, mobile, Json.str(data, "code"))) {
                        return StubServer.refuse(400, "验证码错误");
                    }
                    user.password = password;
                }
                if (user == null || !user.password.equals(password)) {
                    return StubServer.refuse(400, "手机号或密码错误");
                }
                return signedIn(user, "登录成功");
            }
        });
        server.routeSignedIn("/userInfo/blogger/selectBloggerInfo", (call, user) -> {
            JsonObject data = StubServer.message("success");
            JsonArray info = new JsonArray();
            synchronized (user) {
                info.add(user.blogger.deepCopy());
            }
            data.add("info", info);
            return StubServer.ok(data);
        });
        server.routeSignedIn("/userInfo/blogger/addUpdateBloggerInfo", (call, user) -> {
            JsonObject data = call.data();
            synchronized (user) {
                for (String key : BLOGGER_FIELDS) {
                    if (data.has(key)) {
                        user.blogger.add(key, data.get(key));
                    }
                }
                if (data.has("head_portrait")) {
                    user.info.add("head_portrait", data.get("head_portrait"));
                }
                user.blogger.addProperty("updated", Store.now());
            }
            return StubServer.ok(StubServer.message("保存成功"));
        });
    }

    /** True if code is the last one sent to mobile; a matching code is used up. */
    private static boolean takeCode(Store store, String mobile, String code) {
        if (code.isEmpty() || !code.equals(store.smsCodes.get(mobile))) {
            return false;
        }
        store.smsCodes.remove(mobile);
        return true;
    }

    /** The login and register reply: the user's token, the message and the user's info. */
    private static JsonObject signedIn(Store.User user, String message) {
        JsonObject data = StubServer.message(message);
        data.addProperty("token", user.token);
        data.add("info", user.info.deepCopy());
        return StubServer.ok(data);
    }
}
