/* Stand-in for the app's back end (which can't be had): what the server holds - data.json, sessions, SMS codes and stored files. */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {
    /**
     * The whole state: data.json's content plus what the app changed or uploaded ("sessions", "photos",
     * "shares", "records", "videos", "uploads", "scans", "checkins"). Written to dataDir/state.json.
     */
    final JsonObject db;
    final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    /** mobile -> {code, sent}; a successful check moves the mobile to verified. */
    private final Map<String, long[]> smsCodes = new HashMap<>();
    private final Map<String, Long> smsVerified = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private boolean dirty;

    private Store(JsonObject db, Path dataDir) {
        this.db = db;
        this.dataDir = dataDir;
    }

    /** Loads dataDir/state.json when a former run left one, else the given data.json. */
    static Store load(Path dataJson, Path dataDir) throws IOException {
        Files.createDirectories(dataDir.resolve("files"));
        Path state = dataDir.resolve("state.json");
        Path src = Files.exists(state) ? state : dataJson;
        JsonObject db = JsonParser.parseString(Files.readString(src, StandardCharsets.UTF_8)).getAsJsonObject();
        return new Store(db, dataDir);
    }

    JsonObject config() {
        return J.obj(db, "config");
    }

    void touch() {
        dirty = true;
    }

    void saveIfDirty() throws IOException {
        if (!dirty) return;
        dirty = false;
        Files.writeString(dataDir.resolve("state.json"), new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(db), StandardCharsets.UTF_8);
    }

    String newId() {
        long next = J.l(db, 1000, "nextId") + 1;
        db.addProperty("nextId", next);
        touch();
        return String.valueOf(next);
    }

    String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- accounts ----

    Iterable<JsonObject> accounts() {
        return J.objs(db.get("accounts"));
    }

    /** By login name, AD account or mobile (names ignore case). */
    JsonObject findAccount(String key) {
        if (key == null || key.isEmpty()) return null;
        for (JsonObject a : accounts()) {
            if (key.equalsIgnoreCase(J.s(a, "account")) || key.equalsIgnoreCase(J.s(a, "adAccount")) || key.equals(J.s(a, "mobile"))) return a;
        }
        return null;
    }

    JsonObject accountByIdentifier(String method, String identifier) {
        if (identifier == null || identifier.isEmpty()) return null;
        for (JsonObject a : accounts()) {
            for (JsonObject b : J.objs(a.get("identifiers"))) {
                if (identifier.equals(J.s(b, "identifier")) && (method == null || method.equals(J.s(b, "loginMethodCode")))) return a;
            }
        }
        return null;
    }

    void bindIdentifier(JsonObject acc, String method, String identifier) {
        if (identifier == null || identifier.isEmpty() || accountByIdentifier(method, identifier) == acc) return;
        J.arr(acc, "identifiers").add(J.o("loginMethodCode", method, "identifier", identifier));
        touch();
    }

    /** "none", "sms" (answers 10000), "smsExpired" (10001) or "face" (10008 on an untrusted device). */
    String loginCheck(JsonObject acc) {
        String c = J.s(acc, "loginCheck");
        return c == null ? "none" : c;
    }

    // ---- passwords: the app sends Base64(AES/ECB/PKCS5Padding(key, lowercase hex MD5 of the password)) ----

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private SecretKeySpec aesKey() {
        return new SecretKeySpec(J.s(config(), "aesKey").getBytes(StandardCharsets.UTF_8), "AES");
    }

    /** The MD5 hex inside what the app sent, or null when it does not decrypt to one. */
    String decodePassword(String sent) {
        if (sent == null) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aesKey());
            String md5 = new String(c.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            return md5.matches("[0-9a-f]{32}") ? md5 : null;
        } catch (Exception e) {
            return null;
        }
    }

    boolean passwordMatches(JsonObject acc, String sent) {
        String md5 = decodePassword(sent);
        String stored = J.s(acc, "passwordMd5");
        if (stored == null) stored = md5(J.s(acc, "password") == null ? "" : J.s(acc, "password"));
        return md5 != null && md5.equals(stored);
    }

    void setPassword(JsonObject acc, String md5) {
        acc.addProperty("passwordMd5", md5);
        touch();
    }

    // ---- sessions ----

    /** New access and refresh tokens for the account, written into info. */
    void issueTokens(JsonObject acc, JsonObject info) {
        long now = System.currentTimeMillis();
        String access = uuid() + uuid();
        String refresh = uuid() + uuid();
        long accessSec = J.l(config(), 7200, "accessTokenSeconds");
        long refreshSec = J.l(config(), 2592000, "refreshTokenSeconds");
        JsonObject sessions = J.obj(db, "sessions");
        db.add("sessions", sessions);
        sessions.add(access, J.o("account", J.s(acc, "account"), "type", "access", "expires", now + accessSec * 1000));
        sessions.add(refresh, J.o("account", J.s(acc, "account"), "type", "refresh", "expires", now + refreshSec * 1000));
        touch();
        info.addProperty("access_token", access);
        info.addProperty("refresh_token", refresh);
        info.addProperty("token_type", "bearer");
        info.addProperty("expires_in", accessSec);
    }

    private JsonObject session(String token, String type) {
        if (token == null) return null;
        JsonObject s = J.obj(J.obj(db, "sessions"), token);
        if (!type.equals(J.s(s, "type"))) return null;
        if (J.l(s, 0, "expires") < System.currentTimeMillis()) return null;
        return s;
    }

    /** The account an "Authorization: Bearer <token>" header names, or null. */
    JsonObject accountForBearer(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        JsonObject s = session(header.substring(7).trim(), "access");
        return s == null ? null : findAccount(J.s(s, "account"));
    }

    /** Spends a refresh token: the account it names, or null when it is unknown, used or expired. */
    JsonObject useRefreshToken(String token) {
        JsonObject s = session(token, "refresh");
        if (s == null) return null;
        J.obj(db, "sessions").remove(token);
        touch();
        return findAccount(J.s(s, "account"));
    }

    /** Whether the account still holds a live refresh token. */
    boolean hasSession(JsonObject acc) {
        for (Map.Entry<String, JsonElement> e : J.obj(db, "sessions").entrySet()) {
            JsonObject s = J.obj(e.getValue());
            if ("refresh".equals(J.s(s, "type")) && J.s(acc, "account").equals(J.s(s, "account"))
                    && J.l(s, 0, "expires") >= System.currentTimeMillis()) return true;
        }
        return false;
    }

    void expireAccessTokens() {
        for (Iterator<Map.Entry<String, JsonElement>> it = J.obj(db, "sessions").entrySet().iterator(); it.hasNext(); ) {
            if ("access".equals(J.s(J.obj(it.next().getValue()), "type"))) it.remove();
        }
        touch();
    }

    // ---- SMS codes (the gateway is not rebuilt: the code goes to the server's log) ----

    String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new long[]{Long.parseLong(code), System.currentTimeMillis()});
        lastSms.put(mobile, code);
        System.out.println("[stubserver] SMS to " + mobile + ": verification code " + code);
        return code;
    }

    /** Checks and spends the code; a match marks the mobile verified for the next password step. */
    boolean checkSms(String mobile, String code) {
        long[] sent = smsCodes.get(mobile);
        long ttl = J.l(config(), 300, "smsCodeSeconds") * 1000;
        if (sent == null || code == null || !code.matches("\\d{6}") || System.currentTimeMillis() - sent[1] > ttl) return false;
        if (Long.parseLong(code) != sent[0]) return false;
        smsCodes.remove(mobile);
        smsVerified.put(mobile, System.currentTimeMillis());
        return true;
    }

    boolean smsVerified(String mobile) {
        Long at = smsVerified.get(mobile);
        return at != null && System.currentTimeMillis() - at < J.l(config(), 300, "smsCodeSeconds") * 2000;
    }

    void spendSmsVerification(String mobile) {
        smsVerified.remove(mobile);
    }

    String lastSmsCode(String accountOrMobile) {
        JsonObject acc = findAccount(accountOrMobile);
        return lastSms.get(acc != null ? J.s(acc, "mobile") : accountOrMobile);
    }

    // ---- files under dataDir/files, served at /files/... ----

    /** Stores the bytes and answers the path relative to /files/, e.g. "photo/1001/a.jpg". */
    String storeFile(String kind, String name, byte[] data) throws IOException {
        String safe = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String rel = kind + "/" + newId() + "/" + safe;
        Path p = dataDir.resolve("files").resolve(rel);
        Files.createDirectories(p.getParent());
        Files.write(p, data);
        return rel;
    }

    /** A stored file, or null; paths leaving dataDir/files are refused. */
    Path file(String rel) {
        Path root = dataDir.resolve("files").normalize();
        Path p = root.resolve(rel).normalize();
        return p.startsWith(root) && Files.isRegularFile(p) ? p : null;
    }

    /** A 48x48 PNG of one colour: data.json's "images" entry for the name, else a colour from its hash. */
    byte[] placeholderPng(String rel) throws IOException {
        String hex = J.s(J.obj(db, "images"), rel);
        Color c = hex != null ? Color.decode(hex) : Color.getHSBColor((rel.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** An absolute link: data paths like "img/a.png" are served under /files/. */
    static String link(Req r, String rel) {
        if (rel == null || rel.isEmpty() || rel.startsWith("http://") || rel.startsWith("https://")) return rel;
        return r.base() + "files/" + (rel.startsWith("/") ? rel.substring(1) : rel);
    }

    JsonArray list(String key) {
        return J.arr(db, key);
    }
}
