/*
 * Shows the privacy management menu: a toolbar where only the back arrow stays visible, above rows
 * that each open one destination. Most rows pass a web address to JumpUtils.toRoutePage, built
 * from MyApp.instance().getHomeUrl() plus a fixed path, while the permission row starts
 * PermissionsManagerActivity. onCreate must call initView before initListener, because the
 * listeners attach to the views that initView looks up. The NBS calls wrap lifecycle, click and
 * touch handling for instrumentation.
 */
package com.calrato.wps.application.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.utils.JumpUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 描述：隐私管理界面
 */
@NBSInstrumented
public class UserProtocolActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Trace unit field for the NBS instrumentation; this class never uses it.
     */
    public NBSTraceUnit _nbs_trace;
    private TextView toolbar_title;
    /**
     * Toolbar icons; only ivBack stays visible and clickable, and initView hides the other three.
     */
    private ImageView ivBack, iv_go_to_home, iv_finish, iv_more;
    private RelativeLayout rl_user_provice;
    private RelativeLayout rl_user_yinsi;
    /**
     * Menu rows; initListener registers each one and onClick dispatches it by id.
     */
    private RelativeLayout rl_Permissions,rl_userinfo_list, rl_Permissions_info, rl_Permissions_sdk, rl_Permissions_unregister;
    private static final String TAG = "UserProtocolActivity";
    /**
     * Kept as a plain View because only its click is needed.
     */
    private View ll_icp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarHeight((LinearLayout) findViewById(R.id.ll_status_bar));
        // Same navigation bar rule as the permissions screen: white with the light style unless
        // Utils.isEdgeToEdgeEnabled returns 2.
        if (Utils.isEdgeToEdgeEnabled(this)!=2){
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(UserProtocolActivity.this, true);
        }
        // Order matters: initListener dereferences every field that initView assigns.
        initView();
        initData();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Nine views share this activity as their listener; a view missing from the layout would leave
     * its field null and throw here.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
        rl_user_yinsi.setOnClickListener(this);
        rl_user_provice.setOnClickListener(this);
        rl_Permissions.setOnClickListener(this);
        rl_userinfo_list.setOnClickListener(this);
        rl_Permissions_info.setOnClickListener(this);
        rl_Permissions_sdk.setOnClickListener(this);
        rl_Permissions_unregister.setOnClickListener(this);
        ll_icp.setOnClickListener(this);
    }

    private void initView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        ivBack = findViewById(R.id.iv_back);
        iv_go_to_home = findViewById(R.id.iv_go_to_home);
        iv_finish = findViewById(R.id.iv_finish);
        iv_more = findViewById(R.id.iv_more);
        rl_user_yinsi = findViewById(R.id.rl_user_yinsi);
        rl_user_provice = findViewById(R.id.rl_user_provice);
        rl_Permissions = findViewById(R.id.rl_Permissions);
        rl_userinfo_list = findViewById(R.id.rl_userinfo_list);
        rl_Permissions_info = findViewById(R.id.rl_Permissions_info);
        rl_Permissions_sdk = findViewById(R.id.rl_Permissions_sdk);
        rl_Permissions_unregister = findViewById(R.id.rl_Permissions_unregister);
        ll_icp = findViewById(R.id.ll_icp);

        // Only the back arrow remains on the toolbar; the home, finish and more icons are hidden.
        toolbar_title.setText("隐私管理");
        iv_finish.setVisibility(View.GONE);
        iv_go_to_home.setVisibility(View.GONE);
        iv_more.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        // Each branch opens exactly one destination. The two agreement rows read ProtocolContans
        // constants, which were fixed when that class first loaded. The other web rows call
        // getHomeUrl on every click, so only they follow a home URL that changes at runtime.
        if (id == R.id.iv_back) {
            finish();
        }else if(id==R.id.rl_user_provice){
            //用户协议
            JumpUtils.toRoutePage(UserProtocolActivity.this, ProtocolContans.showUserProtocol);
        }else if(id==R.id.rl_Permissions){
            //系统权限管理
            Intent intent = new Intent(UserProtocolActivity.this, PermissionsManagerActivity.class);
            // No intent flags are set, so this screen stays on the back stack and back returns to
            // it.
            startActivity(intent);
        }else if(id==R.id.rl_user_yinsi){
            //隐私协议
            JumpUtils.toRoutePage(UserProtocolActivity.this, ProtocolContans.showPrivacyProtocol);
        }else if(id==R.id.rl_userinfo_list){
            //个人信息收集清单
            JumpUtils.toRoutePage(UserProtocolActivity.this, MyApp.instance().getHomeUrl() + "/app-static-resouce/#/xhr/userInfoColection");
        }else if(id==R.id.rl_Permissions_info){
            //权限及相关功能声明
            JumpUtils.toRoutePage(UserProtocolActivity.this, MyApp.instance().getHomeUrl() + "/app-static-resouce/#/xhr/permissionColection");
        }else if(id==R.id.rl_Permissions_sdk){
            //第三方SDK共享清单
            JumpUtils.toRoutePage(UserProtocolActivity.this, MyApp.instance().getHomeUrl() + "/app-static-resouce/#/xhr/thirdSDK");
        }else if(id==R.id.ll_icp){//icp备案
            // The filing row is the only destination with a fixed external address rather than one
            // built from getHomeUrl.
            JumpUtils.toRoutePage(UserProtocolActivity.this, "https://beian.miit.gov.cn/");
        }else if(id==R.id.rl_Permissions_unregister){
            //注销账号
            JumpUtils.toRoutePage(UserProtocolActivity.this, MyApp.instance().getHomeUrl() + "/app-static-resouce/#/xhr/delAccount");
        }
        // Paired with the enter call; every branch falls through to it.
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initData() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the NBS gesture hook before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaves key handling, back included, to the framework.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The NBS begin and end markers bracket the super call, as in every lifecycle override
        // here.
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
        // onStart and onStop also report the class name to NBSApplicationStateMonitor.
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
