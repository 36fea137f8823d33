/* Stand-in for the app's back end (which can't be had): map config, languages, account sets, skin, updates, message switches, device checks. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SettingsRoutes {
    private static final String[] SKIN_IMAGES = {"homePageBottom", "personalCenterBottom", "iconHomeSelect", "iconHomeUnselect",
            "iconAppSelect", "iconAppUnselect", "iconReportSelect", "iconReportUnselect", "iconWorkerSelect", "iconWorkerUnselect",
            "teaBarSelect", "teaBarUnselect"};

    private SettingsRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/api-account/api/unauth/app/commonConfig", false, r -> Reply.ok(J.obj(st.db, "locationConfig").deepCopy()));
        s.on("/api-account/api/unauth/app/i18n/internationalizationLangConfig", false, r -> langConfigs(st, r));
        s.on("/api-account/open-api/auth/i18n/setUserCommonLang", true, r -> setLang(st, r));
        s.on("/api-account/open-api/auth/i18n/getUserAccountSetList", true, r -> accountSets(r));
        s.on("/api-account/open-api/auth/i18n/switchUserAccountSet", true, r -> switchAccountSet(st, r));
        s.on("/api-account/open-api/accountService/getAppSkinConfig", true, r -> skin(st, r));
        s.on("/api-app-manage/version/getVersionUpgradeInfo", false, r -> releases(st, r));
        s.on("/app_upgrade/upgradeconfiguration.json", false, r -> Reply.ok(J.o("xhrapp", J.obj(st.db, "maintenance").deepCopy())));
        s.on("/api-msg/api/jpush/switch/queryByAd", false, r -> querySwitch(st, r));
        s.on("/api-msg/api/jpush/switch", false, r -> updateSwitch(st, r));
        s.on("/api-ops-mob/mobRecord/insertCheckinRecord", false, r -> {
            JsonObject rec = r.obj().deepCopy();
            rec.addProperty("recordTime", J.now());
            if (r.account != null) rec.addProperty("adAccount", J.s(r.account, "adAccount"));
            st.list("checkins").add(rec);
            st.touch();
            return Reply.ok(null);
        });
    }

    private static Object langConfigs(Store st, Req r) {
        String current = r.account == null ? null : J.s(r.account, "lang");
        JsonArray out = new JsonArray();
        for (JsonObject l : J.objs(st.db.get("langConfigs"))) {
            String code = J.s(l, "langCode");
            out.add(J.o("langCode", code, "name", J.s(l, "name"), "langUrl", r.base() + "files/i18n/" + code + ".json",
                    "isCurrent", code.equals(current)));
        }
        return Reply.ok(J.o("langConfigs", out));
    }

    private static Object setLang(Store st, Req r) {
        String code = J.s(r.obj(), "langCode");
        for (JsonObject l : J.objs(st.db.get("langConfigs"))) {
            if (J.s(l, "langCode").equals(code)) {
                r.account.addProperty("lang", code);
                st.touch();
                return Reply.ok(true);
            }
        }
        return Reply.fail(500, "不支持的语言: " + code);
    }

    private static Object accountSets(Req r) {
        String current = J.s(r.account, "accountSetCode");
        JsonArray out = new JsonArray();
        for (JsonObject a : J.objs(r.account.get("accountSets"))) {
            JsonObject c = a.deepCopy();
            c.addProperty("selected", J.s(a, "accountSetCode").equals(current));
            out.add(c);
        }
        return Reply.ok(out);
    }

    private static Object switchAccountSet(Store st, Req r) {
        String code = J.s(r.obj(), "accountSetCode");
        for (JsonObject a : J.objs(r.account.get("accountSets"))) {
            if (J.s(a, "accountSetCode").equals(code)) {
                r.account.addProperty("accountSetCode", code);
                st.touch();
                return Reply.ok(true);
            }
        }
        return Reply.fail(500, "无权使用该账套: " + code);
    }

    /** The first skin whose time window holds now and whose range names the account ("ALL" for all); none gives null data. */
    private static Object skin(Store st, Req r) {
        String who = J.s(r.obj(), "account");
        if (who == null) who = J.s(r.account, "adAccount");
        long now = System.currentTimeMillis();
        for (JsonObject k : J.objs(st.db.get("skins"))) {
            long from = J.millis(J.s(k, "effectTimeStart"));
            long to = J.millis(J.s(k, "effectTimeEnd"));
            String range = J.s(k, "visibleAccountRange");
            boolean inRange = range == null || "ALL".equalsIgnoreCase(range) || J.strings(k.get("visibleAccountRange")).contains(who);
            if ((from < 0 || from <= now) && (to < 0 || now <= to) && inRange) {
                JsonObject c = k.deepCopy();
                for (String f : SKIN_IMAGES) if (J.s(k, f) != null) c.addProperty(f, Store.link(r, J.s(k, f)));
                return Reply.ok(c);
            }
        }
        return Reply.ok(null);
    }

    /** Releases newer than the version the app sends, for its apkType and category, newest first. */
    private static Object releases(Store st, Req r) {
        JsonObject b = r.obj();
        long version = J.l(b, 0, "version");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rel : J.objs(st.db.get("releases"))) {
            if (!String.valueOf(J.s(rel, "apkType")).equalsIgnoreCase(String.valueOf(J.s(b, "apkType")))) continue;
            if (!String.valueOf(J.s(rel, "category")).equalsIgnoreCase(String.valueOf(J.s(b, "category")))) continue;
            if (J.l(rel, 0, "version") <= version) continue;
            JsonObject c = rel.deepCopy();
            c.addProperty("apkUrl", Store.link(r, J.s(rel, "apkUrl")));
            found.add(c);
        }
        found.sort((x, y) -> Long.compare(J.l(y, 0, "version"), J.l(x, 0, "version")));
        return Reply.ok(J.el(found));
    }

    private static Object querySwitch(Store st, Req r) {
        JsonObject a = st.findAccount(J.s(r.obj(), "account"));
        if (a == null) return Reply.fail(500, "账号不存在");
        JsonObject sw = J.obj(a, "messageSwitch");
        return Reply.ok(J.o("account", J.s(a, "adAccount"), "wechatSwitch", J.i(sw, 0, "wechatSwitch"),
                "fehorizonSwitch", J.i(sw, 0, "fehorizonSwitch"), "feishuSwitch", J.i(sw, 0, "feishuSwitch")));
    }

    private static Object updateSwitch(Store st, Req r) {
        JsonObject b = r.obj();
        JsonObject a = st.findAccount(J.s(b, "account"));
        if (a == null) return Reply.fail(500, "账号不存在");
        JsonObject sw = new JsonObject();
        for (String k : new String[]{"wechatSwitch", "fehorizonSwitch", "feishuSwitch"}) {
            int v = J.i(b, -1, k);
            if (v != 0 && v != 1) return Reply.fail(500, k + " 只能是 0 或 1");
            sw.addProperty(k, v);
        }
        a.add("messageSwitch", sw);
        st.touch();
        return Reply.ok(null);
    }
}
