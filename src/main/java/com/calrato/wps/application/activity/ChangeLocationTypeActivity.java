/*
 * Lets the user choose which map provider supplies location, with one row per provider and a check
 * mark on the active one. onCreate builds the views, observes the view model's map-config LiveData
 * and asks it to reload; each reload or pull-to-refresh redraws the rows from the static enable
 * flags on MapLocationForNative and the type it reports. Tapping a row saves a type code (0 to 3)
 * through SettingSPUtils and moves the check mark at once. The Google row first checks Play
 * services and the location settings and only saves from the success callback. A settings
 * resolution comes back through onActivityResult, which retries the check once without prompting
 * again.
 */
package com.calrato.wps.application.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.home.SysConfigViewModel;
import com.calrato.wps.application.map.GooglePlayServicesUtil;
import com.calrato.wps.application.map.MapLocationForNative;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.huawei.hms.common.ApiException;
import com.garmedor.BaseLanguageActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ChangeLocationTypeActivity extends BaseLanguageActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult, so
     * both sides must use this same field.
     */
    private int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Scoped to this activity by ViewModelProvider; supplies the map-config LiveData and the
     * reload and Google-check calls.
     */
    private SysConfigViewModel sysConfigViewModel;
    /**
     * Check icons for each provider row; updateMapLocationCheckStatus keeps at most one of them
     * visible.
     */
    private ImageView iv_gaode_check;
    private ImageView iv_baidu_check;
    private ImageView iv_tencent_check;
    private ImageView iv_google_check;
    private ImageView ivBack, iv_go_to_home, iv_finish, iv_more;
    private TextView toolbar_title;
    private RelativeLayout rl_no_location;
    private RelativeLayout rl_gaode_location;
    private RelativeLayout rl_baidu_location;
    private RelativeLayout rl_tencent_location;
    private RelativeLayout rl_google_location;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location_type);
        StatusBarUtil.transparencyBar(this);   //状态栏透明
        StatusBarUtil.setStatusBarHeight((LinearLayout) findViewById(R.id.ll_status_bar));
        sysConfigViewModel = new ViewModelProvider(this).get(SysConfigViewModel.class);
        // Any result from isEdgeToEdgeEnabled other than 2 gets a white, light-styled navigation
        // bar; with 2 the bar is left as it is.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(ChangeLocationTypeActivity.this, "#ffffff");
            Utils.setLightNavigationBar(ChangeLocationTypeActivity.this, true);
        }
        // initView must run before initListener, because initListener calls setOnClickListener on
        // the views that initView looks up.
        initView();
        initListener();
        Utils.showActivity(ChangeLocationTypeActivity.this);
        setLanguage(R.id.tv_noAvailablelocationservices, "Xhr_noAvailablelocationservices", "无可用定位服务");
        setLanguage(R.id.tv_gaode_location, "Xhr_amaplocation", "高德地图定位");
        setLanguage(R.id.tv_baidu_location, "Xhr_baiduMaplocation", "百度地图定位");
        setLanguage(R.id.tv_tencent_location, "Xhr_tencentMaplocation", "腾讯地图定位");
        setLanguage(R.id.tv_google_location, "Xhr_GoogleMaps", "谷歌地图");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only the back arrow and the four provider rows react to taps; rl_no_location has no
     * listener, so it only shows a state.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
        rl_gaode_location.setOnClickListener(this);
        rl_baidu_location.setOnClickListener(this);
        rl_tencent_location.setOnClickListener(this);
        rl_google_location.setOnClickListener(this);
    }


    private void initView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        ivBack = findViewById(R.id.iv_back);
        iv_go_to_home = findViewById(R.id.iv_go_to_home);
        iv_finish = findViewById(R.id.iv_finish);
        iv_more = findViewById(R.id.iv_more);
        rl_no_location = findViewById(R.id.rl_no_location);
        rl_gaode_location = findViewById(R.id.rl_gaode_location);
        rl_baidu_location = findViewById(R.id.rl_baidu_location);
        rl_tencent_location = findViewById(R.id.rl_tencent_location);
        rl_google_location = findViewById(R.id.rl_google_location);
        iv_gaode_check = findViewById(R.id.iv_gaode_check);
        iv_baidu_check = findViewById(R.id.iv_baidu_check);
        iv_tencent_check = findViewById(R.id.iv_tencent_check);
        iv_google_check = findViewById(R.id.iv_google_check);
        swipeLayout = findViewById(R.id.swipeLayout);

        // Hidden up front, then refreshLocation at the end of initView sets it again from
        // Map_BaiduEnable.
        rl_baidu_location.setVisibility(View.GONE);
        toolbar_title.setText(MyApp.getLanguageChange().getStr("Xhr_switchLocation", "定位切换"));
        iv_finish.setVisibility(View.GONE);
        iv_go_to_home.setVisibility(View.GONE);
        iv_more.setVisibility(View.GONE);
        // Any emission redraws the rows whatever the Boolean holds; it also stops the
        // pull-to-refresh spinner. Exceptions are caught, so a failed redraw leaves the old state
        // on screen.
        sysConfigViewModel.getMapLocationConfigLD().observe(ChangeLocationTypeActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean models) {
                try {
                    swipeLayout.setRefreshing(false);
                    refreshLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A pull only asks the view model to reload; the spinner stays on until the LiveData above
        // emits.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sysConfigViewModel.getMapConfig();
            }
        });
        // Starts a reload, then refreshLocation draws right away from the flags as they stand, so
        // the screen is filled before the reload answers.
        sysConfigViewModel.getMapConfig();
        refreshLocation();
    }

    /**
     * Marks the current provider first, then shows or hides each row on its own flag. The two
     * steps don't depend on each other, so a checked row can be one whose flag hides it.
     */
    private void refreshLocation() {
        int type = MapLocationForNative.getInstance().checkSafeMapLocationType();
        updateMapLocationCheckStatus(type);

        rl_baidu_location.setVisibility(MapLocationForNative.Map_BaiduEnable ? View.VISIBLE : View.GONE);//百度地图
        rl_gaode_location.setVisibility(MapLocationForNative.Map_AMapEnable ? View.VISIBLE : View.GONE);//高德地图
        rl_tencent_location.setVisibility(MapLocationForNative.Map_TencentEnable ? View.VISIBLE : View.GONE);//腾讯地图
        rl_google_location.setVisibility(MapLocationForNative.Map_GoogleEnable ? View.VISIBLE : View.GONE);//谷歌地图
    }

    /**
     * Codes: 0 gaode, 1 baidu, 2 tencent, 3 google, -1 none. For example, 2 shows only
     * iv_tencent_check and hides rl_no_location; -1 hides every check and shows rl_no_location.
     * There is no default, so any other value leaves every view as it was.
     */
    private void updateMapLocationCheckStatus(int mapType) {

        switch (mapType) {
            case 0:
                iv_gaode_check.setVisibility(View.VISIBLE);
                iv_baidu_check.setVisibility(View.GONE);
                iv_tencent_check.setVisibility(View.GONE);
                iv_google_check.setVisibility(View.GONE);
                rl_no_location.setVisibility(View.GONE);
                break;
            case 1:
                iv_gaode_check.setVisibility(View.GONE);
                iv_baidu_check.setVisibility(View.VISIBLE);
                iv_tencent_check.setVisibility(View.GONE);
                iv_google_check.setVisibility(View.GONE);
                rl_no_location.setVisibility(View.GONE);
                break;
            case 2:
                iv_gaode_check.setVisibility(View.GONE);
                iv_baidu_check.setVisibility(View.GONE);
                iv_tencent_check.setVisibility(View.VISIBLE);
                iv_google_check.setVisibility(View.GONE);
                rl_no_location.setVisibility(View.GONE);
                break;
            case 3:
                iv_gaode_check.setVisibility(View.GONE);
                iv_baidu_check.setVisibility(View.GONE);
                iv_tencent_check.setVisibility(View.GONE);
                iv_google_check.setVisibility(View.VISIBLE);
                rl_no_location.setVisibility(View.GONE);
                break;
            case -1:
                iv_gaode_check.setVisibility(View.GONE);
                iv_baidu_check.setVisibility(View.GONE);
                iv_tencent_check.setVisibility(View.GONE);
                iv_google_check.setVisibility(View.GONE);
                rl_no_location.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        try {
            // Runs on every resume, so Google availability is checked again after the user comes
            // back from the settings or Play services screens; errors are only logged.
            sysConfigViewModel.checkGoogleServiceisEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int i = v.getId();
        // Looked up once before the branches so every provider branch shows the same localized
        // text, with a built-in fallback.
        String switchSuc = MyApp.getLanguageChange().getStr("Xhr_switchSuc", "切换成功");
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.rl_gaode_location) {

            // Saves the choice before the UI changes, so the stored type matches the check mark
            // even if updating the views fails.
            SettingSPUtils.getInstance().setMapLocationType(0);
            updateMapLocationCheckStatus(0);
            XToastUtils.toast(switchSuc);

        } else if (i == R.id.rl_baidu_location) {

            SettingSPUtils.getInstance().setMapLocationType(1);
            updateMapLocationCheckStatus(1);
            XToastUtils.toast(switchSuc);

        } else if (i == R.id.rl_tencent_location) {

            SettingSPUtils.getInstance().setMapLocationType(2);
            updateMapLocationCheckStatus(2);
            XToastUtils.toast(switchSuc);

        } else if (i == R.id.rl_google_location) {

            //谷歌服务是否可用
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

            //1、有可用的 Google Play Services
            if (status == ConnectionResult.SUCCESS) {

                // The early return skips the exit hook at the end of the method, so the exit hook
                // has to be called here as well.
                if (!MapLocationForNative.Map_GoogleNetWorkEnable) {
                    XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_Googleservicesunavailable", "当前地区不支持谷歌地图服务"));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // false lets a failed settings check open the resolution prompt; the toast and the
                // save happen only in the success callback.
                selectGoogleMap(switchSuc, false);
            } else {
                //2、有可解决的错误，弹出对话框进行用户提示
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
                // The error dialog uses request code 200, which onActivityResult doesn't match, so
                // its result goes only to the superclass.
                if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                    Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, status, 200);
                    errorDialog.show();

                }
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * isResult is true only on the retry from onActivityResult; a failure then returns quietly, so
     * the user isn't prompted in a loop. Any exception from starting the check is caught and
     * logged.
     */
    private void selectGoogleMap(String switchSuc, boolean isResult) {

        try {
            GooglePlayServicesUtil.selectGoogleMap(this,
                    new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            try {
                                // Saves code 3 and moves the check mark only once the location
                                // settings check has succeeded, then starts location with -1.
                                SettingSPUtils.getInstance().setMapLocationType(3);
                                updateMapLocationCheckStatus(3);
                                XToastUtils.toast(switchSuc);
                                MapLocationForNative.getInstance().startLocation(-1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            try {
                                if (isResult) {
                                    return;
                                }
                                // Only a ResolvableApiException opens the system resolution
                                // screen. An hms ApiException that isn't resolvable does nothing,
                                // and any other exception shows the "unavailable" toast.
                                if (e instanceof ApiException || e instanceof ResolvableApiException) {
                                    try {
                                        if (e instanceof ResolvableApiException) {
                                            ResolvableApiException resolvable = (ResolvableApiException) e;
                                            resolvable.startResolutionForResult(ChangeLocationTypeActivity.this, REQUEST_CHECK_SETTINGS);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_Googleservicesunavailable", "当前地区不支持谷歌地图服务"));
                                    }

                                } else {
                                    XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_Googleservicesunavailable", "当前地区不支持谷歌地图服务"));
                                }
                            } catch (Exception ex) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode isn't checked, so the retry runs whether the user accepted or declined the
        // settings change. If they declined, the retry's failure returns quietly because isResult
        // is true.
        int requestCodeNew = REQUEST_CHECK_SETTINGS;
        if (requestCode == requestCodeNew) {
            String switchSuc = MyApp.getLanguageChange().getStr("Xhr_switchSuc", "切换成功");
            selectGoogleMap(switchSuc, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes each touch to the tracing agent before normal dispatch; the return value comes
        // only from the superclass.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; back-key handling is the same as in the base activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides below wrap the superclass call in begin and end hooks for the
        // tracing agent and add nothing else.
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
        // Reports the stop to the state monitor before the superclass runs, the same order onStart
        // uses.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
