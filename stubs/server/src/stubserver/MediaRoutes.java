/* Stand-in for the app's back end (which can't be had): uploads (files, photos, recordings), photo album and sharing, AI album, videos, downloads. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/api-f/api/auth/fast/files/save", true, r -> saveFile(st, r));
        s.on("/api-watermark/api/recordInfo/save", true, r -> saveRecords(st, r));
        s.on("/api-watermark/api/recordInfo/searchRecordInfoList", true, r -> searchRecords(st, r));
        s.on("/api-watermark/api/recordInfo/batchDeleteRecord", true, r -> deleteRecords(st, r));
        s.on("/api-watermark/imageInfo/save", true, r -> savePhotos(st, r, false));
        s.on("/api-watermark/api/imageDuplicate/save", true, r -> savePhotos(st, r, true));
        s.on("/api-watermark/api/imageInfo/type/saveUrl", true, r -> savePhotoUrls(st, r));
        s.on("/api-watermark/imageInfo/searchImageInfoList", true, r -> searchPhotos(st, r));
        s.on("/api-watermark/imageInfo/batchDeletePhoto", true, r -> deletePhotos(st, r));
        s.on("/api-watermark/imageSharing/V2/searchImageSharingInfo", true, r -> sharedWithMe(st, r));
        s.on("/api-watermark/imageSharing/V2/findSharer", true, r -> findSharer(st, r));
        s.on("/api-watermark/imageSharing/V2/OutsiderOrWeChat", true, r -> share(st, r));
        s.on("/api-watermark/api/imageInfo/type/searchImageDisPlayInfoList", true, r -> aiAlbum(st, r));
        s.on("/api-watermark/api/imageInfo/type/searchImageDetailsList", true, r -> aiPhotos(st, r));
        s.on("/api-watermark/api/imageInfo/type/searchMap", true, r -> photoMap(st, r));
        s.on("/api-hxtms/open-api/carrierApplyCert/uploadOcrParse", false, r -> ocr(st, r));
        s.on("/api-vc/api/tencent/vod/v1/time/limit", true, r -> vodLimit(st, r));
        s.on("/api-vc/api/tencent/vod/v1/save", true, r -> vodSave(st, r));
        s.on("/api-vc/api/tencent/vod/v1/delete", true, r -> vodDelete(st, r));
        s.on("/api-vc/api/tencent/vod/v1/signature", true, r -> vodSignature(st, r));
        s.on("/api-vc/api/tencent/vod/v1/update", true, r -> vodUpdate(st, r));
        s.on("/vod/upload", false, r -> vodUpload(st, r));
    }

    private static String me(Req r) {
        return J.s(r.account, "adAccount");
    }

    /** The objects of a stored list that belong to the caller. */
    private static List<JsonObject> mine(Store st, Req r, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : J.objs(st.list(list))) if (me(r).equals(J.s(o, "account"))) out.add(o);
        return out;
    }

    private static JsonObject byUuid(List<JsonObject> items, String uuid) {
        for (JsonObject o : items) if (uuid != null && uuid.equals(J.s(o, "uuid"))) return o;
        return null;
    }

    private static void remove(Store st, String list, JsonObject item) {
        for (Iterator<JsonElement> it = st.list(list).iterator(); it.hasNext(); ) if (it.next() == item) it.remove();
        st.touch();
    }

    /** One page of items, grouped by a name in order: {group:[{groupName, list}], other:{pages,total,...}}. */
    private static JsonObject groupedPage(List<JsonObject> items, JsonObject req, Function<JsonObject, String> groupName,
                                          Function<JsonObject, JsonObject> view) {
        int size = Math.max(1, J.i(req, 20, "pageSize"));
        int page = Math.max(1, J.i(req, 1, "currentPage", "pageNo"));
        int total = items.size();
        int pages = (total + size - 1) / size;
        JsonArray groups = new JsonArray();
        JsonObject last = null;
        for (JsonObject it : items.subList(Math.min(total, (page - 1) * size), Math.min(total, page * size))) {
            String name = groupName.apply(it);
            if (last == null || !name.equals(J.s(last, "groupName"))) {
                last = J.o("groupName", name, "list", new JsonArray());
                groups.add(last);
            }
            J.arr(last, "list").add(view.apply(it));
        }
        return J.o("group", groups, "other", J.o("pages", pages, "total", total, "currentPage", page, "pageSize", size));
    }

    private static String day(String time) {
        return time == null || time.length() < 10 ? "" : time.substring(0, 10);
    }

    // ---- plain files ----

    private static Object saveFile(Store st, Req r) throws Exception {
        List<Req.Part> files = r.files();
        if (files.isEmpty()) return Reply.fail(500, "缺少文件");
        Req.Part f = files.get(0);
        String rel = st.storeFile("file", f.filename, f.data);
        JsonObject up = J.o("id", st.newId(), "account", me(r), "fileName", f.filename, "file", rel, "fileSize", f.data.length,
                "contentType", f.contentType, "fileSha", Store.sha1(f.data), "uploadTime", J.now());
        st.list("uploads").add(up);
        st.touch();
        JsonObject out = up.deepCopy();
        out.remove("file");
        out.addProperty("filePath", Store.link(r, rel));
        out.addProperty("url", Store.link(r, rel));
        return Reply.ok(out);
    }

    /** GET /files/...: stored uploads, the language tables (i18n/CODE.json) and placeholder images (img/...). */
    static Object file(Store st, Req r) throws Exception {
        String rel = r.path.substring("/files/".length());
        if (rel.startsWith("i18n/") && rel.endsWith(".json")) {
            JsonElement table = J.obj(st.db, "langs").get(rel.substring(5, rel.length() - 5));
            if (table != null) return table.deepCopy();
        }
        Path p = st.file(rel);
        if (p != null) {
            String type = URLConnection.guessContentTypeFromName(p.getFileName().toString());
            return Reply.bytes(type == null ? "application/octet-stream" : type, Files.readAllBytes(p));
        }
        if (rel.startsWith("img/")) return Reply.bytes("image/png", st.placeholderPng(rel));
        return Reply.json(404, Reply.fail(404, "no such file: " + rel));
    }

    // ---- recordings ----

    private static JsonObject recordView(Req r, JsonObject rec) {
        JsonObject v = rec.deepCopy();
        v.remove("file");
        v.addProperty("recordUrl", Store.link(r, J.s(rec, "file")));
        return v;
    }

    /** Multipart: one "file" part per recording and "params", a JSON array describing them in the same order. */
    private static Object saveRecords(Store st, Req r) throws Exception {
        List<Req.Part> files = r.files();
        if (files.isEmpty()) return Reply.fail(500, "缺少录音文件");
        List<JsonObject> params = paramList(r.field("params"));
        JsonArray out = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            Req.Part f = files.get(i);
            JsonObject p = i < params.size() ? params.get(i) : new JsonObject();
            String rel = st.storeFile("record", f.filename, f.data);
            long recordTime = J.l(p, System.currentTimeMillis(), "recordTime");
            JsonObject rec = J.o("uuid", st.uuid(), "account", me(r), "recordFileName", J.s(p, "recordFileName") == null ? f.filename : J.s(p, "recordFileName"),
                    "file", rel, "fileTime", J.l(p, 0, "fileTime"), "fileSize", f.data.length, "fileSha", Store.sha1(f.data),
                    "sceneCode", J.s(p, "sceneCode"), "sceneName", J.s(p, "sceneName"), "recordTime", recordTime,
                    "recordTimeStr", J.time(recordTime), "createTime", J.now(), "shootDevice", J.s(p, "shootDevice"),
                    "appVersion", J.s(p, "appVersion"), "deviceVersion", J.s(p, "deviceVersion"));
            st.list("records").add(rec);
            out.add(recordView(r, rec));
        }
        st.touch();
        return Reply.ok(J.o("recordInfoRespVOS", out));
    }

    private static List<JsonObject> paramList(String json) {
        if (json == null || json.trim().isEmpty()) return new ArrayList<>();
        JsonElement e = com.google.gson.JsonParser.parseString(json);
        if (e.isJsonObject()) {
            List<JsonObject> one = new ArrayList<>();
            one.add(e.getAsJsonObject());
            return one;
        }
        return J.objs(e);
    }

    private static Object searchRecords(Store st, Req r) {
        List<JsonObject> recs = mine(st, r, "records");
        recs.sort(Comparator.comparingLong((JsonObject x) -> J.l(x, 0, "recordTime")).reversed());
        return Reply.ok(groupedPage(recs, r.obj(), x -> day(J.s(x, "recordTimeStr")), x -> recordView(r, x)));
    }

    private static Object deleteRecords(Store st, Req r) {
        List<JsonObject> recs = mine(st, r, "records");
        int n = 0;
        for (String uuid : J.strings(r.obj().get("uuidList"))) {
            JsonObject rec = byUuid(recs, uuid);
            if (rec != null) {
                remove(st, "records", rec);
                n++;
            }
        }
        return n == 0 ? Reply.fail(500, "录音不存在") : Reply.ok(null);
    }

    // ---- photos ----

    /** A stored photo as the app gets it: what it sent, plus uuid, id, targetUrl, fileSha, createTime and shootTime. */
    private static JsonObject photoView(Req r, JsonObject ph) {
        JsonObject v = ph.deepCopy();
        v.remove("file");
        String url = J.s(ph, "file") != null ? Store.link(r, J.s(ph, "file")) : J.s(ph, "outsideUrl");
        v.addProperty("targetUrl", url);
        v.addProperty("thumbnailUrl", url);
        return v;
    }

    private static String aiType(Store st, JsonObject ph) {
        String t = J.s(ph, "aiTypeCode", "typeCode");
        if (t != null) return t;
        for (JsonObject type : J.objs(st.db.get("aiTypes"))) {
            if (J.strings(type.get("sceneCodes")).contains(J.s(ph, "sceneCode"))) return J.s(type, "code");
        }
        return null;
    }

    private static JsonObject newPhoto(Store st, Req r, JsonObject params, String fileName, String rel, byte[] data, String url) {
        JsonObject ph = params.deepCopy();
        ph.addProperty("id", st.newId());
        ph.addProperty("uuid", J.s(params, "uuid") != null ? J.s(params, "uuid") : st.uuid());
        ph.addProperty("account", me(r));
        if (J.s(ph, "shootName") == null) ph.addProperty("shootName", J.s(r.account, "personName"));
        ph.addProperty("fileName", fileName);
        if (rel != null) ph.addProperty("file", rel);
        if (url != null) ph.addProperty("outsideUrl", url);
        if (data != null) {
            ph.addProperty("fileSha", Store.sha1(data));
            ph.addProperty("fileSize", data.length);
        }
        long shot = J.millis(J.s(params, "shootTime", "created_timeStr", "createdTimeStr", "createdTime", "created_time"));
        ph.addProperty("shootTime", shot > 0 ? J.time(shot) : J.now());
        ph.addProperty("createTime", J.now());
        if (J.s(ph, "sceneCode") == null && J.s(params, "scene_code") != null) ph.addProperty("sceneCode", J.s(params, "scene_code"));
        if (J.s(ph, "sceneName") == null && J.s(params, "scene_name") != null) ph.addProperty("sceneName", J.s(params, "scene_name"));
        String type = aiType(st, ph);
        if (type != null) ph.addProperty("aiTypeCode", type);
        return ph;
    }

    private static JsonObject uploadResponse(JsonArray saved, JsonArray dup, int failed) {
        return J.o("successCount", saved.size(), "failCount", dup.size() + failed, "imageInfoRespVOS", saved, "imageInfoDuplicateRespVOS", dup);
    }

    /**
     * Multipart: "file" parts and "params", a JSON array describing them in order. The background upload
     * resends a uuid it already sent as a success; the gallery import refuses a picture already held (same SHA-1).
     */
    private static Object savePhotos(Store st, Req r, boolean refuseDuplicates) throws Exception {
        List<Req.Part> files = r.files();
        if (files.isEmpty()) return Reply.fail(500, "缺少照片文件");
        List<JsonObject> params = paramList(r.field("params"));
        List<JsonObject> mine = mine(st, r, "photos");
        JsonArray saved = new JsonArray();
        JsonArray dup = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            Req.Part f = files.get(i);
            JsonObject p = i < params.size() ? params.get(i) : new JsonObject();
            JsonObject again = byUuid(mine, J.s(p, "uuid"));
            if (again != null && !refuseDuplicates) {
                saved.add(photoView(r, again));
                continue;
            }
            String sha = Store.sha1(f.data);
            JsonObject held = null;
            for (JsonObject ph : mine) if (sha.equals(J.s(ph, "fileSha"))) held = ph;
            if (held != null && refuseDuplicates) {
                dup.add(photoView(r, held));
                continue;
            }
            JsonObject ph = newPhoto(st, r, p, f.filename, st.storeFile("photo", f.filename, f.data), f.data, null);
            st.list("photos").add(ph);
            mine.add(ph);
            saved.add(photoView(r, ph));
        }
        st.touch();
        return Reply.ok(uploadResponse(saved, dup, 0));
    }

    /** Form field "params": a JSON object or array naming pictures by link (url, outsideUrl, imageUrl or targetUrl). */
    private static Object savePhotoUrls(Store st, Req r) {
        JsonElement e = r.json();
        List<JsonObject> items = e != null && e.isJsonObject() ? paramList(e.toString()) : J.objs(e);
        JsonArray saved = new JsonArray();
        int failed = 0;
        for (JsonObject p : items) {
            String url = J.s(p, "url", "outsideUrl", "imageUrl", "targetUrl");
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                failed++;
                continue;
            }
            String name = url.substring(url.lastIndexOf('/') + 1);
            JsonObject ph = newPhoto(st, r, p, name, null, null, url);
            st.list("photos").add(ph);
            saved.add(photoView(r, ph));
        }
        if (saved.size() == 0) return Reply.fail(500, "没有可导入的链接");
        st.touch();
        return Reply.ok(uploadResponse(saved, new JsonArray(), failed));
    }

    /** The caller's photos that pass the request's filters, sorted by shooting time (TIME_DESC unless TIME_ASC). */
    private static List<JsonObject> filtered(Store st, Req r, JsonObject q) {
        String date = J.s(q, "shootDate");
        String source = J.s(q, "displayAlbumSource");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : mine(st, r, "photos")) {
            if (date != null && !J.s(ph, "shootTime").startsWith(date)) continue;
            if (source != null && !source.equals(J.s(ph, "displayAlbumSource")) && !source.equals(J.s(ph, "sceneCode"))) continue;
            out.add(ph);
        }
        Comparator<JsonObject> byTime = Comparator.comparing((JsonObject x) -> J.s(x, "shootTime")).thenComparingLong(x -> J.l(x, 0, "id"));
        out.sort("TIME_ASC".equals(J.s(q, "sortTypeCode")) ? byTime : byTime.reversed());
        return out;
    }

    private static Object searchPhotos(Store st, Req r) {
        JsonObject q = r.obj();
        return Reply.ok(groupedPage(filtered(st, r, q), q, x -> day(J.s(x, "shootTime")), x -> photoView(r, x)));
    }

    /** Deletes the caller's own photos by uuid, or takes photos shared with the caller off their list. */
    private static Object deletePhotos(Store st, Req r) {
        List<JsonObject> photos = mine(st, r, "photos");
        int n = 0;
        for (String uuid : J.strings(r.obj().get("uuidList"))) {
            JsonObject ph = byUuid(photos, uuid);
            if (ph != null) {
                remove(st, "photos", ph);
                n++;
            }
            for (JsonObject sh : J.objs(st.list("shares"))) {
                if (uuid.equals(J.s(sh, "uuid")) && (ph != null || me(r).equals(J.s(sh, "to")))) {
                    remove(st, "shares", sh);
                    if (ph == null) n++;
                }
            }
        }
        return n == 0 ? Reply.fail(500, "照片不存在") : Reply.ok(n);
    }

    private static Object sharedWithMe(Store st, Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject sh : J.objs(st.list("shares"))) {
            if (!me(r).equals(J.s(sh, "to"))) continue;
            JsonObject ph = null;
            for (JsonObject p : J.objs(st.list("photos"))) if (J.s(p, "uuid").equals(J.s(sh, "uuid")) && J.s(p, "account").equals(J.s(sh, "from"))) ph = p;
            if (ph == null) continue;
            JsonObject v = ph.deepCopy();
            JsonObject from = st.findAccount(J.s(sh, "from"));
            v.addProperty("shareName", from == null ? J.s(sh, "from") : J.s(from, "personName"));
            v.addProperty("shareId", J.s(sh, "id"));
            v.addProperty("createTime", J.s(sh, "createTime"));
            items.add(v);
        }
        items.sort(Comparator.comparing((JsonObject x) -> J.s(x, "createTime")).thenComparingLong(x -> J.l(x, 0, "shareId")).reversed());
        return Reply.ok(groupedPage(items, r.obj(), x -> day(J.s(x, "createTime")), x -> photoView(r, x)));
    }

    private static JsonObject contact(Req r, JsonObject a) {
        return J.o("type", 0, "adAccount", J.s(a, "adAccount"), "account", J.s(a, "adAccount"), "personName", J.s(a, "personName"),
                "name", J.s(a, "personName"), "belongOrgName", J.s(a, "belongOrgName"), "deptName", J.s(a, "belongOrgName"),
                "mobile", J.s(a, "mobile"), "cphotoUrl", Store.link(r, J.s(a, "avatar")));
    }

    /** Colleagues to share with (every other account), filtered by name; 20 a page, total at the top level. */
    private static Object findSharer(Store st, Req r) {
        JsonObject q = r.obj();
        String key = J.s(q, "name", "findName", "keyword", "keywords", "userName");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : st.accounts()) {
            if (a == r.account) continue;
            if (key == null || J.s(a, "personName").contains(key) || J.s(a, "adAccount").toLowerCase().contains(key.toLowerCase())) found.add(contact(r, a));
        }
        int size = Math.max(1, J.i(q, 20, "pageSize"));
        int page = Math.max(1, J.i(q, 1, "currentPage", "pageNo"));
        List<JsonObject> slice = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
        JsonObject out = Reply.ok(J.el(slice));
        out.addProperty("total", found.size());
        return out;
    }

    /**
     * Shares the caller's photos (uuidList) with the colleagues named in any list of contacts in the body;
     * with no colleague named it is a share outside (WeChat or another app), which is only recorded.
     */
    private static Object share(Store st, Req r) {
        JsonObject b = r.obj();
        List<String> uuids = J.strings(b.get("uuidList"));
        List<JsonObject> receivers = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            for (JsonObject c : J.objs(e.getValue())) {
                if (J.s(c, "uuid") != null && !uuids.contains(J.s(c, "uuid"))) uuids.add(J.s(c, "uuid"));
                JsonObject a = st.findAccount(J.s(c, "adAccount", "account", "userAccount"));
                if (a != null && a != r.account && !receivers.contains(a)) receivers.add(a);
            }
        }
        List<JsonObject> photos = mine(st, r, "photos");
        if (uuids.isEmpty()) return Reply.fail(500, "没有选择照片");
        for (String uuid : uuids) if (byUuid(photos, uuid) == null) return Reply.fail(500, "照片不存在: " + uuid);
        if (receivers.isEmpty()) {
            st.list("outsideShares").add(J.o("account", me(r), "uuidList", J.el(uuids), "createTime", J.now()));
        }
        for (JsonObject to : receivers) {
            for (String uuid : uuids) {
                st.list("shares").add(J.o("id", st.newId(), "uuid", uuid, "from", me(r), "to", J.s(to, "adAccount"), "createTime", J.now()));
            }
        }
        st.touch();
        return Reply.ok(J.o("shareCount", receivers.size() * uuids.size()));
    }

    // ---- AI album: photos sorted into data.json's "aiTypes" by scene code ----

    /**
     * A bare JSON array, which is what the app parses here, flat: for each display group that holds photos a
     * title row (type 0: name, displayCode) followed by its categories (type 1: code, name, count, coverUrl,
     * groupName = the title's name).
     */
    private static Object aiAlbum(Store st, Req r) {
        JsonArray out = new JsonArray();
        List<JsonObject> photos = filtered(st, r, r.obj());
        List<String> displays = new ArrayList<>();
        for (JsonObject type : J.objs(st.db.get("aiTypes"))) if (!displays.contains(J.s(type, "displayCode"))) displays.add(J.s(type, "displayCode"));
        for (String display : displays) {
            JsonArray rows = new JsonArray();
            String groupName = null;
            for (JsonObject type : J.objs(st.db.get("aiTypes"))) {
                if (!display.equals(J.s(type, "displayCode"))) continue;
                if (groupName == null) groupName = J.s(type, "displayName") != null ? J.s(type, "displayName") : J.s(type, "name");
                int count = 0;
                String cover = null;
                for (JsonObject ph : photos) {
                    if (!J.s(type, "code").equals(J.s(ph, "aiTypeCode"))) continue;
                    if (count++ == 0) cover = J.s(photoView(r, ph), "targetUrl");
                }
                if (count == 0) continue;
                rows.add(J.o("type", 1, "code", J.s(type, "code"), "name", J.s(type, "name"), "displayCode", display,
                        "count", count, "coverUrl", cover, "groupName", groupName));
            }
            if (rows.size() == 0) continue;
            out.add(J.o("type", 0, "name", groupName, "displayCode", display));
            out.addAll(rows);
        }
        return out;
    }

    private static List<JsonObject> ofType(Store st, Req r, JsonObject q) {
        String code = J.s(q, "code", "typeCode");
        String display = J.s(q, "displayCode");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ph : filtered(st, r, q)) {
            String t = J.s(ph, "aiTypeCode");
            if (t == null) continue;
            if (code != null ? code.equals(t) : display == null || display.equals(displayCode(st, t))) out.add(ph);
        }
        return out;
    }

    private static String displayCode(Store st, String type) {
        for (JsonObject t : J.objs(st.db.get("aiTypes"))) if (type.equals(J.s(t, "code"))) return J.s(t, "displayCode");
        return null;
    }

    private static Object aiPhotos(Store st, Req r) {
        JsonObject q = r.obj();
        return Reply.ok(groupedPage(ofType(st, r, q), q, x -> day(J.s(x, "shootTime")), x -> photoView(r, x)));
    }

    private static Object photoMap(Store st, Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject ph : ofType(st, r, r.obj())) {
            if (J.s(ph, "latitude") != null && J.s(ph, "longitude") != null) list.add(photoView(r, ph));
        }
        return Reply.ok(J.o("list", list, "total", list.size()));
    }

    /** The certificate OCR engine is not rebuilt: the pictures are stored and described with the type and side
     *  asked, with no text read. */
    private static Object ocr(Store st, Req r) throws Exception {
        List<Req.Part> files = r.files();
        if (files.isEmpty()) return Reply.fail(500, "缺少证件照片");
        JsonArray out = new JsonArray();
        for (Req.Part f : files) {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
            if (img == null) return Reply.fail(500, "无法识别的图片: " + f.filename);
            String rel = st.storeFile("ocr", f.filename, f.data);
            out.add(J.o("fileName", f.filename, "fileUrl", Store.link(r, rel), "width", img.getWidth(), "height", img.getHeight(),
                    "type", r.field("type"), "side", r.field("side"), "fields", new JsonObject()));
        }
        return Reply.ok(out);
    }

    // ---- business videos (the file itself goes to the video cloud through its SDK, not here) ----

    private static Object vodLimit(Store st, Req r) {
        JsonObject vod = J.obj(st.db, "vod");
        String type = J.s(r.obj(), "businessType");
        long limit = type == null ? -1 : J.l(J.obj(vod, "limits"), -1, type);
        return Reply.ok(limit > 0 ? limit : J.l(vod, 300000, "defaultLimitMs"));
    }

    private static Object vodSave(Store st, Req r) {
        JsonObject b = r.obj();
        if (J.s(b, "businessNo") == null || J.s(b, "businessType") == null) return Reply.fail(500, "缺少业务单号或业务类型");
        JsonObject v = b.deepCopy();
        String uuid = st.uuid();
        v.addProperty("uuid", uuid);
        v.addProperty("account", me(r));
        v.addProperty("status", "saved");
        v.addProperty("createTime", J.now());
        st.list("videos").add(v);
        st.touch();
        return Reply.ok(uuid);
    }

    private static Object vodDelete(Store st, Req r) {
        JsonObject v = byUuid(mine(st, r, "videos"), J.s(r.obj(), "uuid"));
        if (v == null) return Reply.fail(500, "视频不存在");
        remove(st, "videos", v);
        return Reply.ok(null);
    }

    /** An upload signature for one saved video: Base64(HMAC-SHA1(vod secret, text) followed by the text). */
    private static Object vodSignature(Store st, Req r) throws Exception {
        JsonObject b = r.obj();
        JsonObject v = byUuid(mine(st, r, "videos"), J.s(b, "uuid"));
        if (v == null) return Reply.fail(500, "视频不存在");
        long now = System.currentTimeMillis() / 1000;
        String text = "uuid=" + J.s(v, "uuid") + "&account=" + me(r) + "&currentTimeStamp=" + now + "&expireTime=" + (now + 86400)
                + "&random=" + st.uuid().substring(0, 8);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(J.s(J.obj(st.db, "vod"), "secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] sig = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[sig.length + text.length()];
        System.arraycopy(sig, 0, all, 0, sig.length);
        System.arraycopy(text.getBytes(StandardCharsets.UTF_8), 0, all, sig.length, text.length());
        if (J.s(b, "remark") != null) v.addProperty("remark", J.s(b, "remark"));
        if (J.s(b, "beginTime") != null) v.addProperty("beginTime", J.l(b, 0, "beginTime"));
        v.addProperty("status", "uploading");
        st.touch();
        return Reply.ok(Base64.getEncoder().encodeToString(all));
    }

    private static Object vodUpdate(Store st, Req r) {
        JsonObject b = r.obj();
        JsonObject v = byUuid(mine(st, r, "videos"), J.s(b, "uuid"));
        if (v == null) return Reply.fail(500, "视频不存在");
        for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!"uuid".equals(e.getKey())) v.add(e.getKey(), e.getValue().deepCopy());
        v.addProperty("status", "uploaded");
        st.touch();
        return Reply.ok(J.s(v, "uuid"));
    }

    /**
     * The video upload service (TXUGCPublish posts here): multipart "signature" (from vodSignature), "video" and
     * an optional "cover". The signature must carry our HMAC and not be expired; it names the saved video, which
     * then holds the stored files. Answers {videoURL}.
     */
    private static Object vodUpload(Store st, Req r) throws Exception {
        String signature = r.field("signature");
        byte[] all;
        try {
            all = Base64.getDecoder().decode(signature == null ? "" : signature);
        } catch (IllegalArgumentException e) {
            all = new byte[0];
        }
        if (all.length <= 20) return Reply.fail(403, "签名无效");
        String text = new String(all, 20, all.length - 20, StandardCharsets.UTF_8);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(J.s(J.obj(st.db, "vod"), "secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] sig = java.util.Arrays.copyOf(all, 20);
        if (!java.security.MessageDigest.isEqual(sig, mac.doFinal(text.getBytes(StandardCharsets.UTF_8)))) return Reply.fail(403, "签名无效");
        Map<String, String> fields = new java.util.HashMap<>();
        for (String kv : text.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) fields.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        if (Long.parseLong(fields.getOrDefault("expireTime", "0")) < System.currentTimeMillis() / 1000) return Reply.fail(403, "签名已过期");
        JsonObject v = byUuid(J.objs(st.list("videos")), fields.get("uuid"));
        if (v == null || !J.s(v, "account").equals(fields.get("account"))) return Reply.fail(500, "视频不存在");
        Req.Part video = null;
        Req.Part cover = null;
        for (Req.Part p : r.files()) {
            if ("video".equals(p.name)) video = p;
            else if ("cover".equals(p.name)) cover = p;
        }
        if (video == null) return Reply.fail(500, "缺少视频文件");
        String rel = st.storeFile("video", video.filename, video.data);
        v.addProperty("videoFile", rel);
        v.addProperty("videoURL", Store.link(r, rel));
        if (cover != null) v.addProperty("coverURL", Store.link(r, st.storeFile("video", cover.filename, cover.data)));
        v.addProperty("status", "uploaded");
        st.touch();
        return Reply.ok(J.o("videoURL", J.s(v, "videoURL")));
    }
}
