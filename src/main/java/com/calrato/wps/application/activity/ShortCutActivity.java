/*
 * Acts as a pass-through screen for shortcuts and links: on creation it checks for a stored access
 * token, picks a target from the "shorturl" extra or else the intent's data string, routes there,
 * and closes itself at once. Without a token it routes to the login page instead. The other
 * overrides only wrap the superclass lifecycle and touch calls with tracing hooks.
 */
package com.calrato.wps.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StringUtil;
import com.garmedor.BaseLanguageActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ShortCutActivity extends BaseLanguageActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        try {
            // A non-empty stored access token is the only condition for honouring the shortcut
            // target; anything else sends the user to login.
            if (!TextUtils.isEmpty(SettingSPUtils.getInstance().getAccessToken())) {
                Intent intent = getIntent();
                Log.e("ShortCutActivity", intent.toString() + " " + intent.getDataString());
                String shorturl = intent.getStringExtra("shorturl");
                // If the extra is missing or empty the data string is used; if both are absent,
                // url is null, matches none of the literal keys and falls to the final branch.
                if (TextUtils.isEmpty(shorturl)) {
                    shorturl = intent.getDataString();
                }

                dealJumputils(shorturl);

            } else {
                JumpUtils.toRoutePage(this, JumpUtils.Login);
            }
            // Finishing in both branches, and again in the catch, means this activity never stays
            // on screen, even when routing throws.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Runs after the try/catch, so the create trace is closed even when an exception was
        // caught.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /*
    独立写一个 方法 ， 处理传值的问题
     */
    private void dealJumputils(String url) {
        // Each key is accepted with or without the "wps-" prefix, e.g. "wateralbum" and
        // "wps-wateralbum" both open the album page.
        if ("wps-watercamera".equals(url) || "watercamera".equals(url)) {
            JumpUtils.toRoutePage(this, JumpUtils.projectcameracamera);


        } else if ("wps-wateralbum".equals(url) || "wateralbum".equals(url)) {
            JumpUtils.toRoutePage(this, JumpUtils.projectcameraalbum);

        } else if ("wps-tip_qrcode".equals(url) ||  "tip_qrcode".equals(url)) {
            startActivity(new Intent(ShortCutActivity.this, EntranceGuardActivity.class));

        } else {
            // Every other value, including null, is combined with the app's home URL, and the
            // result is passed on together with the raw value.
            String fullUrl = StringUtil.reSplicingUrl(url, MyApp.instance().getHomeUrl(), null);
            JumpUtils.toActivity(this, fullUrl, url);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
