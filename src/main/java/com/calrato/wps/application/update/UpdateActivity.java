/*
 * Shows a full-screen notice built from an XhrappDTO passed in the launching Intent and keeps the
 * user on it. onCreate fills three text views from the DTO, then watches MainViewModel's finish
 * flag so the screen closes itself once that flag is true. onResume asks the view model for the
 * upgrade tip each time the screen comes back. The NBS calls around each lifecycle method report
 * timing and touch events to that agent.
 */
package com.calrato.wps.application.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.BaseActivity;
import com.calrato.wps.application.home.MainViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class UpdateActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Scoped to this activity by ViewModelProvider(this); it is created in onCreate before
     * onResume, which always runs later, uses it.
     */
    private MainViewModel homeViewModel;
    /**
     * Null when the extra is missing, and onKeyDown checks for that.
     */
    private UpdateTipBean.XhrappDTO xhrappDTO;

    /**
     * The DTO travels as a Serializable extra under the key "data", the same key onCreate reads
     * back.
     */
    public static void start(Activity activity, UpdateTipBean.XhrappDTO data) {

        Intent intent = new Intent(activity, UpdateActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_fragment);
        try {


            // A wrong type here throws ClassCastException, caught below, so the layout keeps its
            // own text instead of crashing.
            xhrappDTO = (UpdateTipBean.XhrappDTO) getIntent().getSerializableExtra("data");

            Utils.setStateBarTranslucent(this);
            if(xhrappDTO!=null){
                TextView tv_title = findViewById(R.id.tv_title);
                tv_title.setText(xhrappDTO.title);
                TextView tv_timestr = findViewById(R.id.tv_timestr);
                // content goes into tv_timestr and reason into tv_content.
                tv_timestr.setText(xhrappDTO.content);
                TextView tv_content = findViewById(R.id.tv_content);
                tv_content.setText(xhrappDTO.reason);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        homeViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // Bound to this activity's lifecycle, so values arrive only while it is started and the
        // observer is dropped on destroy.
        homeViewModel.getXhrappfinishLD().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                if(aBoolean){
                    finish();
                }
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        // Runs on every resume, not only the first, so returning from the background requests the
        // tip again.
        homeViewModel.getUpgradeTip();
        NBSAppInstrumentation.activityResumeEndIns();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed because the method returns true for it, so back never closes this screen;
        // with no DTO or outside the update window it does nothing.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(xhrappDTO!=null){
                if(xhrappDTO.isUpdateIng()){
                    // Sends the whole task behind other apps instead of finishing, so the notice
                    // is still there when the user returns.
                    moveTaskToBack(true);
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
