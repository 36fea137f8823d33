/*
 * Shows a static agreement screen for face recognition. onCreate lays out the page and styles the
 * system bars, then initView fills in a localized title and the agreement body and wires the back
 * icon to finish. The remaining overrides only wrap the framework lifecycle and touch callbacks
 * with NBS instrumentation calls so that page timings and gestures are recorded; they add no
 * screen behaviour.
 */
package com.calrato.wps.application.face;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.BaseApp;
import com.baidu.idl.face.platform.ui.BaseActivity;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class FaceHomeAgreementActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    TextView toolbar_title;
    TextView tv_empty_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation, layout inflation included,
        // falls inside the trace closed by activityCreateEndIns at the end.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_home_agreement);
        StatusBarUtil.transparencyBar(this);
        // The white navigation bar with dark icons is applied for every value returned by
        // isEdgeToEdgeEnabled except 2, where the navigation bar is left untouched.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(FaceHomeAgreementActivity.this,"#ffffff");
            Utils.setLightNavigationBar(FaceHomeAgreementActivity.this,true);//导航栏字体颜色
        }
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        tv_empty_text = findViewById(R.id.tv_empty_text);
        toolbar_title = findViewById(R.id.toolbar_title);
        // Looks up the title by key, passing the Chinese literal as the fallback text for getStr.
        toolbar_title.setText(BaseApp.getLanguageChange().getStr("FacialRecognitionServiceAgreement", "人脸识别服务用户授权协议"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The body text comes from MyApp's language lookup rather than BaseApp's, and its fallback
        // is a string resource id instead of a literal.
        tv_empty_text.setText(MyApp.getLanguageChange().getStr("liveness_face_privacy", R.string.agreementtext));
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
        // Start and stop are reported to the NBS state monitor before the framework call, so each
        // visibility change is seen by the monitor.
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
