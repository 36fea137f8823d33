package com.calrato.wps.application;

import static com.calrato.wps.application.MainScreenJobsTest.await;
import static com.calrato.wps.application.MainScreenJobsTest.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calrato.wps.application.activity.DetailActivity;
import com.calrato.wps.application.activity.JhTipActivity;
import com.calrato.wps.application.activity.TbsReaderActivity;
import com.calrato.wps.application.utils.SettingSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/** Main screen jobs the first tests leave: drawer cache/update/medal, file preview, WebView downloads and tel:, the notice popup. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMoreJobsTest {
    private StubServer server;
    private final SettingSPUtils sp = SettingSPUtils.getInstance();

    @Before
    public void setUp() {
        server = TestBackend.start();
        sp.clearToken();
        sp.setIsAgreePrivacy(true);
        sp.saveLanguageType("ZH_CN");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void drawerClearsTheCacheSaysTheAppIsNewestAndOpensTheMedalPage() throws Exception {
        sp.setAccessToken("t");
        sp.setAdAccount("zhangsan");
        // the installed build is the server's newest release (data.json, version 9000)
        shadowOf(MyApp.instance().getPackageManager()).getInternalMutablePackageInfo(MyApp.instance().getPackageName()).versionCode = 9000;
        Files.write(new File(MyApp.instance().getCacheDir(), "old.bin").toPath(), new byte[2048]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showSideSlipMenu();
        assertNotNull(await(() -> main.tv_cache_size.getText().toString().contains("KB") ? main : null));

        main.findViewById(R.id.rl_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_confirm).performClick();
        assertEquals("(0B)", await(() -> "(0B)".contentEquals(main.tv_cache_size.getText()) ? "(0B)" : null));

        main.findViewById(R.id.rl_check_update).performClick();
        assertEquals("当前已是最新版本!", await(ShadowToast::getTextOfLatestToast));

        main.iv_medal_big.performClick();
        String url = nextStarted(DetailActivity.class).getStringExtra("webview_url_extra");
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith("/wps-vue/#/medal?adAcount=zhangsan"));
    }

    @Test
    public void previewFileDownloadsTheServedFileAndHandsItToTheViewer() throws Exception {
        Path served = server.dataDir().resolve("files/docs/plan.pdf");
        Files.createDirectories(served.getParent());
        Files.write(served, new byte[]{'%', 'P', 'D', 'F', 1, 2, 3});
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("page_from_name", "DetailActivity").putExtra("webview_url_extra", server.baseUrl() + "notice/#/detail")).setup().get();
        MainScreenJobsTest.callBridge(page.dsWebViewFragment.getmWebView(), "previewFile",
                "{\"data\":{\"url\":\"" + server.baseUrl() + "files/docs/plan.pdf\",\"name\":\"计划.pdf\"}}");
        Robolectric.buildActivity(TbsReaderActivity.class, nextStarted(TbsReaderActivity.class)).setup();
        Intent view = await(() -> {
            Intent i = shadowOf(MyApp.instance()).getNextStartedActivity();
            while (i != null && !Intent.ACTION_VIEW.equals(i.getAction())) i = shadowOf(MyApp.instance()).getNextStartedActivity();
            return i;
        });
        assertEquals("application/pdf", view.getType());
        File got = new File(new File(MyApp.instance().getCacheDir(), "preview"), "计划.pdf");
        assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(got.toPath()));
    }

    @Test
    public void aWebViewDownloadOpensThePreviewAndTelCalls() throws Exception {
        shadowOf(MyApp.instance()).grantPermissions(Manifest.permission.CALL_PHONE);
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("page_from_name", "DetailActivity").putExtra("webview_url_extra", server.baseUrl() + "notice/#/detail")).setup().get();
        WebView web = page.dsWebViewFragment.getmWebView();
        String file = server.baseUrl() + "files/docs/plan.pdf";
        shadowOf(web).getDownloadListener().onDownloadStart(file, "ua", "attachment; filename=plan.pdf", "application/pdf", 7);
        Intent preview = nextStarted(TbsReaderActivity.class);
        assertEquals(file, preview.getStringExtra("url"));
        assertEquals("plan.pdf", preview.getStringExtra("name"));

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10000000000"));
        Intent call = await(() -> shadowOf(MyApp.instance()).getNextStartedActivity());
        assertEquals("tel:10000000000", call.getDataString());
    }

    @Test
    public void noticePopupAcknowledgedIsReportedReadAndCloses() throws Exception {
        MainScreenJobsTest.loginAndOpenMain();
        JhTipActivity tip = Robolectric.buildActivity(JhTipActivity.class, nextStarted(JhTipActivity.class)).setup().get();
        tip.findViewById(R.id.tv_know).performClick();
        assertTrue(await(tip::isFinishing));

        // the server now answers the popup as read: the next home shows its entries but no popup
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> again.findViewById(R.id.iv_tojubo).getVisibility() == View.VISIBLE));
        Intent i;
        while ((i = shadowOf(MyApp.instance()).getNextStartedActivity()) != null) {
            assertNotEquals(JhTipActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
    }
}
