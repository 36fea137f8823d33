/* Stand-in for the app's back end (which can't be had): login, SMS check, password, binding, face search and tokens. */
package stubserver;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.util.Base64;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/api-account/api/accountService/login", false, r -> login(st, r));
        s.on("/api-account/api/accountService/verifyAccount", false, r -> verifyAccount(st, r));
        s.on("/api-account/api/accountService/sendMsgAuthCode", false, r -> sendMsgAuthCode(st, r));
        s.on("/api-account/api/accountService/verifyMsgAuthCode", false, r -> verifyMsgAuthCode(st, r));
        s.on("/api-account/api/accountService/resetPwd", false, r -> resetPwd(st, r));
        s.on("/api-account/api/accountService/bindAuthInfo", false, r -> bindAuthInfo(st, r));
        s.on("/api-account/open-api/unauth/tenant/replacementToken", false, r -> replacementToken(st, r));
        s.on("/api-account/api/accountService/verifyUserIsRelogin", false, r -> verifyUserIsRelogin(st, r));
        s.on("/api-account/open-api/unauth/tenant/faceSearchCheck", false, r -> faceSearchCheck(st, r));
    }

    private static boolean thirdParty(String method) {
        return method != null && !method.isEmpty() && !"account".equals(method);
    }

    /** The AccountInfor the app reads; code is the login branch (10000/10001 SMS, 10008 face, 200 done). */
    private static JsonObject info(JsonObject acc, int code) {
        return J.o("code", code, "mobile", J.s(acc, "mobile"), "userNameOrAdount", J.s(acc, "adAccount"),
                "username", J.s(acc, "adAccount"), "adAccount", J.s(acc, "adAccount"),
                "accountSetCode", J.s(acc, "accountSetCode"), "personName", J.s(acc, "personName"));
    }

    /** After the credentials passed: the SMS step (when asked), the face step on an untrusted device, or tokens. */
    private static JsonObject proceed(Store st, JsonObject acc, String device, boolean smsStep) {
        String check = st.loginCheck(acc);
        if (smsStep && "sms".equals(check)) return Reply.ok(info(acc, 10000));
        if (smsStep && "smsExpired".equals(check)) return Reply.ok(info(acc, 10001));
        if ("face".equals(check) && (device == null || !J.strings(acc.get("trustedDevices")).contains(device))) {
            return Reply.ok(info(acc, 10008));
        }
        JsonObject info = info(acc, 200);
        st.issueTokens(acc, info);
        return Reply.ok(info);
    }

    private static Object login(Store st, Req r) {
        JsonObject b = r.obj();
        String method = J.s(b, "loginMethodCode");
        String device = J.s(b, "device");
        if (thirdParty(method)) {
            JsonObject acc = st.accountByIdentifier(method, J.s(b, "identifier"));
            // not bound yet: the app opens the binding screen
            if (acc == null) return Reply.ok(J.o("code", 10001));
            return proceed(st, acc, device, false);
        }
        JsonObject acc = st.findAccount(J.s(b, "account"));
        if (acc == null || !st.passwordMatches(acc, J.s(b, "password"))) return Reply.fail(500, "账号或密码错误");
        return proceed(st, acc, device, true);
    }

    private static Object verifyAccount(Store st, Req r) {
        JsonObject acc = st.findAccount(J.s(r.obj(), "account"));
        if (acc == null) return Reply.ok(J.o("verifyRs", false));
        return Reply.ok(J.o("adAccount", J.s(acc, "adAccount"), "mobile", J.s(acc, "mobile"), "verifyRs", true));
    }

    private static Object sendMsgAuthCode(Store st, Req r) {
        JsonObject acc = st.findAccount(J.s(r.obj(), "account", "mobile"));
        if (acc == null || J.s(acc, "mobile") == null) return Reply.fail(500, "手机号未注册");
        st.sendSms(J.s(acc, "mobile"));
        return Reply.ok(null);
    }

    private static Object verifyMsgAuthCode(Store st, Req r) {
        JsonObject b = r.obj();
        JsonObject acc = st.findAccount(J.s(b, "mobile", "account"));
        boolean ok = acc != null && st.checkSms(J.s(acc, "mobile"), J.s(b, "authCode", "code"));
        return Reply.ok(J.o("verifyResult", ok));
    }

    private static Object resetPwd(Store st, Req r) {
        JsonObject b = r.obj();
        JsonObject acc = st.findAccount(J.s(b, "account"));
        if (acc == null) return Reply.fail(500, "账号不存在");
        if (!st.smsVerified(J.s(acc, "mobile"))) return Reply.fail(500, "请先完成短信验证");
        String md5 = st.decodePassword(J.s(b, "resetPwd"));
        if (md5 == null) return Reply.fail(500, "密码格式错误");
        st.setPassword(acc, md5);
        st.spendSmsVerification(J.s(acc, "mobile"));
        passSmsStep(st, acc);
        return Reply.ok(J.o("resetPwdRs", true));
    }

    private static void passSmsStep(Store st, JsonObject acc) {
        String check = st.loginCheck(acc);
        if ("sms".equals(check) || "smsExpired".equals(check)) {
            acc.addProperty("loginCheck", "none");
            st.touch();
        }
    }

    /**
     * Two callers: after the SMS check the app sets the password (account = mobile, confirmPassword sent);
     * the binding screen sends an existing account and password to bind a third-party identifier.
     */
    private static Object bindAuthInfo(Store st, Req r) {
        JsonObject b = r.obj();
        JsonObject acc = st.findAccount(J.s(b, "account"));
        if (acc == null) return Reply.fail(500, "账号不存在");
        String method = J.s(b, "loginMethodCode");
        String device = J.s(b, "device");
        String password = J.s(b, "password");
        String confirm = J.s(b, "confirmPassword");
        if (confirm != null && st.smsVerified(J.s(acc, "mobile"))) {
            if (!confirm.equals(password)) return Reply.fail(500, "两次密码不一致");
            String md5 = st.decodePassword(password);
            if (md5 == null) return Reply.fail(500, "密码格式错误");
            st.setPassword(acc, md5);
            st.spendSmsVerification(J.s(acc, "mobile"));
            passSmsStep(st, acc);
        } else {
            if (!st.passwordMatches(acc, password)) return Reply.fail(500, "账号或密码错误");
            String check = st.loginCheck(acc);
            if ("sms".equals(check)) return Reply.ok(info(acc, 10000));
            if ("smsExpired".equals(check)) return Reply.ok(info(acc, 10001));
        }
        if (thirdParty(method)) st.bindIdentifier(acc, method, J.s(b, "identifier"));
        return proceed(st, acc, device, false);
    }

    private static Object replacementToken(Store st, Req r) {
        JsonObject acc = st.useRefreshToken(J.s(r.obj(), "refreshToken", "refresh_token"));
        if (acc == null) return Reply.fail(10000, "登录已失效，请重新登录");
        JsonObject info = info(acc, 200);
        st.issueTokens(acc, info);
        return Reply.ok(info);
    }

    private static Object verifyUserIsRelogin(Store st, Req r) {
        JsonObject b = r.obj();
        String method = J.s(b, "loginMethodCode");
        JsonObject acc = thirdParty(method) && !"feishu".equals(method)
                ? st.accountByIdentifier(method, J.s(b, "account")) : st.findAccount(J.s(b, "account"));
        boolean relogin = acc == null || !(acc == r.account || st.hasSession(acc));
        return Reply.ok(J.o("relogin", relogin, "isRelogin", relogin));
    }

    /** The face image can't be compared to a person here: a decodable image of the account counts as a match. */
    private static Object faceSearchCheck(Store st, Req r) throws Exception {
        JsonObject b = r.obj();
        JsonObject acc = st.findAccount(J.s(b, "faceSearchAccount", "account"));
        if (acc == null) acc = st.accountByIdentifier(J.s(b, "loginMethodCode"), J.s(b, "identifier"));
        if (acc == null) return Reply.fail(500, "账号不存在");
        String password = J.s(b, "password");
        if (password != null && !st.passwordMatches(acc, password)) return Reply.fail(500, "账号或密码错误");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(J.s(b, "faceSearchImage") == null ? "" : J.s(b, "faceSearchImage"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (!isImage(image)) return Reply.ok(J.o("faceSearchRs", false));
        st.storeFile("face", J.s(acc, "adAccount") + ".jpg", image);
        String device = J.s(b, "device", "faceSearchDevice");
        if (device != null && !J.strings(acc.get("trustedDevices")).contains(device)) J.arr(acc, "trustedDevices").add(device);
        if (thirdParty(J.s(b, "loginMethodCode"))) st.bindIdentifier(acc, J.s(b, "loginMethodCode"), J.s(b, "identifier"));
        st.touch();
        JsonObject info = info(acc, 200);
        info.addProperty("faceSearchRs", true);
        if (J.i(b, 1, "tokenSwitch") == 1) st.issueTokens(acc, info);
        return Reply.ok(info);
    }

    private static boolean isImage(byte[] d) throws java.io.IOException {
        if (d.length < 4) return false;
        boolean jpeg = (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8;
        boolean png = (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
        return jpeg || png || ImageIO.read(new ByteArrayInputStream(d)) != null;
    }
}
