/*
 * Part of the replacement server (see StubServer): the app's configuration and the file store
 * that UploadHelper puts files into.
 */
package com.dranoza.yangji.stub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class CoreApi {

    static void register(StubServer server) {
        server.route("/config/appConfig/getAppConfig", call -> StubServer.ok(Store.get().config));
        // Operator: sets the update the config answers, e.g. ?download_url=..&describe=a#b&is_force_update=1
        server.route("/operator/config", call -> {
            JsonObject config = Store.get().config;
            for (String key : new String[]{"download_url", "describe", "is_force_update"}) {
                if (call.query.containsKey(key)) {
                    config.addProperty(key, call.query.get(key));
                }
            }
            return StubServer.ok(config);
        });
        // File store: POST the bytes to /file/upload?name=a.png, answers {url}; GET /file/<id>/<name> serves them.
        server.route("/file/upload", call -> {
            String name = call.query.getOrDefault("name", "file");
            String key = Store.get().nextId() + "/" + name;
            Store.get().files.put(key, call.raw);
            JsonObject data = StubServer.message("上传成功");
            data.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + "/file/" + key);
            return StubServer.ok(data);
        });
        // The seed's pictures (stubs/pics, on the class path) are served the same way, at /file/pics/<name>.
        server.route("/file/", call -> {
            String key = call.path.substring("/file/".length());
            byte[] bytes = Store.get().files.get(key);
            if (bytes == null && key.startsWith("pics/")) {
                try (InputStream in = CoreApi.class.getResourceAsStream("/" + key)) {
                    bytes = in == null ? null : StubServer.readAll(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return bytes != null ? bytes : StubServer.refuse(404, "no such file");
        });
    }
}
