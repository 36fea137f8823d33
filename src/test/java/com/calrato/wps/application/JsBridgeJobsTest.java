/*
 * Each test opens DetailActivity on a page of the stub server and takes the DWebView from its
 * fragment. call() reaches the bridge object registered on that view and invokes its call method
 * by reflection, passing the JSON a page script would send. answer() waits for the script the
 * bridge evaluates in reply and parses the value passed to the named callback. Permissions are
 * granted before the page opens, and the server is stopped after each test.
 */
package com.calrato.wps.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;

import com.calrato.wps.application.activity.DetailActivity;
import com.calrato.wps.application.dsbridge.DWebView;
import com.calrato.wps.application.utils.SettingSPUtils;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import stubserver.StubServer;

/** JS API calls reach their native screen or result and answer through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeJobsTest {
    private StubServer server;
    private DetailActivity page;
    private DWebView web;

    @Before
    public void setUp() {
        server = TestBackend.start();
        SettingSPUtils.getInstance().setAccessToken("t");
        // Granted up front, so the JS calls that need contacts or storage do not stop at a
        // permission request.
        shadowOf(MyApp.instance()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = new Intent().putExtra("page_from_name", "MessageDetailActivity").putExtra("url", server.baseUrl() + "wps-vue/#/x");
        page = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        web = page.dsWebViewFragment.getmWebView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void call(String method, String data, String cb) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(DWebView.BRIDGE_NAME);
        // getMethod finds only public methods. setAccessible still lets the call reach them when
        // the bridge's class itself is not public.
        java.lang.reflect.Method m = bridge.getClass().getMethod("call", String.class, String.class);
        m.setAccessible(true);
        // For example, call("getADRSASecret", "{\"publickey\":\"K\"}", "cb1") sends
        // {"data":{"publickey":"K"},"_dscbstub":"cb1"}.
        m.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
    }

    /** The value the bridge hands to the page's callback cb. */
    private JSONObject answer(String cb) throws Exception {
        // Only the last evaluated script is checked. Each call therefore uses its own callback
        // name (cb1, cb2), so one answer is not taken for another.
        String js = MainScreenJobsTest.await(() -> {
            String s = shadowOf(web).getLastEvaluatedJavascript();
            return s != null && s.contains("\"" + cb + "\"") ? s : null;
        });
        // The text after "{f(" starts with a JSON string literal. nextValue reads that string, and
        // its content is then parsed again as the answer object.
        return new JSONObject((String) new JSONTokener(js.substring(js.indexOf("{f(") + 3)).nextValue());
    }

    @Test
    public void selectMobilePhoneNumberAnswersThePickedContactsNumber() throws Exception {
        // Registers a provider for the contacts authority, so both the contact query and the phone
        // query that follow the pick return these rows.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // The phone query gets a single NUMBER column. Any other query gets one row of
                // three values in the columns it asked for.
                MatrixCursor c = new MatrixCursor(uri.equals(Phone.CONTENT_URI) ? new String[]{Phone.NUMBER} : columns);
                if (uri.equals(Phone.CONTENT_URI)) {
                    c.addRow(new Object[]{" 138 0000 0001 "});
                    c.addRow(new Object[]{"13800000001"}); // the same number: one PhoneNumber, so no choice dialog
                } else {
                    c.addRow(new Object[]{"7", "李四", "1"});
                }
                return c;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        call("selectMobilePhoneNumber", "{}", "cb");
        // The contact pick is started for a result. The test answers it with contact id 7, which
        // the provider then serves.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        JSONObject a = answer("cb");
        assertEquals(200, a.getInt("code"));
        // The expected number has no spaces, which shows that the spaced number was normalised to
        // the plain one.
        assertEquals("13800000001", a.getJSONObject("data").getString("mobile"));
        assertEquals("李四", a.getJSONObject("data").getString("name"));
    }

    @Test
    public void getADRSASecretEncryptsTheAdAccountWithThePagesKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        // With an empty account the bridge answers with code -1 and no data.
        SettingSPUtils.getInstance().setAdAccount("");
        call("getADRSASecret", "{\"publickey\":\"" + publicKey + "\"}", "cb1");
        assertEquals(-1, answer("cb1").getInt("code"));

        SettingSPUtils.getInstance().setAdAccount("zhangsan");
        call("getADRSASecret", "{\"publickey\":\"" + publicKey + "\"}", "cb2");
        JSONObject a = answer("cb2");
        assertEquals(200, a.getInt("code"));
        // Decrypting with the private key of the pair whose public key the page sent shows the
        // data is the account, encrypted with PKCS#1 padding.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("zhangsan", new String(rsa.doFinal(Base64.decode(a.getString("data"), Base64.DEFAULT)), "UTF-8"));
    }

    @Test
    public void callHandlerWithoutAnApiAnswersAFailure() throws Exception {
        // The data names no API, so the answer is a failure with code -1.
        call("callHandler", "{}", "cb3");
        assertEquals(-1, answer("cb3").getInt("code"));
    }

    @Test
    public void recreatedPageHoldsOneWebPage() {
        Intent open = new Intent().putExtra("page_from_name", "MessageDetailActivity").putExtra("url", server.baseUrl() + "wps-vue/#/x");
        org.robolectric.android.controller.ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, open).setup();
        // Recreating the activity must not leave a second web page fragment. There should be one,
        // and the dsWebViewFragment field must point at the one in the container.
        c.recreate();
        long pages = c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.calrato.wps.application.dsbridge.DSWebViewFragment).count();
        assertEquals(1, pages);
        assertEquals(c.get().getSupportFragmentManager().findFragmentById(R.id.container_frame_layout), c.get().dsWebViewFragment);
    }
}
