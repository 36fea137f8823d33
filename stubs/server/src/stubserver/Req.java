/* Stand-in for the app's back end (which can't be had): one request as the routes read it (path, headers, JSON, form, multipart). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    /** One part of a multipart body. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final String method;
    final String path;
    final Map<String, String> query;
    final byte[] body;
    private final HttpExchange ex;
    /** The account the bearer token names, or null. */
    JsonObject account;
    private JsonElement json;
    private List<Part> parts;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod();
        URI u = ex.getRequestURI();
        // a target starting "//" parses as an authority: keep it as the path's first segment
        this.path = normalize(u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() + u.getRawPath() : u.getRawPath());
        this.query = decodeForm(ex.getRequestURI().getRawQuery());
        this.body = ex.getRequestBody().readAllBytes();
    }

    /** Decodes, trims each segment and folds doubled or trailing slashes, so "//a/ b/" is "/a/b". */
    static String normalize(String raw) {
        String p = raw == null ? "" : URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (String seg : p.split("/")) {
            String t = seg.trim();
            if (!t.isEmpty()) sb.append('/').append(t);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** "http://host:port/" as the client addressed this server, for links in replies. */
    String base() {
        String host = header("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    String contentType() {
        String t = header("Content-Type");
        return t == null ? "" : t.toLowerCase();
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON; a form field "params" holding JSON counts too. Null when there is none. */
    JsonElement json() {
        if (json == null) {
            String t = text().trim();
            if (contentType().startsWith("application/x-www-form-urlencoded") && form().containsKey("params")) t = form().get("params").trim();
            if (t.startsWith("{") || t.startsWith("[")) {
                try {
                    json = JsonParser.parseString(t);
                } catch (RuntimeException ignored) {
                    // left null: the routes answer a malformed body as an empty one
                }
            }
        }
        return json;
    }

    /** The body as a JSON object, empty when it is none. */
    JsonObject obj() {
        return J.obj(json());
    }

    Map<String, String> form() {
        return decodeForm(text());
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            m.put(k, v);
        }
        return m;
    }

    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]+))");

    /** The parts of a multipart/form-data body, in order; empty for any other body. */
    List<Part> parts() {
        if (parts != null) return parts;
        parts = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(header("Content-Type") == null ? "" : header("Content-Type"));
        if (!contentType().startsWith("multipart/") || !bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd <= end) {
                Part p = new Part();
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-type:")) p.contentType = line.substring(13).trim();
                    if (lower.startsWith("content-disposition:")) {
                        Matcher m = PARAM.matcher(line);
                        while (m.find()) {
                            String v = m.group(2) != null ? m.group(2) : m.group(3);
                            if ("name".equalsIgnoreCase(m.group(1))) p.name = v;
                            if ("filename".equalsIgnoreCase(m.group(1))) p.filename = v;
                        }
                    }
                }
                p.data = Arrays.copyOfRange(body, headEnd + blank.length, end);
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    /** The parts that carry a file name, in order. */
    List<Part> files() {
        List<Part> out = new ArrayList<>();
        for (Part p : parts()) if (p.filename != null) out.add(p);
        return out;
    }

    /** A text part (no file name) by name, or null. */
    String field(String name) {
        for (Part p : parts()) if (p.filename == null && name.equals(p.name)) return p.text();
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
