/*
 * Exercises the lock list and lock details screens against the stub server from TestBackend,
 * logged in as a test user, with LockSide playing the lock over Robolectric's Bluetooth shadows.
 * Each lock operation follows one order: tap the button so the app starts scanning, call
 * lock.appear() to be found and connected, then answerUntil() to answer frames until the screen
 * shows the expected state, and leave() to drop the link before the next operation. setUp resets
 * the Bluetooth helper singleton and builds a fresh LockSide; tearDown shuts the helper down and
 * stops the server. The last test parses raw reply frames directly.
 */
package com.talvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrato.wps.application.AppsTestSupport;
import com.calrato.wps.application.TestBackend;
import com.calrato.wps.application.utils.JumpUtils;
import com.dratenex.BluetoothHelper;
import com.dratenex.data.ResponseData;
import com.talvelor.bean.UserPwdBean;
import com.talvelor.details.LockDetailsActivity;
import com.talvelor.list.LockListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The lock list (search, open, close) and a lock's user passwords, against stubs/server and a lock on the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {
    /**
     * The application whose permissions, system services and started activities LockSide and the
     * details tests use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Built anew in setUp; its heard list keeps every frame of one test in order and is never
     * cleared.
     */
    private LockSide lock;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        AppsTestSupport.login(server, "zhangsan");
        // Nulling the static field drops the previous test's helper, so the helper this test uses
        // is not left over from an earlier one.
        Field single = BluetoothHelper.class.getDeclaredField("instance"); // the app's singleton outlives a test
        single.setAccessible(true);
        single.set(null, null);
        // LockSide grants Bluetooth and location permissions, turns on the adapter and GPS
        // provider, and intercepts GATT connections to its device.
        lock = new LockSide(app, "C1:02:03:04:05:06");
    }

    @After
    public void tearDown() {
        // onBHDestory() runs on the helper this test used, before the server stops.
        BluetoothHelper.getInstance().onBHDestory();
        server.stop();
    }

    private static int size(RecyclerView list) {
        // Counts the adapter's data rather than laid-out rows, so it reflects a load as soon as
        // the adapter is updated.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** wps://jumpbluetoothlock opens the list, which loads the server's locks. */
    private RecyclerView openList() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route only starts an activity; the started intent is checked to name
        // LockListActivity before the screen is built from it.
        JumpUtils.toRoutePage(from, JumpUtils.jumpBluetoothLock);
        Intent route = shadowOf(from).getNextStartedActivity();
        assertEquals(LockListActivity.class.getName(), route.getComponent().getClassName());
        RecyclerView rows = Robolectric.buildActivity(LockListActivity.class, route).setup().get().findViewById(R.id.recyclerView);
        // The stub server holds three locks, so three rows means the first load has finished.
        AppsTestSupport.waitFor(() -> size(rows) == 3);
        return rows;
    }

    @Test
    public void listSearchesAndOpensALockAndTellsWhenItStaysSilent() throws Exception {
        RecyclerView rows = openList();
        View screen = rows.getRootView();
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("苏州");
        // tv_cancel runs the search with the keyword; one of the three locks matches, LOCK-0003.
        screen.findViewById(R.id.tv_cancel).performClick();
        AppsTestSupport.waitFor(() -> size(rows) == 1);
        assertEquals("LOCK-0003", text(AppsTestSupport.row(rows, 0), R.id.tv_dialog_messagetitle));
        // iv_delete clears the keyword, and the list reloads all three.
        screen.findViewById(R.id.iv_delete).performClick();
        AppsTestSupport.waitFor(() -> size(rows) == 3);

        // The tap starts the app's scan, and appear() waits for that scan, so appear() must come
        // after the tap.
        AppsTestSupport.tapRow(rows, 0, R.id.tv_lock_open);
        lock.appear();
        lock.answerUntil(() -> ShadowDialog.getLatestDialog() != null // the loading text the list reads
                && "开锁中".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_progress_loader_message)));
        // The row status changes only after the lock has answered both the key request and the
        // unlock.
        lock.answerUntil(() -> "开锁".equals(text(AppsTestSupport.row(rows, 0), R.id.tv_status)));
        assertTrue(ShadowToast.showedToast("开锁成功"));
        // Frames follow the layout LockSide checks: header A5, command, key byte, payload length,
        // payload, then the XOR check. The first frame is command 01 under key byte 00; the
        // second, command 0x21, uses the 0x5A key from the lock's reply.
        assertTrue(lock.heard.get(0).startsWith("A50100")); // key request
        assertTrue(lock.heard.get(1).startsWith("A521" + "5A")); // unlock under the lock's key
        // leave() waits until 600 ms pass with no new frame, then disconnects, so the close below
        // has to connect anew.
        lock.leave();

        // 34 is 0x22, which the close must send: LockSide logs that frame but leaves it
        // unanswered, so the app's reply timer runs out.
        lock.silentCmd = 34;
        AppsTestSupport.tapRow(rows, 0, R.id.tv_lock_close);
        lock.appear();
        lock.answerUntil(() -> ShadowToast.showedToast("闭锁超时，请重试"));
        // After the timeout, the row's status changes to the error text.
        AppsTestSupport.waitFor(() -> "异常".equals(text(AppsTestSupport.row(rows, 0), R.id.tv_status)));
        // heard spans both the open and the close, so every key request in the test is checked,
        // and each new connection asks again under key 00.
        assertTrue(lock.heard.stream().filter(f -> f.startsWith("A501")).allMatch(f -> f.startsWith("A50100"))); // each key request under key 0
    }

    @Test
    public void aListClosedWhileTheLockIsSilentLeavesTheNextListAbleToOpenIt() throws Exception {
        // Built without a route intent, unlike openList(), so its controller can take it through
        // pause, stop and destroy.
        ActivityController<LockListActivity> first = Robolectric.buildActivity(LockListActivity.class).setup();
        RecyclerView rows = first.get().findViewById(R.id.recyclerView);
        AppsTestSupport.waitFor(() -> size(rows) == 3);
        // 33 is 0x21, the unlock command: the lock hears it but never answers.
        lock.silentCmd = 33;
        AppsTestSupport.tapRow(rows, 0, R.id.tv_lock_open);
        lock.appear();
        // Answering stops as soon as the unlock frame is heard, which leaves the app waiting for a
        // reply.
        lock.answerUntil(() -> lock.heard.stream().anyMatch(f -> f.startsWith("A521")));
        first.pause().stop().destroy(); // before the unlock's reply timeout

        // -1 matches no command byte, so every frame is answered again.
        lock.silentCmd = -1;
        // A new list in the same test must still open the lock after the first list was destroyed
        // mid-wait.
        RecyclerView again = openList();
        AppsTestSupport.tapRow(again, 0, R.id.tv_lock_open);
        lock.appear();
        lock.answerUntil(() -> ShadowToast.showedToast("开锁成功"));
    }

    @Test
    public void detailsAddEditAndDeleteUserPasswordsAndSyncThemToTheLock() throws Exception {
        RecyclerView rows = openList();
        // A row tap starts LockDetailsActivity; the started intent is read from the application
        // shadow.
        AppsTestSupport.row(rows, 0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        LockDetailsActivity details = Robolectric.buildActivity(LockDetailsActivity.class, open).setup().get();
        RecyclerView users = details.findViewById(R.id.recyclerView);
        // The stub server seeds one user password for this lock.
        AppsTestSupport.waitFor(() -> size(users) == 1);
        assertEquals("LOCK-0001", ((TextView) details.findViewById(R.id.tv_dialog_messagetitle)).getText().toString());

        details.findViewById(R.id.tv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_user_id)).setText("7");
        ((EditText) add.findViewById(R.id.et_user_pwd)).setText("12345");
        add.findViewById(R.id.tv_dialog_confirm).performClick();
        // Five digits are refused with a toast and the dialog stays open, so the same dialog is
        // filled again.
        assertTrue(ShadowToast.showedToast("请输入（6位数字）"));
        ((EditText) add.findViewById(R.id.et_user_pwd)).setText("654321");
        add.findViewById(R.id.tv_dialog_confirm).performClick();
        // Confirming a valid password connects to the lock to push it.
        lock.appear();
        // The new row lands at index 1 and shows as synced once the lock has answered.
        lock.answerUntil(() -> size(users) == 2
                && "已同步".equals(text(AppsTestSupport.row(users, 1), R.id.tv_status)));
        // Command 0x54 under key 0x5A with 9 payload bytes; the password 654321 goes one digit per
        // byte, as 06 05 04 03 02 01 at the end.
        assertTrue(lock.heard.stream().anyMatch(f -> f.startsWith("A5545A09" + "030701" + "060504030201")));
        lock.leave();

        // editing user 7 (the seeded user 1001 is past the dialog's 1..100 ids) pushes the new password
        AppsTestSupport.tapRow(users, 1, R.id.tv_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_user_id)).setText("7");
        ((EditText) edit.findViewById(R.id.et_user_pwd)).setText("112233");
        // The same dialog flow as adding, started from the row's edit button.
        edit.findViewById(R.id.tv_dialog_confirm).performClick();
        lock.appear();
        // The adapter's bean must hold the new password, not just the row text.
        lock.answerUntil(() -> "112233".equals(((UserPwdBean) ((BaseQuickAdapter<?, ?>) users.getAdapter()).getData().get(1)).password)
                && "已同步".equals(text(AppsTestSupport.row(users, 1), R.id.tv_status)));
        // Same leading bytes as the add, with 112233 sent as 01 01 02 02 03 03.
        assertTrue(lock.heard.stream().anyMatch(f -> f.startsWith("A5545A09" + "030701" + "010102020303")));
        // The edit dialog is dismissed by the time the sync has finished.
        assertFalse(edit.isShowing());
        lock.leave();

        // Deleting row 0, the seeded user, asks for confirmation first.
        AppsTestSupport.tapRow(users, 0, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        lock.appear();
        // One row remains: user 7, added above.
        lock.answerUntil(() -> size(users) == 1
                && text(AppsTestSupport.row(users, 0), R.id.tv_dialog_messagetitle).endsWith("7"));
        // The delete frame differs in the bytes before the password and sends six zero bytes in
        // its place.
        assertTrue(lock.heard.stream().anyMatch(f -> f.startsWith("A5545A09" + "01E901" + "000000000000")));
    }

    @Test
    public void aSearchThatMatchesNoLockEmptiesTheList() {
        RecyclerView rows = openList();
        View screen = rows.getRootView();
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("无此设备");
        screen.findViewById(R.id.tv_cancel).performClick();
        // An empty result shows ll_empty, and the adapter holds no data.
        AppsTestSupport.waitFor(() -> screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, size(rows));
    }

    @Test
    public void deletingTheLastPasswordEmptiesTheList() throws Exception {
        // Same route to the details screen as the earlier test, but its only user is deleted
        // straight away.
        AppsTestSupport.row(openList(), 0).performClick();
        LockDetailsActivity details = Robolectric.buildActivity(LockDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView users = details.findViewById(R.id.recyclerView);
        AppsTestSupport.waitFor(() -> size(users) == 1);
        AppsTestSupport.tapRow(users, 0, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        lock.appear();
        // Deleting the last password switches the screen to its empty view.
        lock.answerUntil(() -> details.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, size(users));
    }

    @Test
    public void aReplyWithAWrongHeaderOrCheckIsRejected() {
        // The XOR of A5 21 5A 01 00 is DF, so the first frame is valid and yields command 0x21 =
        // 33. The second ends in DE, a wrong check. The third's bytes XOR to DC and match its
        // check, but its header is A6, not A5. Either fault leaves CMD at -1.
        String[] frames = {"A5215A0100DF", "A5215A0100DE", "A6215A0100DC"};
        int[] cmds = {33, -1, -1};
        for (int i = 0; i < frames.length; i++) {
            // The first frame is exactly what LockSide sends back for the unlock command.
            ResponseData reply = new ResponseData(frames[i], "C1:02:03:04:05:06");
            reply.dealData();
            // The frame is the assertion message, so a failure names the frame that caused it.
            assertEquals(frames[i], cmds[i], reply.CMD);
        }
    }
}
