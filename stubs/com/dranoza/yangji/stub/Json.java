/* Part of the replacement server (see StubServer): small readers for request bodies. */
package com.dranoza.yangji.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Json {

    /** The object under key, or an empty one. */
    public static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The value under key as text ("" when missing or null). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The value under key as a whole number (0 when missing, null or not a number). */
    public static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
