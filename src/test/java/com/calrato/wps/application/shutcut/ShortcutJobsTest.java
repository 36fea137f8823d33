/*
 * Tests the shortcut features through a content provider that plays the launcher and records what
 * the app sends it. The routing screen turns a shorturl extra into a started screen. Built-in
 * shortcuts and badge counts are sent only on a work phone. The manager screen lists apps and
 * rewrites the launcher's set on save. The provider keeps shortcuts and badges in static maps that
 * setUp clears, so each test starts empty and reads back only what the app sent. A stub backend
 * runs for each test, and tearDown resets the work-phone flag that one test turns on.
 */
package com.calrato.wps.application.shutcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.AppsTestSupport;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.TestBackend;
import com.calrato.wps.application.activity.DetailActivity;
import com.calrato.wps.application.activity.EntranceGuardActivity;
import com.calrato.wps.application.activity.ShortCutActivity;
import com.calrato.wps.application.ovs.GlobalLoginActivity;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity;
import com.calrato.wps.application.watermark.online.OnlinePicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import stubserver.StubServer;

/** Shortcuts: the router, the built-in shortcuts with their badges, the manager's chosen set. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {
    /** The EMM launcher app, a host that is not here: it keeps the shortcuts it is sent. */
    public static class EmmLauncher extends ContentProvider {
        /**
         * Insertion-ordered, so both the id list returned for ACTION_GET_SHORTCUT_PKG_NAME and the
         * key lists the tests compare keep the order the app added them in. A re-added id keeps
         * its first position.
         */
        static final Map<String, Intent> shortcuts = new LinkedHashMap<>();
        /**
         * Badge numbers by shortcut id; a later update for the same id replaces the earlier
         * number.
         */
        static final Map<String, Integer> badges = new HashMap<>();

        /**
         * Dispatches on the method name the app passes. A name it does not know changes nothing
         * and gets an empty Bundle back; only the list query puts anything in the reply.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if ("ACTION_GET_SHORTCUT_PKG_NAME".equals(method)) {
                out.putStringArrayList("pkgNameList", new ArrayList<>(shortcuts.keySet()));
            } else if ("ACTION_ADD_SHORTCUT".equals(method)) {
                // Adding an id already held replaces its Intent in place, without moving it in the
                // order.
                shortcuts.put(extras.getString("shortcutId"), extras.getParcelable("intent"));
            } else if ("ACTION_REMOVE_SHORTCUT".equals(method)) {
                shortcuts.remove(extras.getString("shortcutId"));
            } else if ("ACTION_UPDATE_INDICATOR".equals(method)) {
                badges.put(extras.getString("shortcutId"), extras.getInt("indicatorNumber"));
            }
            return out;
        }

        /**
         * Only call is used by the app here; the remaining provider methods return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * An id seeded onto the launcher in the manager test, so the screen starts with it among the
     * chosen shortcuts.
     */
    private static final String QIANGXIU = "8653312f83e7142d817044c5a805a3ea";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        EmmLauncher.shortcuts.clear();
        EmmLauncher.badges.clear();
        // Registers the provider under the authority the app calls, so the app's calls reach the
        // static maps above.
        Robolectric.buildContentProvider(EmmLauncher.class).create("com.gardatia.emm.android.zpvd");
    }

    @After
    public void tearDown() {
        // isFromWorkPhone is static app state; without this reset a later test would run as a work
        // phone.
        MyApp.isFromWorkPhone = false;
        server.stop();
    }

    /**
     * Builds the routing screen with the given shorturl and takes the activity it started. The
     * queue is then cleared so the next call sees only its own start. The result is null if
     * nothing was started.
     */
    private static Intent routed(String shorturl) {
        Robolectric.buildActivity(ShortCutActivity.class, new Intent().putExtra("shorturl", shorturl)).setup();
        Intent next = shadowOf(MyApp.instance()).getNextStartedActivity();
        shadowOf(MyApp.instance()).clearNextStartedActivities();
        return next;
    }

    @Test
    public void eachShortcutCodeRoutesToItsScreenAndWithoutTokenToLogin() {
        // Without a token even a known code goes to login. Once a token is set, codes with or
        // without the wps- prefix reach their screens.
        SettingSPUtils.getInstance().clearToken();
        assertEquals(GlobalLoginActivity.class.getName(), routed("tip_qrcode").getComponent().getClassName());
        SettingSPUtils.getInstance().setAccessToken("t");
        assertEquals(EntranceGuardActivity.class.getName(), routed("wps-tip_qrcode").getComponent().getClassName());
        assertEquals(WaterMarkNewActivity.class.getName(), routed("watercamera").getComponent().getClassName());
        assertEquals(OnlinePicActivity.class.getName(), routed("wps-wateralbum").getComponent().getClassName());
        // A code beginning with a slash is treated as a web path: the slash is dropped and the
        // rest is appended to the server's base URL. For example, "/crm/#/customers" becomes
        // baseUrl + "crm/#/customers".
        Intent web = routed("/crm/#/customers");
        assertEquals(DetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "crm/#/customers", web.getStringExtra("webview_url_extra"));
    }

    @Test
    public void workPhoneGetsTheBuiltInShortcutsAndTheirBadges() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // initShotCut sends nothing while isFromWorkPhone is false.
        ShutcatManagerUtils.initShotCut(main);
        assertTrue(EmmLauncher.shortcuts.isEmpty()); // not a work phone

        MyApp.isFromWorkPhone = true;
        ShutcatManagerUtils.initShotCut(main);
        // Two built-in shortcuts, added in this order. Each Intent targets the routing screen with
        // its own id as the shorturl, so a tap goes back through the same routing as routed().
        assertEquals(List.of("wps-watercamera", "wps-wateralbum"), new ArrayList<>(EmmLauncher.shortcuts.keySet()));
        Intent camera = EmmLauncher.shortcuts.get("wps-watercamera");
        assertEquals(ShortCutActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("wps-watercamera", camera.getStringExtra("shorturl"));

        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("wps-wateralbum", 5);
        // On start, the service reads badge counts from the app's badgeCount map. An id with an
        // entry gets its number, and an id missing from the map gets 0, as the camera shortcut
        // shows.
        MyApp.instance().badgeCount = counts;
        // startCommand(0, 1) delivers the ACTION_UpdateShutCut intent to onStartCommand with flags
        // 0 and start id 1.
        Robolectric.buildService(APPShutCutService.class, new Intent("ACTION_UpdateShutCut")).create().startCommand(0, 1);
        assertEquals(Integer.valueOf(5), EmmLauncher.badges.get("wps-wateralbum"));
        assertEquals(Integer.valueOf(0), EmmLauncher.badges.get("wps-watercamera"));
    }

    @Test
    public void managerListsTheAppsAndSavesTheChosenSet() throws Exception {
        AppsTestSupport.login(server, "zhangsan");
        EmmLauncher.shortcuts.put(QIANGXIU, new Intent());
        // An id the screen does not know; it is not among the first rows, and it is gone from the
        // launcher after saving.
        EmmLauncher.shortcuts.put("gone", new Intent());
        AppShutcutManagerActivity screen = Robolectric.buildActivity(AppShutcutManagerActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.content_RecyclerView);
        AppShutcutManagerAdapter adapter = (AppShutcutManagerAdapter) list.getAdapter();
        // The adapter fills only after the screen's server request returns, so the test polls
        // until it has rows.
        AppsTestSupport.waitFor(() -> adapter.getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (AppShutcutItemEntity e : adapter.getData()) names.add(e.name);
        // heading, the shortcut already on the launcher, the fixed list, then the server's groups
        assertEquals(List.of("桌面应用", "抢修派工", "设备工单", "报故单"), names.subList(0, 4));
        assertTrue(names.toString(), names.containsAll(List.of("办公", "协同办公", "工具", "考勤打卡")));

        AppsTestSupport.row(list, 1).performClick();  // take 抢修派工 off
        AppsTestSupport.row(list, 2).performClick();  // add 报故单 (row 3 moved up)
        // Saving replaces the launcher's whole set with the chosen one. The seeded id and "gone"
        // are both removed, leaving only the added shortcut, whose Intent carries the app's web
        // path to ShortCutActivity.
        screen.findViewById(R.id.tv_save).performClick();
        // The screen finishes once saving is done, so this wait also covers the launcher calls.
        AppsTestSupport.waitFor(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("b4655b672e9b5044a8d36984d437a049"), new ArrayList<>(EmmLauncher.shortcuts.keySet()));
        Intent added = EmmLauncher.shortcuts.get("b4655b672e9b5044a8d36984d437a049");
        assertEquals(ShortCutActivity.class.getName(), added.getComponent().getClassName());
        assertEquals("/gdms/#/reportAccidentList?bizSubType=10001&title=报故单", added.getStringExtra("shorturl"));
    }

    @Test
    public void savingOfflineKeepsAChosenShortcutWhoseIconCannotLoad() throws Exception {
        AppsTestSupport.login(server, "zhangsan");
        // The seeded id ATT shows up as row 1, right after the heading.
        EmmLauncher.shortcuts.put("ATT", new Intent());
        AppShutcutManagerActivity screen = Robolectric.buildActivity(AppShutcutManagerActivity.class).setup().get();
        AppShutcutManagerAdapter adapter = (AppShutcutManagerAdapter) ((RecyclerView) screen.findViewById(R.id.content_RecyclerView)).getAdapter();
        AppsTestSupport.waitFor(() -> adapter.getItemCount() > 0);
        assertEquals("考勤打卡", adapter.getData().get(1).name); // kept on the launcher, its logo on the server

        server.stop(); // the device goes offline, and the system clears the app's cache (Glide's copy of the logo)
        try (Stream<Path> cached = Files.walk(MyApp.instance().getCacheDir().toPath())) {
            // skip(1) spares the cache directory itself. Reverse order deletes files before the
            // folders holding them, since File.delete fails on a non-empty folder.
            cached.skip(1).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        screen.findViewById(R.id.tv_save).performClick();
        AppsTestSupport.waitFor(screen::isFinishing);
        // The launcher set is unchanged, so the offline save neither dropped ATT nor stopped
        // partway.
        assertEquals(List.of("ATT"), new ArrayList<>(EmmLauncher.shortcuts.keySet()));
    }
}
