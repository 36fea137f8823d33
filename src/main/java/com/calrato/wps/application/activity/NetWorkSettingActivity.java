/*
 * Shows one HTTP DNS switch and a tip line. Startup reads the stored flag from SettingSPUtils and
 * draws the icon. A click flips the flag, saves it, passes it to CameraInit.updateHttpDNSEnable
 * and redraws the icon. The tip line appears only when MyApp.isFromWorkPhone is true, and tapping
 * it shows a toast with MyApp.username, imei1 and imei2.
 */
package com.calrato.wps.application.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CameraInit;
import com.bumptech.glide.Glide;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.http.OkHttpDns;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;
import com.garmedor.BaseLanguageActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.xuexiang.xutil.tip.ToastUtils;

@NBSInstrumented
public class NetWorkSettingActivity extends BaseLanguageActivity implements View.OnClickListener {

    /**
     * No code in this class reads or writes this field.
     */
    public NBSTraceUnit _nbs_trace;
    private String TAG = getClass().getSimpleName();
    private TextView toolbar_title;
    private TextView tv_Tip;
    private ImageView iv_go_to_home;
    private ImageView iv_finish;
    private ImageView ivBack;
    private ImageView iv_more;

    private ImageView iv_network_switch;

    /**
     * The in-memory copy of the stored HTTP DNS flag. It is package-private and loaded in
     * initData.
     */
    boolean is_httpDns=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_network_setting);
        //根据沉浸式模式标志设置
        StatusBarUtil.transparencyBar(this);

        LinearLayout linearLayout = findViewById(R.id.ll_status_bar);
        StatusBarUtil.setStatusBarHeight(linearLayout);
        // When Utils.isEdgeToEdgeEnabled returns anything other than 2, the navigation bar gets a
        // fixed color with light-style icons.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }

        // initView must come first, because initData draws into iv_network_switch.
        initView();

        initData();

        initListener();
        Utils.showActivity(this);
        tv_Tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The toast joins the three values with newlines into one message.
                ToastUtils.toast("AD:"+MyApp.username+"\nimei1:" + MyApp.imei1 + "\nimei2:" + MyApp.imei2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // This runs before the isFromWorkPhone check below, which reads MyApp state afterward.
        StorageUtils.getWorkPhoneParams(getApplication());
        if(MyApp.isFromWorkPhone){
            tv_Tip.setVisibility(View.VISIBLE);
            tv_Tip.setText("工作手机环境 ("+MyApp.username+")");
        }else{
            tv_Tip.setVisibility(View.GONE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        is_httpDns = SettingSPUtils.getInstance().getIS_HttpDns();
        // The log shows both the stored flag and OkHttpDns's current value. Only the stored flag
        // drives the icon.
        LogUtil.d(TAG,"lois_httpDns:" + is_httpDns + " is_httpDns:" + OkHttpDns.getInstance().isHttpDNSEnable());
        updateSwitchStatus(is_httpDns);
    }

    private void initListener() {

        ivBack.setOnClickListener(this);
        iv_network_switch.setOnClickListener(this);
    }

    private void initView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        tv_Tip = findViewById(R.id.tv_Tip);
        ivBack = findViewById(R.id.iv_back);
        iv_go_to_home = findViewById(R.id.iv_go_to_home);
        iv_finish = findViewById(R.id.iv_finish);
        iv_more = findViewById(R.id.iv_more);
        iv_network_switch = findViewById(R.id.iv_network_switch);

        // Unlike the title on the message settings screen, this title is fixed text and does not
        // go through the language lookup.
        toolbar_title.setText("网络设置");
        iv_finish.setVisibility(View.GONE);
        iv_go_to_home.setVisibility(View.GONE);
        iv_more.setVisibility(View.GONE);
    }

    private void updateSwitchStatus(boolean is_httpDns) {

        if (is_httpDns) {
            Glide.with(this).load(R.mipmap.switch_on_icon).into(iv_network_switch);
        } else {
            Glide.with(this).load(R.mipmap.switch_off_icon).into(iv_network_switch);
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
       int id = v.getId();
       if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_network_switch) {
            // The order is flip, save, apply, then redraw. Saving first means the next initData
            // reads the new value even though nothing else here reloads it.
            is_httpDns=!is_httpDns;
            SettingSPUtils.getInstance().setIS_HttpDns(is_httpDns);
            CameraInit.updateHttpDNSEnable(is_httpDns);
            updateSwitchStatus(is_httpDns);

        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is passed to the NBS gesture hook before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // These lifecycle overrides only wrap the super call in NBS begin and end calls.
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
    public void onStart( ) {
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
