/*
 * Shows a report or an editor for one, chosen by the boolean extra "isShow" that start() puts into
 * the launch intent. onCreate sets the layout and bar styling and makes the back button finish the
 * activity. It then sets a translated title and adds the matching fragment into R.id.report. The
 * other overrides only wrap the superclass lifecycle and touch calls with NBS tracing calls, with
 * each begin call placed before super and each end call after it.
 */
package com.calrato.wps.application.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseActivity;
import com.calrato.wps.application.fragment.ReportEditFragment;
import com.calrato.wps.application.fragment.ReportOldFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ReportShowOrEditActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private TextView title;
    private ImageView back;

    /**
     * The given context launches the screen. True selects the read-only report fragment; false
     * selects the edit fragment.
     */
    public static void start(Boolean isShow, Context context) {
        Intent intent = new Intent(context, ReportShowOrEditActivity.class);
        intent.putExtra("isShow", isShow);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_editorshow);
        Utils.setStateBarTranslucent(this);
        // 2: 全面屏手势导航，此时不修改导航栏样式
        if(Utils.isEdgeToEdgeEnabled(this) != 2) {
            // Outside full-screen gesture navigation, the navigation bar gets a white background
            // and light-mode styling so its icons stay visible on white.
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }
        title = findViewById(R.id.top_tittle_tv);
        back = (ImageView) findViewById(R.id.top_left_tv);
        // The back arrow only finishes the activity. The enter/exit pair brackets the click so the
        // tracing records both its start and its end.
        back.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            finish();
            NBSActionInstrumentation.onClickEventExit();
        });

        // A missing extra reads as false, so a launch that skips start() opens the edit fragment.
        // Both titles come from the language table, with Chinese text as the fallback when a key
        // is absent.
        if (getIntent().getBooleanExtra("isShow", false)) {
            title.setText(MyApp.getLanguageChange().getStr("Xhr_report", "报告"));
            addFragment(R.id.report, new ReportOldFragment());
        } else {
            title.setText(MyApp.getLanguageChange().getStr("Xhr_editReport", "编辑报告"));
            addFragment(R.id.report, new ReportEditFragment());
        }
        // Closes the creation trace opened at the top of onCreate, so it has to stay the last
        // step.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is reported to the gesture tracing before normal dispatch, and the
        // superclass's return value is passed through unchanged.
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
