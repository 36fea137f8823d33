/*
 * Checks the application object and the helpers its login, settings and HTTP code rest on. It
 * covers the password digest sent at login and how changEnvironment copies the stored home, API
 * and upload URLs, or defaults when none are stored, into the HTTP holders. It also covers the
 * encrypted storage of passwords, the foreground/background listener calls and the RSA token of
 * the stored AD account. Every test shares MyApp.instance() and the SettingSPUtils singleton with
 * the others, so each sets what it reads before reading it.
 */
package com.calrato.wps.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.CameraInit;
import com.calrato.wps.application.http.bean.NetConstant;
import com.calrato.wps.application.utils.AESUtils;
import com.calrato.wps.application.utils.MD5Util;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.xuexiang.xhttp2.XHttpSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/** MyApp, started from the manifest, and the rules the login, the settings and the HTTP layer rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    /**
     * The expected ciphertext is fixed, so a change to the digest, its letter case, the AES key,
     * mode or padding makes this fail.
     */
    @Test
    public void loginSendsAesOfTheLowercaseMd5OfThePassword() {
        // Computed apart: md5("Passw0rd1") = c50c933b9c666a9b200170a1971ec5ab, then AES-128-ECB/PKCS#7
        // under "calratoWpsMobile", Base64 (openssl enc -aes-128-ecb | base64).
        assertEquals("NiMdDAUcR8pP7qE/yUnGF4XtyJlXGJya58w9ddqZvuHqW5nBaG/rxjdjmLyUf+et",
                AESUtils.encode(MD5Util.encrypBy("Passw0rd1")));
    }

    /**
     * Covers both branches of changEnvironment: with every URL setting cleared it falls back to
     * built-in defaults, and with all three set each one lands in its own holder, the home URL in
     * several.
     */
    @Test
    public void urlsComeFromTheSettingsAndChangEnvironmentMovesTheHttpLayer() {
        // Robolectric builds the manifest's application class for the test, and instance() must
        // return that very object rather than a second one.
        assertSame(RuntimeEnvironment.getApplication(), MyApp.instance());
        MyApp app = MyApp.instance();
        SettingSPUtils sp = SettingSPUtils.getInstance();
        sp.setHomeUrl(null); // nothing stored: the production defaults
        sp.setApiURL(null);
        sp.setUPFile_URL(null);
        // The holders are checked only after this call, which reads the three settings and copies
        // them out.
        app.changEnvironment();
        assertEquals("https://portal.example/", app.getHomeUrl());
        assertEquals("https://portal.example/", XHttpSDK.getBaseUrl());
        assertEquals("https://openapi.example", NetConstant.openApiURL);
        assertEquals("https://upfile.example", NetConstant.uploadURL);

        // Three distinct ports show each setting goes to its own slot: a home URL leaking into the
        // API or upload slot would fail the 8082 or 8083 check.
        sp.setHomeUrl("http://127.0.0.1:8081/");
        sp.setApiURL("http://127.0.0.1:8082/");
        sp.setUPFile_URL("http://127.0.0.1:8083/");
        app.changEnvironment();
        assertEquals("http://127.0.0.1:8081/", app.getHomeUrl());
        assertEquals("http://127.0.0.1:8081/", XHttpSDK.getBaseUrl());
        // The camera module keeps its own copy of the home URL, so it is checked along with the
        // HTTP layer.
        assertEquals("http://127.0.0.1:8081/", CameraInit.getInstance().getHomeUrl());
        assertEquals("http://127.0.0.1:8081/", NetConstant.homeBaseUrl);
        assertEquals("http://127.0.0.1:8082/", NetConstant.openApiURL);
        assertEquals("http://127.0.0.1:8083/", NetConstant.uploadURL);
    }

    /**
     * The flag is switched on only for the write and off again before every read, so all three
     * reads run with remember-password off.
     */
    @Test
    public void storedSecretsAreEncryptedAndReadBack() {
        SettingSPUtils sp = SettingSPUtils.getInstance();
        sp.setIsRemPassword(true); // the password is kept only while remember-password is on
        sp.setPassword("Passw0rd1");
        sp.setIsRemPassword(false);
        // Reads the preference under its raw key, past the decrypting getter, to see exactly what
        // is stored.
        String raw = sp.getString("password_key", null);
        assertNotEquals("Passw0rd1", raw);
        // The stored text decrypts with the shared AES helper, so storage and decoding must use
        // the same key.
        assertEquals("Passw0rd1", AESUtils.aesDecrypt(raw));
        assertEquals("Passw0rd1", sp.getPassword());
        // Input that does not decode gives an empty string rather than an exception.
        assertEquals("", AESUtils.aesDecrypt("not base64 of anything"));
    }

    @Test
    public void backgroundListenersHearForegroundAndBackgroundOnce() {
        // The listener is added before either screen starts: true is heard when the first starts,
        // nothing when the second starts or the first stops, since a screen is still visible, and
        // false only when the last one stops.
        List<Boolean> heard = new ArrayList<>();
        MyApp.instance().setBackGroundListener("t", heard::add);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertEquals(List.of(true), heard);
        second.pause().stop();
        assertEquals(List.of(true, false), heard);
        assertTrue(MyApp.instance().currentMillions > 0);
        // Listeners live on the shared application object, so the test removes its own under the
        // same key "t" to keep later tests from adding to this list.
        MyApp.instance().removeBackGroundListener("t");
    }

    /**
     * The listener is added after the only screen is up, so no start report is expected; recreate
     * stops and restarts that screen, and the empty list shows a configuration change is not
     * reported as a trip to the background.
     */
    @Test
    public void rotatingTheOnlyScreenIsNoTripToTheBackground() {
        ActivityController<Activity> only = Robolectric.buildActivity(Activity.class).setup();
        List<Boolean> heard = new ArrayList<>();
        MyApp.instance().setBackGroundListener("t", heard::add);
        only.recreate();
        assertEquals(List.of(), heard);
        MyApp.instance().removeBackGroundListener("t");
    }

    /**
     * Covers both key sources of encryptByPublicKey: a Base64 X.509 public key passed in, and
     * null, which falls back to the app's built-in key.
     */
    @Test
    public void ssoTokenIsTheAdAccountUnderTheGivenOrTheAppsPublicKey() throws Exception {
        SettingSPUtils.getInstance().setAdAccount("zhangsan");
        // A fresh key pair each run means the token decrypts only if it really was made with the
        // key passed in.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String token = MyApp.instance().encryptByPublicKey(
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        assertEquals("zhangsan", decrypt(pair.getPrivate(), token));
        // No key from the page: the app's own key; its private half is src/test/resources/sso_private_key.b64.
        byte[] der;
        // The resource holds Base64 text of a PKCS#8 DER private key; Base64.DEFAULT also accepts
        // line breaks in the file.
        try (InputStream in = getClass().getResourceAsStream("/sso_private_key.b64")) {
            der = Base64.decode(new String(in.readAllBytes(), "UTF-8"), Base64.DEFAULT);
        }
        PrivateKey appKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        assertEquals("zhangsan", decrypt(appKey, MyApp.instance().encryptByPublicKey(null)));
    }

    /**
     * Undoes a token in reverse order: Base64 without wrapping, RSA with PKCS#1 v1.5 padding, then
     * UTF-8, so the app must produce tokens with the same padding and encoding.
     */
    private static String decrypt(PrivateKey key, String token) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(token, Base64.NO_WRAP)), "UTF-8");
    }
}
