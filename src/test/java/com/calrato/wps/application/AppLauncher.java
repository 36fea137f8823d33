/*
 * The host's part of the launcher starts the provider setup and the stub server first, and stops
 * the server in a finally block. follow() builds each screen under Robolectric, keeps it in seen
 * and prints it, returning null when it fails. The loop then repeatedly asks waitForNextStart()
 * for the next started intent and follows it. Time on the main looper moves only through idle(),
 * so posted and delayed work runs in fixed slices while waiting.
 */
package com.calrato.wps.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calrato.wps.application.utils.SettingSPUtils;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (README "Run the app"): the host's part only. It creates the manifest's content
 * providers as Android does at process start (ProcessStart), starts stubs/server in this
 * process, points the app's settings at it, launches the manifest's launcher activity under
 * Robolectric (as TestBackend does for tests), follows every activity the app starts and prints each screen with its visible texts.
 * With -Dapp.login=ACCOUNT (and -Dapp.password, default Wps12345) it fills the login form, ticks
 * the agree box and submits. -Dapp.port=N picks the server's port (default: a free one).
 * Not a test (its name does not end in Test): run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Holds every screen opened so far. Each of them is polled, so an activity started late by an
     * earlier screen is still caught.
     */
    private final List<Activity> seen = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        ProcessStart.createProviders();
        // A port of 0 lets the server pick a free one.
        StubServer server = StubServer.start(Integer.getInteger("app.port", 0));
        try {
            System.out.println("stubs/server at " + server.baseUrl());
            SettingSPUtils sp = SettingSPUtils.getInstance();
            sp.setHomeUrl(server.baseUrl());
            sp.setApiURL(server.baseUrl());
            sp.setUPFile_URL(server.baseUrl());
            MyApp.instance().changEnvironment();
            TXUGCPublish.setUploadBase(server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = follow(launch);
            String login = System.getProperty("app.login", "");
            // At most ten screens are followed, which ends chains of screens that keep starting
            // each other.
            for (int step = 0; current != null && step < 10; step++) {
                Intent next = waitForNextStart(current, 3000);
                // Login is tried only when no screen opened within 3 s and the login form is
                // present. It is tried only once, because login is cleared right after.
                if (next == null && !login.isEmpty() && hasLoginForm(current)) {
                    submitLogin(current, login, System.getProperty("app.password", "Wps12345"));
                    login = "";
                    // Waits longer after submitting, because the login goes through the stub
                    // server before any screen opens.
                    next = waitForNextStart(current, 10000);
                }
                if (next == null) {
                    break;
                }
                current = follow(next);
            }
        } finally {
            server.stop();
        }
    }

    private Activity follow(Intent intent) throws ClassNotFoundException {
        // getComponent is not null here: waitForNextStart returns only intents with a component,
        // and the package manager's launch intent names one.
        String name = intent.getComponent().getClassName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Activity activity;
        try {
            // setup() runs create, start, resume and the rest. A crash in any of them returns
            // null, which ends the loop in launch.
            activity = controller.setup().get();
        } catch (RuntimeException e) {
            System.out.println("== " + name + " failed to open: " + e);
            return null;
        }
        seen.add(activity);
        // Runs 300 ms of posted main-thread work before the texts are read.
        idle(300);
        print(activity);
        return activity;
    }

    private void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            texts.add("[toast] " + toast);
        }
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> out) {
        // A view that is GONE or INVISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (view instanceof EditText && tv.getHint() != null) {
                out.add("(" + tv.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static boolean hasLoginForm(Activity activity) {
        return activity.findViewById(R.id.et_phone_number) != null && activity.findViewById(R.id.btn_login) != null;
    }

    private void submitLogin(Activity activity, String account, String password) {
        System.out.println("-- login as " + account);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        android.widget.CheckBox agree = activity.findViewById(R.id.cb_agree);
        // performClick is used rather than setChecked, so the box's own click listener runs as
        // well.
        if (!agree.isChecked()) {
            agree.performClick();
        }
        idle(1100);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** The next activity started by the screen or through the application context, within the time-out. */
    private Intent waitForNextStart(Activity activity, long timeoutMs) throws InterruptedException {
        // The deadline uses the real clock, while each round also moves the looper on by 250 ms.
        // With a real sleep of 50 ms per round, 3000 ms gives at most about 60 rounds.
        long end = System.currentTimeMillis() + timeoutMs;
        Application app = RuntimeEnvironment.getApplication();
        while (System.currentTimeMillis() < end) {
            idle(250);
            for (Activity a : seen) {
                // getNextStartedActivity removes the intent it returns, so each start is handed
                // out only once.
                Intent next = shadowOf(a).getNextStartedActivity();
                // An intent without a component is still taken from the queue but is passed over.
                if (next != null && next.getComponent() != null) {
                    return next;
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
