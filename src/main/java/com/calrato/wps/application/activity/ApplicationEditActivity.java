/*
 * Shows the edit-application screen: on create it styles the status and navigation bars, makes the
 * top-left view close the activity, and sets the title through the base class's localized lookup.
 * Each lifecycle override wraps the superclass call in the tracing agent's begin and end hooks so
 * the agent can time that phase.
 */
package com.calrato.wps.application.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 编辑应用
 */
@NBSInstrumented
public class ApplicationEditActivity extends BaseActivity {
    /**
     * Neither read nor assigned by the shown code.
     */
    public NBSTraceUnit _nbs_trace;
    private TextView title;
    private ImageView back;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate and ends with activityCreateEndIns at the end of
        // this method, so the measured span covers the base class setup as well as the view setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_edit);

        Utils.setStateBarTranslucent(this);
        Utils.setStateBarColor(this, "#1837B0", 1.0F, true);
        final int edgeToEdgeEnabled = Utils.isEdgeToEdgeEnabled(this);
        // The navigation bar is recoloured white with light icons only when the helper returns
        // something other than 2; for 2 it is left as it was.
        if (edgeToEdgeEnabled != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }

        title = findViewById(R.id.top_tittle_tv);
        back = findViewById(R.id.top_left_tv);
        // The click hooks bracket finish() so the agent records the tap; finishing returns to
        // whatever activity lies below this one.
        back.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            ApplicationEditActivity.this.finish();
            NBSActionInstrumentation.onClickEventExit();
        });
        // The title text is looked up by key, with the Chinese literal as the fallback when no
        // translation is found.
        setLanguage(R.id.top_tittle_tv, "editorApplication", "编辑应用");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Every touch is reported to the gesture hook first, but the result returned is still the
     * superclass's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are also reported to the app-state monitor under this activity's class
        // name, once per transition.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
