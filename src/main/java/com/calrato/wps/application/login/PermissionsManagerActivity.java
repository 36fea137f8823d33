/*
 * Shows a screen listing six runtime permissions: location, camera, storage, microphone, contacts
 * and phone call. Each row is labelled "已设置" in grey when the permission is granted, or "去设置" in
 * blue when it is not. onCreate finds the views, and checkPermission paints every label from the
 * current grant state. A row click either starts the system permission dialog or, when the
 * permission is already granted, opens this app's details page in system settings. Each dialog
 * result makes onRequestPermissionsResult repaint all six labels, while the NBS calls wrap
 * lifecycle, click and touch handling for instrumentation.
 */
package com.calrato.wps.application.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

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

/**
 * 描述：权限管理界面
 */
@NBSInstrumented
public class PermissionsManagerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Trace unit field for the NBS instrumentation; nothing in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * One clickable row per permission; initView wires each one to onClick, which matches it by
     * view id.
     */
    private ConstraintLayout rl_location,rl_camera,rl_xiangce,rl_maikefeng,rl_tongxunlu,rl_callphone;
    private ImageView ivBack;
    /**
     * Status label for each row, written only by checkPermission; the names follow the layout ids
     * as they stand.
     */
    private TextView rl_location_status1,rl_camera_status,rl_xiangce_status4, rl_maikefeng_status3,rl_tongxunlu_status3,rl_callphone_status;
    private ImageView iv_more;
    private TextView toolbar_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissionmanager);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarHeight((LinearLayout) findViewById(R.id.ll_status_bar));
        // The navigation bar is made white with the light style unless Utils.isEdgeToEdgeEnabled
        // returns 2, in which case it is left untouched.
        if (Utils.isEdgeToEdgeEnabled(this)!=2){
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(PermissionsManagerActivity.this, true);
        }
        // initView must run before initListener, because ivBack is looked up there; swapping the
        // two calls would make setOnClickListener throw a NullPointerException.
        initView();
        initData();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        rl_location = findViewById(R.id.rl_location);
        rl_location_status1 = findViewById(R.id.rl_location_status1);

        rl_camera = findViewById(R.id.rl_camera);
        rl_camera_status = findViewById(R.id.rl_camera_status);

        rl_xiangce= findViewById(R.id.rl_xiangce);
        rl_xiangce_status4 = findViewById(R.id.rl_xiangce_status4);

        rl_maikefeng = findViewById(R.id.rl_maikefeng);
        rl_maikefeng_status3 = findViewById(R.id.rl_maikefeng_status3);

        rl_tongxunlu = findViewById(R.id.rl_tongxunlu);
        rl_tongxunlu_status3 = findViewById(R.id.rl_tongxunlu_status3);

        rl_callphone = findViewById(R.id.rl_callphone);
        rl_callphone_status = findViewById(R.id.rl_callphone_status);
        // Must stay after all six status TextView lookups, or the first setText would hit a null
        // field.
        checkPermission();

        ivBack = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);   //隐藏更多按钮
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("系统权限管理");

        // All six rows route into the shared onClick; the back arrow is registered separately in
        // initListener.
        rl_location.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        rl_xiangce.setOnClickListener(this);
        rl_maikefeng.setOnClickListener(this);
        rl_tongxunlu.setOnClickListener(this);
        rl_callphone.setOnClickListener(this);
    }

    /*
    检查权限
     */
    private void checkPermission() {
        // Every block applies the same rule: granted gives "已设置" in color9E9E9E, otherwise "去设置"
        // in color397BFF. For example, with camera granted and contacts denied, rl_camera_status
        // reads 已设置 and rl_tongxunlu_status3 reads 去设置.
        if(isAccess(Manifest.permission.ACCESS_FINE_LOCATION)){
            rl_location_status1.setText("已设置");
            rl_location_status1.setTextColor(getResources().getColor(R.color.color9E9E9E));
        }else {
            rl_location_status1.setText("去设置");
            rl_location_status1.setTextColor(getResources().getColor(R.color.color397BFF));
        }

        if(isAccess(Manifest.permission.CAMERA)){
            rl_camera_status.setText("已设置");
            rl_camera_status.setTextColor(getResources().getColor(R.color.color9E9E9E));
        }else {
            rl_camera_status.setText("去设置");
            rl_camera_status.setTextColor(getResources().getColor(R.color.color397BFF));
        }

        // The album row is driven by WRITE_EXTERNAL_STORAGE, so its label reflects storage write
        // access.
        if(isAccess(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            rl_xiangce_status4.setText("已设置");
            rl_xiangce_status4.setTextColor(getResources().getColor(R.color.color9E9E9E));
        }else {
            rl_xiangce_status4.setText("去设置");
            rl_xiangce_status4.setTextColor(getResources().getColor(R.color.color397BFF));
        }

        if(isAccess(Manifest.permission.RECORD_AUDIO)){
            rl_maikefeng_status3.setText("已设置");
            rl_maikefeng_status3.setTextColor(getResources().getColor(R.color.color9E9E9E));
        }else {
            rl_maikefeng_status3.setText("去设置");
            rl_maikefeng_status3.setTextColor(getResources().getColor(R.color.color397BFF));
        }

        if(isAccess(Manifest.permission.READ_CONTACTS)){
            rl_tongxunlu_status3.setText("已设置");
            rl_tongxunlu_status3.setTextColor(getResources().getColor(R.color.color9E9E9E));
        }else {
            rl_tongxunlu_status3.setText("去设置");
            rl_tongxunlu_status3.setTextColor(getResources().getColor(R.color.color397BFF));
        }

        if(isAccess(Manifest.permission.CALL_PHONE)){
            rl_callphone_status.setText("已设置");
            rl_callphone_status.setTextColor(getResources().getColor(R.color.color9E9E9E));
        }else {
            rl_callphone_status.setText("去设置");
            rl_callphone_status.setTextColor(getResources().getColor(R.color.color397BFF));
        }
    }

    /**
     * Checks against the application context from MyApp.instance(); grants belong to the package,
     * so the answer is the same as a check on this activity. Any result other than
     * PERMISSION_GRANTED counts as not granted.
     */
    private boolean isAccess(String permission){
        //是否有权限  PackageManager.PERMISSION_GRANTED表示有权限
        return ContextCompat.checkSelfPermission(MyApp.instance(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        // Ids are compared in turn; a view id not listed here reaches the exit call with no
        // action.
        if (id == R.id.iv_back) {
            finish();
        }else if(id==R.id.rl_location){
            // Location requests only ACCESS_FINE_LOCATION, the same permission that
            // checkPermission tests.
            requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }else if(id==R.id.rl_camera){
            requestPermissions(Manifest.permission.CAMERA);
        }else if(id==R.id.rl_xiangce){
            requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else if(id==R.id.rl_maikefeng){
            requestPermissions(Manifest.permission.RECORD_AUDIO);
        }else if(id==R.id.rl_tongxunlu){
            requestPermissions(Manifest.permission.READ_CONTACTS);
        }else if(id==R.id.rl_callphone){
            // The phone row bypasses the helper: it always issues the framework request with code
            // 100, even when the permission is granted, and never opens the settings page. Below
            // API 23 this click does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] permissionArray = new String[]{Manifest.permission.CALL_PHONE};
                requestPermissions(permissionArray, 100);
            }
        }
        // Paired with the enter call above; no branch returns early, so every click reaches it.
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * This one-argument helper is an overload, not an override; its inner array call resolves to
     * the framework's requestPermissions(String[], int). A granted permission sends the user to
     * the settings page to change it, while a missing one starts the request dialog.
     */
    private void requestPermissions(String permission) {
        if(isAccess(permission)){
            //权限已经具备时，跳转系统权限设置
            final Uri packageURI = Uri.parse("package:" + getPackageName());
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
            startActivity(intent);
        }else{
            // Runtime requests exist only from API 23; below that, a missing permission leads to
            // no action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] permissionArray = new String[]{permission};
                // Request code 100 is shared with the phone row; the result handler ignores the
                // code and re-reads every permission.
                requestPermissions(permissionArray, 100);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Labels are repainted only here and in initView. Coming back from the settings page
        // opened by the helper does not call this method, so changes made there show only once the
        // activity is created again.
        checkPermission();
    }

    private void initData() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to the NBS gesture hook before normal dispatch; the return value
        // is the framework's own.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaves all key handling, including back, to the framework.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override places the NBS begin and end markers around the super call.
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
