/* Stand-in for the app's back end (which can't be had): the replies, chiefly the app's {code,msg,data} envelope. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class Reply {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String type;
    final byte[] bytes;
    private Reply(int status, String type, byte[] bytes) {
        this.status = status;
        this.type = type;
        this.bytes = bytes;
    }

    /** Success: {code:200, msg, success:true, data}; a null data is left out. */
    static JsonObject ok(Object data) {
        JsonObject o = J.o("code", 200, "msg", "success", "success", true);
        if (data != null) o.add("data", J.el(data));
        return o;
    }

    /** A refusal the app reads from the body: the HTTP status stays 200. */
    static JsonObject fail(int code, String msg) {
        return J.o("code", code, "msg", msg, "success", false);
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String type, byte[] data) {
        return new Reply(200, type, data);
    }

    static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** What a route returned: a Reply as is, any JSON as a 200 JSON body. */
    static Reply of(Object o) {
        if (o instanceof Reply) return (Reply) o;
        return json(200, J.el(o));
    }

    void send(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
