/* Stand-in for the app's back end (which can't be had): Bluetooth locks, their reported state and their user passwords. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DeviceRoutes {
    private DeviceRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/api-device/api/wms/device/v1/devicePage", true, r -> devicePage(st, r));
        s.on("/api-device/api/wms/device/v1/deviceDetail", true, r -> {
            JsonObject lock = lock(st, r.obj());
            return lock == null ? Reply.fail(500, "设备不存在") : Reply.ok(J.o("deviceInfo", view(r, lock)));
        });
        s.on("/api-device/api/wms/device/v1/deviceDataReceive", true, r -> dataReceive(st, r));
        s.on("/api-device/api/wms/device/v1/deviceUserPwdPage", true, r -> passwordPage(st, r));
        s.on("/api-device/api/wms/device/v1/deviceUserPwdAdd", true, r -> addPassword(st, r));
        s.on("/api-device/api/wms/device/v1/deviceUserPwdDel", true, r -> deletePassword(st, r));
        s.on("/api-device/api/wms/device/v1/devicePwdSync", true, r -> pendingPasswords(st, r));
        s.on("/api-device/api/wms/device/v1/devicePwdSyncCallback", true, r -> syncCallback(st, r));
    }

    /** By id, deviceId, deviceNo or MAC address. */
    private static JsonObject lock(Store st, JsonObject q) {
        String id = J.s(q, "id", "deviceId");
        String no = J.s(q, "deviceNo");
        String mac = J.s(q, "deviceMac", "mac");
        for (JsonObject l : J.objs(st.db.get("locks"))) {
            if ((id != null && id.equals(J.s(l, "id"))) || (no != null && no.equals(J.s(l, "deviceNo")))
                    || (mac != null && mac.replace(":", "").equalsIgnoreCase(J.s(l, "deviceMac").replace(":", "")))) return l;
        }
        return null;
    }

    /** The lock with accessFlag: whether the caller is among its "operators". */
    private static JsonObject view(Req r, JsonObject lock) {
        JsonObject v = lock.deepCopy();
        v.remove("operators");
        v.addProperty("accessFlag", J.strings(lock.get("operators")).contains(J.s(r.account, "adAccount")));
        v.addProperty("mac", J.s(lock, "deviceMac"));
        return v;
    }

    private static JsonObject page(List<JsonObject> items, JsonObject q) {
        int size = Math.max(1, J.i(q, 20, "pageSize"));
        int page = Math.max(1, J.i(q, 1, "pageNo", "currentPage"));
        JsonArray list = new JsonArray();
        for (JsonObject o : items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size))) list.add(o);
        return J.o("list", list, "total", items.size(), "pageNo", page, "pageSize", size);
    }

    private static Object devicePage(Store st, Req r) {
        JsonObject q = r.obj();
        String key = J.s(q, "keywords");
        String warehouse = J.s(q, "warehouseCode");
        String no = J.s(q, "deviceNo");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : J.objs(st.db.get("locks"))) {
            if (warehouse != null && !warehouse.equals(J.s(l, "warehouseCode"))) continue;
            if (no != null && !no.equals(J.s(l, "deviceNo"))) continue;
            if (key != null && !(J.s(l, "deviceNo") + " " + J.s(l, "warehouseName") + " " + J.s(l, "deviceMac")).contains(key)) continue;
            found.add(view(r, l));
        }
        return Reply.ok(page(found, q));
    }

    /**
     * A reply the app got from a lock over Bluetooth: the connection time, battery and state are kept.
     * CMD 33 (unlock) and 34 (lock) set the state to 1 open / 2 closed; a failed one (result not 0) to 3 abnormal.
     */
    private static Object dataReceive(Store st, Req r) {
        JsonObject q = r.obj();
        JsonObject lock = lock(st, q);
        if (lock == null) return Reply.fail(500, "设备不存在");
        lock.addProperty("lastConnectTime", J.now());
        String battery = J.s(q, "batteryLevel", "battery");
        if (battery != null) lock.addProperty("batteryLevel", battery.endsWith("%") ? battery : battery + "%");
        if (J.s(q, "batteryVoltage") != null) lock.addProperty("batteryVoltage", J.s(q, "batteryVoltage"));
        int cmd = J.i(q, 0, "cmd", "CMD", "currentCMD", "CurrentCMD");
        boolean failed = J.i(q, 0, "result", "resultCode", "status") != 0;
        if (cmd == 33 || cmd == 34) lock.addProperty("deviceStatus", failed ? "3" : cmd == 33 ? "1" : "2");
        JsonObject log = q.deepCopy();
        log.addProperty("receiveTime", J.now());
        log.addProperty("adAccount", J.s(r.account, "adAccount"));
        J.arr(lock, "received").add(log);
        st.touch();
        List<JsonObject> one = new ArrayList<>();
        one.add(view(r, lock));
        return Reply.ok(page(one, new JsonObject()));
    }

    private static List<JsonObject> passwords(Store st, String deviceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : J.objs(st.list("lockPasswords"))) if (deviceId.equals(J.s(p, "deviceId"))) out.add(p);
        return out;
    }

    private static Object passwordPage(Store st, Req r) {
        JsonObject q = r.obj();
        JsonObject lock = lock(st, q);
        if (lock == null) return Reply.fail(500, "设备不存在");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : passwords(st, J.s(lock, "id"))) items.add(p.deepCopy());
        return Reply.ok(page(items, q));
    }

    /**
     * A user password: 6 digits, one per user on a lock (a user's existing one, not being deleted, is replaced); it
     * waits (status 0) until the app pushes it to the lock.
     */
    private static Object addPassword(Store st, Req r) {
        JsonObject q = r.obj();
        JsonObject lock = lock(st, q);
        if (lock == null) return Reply.fail(500, "设备不存在");
        String user = J.s(q, "userId");
        String pwd = J.s(q, "password");
        if (user == null || pwd == null || !pwd.matches("\\d{6}")) return Reply.fail(500, "用户编号不能为空，密码须为6位数字");
        for (JsonObject p : passwords(st, J.s(lock, "id"))) {
            if (user.equals(J.s(p, "userId")) && !"2".equals(J.s(p, "status"))) {
                p.addProperty("password", pwd);
                p.addProperty("status", "0");
                st.touch();
                return Reply.ok(null);
            }
        }
        st.list("lockPasswords").add(J.o("id", st.newId(), "deviceId", J.s(lock, "id"), "deviceNo", J.s(lock, "deviceNo"),
                "userId", user, "password", pwd, "status", "0", "createTime", J.now()));
        st.touch();
        return Reply.ok(null);
    }

    /** An unsynced password goes at once; a synced one waits (status 2) until the lock has dropped it too. */
    private static Object deletePassword(Store st, Req r) {
        String id = J.s(r.obj(), "id");
        for (JsonObject p : J.objs(st.list("lockPasswords"))) {
            if (!J.s(p, "id").equals(id)) continue;
            if ("0".equals(J.s(p, "status"))) {
                st.list("lockPasswords").remove(p);
            } else {
                p.addProperty("status", "2");
            }
            st.touch();
            return Reply.ok(null);
        }
        return Reply.fail(500, "密码不存在");
    }

    /** What the app must push to the lock: passwords to add (status 0) and to delete (status 2). */
    private static Object pendingPasswords(Store st, Req r) {
        JsonObject lock = lock(st, r.obj());
        if (lock == null) return Reply.fail(500, "设备不存在");
        JsonArray out = new JsonArray();
        for (JsonObject p : passwords(st, J.s(lock, "id"))) {
            if (!"1".equals(J.s(p, "status"))) {
                JsonObject c = p.deepCopy();
                c.addProperty("userID", J.s(p, "userId"));
                c.addProperty("pwd", J.s(p, "password"));
                c.addProperty("delete", "2".equals(J.s(p, "status")));
                out.add(c);
            }
        }
        return Reply.ok(out);
    }

    /** The passwords the lock took: added ones become synced (1), deleted ones are dropped. */
    private static Object syncCallback(Store st, Req r) {
        int n = 0;
        for (JsonObject done : J.objs(r.json())) {
            String user = J.s(done, "userID", "userId");
            String pwd = J.s(done, "pwd", "password");
            String device = J.s(done, "deviceId");
            for (JsonObject p : J.objs(st.list("lockPasswords"))) {
                if (!J.s(p, "userId").equals(user) || (pwd != null && !pwd.equals(J.s(p, "password")))
                        || (device != null && !device.equals(J.s(p, "deviceId")))) continue;
                if ("2".equals(J.s(p, "status")) || J.b(done, "delete")) {
                    st.list("lockPasswords").remove(p);
                } else {
                    p.addProperty("status", "1");
                }
                n++;
            }
        }
        st.touch();
        return n == 0 ? Reply.fail(500, "没有匹配的密码") : Reply.ok(n);
    }
}
