/*
 * Drives the main app screens under Robolectric against a stub backend: the tabbed home and its
 * server data, web tabs, the JS bridge, push and app-link routing, the side drawer, file preview,
 * WebView downloads, tel: links, long-pressed images and the notice popup. Each test starts the
 * stub and resets token, consent and language to ZH_CN. Tests then either log in through
 * loginAndOpenMain or store a token directly to skip the login screen. Asynchronous results are
 * observed through await, which advances the main looper, and through nextStarted, which drains
 * the queue of started activities. callBridge reaches into the WebView's registered JS interface
 * to invoke bridge methods as page script would.
 */
package com.calrato.wps.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.activity.DetailActivity;
import com.calrato.wps.application.activity.JhTipActivity;
import com.calrato.wps.application.activity.TbsReaderActivity;
import com.calrato.wps.application.applink.AppLinkActivity;
import com.calrato.wps.application.dsbridge.DSWebViewFragment;
import com.calrato.wps.application.dsbridge.DWebView;
import com.calrato.wps.application.fragment_home_page.HomeFragment;
import com.calrato.wps.application.ovs.GlobalHomeFragmentV2;
import com.calrato.wps.application.ovs.GlobalLoginActivity;
import com.calrato.wps.application.utils.QRCodeUtil;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.widget.WebViewImgDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Main screen jobs: tabs and home data, the web tabs, the JS bridge, push and app links, the drawer, file preview, WebView downloads and tel:, the notice popup. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Stub backend, started before each test and stopped after it; its baseUrl and dataDir are
     * used to build URLs and served files.
     */
    private StubServer server;
    private final SettingSPUtils sp = SettingSPUtils.getInstance();

    @Before
    public void setUp() {
        server = TestBackend.start();
        sp.clearToken();
        sp.setIsAgreePrivacy(true);
        // ZH_CN makes the main screen use HomeFragment; another language switches the first tab to
        // GlobalHomeFragmentV2.
        sp.saveLanguageType("ZH_CN");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls value every round until it is neither null nor Boolean.FALSE, or 8 seconds pass. Each
     * round idles the main looper for 100 ms of virtual time and sleeps 20 ms of real time. On
     * timeout the last value is returned and the caller's assertion fails.
     */
    static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        T v = null;
        while (System.currentTimeMillis() < end && ((v = value.call()) == null || Boolean.FALSE.equals(v))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return v;
    }

    /**
     * Drains started intents until one targets type. Intents without a component, such as an
     * ACTION_VIEW or tel: intent, are skipped and discarded.
     */
    static Intent nextStarted(Class<?> type) throws Exception {
        return await(() -> {
            Intent i = shadowOf(MyApp.instance()).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(type.getName()))) {
                i = shadowOf(MyApp.instance()).getNextStartedActivity();
            }
            return i;
        });
    }

    /**
     * Logs in through the real login screen, then builds MainActivity from the intent that login
     * started, so its extras reach the activity.
     */
    static MainActivity loginAndOpenMain() throws Exception {
        GlobalLoginActivity login = Robolectric.buildActivity(GlobalLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone_number)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.et_password)).setText("Wps12345");
        login.findViewById(R.id.btn_login).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
    }

    @Test
    public void loginOpensMainWithTabsAndTheServersHomeData() throws Exception {
        MainActivity main = loginAndOpenMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_radiogroup).getVisibility());
        assertTrue(main.getFragment(0) instanceof HomeFragment);
        TextView name = main.findViewById(R.id.tv_user_name);
        // The user name arrives from the server after the screen is built, so it is awaited rather
        // than read at once.
        assertEquals("张三", await(() -> "张三".contentEquals(name.getText()) ? "张三" : null));
        assertEquals("华东销售部", main.tv_department_big.getText().toString());
        // The expected day count is computed from the stub's fixed report date up to today, so the
        // assertion holds on any run date.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2019, 3, 1), LocalDate.now());
        assertEquals("在职" + days + "天", ((TextView) main.findViewById(R.id.tv_reportdate)).getText().toString());
        // The badge map is filled asynchronously and stays null until the server answers; the stub
        // reports 3 for the OA key.
        assertEquals(Integer.valueOf(3), await(() -> MyApp.instance().badgeCount == null ? null : MyApp.instance().badgeCount.get("OA")));
    }

    @Test
    public void otherLanguageShowsTheGlobalHome() throws Exception {
        // A stored token lets MainActivity open directly, without a login round trip.
        sp.setAccessToken("t");
        sp.saveLanguageType("EN_US");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getFragment(0) instanceof GlobalHomeFragmentV2);
    }

    @Test
    public void globalHomeShowsTheReportDate() throws Exception {
        sp.saveLanguageType("EN_US");
        MainActivity main = loginAndOpenMain();
        TextView date = ((GlobalHomeFragmentV2) main.getFragment(0)).getView().findViewById(R.id.tv_reportdate);
        long days = ChronoUnit.DAYS.between(LocalDate.of(2019, 3, 1), LocalDate.now());
        assertEquals("在职" + days + "天", await(() -> date.getText().length() > 0 ? date.getText().toString() : null));
        assertEquals(View.VISIBLE, date.getVisibility());
    }

    @Test
    public void closeWindowBeforeTheColleagueTabWasOpenedDoesNotCrash() {
        sp.setAccessToken("t");
        // closeWindow is called right after setup, before the fifth tab's fragment has ever been
        // shown, and must simply return.
        Robolectric.buildActivity(MainActivity.class).setup().get().closeWindow();
    }

    @Test
    public void aTabsWebViewLoadsHomeUrlAndItsPath() throws Exception {
        sp.setAccessToken("t");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab buttons sit in the first child row of the bottom group. Indices 4 and 3 pick
        // tabs by position.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_radiogroup)).getChildAt(0);
        row.getChildAt(4).performClick();
        // Idling commits the fragment transaction, so the tab exists and has loaded its URL.
        shadowOf(Looper.getMainLooper()).idle();
        DSWebViewFragment tab = (DSWebViewFragment) main.getFragment(4);
        assertTrue(tab.isVisible());
        String loaded = shadowOf(tab.getmWebView()).getLastLoadedUrl();
        // The loaded URL is passed as the assertion message, so a failure shows what was actually
        // loaded.
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "attendance/#/colleague?accountSetCode="));
        row.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loaded = shadowOf(((DSWebViewFragment) main.getFragment(3)).getmWebView()).getLastLoadedUrl();
        // The third-party redirect carries its target URL encoded, so it starts with an encoded
        // http scheme.
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "api/loginAuth/oauth/internalRedirectByUrl?third=fehorizon&redirectUrl=http%3A%2F%2F"));
    }

    /**
     * Looks up the object registered under BRIDGE_NAME and invokes its call(method, args)
     * reflectively, the same entry point page script uses. setAccessible allows the call even when
     * the bridge class is not public. An args JSON with _dscbstub names the callback, and the
     * reply comes back as evaluated JavaScript containing that name.
     */
    static void callBridge(DWebView webView, String method, String args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(DWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, args);
    }

    @Test
    public void pushExtraOpensDetailAtItsUrl() throws Exception {
        sp.setAccessToken("t");
        String url = server.baseUrl() + "notice/#/detail?id=7";
        // A push payload under JMessageExtra carries the target URL inside n_extras;
        // DetailActivity must load that URL as is.
        Intent push = new Intent().putExtra("JMessageExtra",
                "{\"msg_id\":\"1\",\"n_extras\":{\"url\":\"" + url + "\"}}");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, push).setup().get();
        DSWebViewFragment page = detail.dsWebViewFragment;
        ShadowWebView web = shadowOf(page.getmWebView());
        assertEquals(url, web.getLastLoadedUrl());

        callBridge(page.getmWebView(), "getTimeZone", "{\"_dscbstub\":\"cb1\"}");
        String js = await(web::getLastEvaluatedJavascript);
        // The reply object is embedded as a string inside the callback script, which is why its
        // quotes appear escaped.
        assertTrue(js, js.contains("cb1") && js.contains("\\\"code\\\":200") && js.contains("timeZone"));

        LocationManager lm = (LocationManager) detail.getSystemService(android.content.Context.LOCATION_SERVICE);
        // With both location providers disabled, getLocation must answer code 400 instead of
        // waiting for a fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        callBridge(page.getmWebView(), "getLocation", "{\"data\":{},\"_dscbstub\":\"cb2\"}");
        // Waits for the cb2 reply specifically, since the last evaluated script may still be the
        // earlier cb1 answer.
        js = await(() -> web.getLastEvaluatedJavascript().contains("cb2") ? web.getLastEvaluatedJavascript() : null);
        assertTrue(js, js.contains("\\\"code\\\":400"));

        // JPush hands a notification's custom fields over under its own extra
        Intent opened = new Intent().putExtra("cn.jpush.android.EXTRA", "{\"url\":\"" + url + "&a=1\"}");
        // A notification opened through JPush's own extra holds the URL at the top level of its
        // JSON, including the extra query parameter.
        page = Robolectric.buildActivity(DetailActivity.class, opened).setup().get().dsWebViewFragment;
        assertEquals(url + "&a=1", shadowOf(page.getmWebView()).getLastLoadedUrl());
    }

    @Test
    public void aPageWhoseQueryCarriesAnotherUrlLoadsItUnchanged() throws Exception {
        // The page URL holds another full URL in its query; it must reach the WebView unchanged.
        String url = server.baseUrl() + "notice/#/detail?back=https://portal.example/notice/list";
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, new Intent()
                .putExtra("page_from_name", "DetailActivity").putExtra("webview_url_extra", url)).setup().get();
        assertEquals(url, shadowOf(page.dsWebViewFragment.getmWebView()).getLastLoadedUrl());
    }

    @Test
    public void appLinkRoutesItsEncodedJumpUrlAndWithoutTokenGoesToLogin() throws Exception {
        String target = server.baseUrl() + "wps-vue/#/workplan";
        // The jump URL is encoded twice, and the routed DetailActivity must receive it fully
        // decoded. Without a token both the link and a plain MainActivity start go to login.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("xhrapp://open?hxjumpurl=" + Uri.encode(Uri.encode(target))));
        Robolectric.buildActivity(AppLinkActivity.class, link).setup();
        assertNotNull(nextStarted(GlobalLoginActivity.class));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(nextStarted(GlobalLoginActivity.class));

        sp.setAccessToken("t");
        Robolectric.buildActivity(AppLinkActivity.class, link).setup();
        Intent web = nextStarted(DetailActivity.class);
        assertEquals(target, web.getStringExtra("webview_url_extra"));
    }

    @Test
    public void drawerClearsTheCacheSaysTheAppIsNewestAndOpensTheMedalPage() throws Exception {
        sp.setAccessToken("t");
        sp.setAdAccount("zhangsan");
        // the installed build is the server's newest release (data.json, version 9000)
        shadowOf(MyApp.instance().getPackageManager()).getInternalMutablePackageInfo(MyApp.instance().getPackageName()).versionCode = 9000;
        // A 2048-byte cache file makes the drawer show a size in KB, which clearing must bring
        // down to (0B).
        Files.write(new File(MyApp.instance().getCacheDir(), "old.bin").toPath(), new byte[2048]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showSideSlipMenu();
        assertNotNull(await(() -> main.tv_cache_size.getText().toString().contains("KB") ? main : null));

        main.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing asks for confirmation first; the confirm button of the latest dialog starts the
        // clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_confirm).performClick();
        assertEquals("(0B)", await(() -> "(0B)".contentEquals(main.tv_cache_size.getText()) ? "(0B)" : null));

        main.findViewById(R.id.rl_check_update).performClick();
        assertEquals("当前已是最新版本!", await(ShadowToast::getTextOfLatestToast));

        main.iv_medal_big.performClick();
        String url = nextStarted(DetailActivity.class).getStringExtra("webview_url_extra");
        // The medal page URL is built from the server base and the stored account.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith("/wps-vue/#/medal?adAcount=zhangsan"));
    }

    @Test
    public void previewFileDownloadsTheServedFileAndHandsItToTheViewer() throws Exception {
        // The served file lives under the stub's data directory at the same path as its URL; its
        // bytes begin with a PDF header.
        Path served = server.dataDir().resolve("files/docs/plan.pdf");
        Files.createDirectories(served.getParent());
        Files.write(served, new byte[]{'%', 'P', 'D', 'F', 1, 2, 3});
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("page_from_name", "DetailActivity").putExtra("webview_url_extra", server.baseUrl() + "notice/#/detail")).setup().get();
        // previewFile is called without _dscbstub, since only the activity it starts is checked.
        MainScreenJobsTest.callBridge(page.dsWebViewFragment.getmWebView(), "previewFile",
                "{\"data\":{\"url\":\"" + server.baseUrl() + "files/docs/plan.pdf\",\"name\":\"计划.pdf\"}}");
        // Building the reader from its started intent runs the download, which then hands the file
        // to a viewer through an ACTION_VIEW intent.
        Robolectric.buildActivity(TbsReaderActivity.class, nextStarted(TbsReaderActivity.class)).setup();
        Intent view = await(() -> {
            Intent i = shadowOf(MyApp.instance()).getNextStartedActivity();
            while (i != null && !Intent.ACTION_VIEW.equals(i.getAction())) i = shadowOf(MyApp.instance()).getNextStartedActivity();
            return i;
        });
        assertEquals("application/pdf", view.getType());
        // The downloaded copy is kept under the cache's preview folder with the name given to the
        // bridge, and must match the served bytes exactly.
        File got = new File(new File(MyApp.instance().getCacheDir(), "preview"), "计划.pdf");
        assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(got.toPath()));
    }

    @Test
    public void previewOfAMissingFileSaysTheDownloadFailedAndOpensNothing() throws Exception {
        TbsReaderActivity reader = Robolectric.buildActivity(TbsReaderActivity.class, new Intent()
                .putExtra("url", server.baseUrl() + "files/docs/gone.pdf").putExtra("name", "gone.pdf")).setup().get();
        TextView status = reader.findViewById(R.id.tv_file_status);
        // The expected status is the localized download-failed string, with the built-in default
        // when no translation exists.
        String failed = MyApp.getLanguageChange().getStr("Xhr_downloadFailed", "下载失败");
        assertEquals(failed, await(() -> failed.equals(status.getText().toString()) ? failed : null));
        // A failed download must not start any viewer activity.
        assertEquals(null, shadowOf(MyApp.instance()).getNextStartedActivity());
    }

    @Test
    public void aWebViewDownloadOpensThePreviewTelCallsAndAPicturesQrCodeOpens() throws Exception {
        // CALL_PHONE is granted, so a tel: link starts a call intent right away.
        shadowOf(MyApp.instance()).grantPermissions(Manifest.permission.CALL_PHONE);
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("page_from_name", "DetailActivity").putExtra("webview_url_extra", server.baseUrl() + "notice/#/detail")).setup().get();
        WebView web = page.dsWebViewFragment.getmWebView();
        String file = server.baseUrl() + "files/docs/plan.pdf";
        // A WebView download opens the reader with the file URL and the name taken from the
        // Content-Disposition filename.
        shadowOf(web).getDownloadListener().onDownloadStart(file, "ua", "attachment; filename=plan.pdf", "application/pdf", 7);
        Intent preview = nextStarted(TbsReaderActivity.class);
        assertEquals(file, preview.getStringExtra("url"));
        assertEquals("plan.pdf", preview.getStringExtra("name"));

        // The filename is passed on with its case and punctuation kept.
        shadowOf(web).getDownloadListener().onDownloadStart(file, "ua", "attachment; filename=Plan-2024.PDF", "application/pdf", 7);
        assertEquals("Plan-2024.PDF", nextStarted(TbsReaderActivity.class).getStringExtra("name"));

        // Returning true means the WebView does not load the tel: URL itself and the app handles
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10000000000"));
        Intent call = await(() -> shadowOf(MyApp.instance()).getNextStartedActivity());
        assertEquals("tel:10000000000", call.getDataString());

        // long press on a picture holding a QR code: 识别二维码 opens its link in the page
        String link = server.baseUrl() + "notice/#/qr";
        Files.createDirectories(server.dataDir().resolve("files/img"));
        // Writes a 240 by 240 QR image encoding link into the stub's data directory, so the page
        // can fetch it as an image.
        QRCodeUtil.createQRImage(link, 240, 240, null, server.dataDir().resolve("files/img/qr.png").toString());
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.baseUrl() + "files/img/qr.png"));
        // A long press on an image-type hit result opens the image menu dialog.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        RecyclerView menu = await(() -> ShadowDialog.getLatestDialog() instanceof WebViewImgDialog
                ? ShadowDialog.getLatestDialog().findViewById(R.id.rv_web_view_img_dialog) : null);
        // The item at adapter position 4 is the QR-recognition entry. It is awaited until the
        // RecyclerView has bound it, and choosing it loads the decoded link in the same WebView.
        await(() -> menu.findViewHolderForAdapterPosition(4)).itemView.performClick();
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLongPressedPictureFromAnotherSiteIsFetchedWithoutTheToken() throws Exception {
        // The list is written by the server's handler thread and read by the test thread, so it is
        // a concurrent list.
        List<String> auth = new CopyOnWriteArrayList<>();
        // Port 0 on loopback lets the system pick a free port for this one-off server.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", x -> {
            // String.valueOf turns a missing header into the text "null", which is what the
            // assertion expects.
            auth.add(String.valueOf(x.getRequestHeaders().getFirst("Authorization")));
            // 404 with length -1 sends no body; only the request headers matter here.
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        other.start();
        try {
            sp.setAccessToken("some-token");
            DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
                    new Intent().putExtra("page_from_name", "DetailActivity").putExtra("webview_url_extra", server.baseUrl() + "notice/#/detail")).setup().get();
            WebView web = page.dsWebViewFragment.getmWebView();
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                    "http://127.0.0.1:" + other.getAddress().getPort() + "/img/a.png"));
            shadowOf(web).getOnLongClickListener().onLongClick(web);
            assertTrue(await(() -> !auth.isEmpty()));
            // The first request for an image from a different host must carry no Authorization
            // header, even though a token is stored.
            assertEquals("null", auth.get(0));
        } finally {
            // The extra server is stopped in finally, so a failed assertion does not leave it
            // running.
            other.stop(0);
        }
    }

    @Test
    public void noticePopupAcknowledgedIsReportedReadAndCloses() throws Exception {
        // Logging in makes the stub offer the notice popup, which the main screen opens as
        // JhTipActivity.
        MainScreenJobsTest.loginAndOpenMain();
        JhTipActivity tip = Robolectric.buildActivity(JhTipActivity.class, nextStarted(JhTipActivity.class)).setup().get();
        tip.findViewById(R.id.tv_know).performClick();
        // Acknowledging the popup reports it as read and finishes the activity.
        assertTrue(await(tip::isFinishing));

        // the server now answers the popup as read: the next home shows its entries but no popup
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home entry icon becoming visible shows that the notice data has loaded on the second
        // main screen.
        assertTrue(await(() -> again.findViewById(R.id.iv_tojubo).getVisibility() == View.VISIBLE));
        Intent i;
        // Every started intent is drained, and none of them may be the popup again.
        while ((i = shadowOf(MyApp.instance()).getNextStartedActivity()) != null) {
            assertNotEquals(JhTipActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
    }
}
