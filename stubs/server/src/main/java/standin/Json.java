// The stand-in server for the app's backend, which can't be had: JSON helpers (building answers, reading data files).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {}

    /** An object from alternating keys and values; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) { JsonArray a = new JsonArray(); for (Object x : c) a.add(el(x)); return a; }
        if (v instanceof Object[] arr) { JsonArray a = new JsonArray(); for (Object x : arr) a.add(el(x)); return a; }
        if (v instanceof Map<?, ?> m) { JsonObject o = new JsonObject(); m.forEach((k, x) -> o.add(String.valueOf(k), el(x))); return o; }
        return GSON.toJsonTree(v);
    }

    /** The RestData envelope the app's Gson models read: {"result":{...}}. */
    static JsonObject ok(Object... kv) { return obj("result", obj(kv)); }

    /** The RestData failure: {"errors":{"message":...}} with no result. */
    static JsonObject err(String message) { return obj("errors", obj("message", message)); }

    static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static <T> T as(JsonElement e, Type t) { return GSON.fromJson(e, t); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Booleans as the app sends them: true/false, 1/0 or their text. */
    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }
}
