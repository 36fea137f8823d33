/*
 * Tests of JavaScript bridge methods on a DetailActivity page, including map choice, location
 * sharing, the WeChat refresh receiver and work-phone calls. call() invokes the bridge's call
 * method by reflection, the way page script would. When a callback name is given, call() waits
 * until the WebView has evaluated script naming that callback and returns that script. EmmApp is a
 * content provider that the work-phone test registers under the EMM authority; it answers every
 * call with a signed-in status and records the extras of a phone call. The MyApp work-phone fields
 * are static, so tearDown clears them after each test.
 */
package com.calrato.wps.application.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.AppsTestSupport;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.activity.DetailActivity;
import com.calrato.wps.application.activity.SplashNewActivity;
import com.calrato.wps.application.broadcast.AppRegister;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.calrato.wps.application.utils.SettingSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;

/** Web-page jobs of maps and the work phone: open an address in a map app (58), share a location (59), the work phone (67); WeChat registration (68). */
@RunWith(RobolectricTestRunner.class)
public class PlacesBridgeJobsTest {
    /** The EMM work-phone app, a host that is not here: it answers as an active, signed-in device and takes calls. */
    public static class EmmApp extends ContentProvider {
        /**
         * The field is static so the test can read what the bridge sent; it holds only the latest
         * phone call.
         */
        static Bundle lastCall;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every method gets the same status bundle, which the splash screen reads for the user
            // name and both IMEIs.
            Bundle out = new Bundle();
            out.putBoolean("loginStatus", true);
            out.putBoolean("mdmStatus", true);
            out.putString("mbsInfo", "{\"loginName\":\"lisi\"}");
            out.putString("deviceId", "{\"imei\":\"860001\",\"imei2\":\"860002\"}");
            // Only the phone-call method has its extras kept and a retCode added to the answer.
            if ("MARKETING_ACTION_CALL_PHONE".equals(method)) {
                lastCall = extras;
                out.putInt("retCode", 6);
            }
            return out;
        }

        /**
         * Returning true marks the provider as created; the other overrides are never exercised.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private DetailActivity page;
    private ShadowWebView web;

    @Before
    public void setUp() {
        SettingSPUtils.getInstance().setAccessToken("t");
        Intent open = new Intent().putExtra("page_from_name", "DetailActivity")
                .putExtra("webview_url_extra", "http://127.0.0.1:9/places/#/map");
        page = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        // The shadow of the fragment's WebView records the registered JavaScript interfaces and
        // the last evaluated script.
        web = shadowOf(page.dsWebViewFragment.getmWebView());
    }

    private String call(String method, String data, String callback) throws Exception {
        Object bridge = web.getJavascriptInterface(DWebView.BRIDGE_NAME);
        // setAccessible lets the method be invoked even when the bridge's class is not public.
        Method m = bridge.getClass().getMethod("call", String.class, String.class);
        m.setAccessible(true);
        // The argument is built as {"data":<data>,"_dscbstub":"<callback>"}. For example, data
        // {"a":1} with callback cb2 gives {"data":{"a":1},"_dscbstub":"cb2"}. Without a callback
        // the stub key is left out.
        m.invoke(bridge, method, "{\"data\":" + data + (callback == null ? "" : ",\"_dscbstub\":\"" + callback + "\"") + "}");
        if (callback == null) {
            // With no callback nothing is sent back, so the looper is drained to let dialogs and
            // toasts appear.
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        }
        // String.valueOf guards against a null before any script has been evaluated, so the poll
        // does not throw.
        AppsTestSupport.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains(callback));
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void openLocationWithNoMapAppInstalledSaysSo() throws Exception {
        call("openLocation", "{\"lat\":31.23,\"lng\":121.47,\"address\":\"人民广场\"}", null);
        Dialog choose = ShadowDialog.getLatestDialog();
        TextView amap = choose.findViewById(R.id.tv_gaode_map);
        assertEquals("高德地图", amap.getText().toString());
        amap.performClick();
        // No map app is installed under Robolectric, so tapping the choice gives this toast and
        // closes the dialog.
        assertEquals("请先安装高德地图导航软件", ShadowToast.getTextOfLatestToast());
        assertTrue(!choose.isShowing());
    }

    @Test
    public void shareLocationWithNoWeChatSendsNothing() throws Exception {
        call("callHandler", "{\"API\":\"shareLocation\",\"title\":\"我的位置\",\"url\":\"http://127.0.0.1:9/loc\","
                + "\"extraInfo\":{\"latitude\":\"31.23\",\"longitude\":\"121.47\",\"name\":\"广场\",\"address\":\"人民广场\"}}", null);
        Dialog targets = ShadowDialog.getLatestDialog();
        RecyclerView list = targets.findViewById(R.id.rv_web_view_img_dialog);
        assertEquals("分享至微信", ((TextView) AppsTestSupport.row(list, 0).findViewById(R.id.textview)).getText().toString());
        AppsTestSupport.row(list, 0).performClick();
        // The looper is drained so that the dismissal and any start of an activity have taken
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!targets.isShowing());
        assertNull(shadowOf(MyApp.instance()).getNextStartedActivity()); // WeChat is not installed
    }

    @Test
    public void weChatRefreshBroadcastReachesTheRegistrationReceiver() {
        Intent refresh = new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP);
        // This checks the manifest registration: the receiver resolved for the WeChat refresh
        // action must be AppRegister.
        List<ResolveInfo> found = MyApp.instance().getPackageManager().queryBroadcastReceivers(refresh, 0);
        assertEquals(AppRegister.class.getName(), found.get(0).activityInfo.name);
        new AppRegister().onReceive(MyApp.instance(), refresh); // no WeChat here: registerApp finds none
    }

    @Test
    public void workPhoneParamsComeFromTheLaunchOrTheEmmAppAndCallsReachIt() throws Exception {
        Intent launch = new Intent().putExtra("orgCode", "ORG1").putExtra("username", "zhangsan")
                .putExtra("imei1", "8611").putExtra("imei2", "8612");
        // create() alone is enough for the splash screen to read its launch extras.
        Robolectric.buildActivity(SplashNewActivity.class, launch).create();
        assertTrue(MyApp.isFromWorkPhone);
        assertEquals("zhangsan|8611|8612", MyApp.username + "|" + MyApp.imei1 + "|" + MyApp.imei2);

        String ret = call("callHandler", "{\"API\":\"workPhoneCallPhone\",\"phoneNumber\":\"10086\",\"reqId\":\"r1\"}", "cb2");
        // The answer is embedded as a JavaScript string, so its quotes appear escaped. With no EMM
        // provider registered yet, the page gets code -1 and the restart-or-contact-admin message.
        assertTrue(ret, ret.contains("\\\"code\\\":-1") && ret.contains("重启设备或者联系管理员")); // no EMM app

        // From here on the provider answers under the authority the app queries.
        Robolectric.buildContentProvider(EmmApp.class).create("com.gardatia.emm.android.zpvd");
        // Clearing the fields means the next assertions can pass only if the values come from the
        // provider.
        MyApp.isFromWorkPhone = false;
        MyApp.username = "";
        MyApp.imei1 = "";
        Robolectric.buildActivity(SplashNewActivity.class).create();
        assertTrue(MyApp.isFromWorkPhone);
        // The values come from EmmApp's bundle: lisi from mbsInfo, and both IMEIs from the
        // deviceId JSON.
        assertEquals("lisi|860001|860002", MyApp.username + "|" + MyApp.imei1 + "|" + MyApp.imei2);

        ret = call("callHandler", "{\"API\":\"workPhoneCallPhone\",\"phoneNumber\":\"10086\",\"reqId\":\"r2\",\"ext\":\"case-7\"}", "cb3");
        assertTrue(ret, ret.contains("\\\"code\\\":200"));
        // The page fields are mapped onto the provider's keys: phoneNumber to toPhone, reqId to
        // reqId, and ext to bizExtInfo.
        assertEquals("10086|r2|case-7", EmmApp.lastCall.getString("toPhone") + "|" + EmmApp.lastCall.getString("reqId")
                + "|" + EmmApp.lastCall.getString("bizExtInfo"));
    }

    @After
    public void tearDown() {
        // These static fields outlive a test in this JVM, so they are reset to keep later tests
        // from seeing a work-phone launch.
        MyApp.isFromWorkPhone = false;
        MyApp.username = "";
        MyApp.imei1 = "";
        MyApp.imei2 = "";
    }
}
