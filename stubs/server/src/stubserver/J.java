/* Stand-in for the app's back end (which can't be had): small JSON helpers over Gson's tree for the routes. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class J {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private J() {
    }

    /** First non-empty value among the keys, as text (numbers and booleans included). */
    static String s(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive()) {
                String v = e.getAsString();
                if (!v.isEmpty()) return v;
            }
        }
        return null;
    }

    static long l(JsonObject o, long def, String... keys) {
        String v = s(o, keys);
        if (v == null) return def;
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int i(JsonObject o, int def, String... keys) {
        return (int) l(o, def, keys);
    }

    static boolean b(JsonObject o, String key) {
        String v = s(o, key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject obj(JsonObject o, String key) {
        return obj(o == null ? null : o.get(key));
    }

    /** The array under key, created when absent. */
    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The objects of an array, skipping anything else. */
    static List<JsonObject> objs(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        }
        return out;
    }

    /** The strings of an array, or of a text split at ';' or ','. */
    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString());
        } else if (e.isJsonPrimitive()) {
            for (String p : e.getAsString().split("[;,]")) if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            JsonElement v = el(kv[k + 1]);
            if (!v.isJsonNull()) o.add((String) kv[k], v);
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    /** Epoch millis of a "yyyy-MM-dd HH:mm[:ss]" text, or of a number given in millis; -1 if neither. */
    static long millis(String v) {
        if (v == null || v.isEmpty()) return -1;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException ignored) {
        }
        try {
            String t = v.length() == 16 ? v + ":00" : v.length() == 10 ? v + " 00:00:00" : v;
            return LocalDateTime.parse(t, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
