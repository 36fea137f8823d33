/*
 * Shows a launch screen that, unless started with KEY_IS_DISPLAY set to true, waits 200 ms and
 * then routes to the main page if an access token is stored, or to login otherwise, finishing
 * itself either way. The display flag is read once in onCreate and consulted later by the delayed
 * runnable. Intent arguments go to StorageUtils.getArgument both on creation and on each new
 * intent. With the flag true the activity stays open and does not route. The remaining overrides
 * wrap lifecycle calls with tracing hooks.
 */
package com.calrato.wps.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SplashNewActivity extends Activity {
    /**
     * Intent extra key; passing true keeps the splash visible and suppresses the automatic
     * redirect.
     */
    public final static String KEY_IS_DISPLAY = "key_is_display" ;
    public NBSTraceUnit _nbs_trace;
    /**
     * Defaults to false, so a plain launch always redirects after the delay.
     */
    private boolean isDisplay = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        try {
            // Any exception here skips the later steps; e.g. if getArgument throws, isDisplay
            // keeps its default of false and the redirect still happens.
            StorageUtils.getArgument(this, "onCreate", getIntent());
            Utils.hideNavKey(this);
            isDisplay = getIntent().getBooleanExtra(KEY_IS_DISPLAY, isDisplay);
        } catch (Exception e) {
            // startup continues with the default display flag
        }

        // The Handler is bound to the looper of the thread running onCreate, so the redirect runs
        // on the main thread about 200 ms later.
        new Handler().postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                extracted();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 200);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Does nothing when isDisplay is true; otherwise exactly one route is opened and the splash is
     * finished.
     */
    private void extracted() {
        if(!isDisplay){
            if (!TextUtils.isEmpty(SettingSPUtils.getInstance().getAccessToken())) {
                JumpUtils.toRoutePage(SplashNewActivity.this, JumpUtils.Main);
                finish();
            } else {
                JumpUtils.toRoutePage(SplashNewActivity.this, JumpUtils.Login);
                finish();
            }

        }
    }




    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's arguments are stored, but isDisplay is not re-read and no redirect is
        // scheduled; getIntent() still returns the original intent because setIntent is not
        // called.
        StorageUtils.getArgument(this, "onNewIntent", intent);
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
        // The stop is reported to the state monitor before the superclass handles onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
