/*
 * Shows the language-setting screen: a toolbar titled through the translation lookup, a back
 * button that closes the screen, and three language buttons that each schedule the same delayed
 * task. onCreate lays out the view and adjusts the status and navigation bars, then finds views
 * before wiring listeners. Lifecycle, click and touch methods are bracketed by NBS instrumentation
 * calls so the agent can time and record them, with each begin call before the super call and each
 * end call after it.
 */
package com.calrato.wps.application.language;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.garmedor.BaseLanguageActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class LanguageSettingActivity extends BaseLanguageActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    private TextView toolbar_title;
    private ImageView ivBack;

    private ImageView iv_go_to_home;
    private ImageView iv_finish;
    private ImageView iv_more;

    private TextView tv_current_language;

    private String TAG = getClass().getSimpleName();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, layout included, falls
        // inside the measured span.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        // The status bar is made transparent first, then the ll_status_bar view is sized to its
        // height so content starts below it.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarHeight((LinearLayout) findViewById(R.id.ll_status_bar));

        // The navigation bar colour and light icons are set only when isEdgeToEdgeEnabled returns
        // something other than 2.
        if (Utils.isEdgeToEdgeEnabled(LanguageSettingActivity.this) != 2){
            Utils.setNavigationBarColor(this,"#ffffff");
            Utils.setLightNavigationBar(this,true);
        }



        // Order matters: initListener dereferences ivBack, which initView assigns, so swapping
        // them would throw a NullPointerException.
        initView();
        initData();
        initListener();
        Utils.showActivity(this);
        // Closes the creation trace begun by startTracing, so it stays last to include all setup.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    private void initView() {


        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        iv_go_to_home = (ImageView) findViewById(R.id.iv_go_to_home);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_current_language = (TextView) findViewById(R.id.tv_current_language);

        // Shows the translation for Xhr_changeLanguage, with the Chinese text as fallback.
        setLanguage(toolbar_title, "Xhr_changeLanguage", "语言切换");
        iv_finish.setVisibility(View.GONE);
        iv_go_to_home.setVisibility(View.GONE);
        iv_more.setVisibility(View.GONE);

        // All three buttons run the same updateLanguage, and each handler sits between
        // onClickEventEnter and onClickEventExit so the agent records the click.
        findViewById(R.id.bt_change_forsys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                updateLanguage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.bt_change_chinese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                updateLanguage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.bt_change_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                updateLanguage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void updateLanguage() {
        // Posted through ivBack's handler, so it runs 200 ms later on the main thread, with the
        // run body bracketed by the NBS pre and post hooks.
        ivBack.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only iv_back is registered to this listener, so the back case is the only one that acts.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initData() {
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The event goes to gesture instrumentation before normal dispatch, whose result is
        // returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public  void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public  void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public  void onStart() {
        // Started is reported before super.onStart and stopped before super.onStop, keeping the
        // agent's foreground state in step with the activity.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public  void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }





    }
