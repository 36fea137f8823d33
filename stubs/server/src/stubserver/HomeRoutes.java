/* Stand-in for the app's back end (which can't be had): profile, apps, data blocks and their counts, reports, badges, workflow flags, popup. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/api-u/api/saas/account/queryPersonUnitMsgByAd", true, r -> person(st, r));
        s.on("/api-u/api/saas/user/current", true, r -> J.o("applications", J.arr(r.account, "applications"), "sysRoles", J.arr(r.account, "sysRoles")));
        s.on("/api-hr/api/login/medal/findListByAdAcount", true, r -> medals(st, r));
        s.on("/api-u/api/saas/app/findAppList", true, r -> Reply.ok(appGroups(st, r, r.obj(), false)));
        s.on("/api-u/api/saas/app/findAppSetupList", true, r -> Reply.ok(appGroups(st, r, new JsonObject(), true)));
        s.on("/api-u/api/saas/app/findMyApp", true, r -> myApps(st, r));
        s.on("/api-u/api/saas/app/batchUpdateMyApp", true, r -> saveChoice(st, r, "appIds", "myApps", appIndex(st), "必须选择一个应用模块"));
        s.on("/api-u/api/saas/dataBlock/findMyDatablock", true, r -> myBlocks(st, r));
        s.on("/api-u/api/saas/dataBlock/findDatablockList", true, r -> Reply.ok(blockGroups(st, r)));
        s.on("/api-u/api/saas/dataBlock/batchUpdateMyDataBlock", true, r -> saveChoice(st, r, "blockIds", "myDataBlocks", blockIndex(st), "必须选择一个数据模块"));
        s.on("/api-u/api/saas/menu/queryMenuByType", true, r -> reportMenus(st, r));
        s.on("/api-u/api/saas/app/queryAppByType", true, r -> reportApps(st, r));
        s.on("/api-u/open-api/unauth/dataBoard/List", false, r -> Reply.ok(J.obj(st.db, "dataBoard").deepCopy()));
        s.on("/api-app-manage/api/badge/get", true, r -> Reply.ok(J.obj(r.account, "badges").deepCopy()));
        s.on("/workFlow/hasWaitDealList", true, r -> Reply.ok(work(r, "waitDeal") > 0));
        s.on("/workFlow/hasCirculationList", true, r -> Reply.ok(work(r, "circulation") > 0));
        s.on("/workFlow/getERPWaitDealSize", true, r -> Reply.ok(work(r, "erpWaitDeal")));
        s.on("/api-notice/api/noticeManage/getAllNoticeNotRead", true, r -> Reply.ok(work(r, "noticeNotRead")));
        s.on("/api-data-platform/api/user/vpn", true, r -> Reply.ok(J.obj(r.account, "vpn").deepCopy()));
        s.on("/api-notice/api/suggest/getPopupInfo", true, r -> popup(st, r));
        s.on("/api-notice/api/suggest/addReportRead", true, r -> {
            r.account.addProperty("popupRead", true);
            st.touch();
            return Reply.ok(null);
        });
        s.on("/api/loginAuth/scanRedirect", false, r -> page("扫码结果", r.query.get("url")));
        s.on("/api/loginAuth/oauth/internalRedirectByUrl", false, r -> page(r.query.get("third"), r.query.get("redirectUrl")));
    }

    private static long work(Req r, String key) {
        return J.l(J.obj(r.account, "workflow"), 0, key);
    }

    private static Object person(Store st, Req r) {
        String ad = J.s(r.obj(), "adAccount", "adAcount", "adAccId", "account");
        JsonObject a = ad == null ? r.account : st.findAccount(ad);
        if (a == null) return Reply.fail(500, "未找到人员信息");
        return Reply.ok(J.o("personName", J.s(a, "personName"), "belongOrgName", J.s(a, "belongOrgName"),
                "cphotoUrl", Store.link(r, J.s(a, "avatar")), "hcmEmpCode", J.s(a, "hcmEmpCode"),
                "reportDate", J.s(a, "reportDate"),
                "reportDay", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(J.s(a, "reportDate")), LocalDate.now())),
                "adAccId", J.s(a, "adAccount"), "cellPhone", J.s(a, "mobile")));
    }

    private static Object medals(Store st, Req r) {
        JsonObject a = st.findAccount(J.s(r.obj(), "adAccount", "adAcount", "account"));
        JsonArray out = new JsonArray();
        for (JsonObject m : J.objs((a == null ? r.account : a).get("medals"))) {
            JsonObject c = m.deepCopy();
            c.addProperty("medalIcon", Store.link(r, J.s(m, "medalIcon")));
            out.add(c);
        }
        return Reply.ok(out);
    }

    // ---- apps ----

    private static JsonObject app(Req r, JsonObject app, String menuId, List<String> mine) {
        JsonObject c = app.deepCopy();
        c.addProperty("logo", Store.link(r, J.s(app, "logo")));
        c.addProperty("menuId", menuId);
        boolean checked = mine.contains(J.s(app, "id"));
        c.addProperty("checked", checked);
        c.addProperty("isChecked", checked);
        return c;
    }

    static Map<String, JsonObject> appIndex(Store st) {
        Map<String, JsonObject> m = new java.util.LinkedHashMap<>();
        for (JsonObject g : J.objs(st.db.get("apps"))) for (JsonObject a : J.objs(g.get("appList"))) m.put(J.s(a, "id"), a);
        return m;
    }

    /** Groups of apps; a name filter keeps apps whose name holds it, a group filter keeps one group. */
    private static JsonArray appGroups(Store st, Req r, JsonObject filter, boolean setup) {
        String name = J.s(filter, "name", "appName", "keyword");
        String group = J.s(filter, "groupName", "menuId");
        List<String> mine = J.strings(r.account.get("myApps"));
        JsonArray out = new JsonArray();
        for (JsonObject g : J.objs(st.db.get("apps"))) {
            if (group != null && !group.equalsIgnoreCase(J.s(g, "groupName")) && !group.equals(J.s(g, "menuId"))) continue;
            JsonArray list = new JsonArray();
            for (JsonObject a : J.objs(g.get("appList"))) {
                if (name == null || J.s(a, "name").toLowerCase().contains(name.toLowerCase())) list.add(app(r, a, J.s(g, "menuId"), mine));
            }
            if (list.size() > 0 || setup) out.add(J.o("menuId", J.s(g, "menuId"), "groupName", J.s(g, "groupName"), "appList", list));
        }
        return out;
    }

    private static Object myApps(Store st, Req r) {
        Map<String, JsonObject> all = appIndex(st);
        JsonArray out = new JsonArray();
        for (String id : J.strings(r.account.get("myApps"))) {
            JsonObject a = all.get(id);
            if (a != null) out.add(app(r, a, null, J.strings(r.account.get("myApps"))));
        }
        return Reply.ok(out);
    }

    /** Saves the ";"-joined ids the app sends as the account's choice, refusing an empty or unknown id. */
    private static Object saveChoice(Store st, Req r, String field, String key, Map<String, JsonObject> known, String emptyMsg) {
        List<String> ids = J.strings(r.obj().get(field));
        if (ids.isEmpty()) return Reply.fail(500, emptyMsg);
        for (String id : ids) if (!known.containsKey(id)) return Reply.fail(500, "不存在的编号: " + id);
        r.account.add(key, J.el(ids));
        st.touch();
        return Reply.ok("保存成功");
    }

    // ---- data blocks ----

    static Map<String, JsonObject> blockIndex(Store st) {
        Map<String, JsonObject> m = new java.util.LinkedHashMap<>();
        for (JsonObject g : J.objs(st.db.get("dataBlocks"))) for (JsonObject b : J.objs(g.get("datablockList"))) m.put(J.s(b, "id"), b);
        return m;
    }

    private static JsonObject block(JsonObject b, List<String> mine) {
        JsonObject c = b.deepCopy();
        c.remove("counts");
        boolean checked = mine.contains(J.s(b, "id"));
        c.addProperty("checked", checked);
        c.addProperty("isChecked", checked);
        return c;
    }

    private static Object myBlocks(Store st, Req r) {
        Map<String, JsonObject> all = blockIndex(st);
        List<String> mine = J.strings(r.account.get("myDataBlocks"));
        JsonArray out = new JsonArray();
        for (String id : mine) if (all.containsKey(id)) out.add(block(all.get(id), mine));
        return Reply.ok(out);
    }

    private static JsonArray blockGroups(Store st, Req r) {
        JsonObject f = r.obj();
        String name = J.s(f, "name");
        String group = J.s(f, "groupName");
        List<String> mine = J.strings(r.account.get("myDataBlocks"));
        JsonArray out = new JsonArray();
        for (JsonObject g : J.objs(st.db.get("dataBlocks"))) {
            if (group != null && !group.equals(J.s(g, "name"))) continue;
            JsonArray list = new JsonArray();
            for (JsonObject b : J.objs(g.get("datablockList"))) if (name == null || J.s(b, "name").contains(name)) list.add(block(b, mine));
            if (list.size() > 0) out.add(J.o("id", J.s(g, "id"), "code", J.s(g, "code"), "name", J.s(g, "name"), "datablockList", list));
        }
        return out;
    }

    private static String pathOnly(String url) {
        int q = url.indexOf('?');
        return Req.normalize(q < 0 ? url : url.substring(0, q));
    }

    /** The count table a data-block count path answers from: a block's "counts", or "globalCounts". */
    private static JsonArray counts(Store st, String path) {
        for (JsonObject b : blockIndex(st).values()) {
            if (J.s(b, "dataUrl") != null && pathOnly(J.s(b, "dataUrl")).equals(path)) return J.arr(b, "counts");
        }
        for (Map.Entry<String, JsonElement> e : J.obj(st.db, "globalCounts").entrySet()) {
            if (pathOnly(e.getKey()).equals(path) && e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
        }
        return null;
    }

    static boolean isCountPath(Store st, String path) {
        return counts(st, path) != null;
    }

    /** A block's count for dateUnitType 0 day, 1 week, 2 month, as the text the app shows. */
    static Object count(Store st, Req r) {
        JsonArray c = counts(st, r.path);
        int unit = J.i(r.obj(), 2, "dateUnitType");
        if (unit < 0 || unit >= c.size()) return Reply.fail(500, "dateUnitType 只能是 0、1、2");
        return Reply.ok(c.get(unit).getAsString());
    }

    // ---- reports ----

    private static Object reportMenus(Store st, Req r) {
        int type = J.i(r.obj(), 2, "appType");
        JsonArray out = new JsonArray();
        for (JsonObject m : J.objs(st.db.get("reportMenus"))) if (J.i(m, 2, "appType") == type) out.add(m.deepCopy());
        return Reply.ok(out);
    }

    private static void menuIds(JsonObject menu, List<String> ids) {
        ids.add(J.s(menu, "id"));
        for (JsonObject c : J.objs(menu.get("children"))) menuIds(c, ids);
    }

    private static Object reportApps(Store st, Req r) {
        int type = J.i(r.obj(), 2, "appType");
        List<String> ids = new ArrayList<>();
        for (JsonObject m : J.objs(st.db.get("reportMenus"))) if (J.i(m, 2, "appType") == type) menuIds(m, ids);
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : J.obj(st.db, "reportApps").entrySet()) {
            if (!ids.contains(e.getKey())) continue;
            JsonArray apps = new JsonArray();
            for (JsonObject a : J.objs(e.getValue())) {
                JsonObject c = a.deepCopy();
                c.addProperty("logo", Store.link(r, J.s(a, "logo")));
                c.addProperty("menuId", e.getKey());
                // the reports tab opens these links as they come, so the pages of this host come whole
                String url = J.s(a, "url");
                if (url != null && url.startsWith("/")) c.addProperty("url", r.base() + url.substring(1));
                apps.add(c);
            }
            out.add(e.getKey(), apps);
        }
        return Reply.ok(out);
    }

    private static Object popup(Store st, Req r) {
        JsonObject p = J.obj(st.db, "popup");
        if (p.size() == 0) return Reply.ok(null);
        JsonObject c = p.deepCopy();
        c.addProperty("isRead", J.b(r.account, "popupRead") ? "1" : "0");
        c.addProperty("posterUrl", Store.link(r, J.s(p, "posterUrl")));
        return Reply.ok(c);
    }

    private static Reply page(String title, String target) {
        String t = esc(title == null ? "" : title);
        String u = esc(target == null ? "" : target);
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t
                + "</h3><p><a href=\"" + u + "\">" + u + "</a></p></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
