/* Stand-in for XUtil's JsonUtil (not served): JSON through Gson and org.json. */
package com.xuexiang.xutil.net;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Null for null or empty JSON; malformed JSON throws Gson's JsonSyntaxException. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** Null when the text is not a JSON object. */
    public static JSONObject toJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
