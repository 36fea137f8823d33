/* Stand-in for the app's back end (which can't be had): AI count scans (object counting on a picture), their points and labels, the tag list, server time. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class ScanRoutes {
    private ScanRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/mlib/pipe_box/", true, r -> scanUpload(st, r));
        s.on("/mlib/pipe/", true, r -> scanCrop(st, r));
        s.on("/api-data-interface/api/pipe/open/coordinate/allList", true, r -> allScans(st, r));
        s.on("/api-data-interface/api/pipe/open/coordinate/manual", true, r -> editPoints(st, r));
        s.on("/api-data-interface/api/pipe/open/imageLabel/add", true, r -> label(st, r));
        s.on("/api-watermark/api/image/rule/v1/findTagList", true, r -> Reply.ok(J.arr(st.db, "tags").deepCopy()));
        s.on("/api/accountTools/getCurrentTime", true, r -> {
            long now = System.currentTimeMillis();
            return Reply.ok(J.o("currentTime", now, "timestamp", now, "time", J.time(now), "timeZone", ZoneId.systemDefault().getId()));
        });
    }

    /**
     * Counts the objects on a picture: Otsu threshold on a grey copy at most 200 px wide, the minority
     * side as foreground, connected regions as objects. A region's score is how much of its box it fills;
     * regions scoring under conf are dropped, and of two boxes overlapping more than iou the weaker one.
     * Boxes are in the picture's pixels, offset by the crop.
     */
    static JsonArray detect(BufferedImage img, int cx, int cy, int cw, int ch, double conf, double iou) {
        double f = Math.max(1.0, Math.max(cw, ch) / 200.0);
        int w = Math.max(1, (int) (cw / f));
        int h = Math.max(1, (int) (ch / f));
        int[] g = new int[w * h];
        int[] hist = new int[256];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(Math.min(img.getWidth() - 1, cx + (int) (x * f)), Math.min(img.getHeight() - 1, cy + (int) (y * f)));
                int v = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                g[y * w + x] = v;
                hist[v]++;
            }
        }
        int n = w * h;
        long sum = 0;
        for (int t = 0; t < 256; t++) sum += (long) t * hist[t];
        long sumB = 0;
        int wB = 0;
        int threshold = 0;
        double best = -1;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0 || wB == n) continue;
            sumB += (long) t * hist[t];
            double mB = (double) sumB / wB;
            double mF = (double) (sum - sumB) / (n - wB);
            double between = (double) wB * (n - wB) * (mB - mF) * (mB - mF);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        int dark = 0;
        for (int v : g) if (v <= threshold) dark++;
        boolean fgDark = dark <= n - dark;
        boolean[] fg = new boolean[n];
        for (int i = 0; i < n; i++) fg[i] = best >= 0 && (g[i] <= threshold) == fgDark;

        List<double[]> boxes = new ArrayList<>();
        int[] stack = new int[n];
        boolean[] seen = new boolean[n];
        int minArea = Math.max(4, n / 2000);
        for (int i = 0; i < n; i++) {
            if (!fg[i] || seen[i]) continue;
            int top = 0;
            stack[top++] = i;
            seen[i] = true;
            int area = 0;
            int x0 = w, y0 = h, x1 = 0, y1 = 0;
            while (top > 0) {
                int p = stack[--top];
                int px = p % w, py = p / w;
                area++;
                x0 = Math.min(x0, px);
                y0 = Math.min(y0, py);
                x1 = Math.max(x1, px);
                y1 = Math.max(y1, py);
                int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, py > 0 ? p - w : -1, py < h - 1 ? p + w : -1};
                for (int q : next) {
                    if (q >= 0 && fg[q] && !seen[q]) {
                        seen[q] = true;
                        stack[top++] = q;
                    }
                }
            }
            double score = area / (double) ((x1 - x0 + 1) * (y1 - y0 + 1));
            if (area >= minArea && score >= conf) boxes.add(new double[]{x0, y0, x1 + 1, y1 + 1, score});
        }
        boxes.sort((a, b) -> Double.compare(b[4], a[4]));
        List<double[]> kept = new ArrayList<>();
        for (double[] b : boxes) {
            boolean overlaps = false;
            for (double[] k : kept) if (overlap(b, k) > iou) overlaps = true;
            if (!overlaps) kept.add(b);
        }
        JsonArray points = new JsonArray();
        for (double[] b : kept) {
            int x = cx + (int) (b[0] * f), y = cy + (int) (b[1] * f);
            int bw = (int) ((b[2] - b[0]) * f), bh = (int) ((b[3] - b[1]) * f);
            points.add(J.o("x", x, "y", y, "width", bw, "height", bh, "centerX", x + bw / 2, "centerY", y + bh / 2,
                    "score", Math.round(b[4] * 100) / 100.0));
        }
        return points;
    }

    private static double overlap(double[] a, double[] b) {
        double iw = Math.max(0, Math.min(a[2], b[2]) - Math.max(a[0], b[0]));
        double ih = Math.max(0, Math.min(a[3], b[3]) - Math.max(a[1], b[1]));
        double inter = iw * ih;
        double union = (a[2] - a[0]) * (a[3] - a[1]) + (b[2] - b[0]) * (b[3] - b[1]) - inter;
        return union <= 0 ? 0 : inter / union;
    }

    private static JsonObject view(Req r, JsonObject scan) {
        JsonObject v = scan.deepCopy();
        v.remove("file");
        v.addProperty("imageUrl", Store.link(r, J.s(scan, "file")));
        return v;
    }

    private static List<JsonObject> mine(Store st, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : J.objs(st.list("scans"))) if (J.s(r.account, "adAccount").equals(J.s(s, "account"))) out.add(s);
        return out;
    }

    private static JsonObject scan(Store st, Req r, String uuid) {
        for (JsonObject s : mine(st, r)) if (uuid != null && uuid.equals(J.s(s, "uuid"))) return s;
        return null;
    }

    /** Multipart: the picture ("file") and "params" (conf, iou, senceNo, senceName); stores and counts it. */
    private static Object scanUpload(Store st, Req r) throws Exception {
        List<Req.Part> files = r.files();
        if (files.isEmpty()) return Reply.fail(500, "缺少图片");
        Req.Part f = files.get(0);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
        if (img == null) return Reply.fail(500, "无法识别的图片");
        String p = r.field("params");
        JsonObject params = J.obj(p == null || p.trim().isEmpty() ? null : com.google.gson.JsonParser.parseString(p));
        double conf = Double.parseDouble(J.s(params, "conf") == null ? "0.45" : J.s(params, "conf"));
        double iou = Double.parseDouble(J.s(params, "iou") == null ? "0.45" : J.s(params, "iou"));
        JsonArray points = detect(img, 0, 0, img.getWidth(), img.getHeight(), conf, iou);
        JsonObject scan = params.deepCopy();
        scan.addProperty("uuid", st.uuid());
        scan.addProperty("account", J.s(r.account, "adAccount"));
        scan.addProperty("file", st.storeFile("scan", f.filename, f.data));
        scan.addProperty("width", img.getWidth());
        scan.addProperty("height", img.getHeight());
        scan.addProperty("conf", conf);
        scan.addProperty("iou", iou);
        scan.add("points", points);
        scan.addProperty("count", points.size());
        scan.addProperty("createTime", J.now());
        st.list("scans").add(scan);
        st.touch();
        return Reply.ok(view(r, scan));
    }

    /** Counts again inside a box of a stored scan (uuid) or of a picture sent in Base64 ("image"). */
    private static Object scanCrop(Store st, Req r) throws Exception {
        JsonObject q = r.obj();
        JsonObject scan = scan(st, r, J.s(q, "uuid"));
        byte[] data;
        if (scan != null) {
            Path p = st.file(J.s(scan, "file"));
            data = p == null ? new byte[0] : Files.readAllBytes(p);
        } else if (J.s(q, "image", "imageBase64", "base64") != null) {
            data = Base64.getMimeDecoder().decode(J.s(q, "image", "imageBase64", "base64"));
        } else {
            return Reply.fail(500, "缺少扫描编号或图片");
        }
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) return Reply.fail(500, "无法识别的图片");
        JsonObject box = q.has("crop") ? J.obj(q, "crop") : q;
        int x = Math.max(0, J.i(box, 0, "x", "left"));
        int y = Math.max(0, J.i(box, 0, "y", "top"));
        int w = Math.min(img.getWidth() - x, J.i(box, img.getWidth() - x, "width", "w"));
        int h = Math.min(img.getHeight() - y, J.i(box, img.getHeight() - y, "height", "h"));
        if (w <= 0 || h <= 0) return Reply.fail(500, "裁剪区域不在图片内");
        double conf = Double.parseDouble(J.s(q, "conf") == null ? "0.45" : J.s(q, "conf"));
        double iou = Double.parseDouble(J.s(q, "iou") == null ? "0.45" : J.s(q, "iou"));
        JsonArray points = detect(img, x, y, w, h, conf, iou);
        if (scan != null) {
            scan.add("points", points);
            scan.addProperty("count", points.size());
            scan.add("crop", J.o("x", x, "y", y, "width", w, "height", h));
            scan.addProperty("conf", conf);
            scan.addProperty("iou", iou);
            st.touch();
            return Reply.ok(view(r, scan));
        }
        return Reply.ok(J.o("count", points.size(), "points", points, "width", img.getWidth(), "height", img.getHeight()));
    }

    /** The caller's scans, all or those named (uuid / uuidList) or labelled (tagCode). */
    private static Object allScans(Store st, Req r) {
        JsonObject q = r.obj();
        List<String> uuids = J.strings(q.get("uuidList"));
        if (J.s(q, "uuid") != null) uuids.add(J.s(q, "uuid"));
        String tag = J.s(q, "tagCode");
        JsonArray out = new JsonArray();
        for (JsonObject s : mine(st, r)) {
            if (!uuids.isEmpty() && !uuids.contains(J.s(s, "uuid"))) continue;
            if (tag != null && !tag.equals(J.s(s, "tagCode"))) continue;
            out.add(view(r, s));
        }
        return Reply.ok(out);
    }

    /** The user's own points replace the counted ones; the count follows. */
    private static Object editPoints(Store st, Req r) {
        JsonObject q = r.obj();
        JsonObject scan = scan(st, r, J.s(q, "uuid"));
        if (scan == null) return Reply.fail(500, "扫描记录不存在");
        JsonArray points = J.arr(q, "points");
        scan.add("points", points.deepCopy());
        scan.addProperty("count", points.size());
        scan.addProperty("manual", true);
        st.touch();
        return Reply.ok(null);
    }

    private static Object label(Store st, Req r) {
        JsonObject q = r.obj();
        JsonObject scan = scan(st, r, J.s(q, "uuid"));
        if (scan == null) return Reply.fail(500, "扫描记录不存在");
        String code = J.s(q, "tagCode");
        JsonObject tag = null;
        for (JsonObject t : J.objs(st.db.get("tags"))) if (J.s(t, "tagCode").equals(code)) tag = t;
        if (tag == null) return Reply.fail(500, "标签不存在: " + code);
        scan.addProperty("tagCode", code);
        scan.addProperty("tagName", J.s(tag, "tagName"));
        st.touch();
        return Reply.ok(null);
    }
}
