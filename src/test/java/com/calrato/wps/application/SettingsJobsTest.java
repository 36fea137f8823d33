/*
 * Drives the settings screens end to end against the stub server: each test starts from a fresh
 * login through the login screen, then taps rows and switches and checks what lands in
 * SettingSPUtils, in process-wide holders, in started intents or on the server. Server-side
 * results are read straight from the server, by a direct HTTP query or from its data directory,
 * not through the app's client. Replies come back on other threads and reach the screens through
 * the main looper, so the tests poll with await or run settle rather than checking once.
 */
package com.calrato.wps.application;

import static com.calrato.wps.application.LoginJobsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.activity.ChangeEnvironmentActivity;
import com.calrato.wps.application.activity.ChangeLocationTypeActivity;
import com.calrato.wps.application.activity.MessageSettingActivity;
import com.calrato.wps.application.activity.NetWorkSettingActivity;
import com.calrato.wps.application.home.LanguageChangeViewModel;
import com.calrato.wps.application.jpush.ttf.SystemTTS;
import com.calrato.wps.application.login.PermissionsManagerActivity;
import com.calrato.wps.application.login.UserProtocolActivity;
import com.calrato.wps.application.home.UpDateDialog;
import com.calrato.wps.application.http.OkHttpDns;
import com.calrato.wps.application.http.bean.NetConstant;
import com.calrato.wps.application.ovs.GlobalLoginActivity;
import com.calrato.wps.application.ovs.accounttype.AccountTypeListAapter;
import com.calrato.wps.application.ovs.accounttype.ChangeAccountTypeActivity;
import com.calrato.wps.application.update.UpdateActivity;
import com.calrato.wps.application.update.UpdateTipBean;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.king.app.updater.service.DownloadService;
import com.media.runtime.CheckRunTimeActivity;
import com.xuexiang.xhttp2.XHttpSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** Settings jobs through the app's screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * The same singleton the screens write to, so saved values are read straight from it.
     */
    private final SettingSPUtils sp = SettingSPUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        // Points the app at this test's server before any screen is built, so the login below
        // talks to it.
        server = TestBackend.start();
        // Clearing the token first makes the wait below depend on this login, not on a token left
        // by an earlier test.
        sp.clearToken();
        sp.setIsAgreePrivacy(true);
        GlobalLoginActivity login = Robolectric.buildActivity(GlobalLoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_phone_number)).setText("zhangsan");
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText("Wps12345");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives asynchronously; the lambda returns null to keep await polling
        // until a non-empty access token is stored.
        assertNotNull(await(() -> sp.getAccessToken().isEmpty() ? null : sp.getAccessToken()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Two account sets are served; choosing the one at position 1 must store its code VN01, close
     * the screen and set 3001 as the result code.
     */
    @Test
    public void switchingTheAccountSetSavesItsCode() throws Exception {
        Activity a = Robolectric.buildActivity(ChangeAccountTypeActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_account_list);
        AccountTypeListAapter adapter = (AccountTypeListAapter) list.getAdapter();
        // The rows come from a server reply, so the test waits for both before picking one.
        assertTrue(await(() -> adapter.getData().size() == 2));
        ((ChangeAccountTypeActivity) a).selectAccountType(adapter.getData().get(1), 1);
        assertTrue(await(() -> "VN01".equals(sp.getAccountSetCode())));
        assertTrue(await(a::isFinishing));
        assertEquals(3001, shadowOf(a).getResultCode());
    }

    @Test
    public void choosingALocationProviderIsStored() {
        Activity a = Robolectric.buildActivity(ChangeLocationTypeActivity.class).setup().get();
        // The click stores 2 as the location type at once, with no wait, and confirms with a
        // toast.
        a.findViewById(R.id.rl_tencent_location).performClick();
        assertEquals(2, sp.getMapLocationType());
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        // no Play services on the device: the Google row offers to get them and keeps the choice
        a.findViewById(R.id.rl_google_location).performClick();
        assertEquals(2, sp.getMapLocationType());
    }

    /**
     * Picking the option at index 1 goes through the view model: the test waits for the list from
     * the server, then for isNeedChange after the selection.
     */
    @Test
    public void languageChangeSavesReloadsAndSwitchesMode() throws Exception {
        GlobalLoginActivity a = Robolectric.buildActivity(GlobalLoginActivity.class).setup().get();
        LanguageChangeViewModel vm = new ViewModelProvider(a).get(LanguageChangeViewModel.class);
        a.findViewById(R.id.rl_language).performClick();
        assertTrue(await(() -> vm.getListData() != null));
        vm.onOptionsSelect(1, 0, 0, null);
        assertTrue(await(vm::isNeedChange));
        // The stored language, its file URL under the server, the static page-mode flag and the
        // server's saved state all change; state.json is written by the server, so that check
        // polls.
        assertEquals("EN", sp.getLanguageIndex());
        assertEquals(server.baseUrl() + "files/i18n/EN.json", sp.getLanguageUrl());
        assertTrue(MyApp.isVosPage);
        assertTrue(await(() -> state().contains("\"lang\": \"EN\"")));
    }

    @Test
    public void notificationSwitchRoundTrips() throws Exception {
        Activity a = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        // The switch rows show only after the screen's first query returns, hence the wait on
        // cv_voice before any click.
        assertTrue(await(() -> a.findViewById(R.id.cv_voice).getVisibility() == android.view.View.VISIBLE));
        a.findViewById(R.id.iv_enterprise_feishu_message_switch).performClick();
        // The server is queried directly, so this shows the change reached the server, not just
        // the screen; the expected 1 assumes the switch starts at 0 for this account.
        assertTrue(await(() -> queryFeishu() == 1));
    }

    /**
     * A refused update must leave the switch as it was: the second click then flips the original
     * value, e.g. before = 0 ends at 1; had the refused click flipped the screen anyway, the
     * second would flip it back and the server would still hold 0.
     */
    @Test
    public void aRefusedSwitchUpdateLeavesTheSwitchAsItWas() throws Exception {
        Activity a = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertTrue(await(() -> a.findViewById(R.id.cv_voice).getVisibility() == android.view.View.VISIBLE));
        int before = queryFeishu();
        sp.setAdAccount("nobody"); // an account the server doesn't hold: the update is refused
        a.findViewById(R.id.iv_enterprise_feishu_message_switch).performClick();
        // Lets the refused reply arrive and be handled before the account is set back.
        settle();
        sp.setAdAccount("zhangsan");
        a.findViewById(R.id.iv_enterprise_feishu_message_switch).performClick();
        assertTrue(await(() -> queryFeishu() == 1 - before));
    }

    @Test
    public void aSwitchReplyAfterTheScreenClosedDrawsNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // what the device does with an exception the app leaves uncaught: the app ends
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Only created, then destroyed while its first query is still in flight, so the reply
            // reaches a screen that is gone.
            ActivityController<MessageSettingActivity> c = Robolectric.buildActivity(MessageSettingActivity.class).create();
            Thread.sleep(500); // the query's reply waits for the main thread
            c.destroy();
            // Runs the late reply on the main looper after destroy; any exception it throws is
            // recorded by the handler above.
            settle();
        } finally {
            // Reset so the collecting handler does not stay on this thread for later tests.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(List.of(), crashes);
    }

    /** Runs the main thread long enough for a reply of this machine's server to arrive. */
    private static void settle() throws Exception {
        // Thirty rounds of 50 ms looper time and 30 ms real sleep: about 1.5 s of scheduled tasks
        // run and about 0.9 s of wall time pass for the reply.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /**
     * Posts the test account to the server's query endpoint on a fresh OkHttpClient and returns
     * data's switch field as an int; a missing body or field throws.
     */
    private int queryFeishu() throws Exception {
        Request rq = new Request.Builder().url(server.baseUrl() + "api-msg/api/jpush/switch/queryByAd")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"account\":\"zhangsan\"}")).build();
        String body = new OkHttpClient().newCall(rq).execute().body().string();
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("data").get("feishuSwitch").getAsInt();
    }

    @Test
    public void voiceSwitchIsKeptLocallyAndTheVoiceSpeaks() throws Exception {
        Activity a = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertTrue(await(() -> a.findViewById(R.id.cv_voice).getVisibility() == android.view.View.VISIBLE));
        // The voice switch is local: the setting flips at once with no server round trip, compared
        // with the value read before so either start works.
        boolean before = sp.getIsVoiceEnable();
        a.findViewById(R.id.iv_voice_switch).performClick();
        assertEquals(!before, sp.getIsVoiceEnable());
        // SystemTTS speaks through the platform TextToSpeech, whose Robolectric shadow records the
        // last text spoken.
        SystemTTS.getInstance(a).playText("您有一条新消息");
        assertEquals("您有一条新消息", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void privacyRowsOpenTheirPagesAndPermissionRowsFollowTheGrants() {
        Activity p = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        p.findViewById(R.id.rl_Permissions_sdk).performClick();
        // baseUrl ends with a slash, as the other URLs built on it show, so the expected page URL
        // carries a double slash after the host.
        assertEquals(server.baseUrl() + "/app-static-resouce/#/xhr/thirdSDK", shadowOf(p).getNextStartedActivity().getStringExtra("webview_url_extra"));
        p.findViewById(R.id.rl_Permissions).performClick();
        assertEquals(PermissionsManagerActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // Only CAMERA is granted, so the camera row reads set while the contacts row offers to go
        // and set it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity m = Robolectric.buildActivity(PermissionsManagerActivity.class).setup().get();
        assertEquals("已设置", ((TextView) m.findViewById(R.id.rl_camera_status)).getText().toString());
        assertEquals("去设置", ((TextView) m.findViewById(R.id.rl_tongxunlu_status3)).getText().toString());
        // A granted row opens the system's app-details page; an ungranted one asks for the
        // permission at runtime instead.
        m.findViewById(R.id.rl_camera).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());
        m.findViewById(R.id.rl_tongxunlu).performClick();
        assertArrayEquals(new String[]{android.Manifest.permission.READ_CONTACTS}, shadowOf(m).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void runtimeCheckScreenReportsTheDevice() throws Exception {
        CheckRunTimeActivity a = Robolectric.buildActivity(CheckRunTimeActivity.class).setup().get();
        a.findViewById(R.id.check).performClick();
        ShadowActivity.PermissionsRequest rq = shadowOf(a).getLastRequestedPermission();
        // An all-zero result array grants every requested permission, since PERMISSION_GRANTED is
        // 0.
        a.onRequestPermissionsResult(rq.requestCode, rq.requestedPermissions, new int[rq.requestedPermissions.length]);
        TextView info = a.findViewById(R.id.info);
        // Only the presence of the emulator line is checked, since its value depends on the
        // device.
        assertTrue(await(() -> info.getText().toString().contains("是否 root: false")));
        assertTrue(info.getText().toString().contains("是否 isEmulator: "));
    }

    @Test
    public void httpDnsSwitchIsStoredAndReachesTheHttpLayer() {
        // Read before the click so the test holds from either starting state; the click must reach
        // both the stored setting and the OkHttpDns singleton.
        boolean before = sp.getIS_HttpDns();
        Activity a = Robolectric.buildActivity(NetWorkSettingActivity.class).setup().get();
        a.findViewById(R.id.iv_network_switch).performClick();
        assertEquals(!before, sp.getIS_HttpDns());
        assertEquals(!before, OkHttpDns.getInstance().isHttpDNSEnable());
    }

    @Test
    public void forcedUpdateCannotBeDismissedButSkippableCan() {
        Activity a = Robolectric.buildActivity(GlobalLoginActivity.class).setup().get();
        boolean[] exit = {false};
        // The last argument picks how the exit icon behaves: with 1 it runs the callback and keeps
        // the dialog up, with 2 it dismisses the dialog.
        UpDateDialog forced = new UpDateDialog(a, server.baseUrl() + "files/app/wps-9.0.0.apk", "new", "9.0.0", 1);
        forced.setUpdateAppCallBack(() -> exit[0] = true);
        forced.show();
        forced.findViewById(R.id.iv_exit_app).performClick();
        assertTrue(forced.isShowing() && exit[0]);
        UpDateDialog skippable = new UpDateDialog(a, server.baseUrl() + "files/app/wps-9.0.0.apk", "new", "9.0.0", 2);
        skippable.show();
        skippable.findViewById(R.id.iv_exit_app).performClick();
        assertFalse(skippable.isShowing());
    }

    @Test
    public void maintenanceNoticeStaysUpInsideItsWindow() {
        UpdateTipBean.XhrappDTO dto = new UpdateTipBean.XhrappDTO();
        dto.title = "系统升级公告";
        // A window from one hour ago to one hour ahead puts now inside it, even with minute-level
        // truncation.
        dto.startTime = hoursFromNow(-1);
        dto.endTime = hoursFromNow(1);
        // The notice reaches the screen as the serializable data extra; created and started only.
        Activity a = Robolectric.buildActivity(UpdateActivity.class,
                new Intent().putExtra("data", dto)).create().start().get();
        // Back is consumed and the screen stays, so the notice cannot be left while inside its
        // window.
        assertTrue(a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        assertFalse(a.isFinishing());
        assertEquals("系统升级公告", ((android.widget.TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void upgradeNoticeFromTheServerReachesTheNoticeScreen() throws Exception {
        // A maintenance window around now on the server is what makes the login screen's startup
        // check open the notice screen.
        server.setMaintenanceWindow(hoursFromNow(-1), hoursFromNow(1));
        Robolectric.buildActivity(GlobalLoginActivity.class).setup();
        Intent notice = LoginJobsTest.nextStarted(UpdateActivity.class);
        assertNotNull(notice);
        assertEquals("服务器例行维护", ((UpdateTipBean.XhrappDTO) notice.getSerializableExtra("data")).reason);
    }

    @Test
    public void updateTapDownloadsTheServersApk() throws Exception {
        Path apk = server.dataDir().resolve("files/app/wps-9.0.0.apk");
        Files.createDirectories(apk.getParent());
        // Any short content works, since the test only compares the downloaded bytes with these.
        Files.write(apk, new byte[]{'P', 'K', 3, 4, 9, 0, 0, 0});
        // the server's newest release (data.json, version 9000) offers this file
        Robolectric.buildActivity(GlobalLoginActivity.class).setup();
        // The update dialog appears after the version check's reply; await polls the latest dialog
        // until it is an UpDateDialog.
        UpDateDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog ? (UpDateDialog) ShadowDialog.getLatestDialog() : null);
        assertNotNull(dialog);
        dialog.findViewById(R.id.uptate_tv_version).performClick();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services instead of running them, so the download intent the
        // tap queued is taken and run by hand.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Other activities may be started first; the loop skips them up to the VIEW intent that
        // carries the package.
        Intent install = await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            while (i != null && !Intent.ACTION_VIEW.equals(i.getAction())) i = shadowOf(app).getNextStartedActivity();
            return i;
        });
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved under the app's external files directory in apk/, with the same
        // file name as on the server.
        java.io.File got = new java.io.File(app.getExternalFilesDir(null), "apk/wps-9.0.0.apk");
        assertArrayEquals(Files.readAllBytes(apk), Files.readAllBytes(got.toPath()));
    }

    @Test
    public void environmentSwitchRebuildsTheBaseUrls() {
        Activity a = Robolectric.buildActivity(ChangeEnvironmentActivity.class).setup().get();
        // One click updates the stored home URL and both process-wide holders together.
        a.findViewById(R.id.bt_sit).performClick();
        assertEquals("https://sit-portal.example/", sp.getHomeUrl());
        assertEquals("https://sit-portal.example/", NetConstant.homeBaseUrl);
        assertEquals("https://sit-portal.example/", XHttpSDK.getBaseUrl());
    }

    @Test
    public void recorderTestWithAnEmptyMaxTimeStartsNothing() {
        Activity a = Robolectric.buildActivity(ChangeEnvironmentActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.record_maxtime)).setText("");
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // Intents started during setup were drained just before, so null here means the tap
        // started nothing with an empty max time.
        a.findViewById(R.id.room_test).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /**
     * Formats now plus the given hours, to the minute, in the default locale; hours * 3_600_000L
     * is computed as a long, e.g. -1 gives one hour ago.
     */
    private static String hoursFromNow(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis() + hours * 3_600_000L));
    }

    /**
     * Returns the server's saved state, or "" until the server has written it, so callers can poll
     * with contains.
     */
    private String state() throws Exception {
        java.nio.file.Path state = server.dataDir().resolve("state.json");
        return Files.exists(state) ? Files.readString(state) : "";
    }
}
