/*
 * Replacement server (stand-in for the app's backend, which can't be had here): plain Java on the
 * JDK's HttpServer, state in memory (Store), seeded from stubs/stub-data.json. It answers the
 * app's ApiService calls in the envelope {time, code, message, data, page}, always with HTTP 200,
 * and also stands in for the SMS gateway, the file store that UploadHelper puts files into and the
 * merchant side of an order (the /operator/ paths).
 */
package com.dranoza.yangji.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PORT = 18080;

    /** One request: its JSON body ({} for none), its query parameters and its raw bytes. */
    public static class Call {
        public JsonObject body;
        public Map<String, String> query = new HashMap<>();
        public byte[] raw;
        public String path;

        /** The user whose token is in body.user.token, or null. */
        public Store.User user() {
            JsonObject u = Json.obj(body, "user");
            return Store.get().userByToken(Json.str(u, "token"));
        }

        public JsonObject data() {
            return Json.obj(body, "data");
        }

        public JsonObject filter() {
            return Json.obj(body, "filter");
        }
    }

    /** What a path answers: an envelope built by ok or refuse, or raw bytes for a file. */
    public interface Handler {
        Object handle(Call call);
    }

    private static StubServer running;
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        CoreApi.register(this);
        AccountApi.register(this);
        AddressApi.register(this);
        WalletApi.register(this);
        TaskApi.register(this);
        OrderApi.register(this);
    }

    /** Starts the server on PORT, once per JVM; later calls only reset the state to the seed. */
    public static synchronized StubServer start() {
        Store.reset();
        if (running == null) {
            try {
                running = new StubServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException("port " + PORT + " is taken", e);
            }
            running.server.start();
        }
        return running;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** What a path answers for the signed-in user of the call. */
    public interface UserHandler {
        Object handle(Call call, Store.User user);
    }

    /** A path for signed-in users only: a call without a known token is refused. */
    public void routeSignedIn(String path, UserHandler handler) {
        route(path, call -> {
            Store.User user = call.user();
            return user == null ? refuse(401, "请先登录") : handler.handle(call, user);
        });
    }

    public static JsonObject ok(Object data) {
        return envelope(200, "success", data);
    }

    /** A refusal: the code, and the message both at the top and in data.message. */
    public static JsonObject refuse(int code, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return envelope(code, message, data);
    }

    /** data with a message beside what it holds, as most replies carry. */
    public static JsonObject message(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return data;
    }

    public static JsonObject envelope(int code, String message, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        env.addProperty("code", code);
        env.addProperty("message", message);
        env.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return env;
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.path = ex.getRequestURI().getPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        call.raw = readAll(ex.getRequestBody());
        Handler handler = routes.get(call.path);
        if (handler == null && call.path.startsWith("/file/")) {
            handler = routes.get("/file/");
        }
        Object reply;
        try {
            String text = new String(call.raw, StandardCharsets.UTF_8).trim();
            call.body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            reply = handler == null ? refuse(404, "no such path: " + call.path) : handler.handle(call);
        } catch (RuntimeException e) {
            reply = refuse(500, String.valueOf(e));
        }
        byte[] out;
        String type;
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
            type = "application/octet-stream";
        } else {
            JsonObject env = (JsonObject) reply;
            if (!env.has("page")) {
                JsonObject page = Json.obj(call.body, "page");
                JsonObject p = new JsonObject();
                p.addProperty("index", page.has("index") ? page.get("index").getAsInt() : 1);
                p.addProperty("size", page.has("size") ? page.get("size").getAsInt() : 10);
                env.add("page", p);
            }
            out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Runs the server by itself until the process is stopped. */
    public static void main(String[] args) {
        start();
        System.out.println("replacement server on http://127.0.0.1:" + PORT);
    }
}
