/*
 * Hosts the signed-in main screen: a bottom tab bar that swaps cached fragments into one
 * container, and a side drawer with settings, update, cache, language and exit actions. onCreate
 * sends the user to login when no access token is stored. Otherwise it wires two ViewModels whose
 * LiveData observers drive update dialogs, forced re-login, cache-size text, location requests and
 * language-driven recreation. Lifecycle callbacks start and stop badge refresh and push-plugin
 * hooks. Listeners registered on the app under the key "MainActivity" and on the location
 * singleton are removed again in onDestroy. Back presses go first to the visible web fragment and
 * otherwise need two presses to leave.
 */
package com.calrato.wps.application;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.activity.ChangeLocationTypeActivity;
import com.calrato.wps.application.activity.MessageSettingActivity;
import com.calrato.wps.application.activity.NetWorkSettingActivity;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.appadapter.MainInterface;
import com.calrato.wps.application.base.DSBaseActivity;
import com.calrato.wps.application.entity.SkinModel;
import com.calrato.wps.application.fragment_home_page.ApplicationFragment;
import com.calrato.wps.application.fragment_home_page.ColleagueCircleFragment2;
import com.calrato.wps.application.fragment_home_page.HomeFragment;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefreshByTime;
import com.calrato.wps.application.fragment_home_page.report.ReportContentFragment;
import com.calrato.wps.application.home.BadgeUpdateTask;
import com.calrato.wps.application.home.HomeConstantsUrl;
import com.calrato.wps.application.home.LanguageChangeViewModel;
import com.calrato.wps.application.home.MainViewModel;
import com.calrato.wps.application.home.UpDateDialog;
import com.calrato.wps.application.home.UpdateTip;
import com.calrato.wps.application.jpush.BadgeNumberUtils;
import com.calrato.wps.application.login.UserProtocolActivity;
import com.calrato.wps.application.manager.TimerTaskHelper;
import com.calrato.wps.application.manager.TokenManager;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.map.MapLocationForNative;
import com.calrato.wps.application.map.OnLocationComplete;
import com.calrato.wps.application.myinterface.BackGroundListener;
import com.calrato.wps.application.ovs.GlobalHomeFragmentV2;
import com.calrato.wps.application.ovs.accounttype.ChangeAccountTypeActivity;
import com.calrato.wps.application.runtime.CheckRunEvn;
import com.calrato.wps.application.shutcut.ScreenStatusController;
import com.calrato.wps.application.shutcut.ShutcatManagerUtils;
import com.calrato.wps.application.skin.BottomNavigator;
import com.calrato.wps.application.skin.NavigatorNetIconService;
import com.calrato.wps.application.skin.TabBean;
import com.calrato.wps.application.update.UpdateActivity;
import com.calrato.wps.application.update.UpdateTipBean;
import com.calrato.wps.application.utils.AppJumpType;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.CircleImageView;
import com.calrato.wps.application.watermark.TipDialog;
import com.calrato.wps.application.watermark.task.TaskUitls;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lib.log.LogUtilsLib;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.xuexiang.xutil.common.ClickUtils;

import org.jetbrains.annotations.NotNull;

import cos.mos.kdialog.UDialog;

import java.util.ArrayList;

@NBSInstrumented
public class MainActivity extends DSBaseActivity implements ClickUtils.OnClick2ExitListener, MainInterface {
    private static final String TAG = "MainActivity";
    /**
     * Trace unit field for the NBS tracing library; the NBS calls in the lifecycle methods bracket
     * each callback for it.
     */
    public NBSTraceUnit _nbs_trace;
    private LanguageChangeViewModel languageChangeViewModel;
    /**
     * Bottom tab bar; its select listener is the only path that swaps the visible fragment after
     * the first one is added in initView.
     */
    private BottomNavigator bottom_radiogroup;
    public CircleImageView iv_header_big;
    public TextView tv_user_name_big;
    public TextView tv_department_big;
    public ImageView iv_medal_big;
    public TextView tv_changeLanguage;
    public TextView tv_location_change;
    public TextView tv_user_provice;
    private TextView tv_version_update;
    private TextView btn_exit_login;
    private TextView btn_restart;
    private View line_clear_cache;
    private View line_check_update;

    private DrawerLayout drawerLayout;

    private CardView cardview_exitAPP;

    private ImageView img_rawerLayout_back;
    /**
     * Location singleton kept after startLocation so the one-shot callback and onDestroy can
     * unregister the "MainActivity" listener from the same object.
     */
    private MapLocationForNative instance;
    public FrameLayout view_pager_home_page;
    public TextView tv_account_type;
    public TextView tv_scan;
    public TextView tv_new_version_tip;
    private Dialog tipsDialog;
    private boolean isAlreadyClickTips;
    public TextView tv_version_name;

    public TextView tv_network_setting;
    public TextView tv_notification_setting;
    public TextView tv_cache_size;
    private RelativeLayout rl_clear_cache;
    private RelativeLayout rl_check_update;


    /**
     * Tab fragments are created lazily by getFragment and cached here, so switching back to a tab
     * reuses the same instance and its state.
     */
    private HomeFragment homeFragment;
    private ReportContentFragment reportFragment;
    private ApplicationFragment applicationFragment;
    private ColleagueCircleFragment2 colleagueCircleFragment;
    /**
     * Holds the tab 3 web page, while colleagueCircleFragment holds tab 4; both are
     * ColleagueCircleFragment2 instances with different arguments.
     */
    private ColleagueCircleFragment2 chaLFragment;
    private GlobalHomeFragmentV2 globalHomeFragmentV2;
    private MainViewModel homeViewModel;
    private JPluginPlatformInterface jPluginPlatformInterface;
    /**
     * Receives video counts from LiveEventBus; built once in onCreate and bound to this activity's
     * lifecycle.
     */
    private Observer<Integer> refreshItemObserver = null;
    private ScreenStatusController mScreenStatusController = null;

    /**
     * The two-argument overload is called by the framework only for activities with a persistable
     * mode; like onRestoreInstanceState it only logs and keeps the default behaviour.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @Nullable @org.jetbrains.annotations.Nullable PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        LogUtilsLib.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtilsLib.d(TAG, "onRestoreInstanceState");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, up to activityCreateEndIns
        // at the end, is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // All setup runs inside one try block, so an exception at any step skips the remaining
        // wiring and is only printed, leaving a partly initialised screen.
        try {
            // With no stored access token the user is routed to the login page and this activity
            // is finished.
            if (TextUtils.isEmpty(SettingSPUtils.getInstance().getAccessToken())) {
                JumpUtils.toRoutePage(this, JumpUtils.Login);
                finish();
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }

            // 设置沉浸式
            StatusBarUtil.transparencyBar(this);
            jPluginPlatformInterface = new JPluginPlatformInterface(this);
            homeViewModel = new ViewModelProvider(this).get(MainViewModel.class);
            languageChangeViewModel = new ViewModelProvider(this).get(LanguageChangeViewModel.class);
            // Toast messages raised by the language ViewModel are shown as they arrive.
            languageChangeViewModel.getDefUi().getToastEvent().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    XToastUtils.show(s);
                }
            });

            // Views must be bound before initListener attaches click handlers and before any
            // observer below writes to tv_new_version_tip or tv_cache_size.
            initView();
            initListener();
            homeViewModel.getCSkin();
            // Emits an app-update payload that opens the full UpdateActivity rather than the
            // in-place dialog.
            homeViewModel.getXhrappDTOLD().observe(this, new Observer<UpdateTipBean.XhrappDTO>() {
                @Override
                public void onChanged(UpdateTipBean.XhrappDTO xhrappDTO) {
                    UpdateActivity.start(MainActivity.this, xhrappDTO);
                }
            });

            // One UpdateTip can show the update dialog, toggle the "new version" marker in the
            // drawer and toast a message; each part is checked separately, and errors are printed
            // without stopping the observer.
            homeViewModel.getUpdateTipLiveData().observe(this, new Observer<UpdateTip>() {
                @Override
                public void onChanged(UpdateTip updateTip) {
                    try {
                        if (updateTip.isShowDialog) {
                            initUpdateDialog(updateTip.downloadUrl, updateTip.updateDescription, updateTip.buildVersion, updateTip.forceFlag);
                        }

                        if (updateTip.isShowTip) {
                            tv_new_version_tip.setVisibility(View.VISIBLE);
                        } else {
                            tv_new_version_tip.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(updateTip.tipMsg)) {
                            XToastUtils.show(updateTip.tipMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // When the ViewModel reports that a login is needed, the stored token is cleared first
            // so the login page does not see a stale token, then this screen closes.
            homeViewModel.isNeedLogin().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isneedlogin) {
                    if (isneedlogin) {
                        SettingSPUtils.getInstance().clearToken();
                        JumpUtils.toRoutePage(MainActivity.this, JumpUtils.Login);
                        finish();
                    }
                }
            });
            // Receives the text produced by getImageCacheSize, which clearCacheDialog and
            // showSideSlipMenu trigger.
            homeViewModel.getImageCacheSizeStr().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    tv_cache_size.setText(s);
                }
            });

            // Any emitted value, true or false, starts the location permission check and a
            // one-shot fix.
            homeViewModel.getMapLocationConfigLD().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean s) {
                    requestLocations();
                }
            });

            languageChangeViewModel.showSelect(this, MainActivity.this);

            // A true value recreates the activity so every view is rebuilt with the new language
            // strings; false is only logged.
            languageChangeViewModel.getNeedChangeLanguageEvent().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    Log.e(TAG, "getNeedChangeLanguageEvent:" + aBoolean);
                    if (aBoolean) {
                        recreate();
                    }
                }
            });

            languageChangeViewModel.initData();

            // Startup check uses false, while the drawer's check-update row passes true; results
            // come back through the update observers above.
            homeViewModel.checkForceUpdateRequest(false);
            if (Constants.isDebug) {
                Log.e(TAG, "RegistrationID:" + JPushInterface.getRegistrationID(MainActivity.this));
            }
            // Registration must precede onDestroy's removal under the same "MainActivity" key.
            registBackgroundListener();
            homeViewModel.isTokenEffective();
            homeViewModel.checkGoogleServiceisEnable();

            initData();

            ShutcatManagerUtils.initShotCut(this);

            // A count of 0 is ignored. Otherwise, on a work phone the ViewModel first uploads the
            // stored videos and the dialog's confirm label changes to "check it out"; on any
            // device confirming opens the recorded-video list.
            if (refreshItemObserver == null) {
                refreshItemObserver = new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        if (integer == 0) {
                            return;
                        }
                        if (MyApp.isFromWorkPhone) {
                            homeViewModel.uploadAllVideoDB();
                        }
                        TipDialog tipDialog = new TipDialog(MainActivity.this, MyApp.getLanguageChange().getStr("videoNotUpload", "视频未上传提示"), MyApp.getLanguageChange().getStr("videoNotUploadNeedUploadTip", "视频未上传，现在需要上传吗？"), MyApp.isFromWorkPhone ? MyApp.getLanguageChange().getStr("Xhr_goCheckItOut", "去查看") : MyApp.getLanguageChange().getStr("Xhr_goupload", "去上传"), MyApp.getLanguageChange().getStr("Xhr_notyet", "暂不"), false);
                        tipDialog.setSelectCallBack(new TipDialog.CustomDialogCallBack() {
                            @Override
                            public void confirm(boolean isOpenWifiUpload) {
                                JumpUtils.toRoutePage(MainActivity.this, JumpUtils.recordvideolist);
                            }

                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void dismiss() {

                            }
                        });
                        tipDialog.show();
                    }
                };
            }
            if (refreshItemObserver != null) {
                // Observing with this activity as owner ties the subscription to the activity
                // lifecycle, so no manual unregister is needed in onDestroy.
                LiveEventBus.get(("videoCountTAG"), Integer.class).observe(this, refreshItemObserver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try block so the trace is closed even when setup throws.
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // In debug builds logs milliseconds since the app's recorded start time, e.g. starttime
        // 1000 ms ago logs "onResume:1000".
        if (Constants.isDebug) {
            Log.d("startApp", "onResume:" + (System.currentTimeMillis() - MyApp.instance().starttime));
        }
        // Clears the launcher badge count on entry; BadgeNumberUtils owns the meaning of the false
        // flag.
        BadgeNumberUtils.clearNumber(false);

        homeViewModel.getMapConfig();
        TimerTaskHelper.INSTANCE.init();
        CheckRunEvn.getInstance().startCheck();
        // Binds the push registration to the stored ad account, passing 1 as the operation flag.
        MyApp.instance().bindOrUnBindJPushRequest(SettingSPUtils.getInstance().getAdAccount(), 1);

    }

    /**
     * 初始化View
     */
    private void initView() {
        tv_changeLanguage = findViewById(R.id.tv_changeLanguage);
        drawerLayout = findViewById(R.id.DrawerLayout);
        img_rawerLayout_back = findViewById(R.id.img_rawerLayout_back);
        bottom_radiogroup = findViewById(R.id.bottom_radiogroup);
        iv_header_big = findViewById(R.id.iv_header_big);
        tv_user_name_big = findViewById(R.id.tv_user_name_big);
        tv_department_big = findViewById(R.id.tv_department_big);
        iv_medal_big = findViewById(R.id.iv_medal_big);
        tv_location_change = findViewById(R.id.rl_location_change);
        tv_notification_setting = findViewById(R.id.rl_notification_setting);
        tv_network_setting = findViewById(R.id.rl_network_setting);
        rl_clear_cache = findViewById(R.id.rl_clear_cache);
        rl_check_update = findViewById(R.id.rl_check_update);
        tv_user_provice = findViewById(R.id.rl_user_provice);
        btn_exit_login = findViewById(R.id.btn_exit_login);
        btn_restart = findViewById(R.id.btn_restart);
        line_clear_cache = findViewById(R.id.line_clear_cache);
        line_check_update = findViewById(R.id.line_check_update);
        cardview_exitAPP = findViewById(R.id.cardview_exitAPP);
        tv_version_update = findViewById(R.id.tv_version_update);
        view_pager_home_page = findViewById(R.id.view_pager_home_page);
        tv_account_type = findViewById(R.id.tv_account_type);
        tv_scan = findViewById(R.id.tv_scan);
        tv_new_version_tip = findViewById(R.id.tv_new_version_tip);
        tv_version_name = findViewById(R.id.tv_version_name);
        tv_cache_size = findViewById(R.id.tv_cache_size);

        // Work-phone parameters are read before the isFromWorkPhone check, which shows the
        // exit-app card and relabels the version row.
        StorageUtils.getWorkPhoneParams(MyApp.instance());
        if (MyApp.isFromWorkPhone) {
            cardview_exitAPP.setVisibility(View.VISIBLE);
            tv_version_update.setText(MyApp.getLanguageChange().getStr("currentVersion", "当前版本"));
        }

        // VOS mode hides notification, network and user-protocol rows and uses the global tab icon
        // set; the other mode shows every row and picks icons by the stored C-skin flag.
        if (MyApp.isVosPage) {
            Glide.with(this).load(R.mipmap.vos_personal_back_blue).into(img_rawerLayout_back);
            tv_changeLanguage.setVisibility(View.VISIBLE);
            tv_scan.setVisibility(View.VISIBLE);
            tv_location_change.setVisibility(View.VISIBLE);
            tv_notification_setting.setVisibility(View.GONE);
            tv_network_setting.setVisibility(View.GONE);
            rl_clear_cache.setVisibility(View.VISIBLE);
            line_clear_cache.setVisibility(View.VISIBLE);
            rl_check_update.setVisibility(View.VISIBLE);
            line_check_update.setVisibility(View.VISIBLE);
            tv_user_provice.setVisibility(View.GONE);

            ArrayList<TabBean> tabBeansGlobal = NavigatorNetIconService.getInstance().getTabBeansGlobal();
            bottom_radiogroup.setDefaultIcon(tabBeansGlobal, 0);

        } else {

            Glide.with(this).load(R.mipmap.vos_personal_back_blue).into(img_rawerLayout_back);
            tv_changeLanguage.setVisibility(View.VISIBLE);
            tv_scan.setVisibility(View.VISIBLE);
            tv_location_change.setVisibility(View.VISIBLE);
            tv_notification_setting.setVisibility(View.VISIBLE);
            tv_network_setting.setVisibility(View.VISIBLE);
            rl_clear_cache.setVisibility(View.VISIBLE);
            line_clear_cache.setVisibility(View.VISIBLE);
            rl_check_update.setVisibility(View.VISIBLE);
            line_check_update.setVisibility(View.VISIBLE);
            tv_user_provice.setVisibility(View.VISIBLE);

            // 加载下面tab icon
            boolean cSkin = SettingSPUtils.getInstance().getIsCSkin();
            // The argument is the inverse of the C-skin flag, so a true flag passes false to
            // getTabData; tab 0 starts selected in both branches.
            ArrayList<TabBean> tabData = NavigatorNetIconService.getInstance().getTabData(!cSkin);
            bottom_radiogroup.setDefaultIcon(tabData, 0);

        }

        isShowTips();
        // The drawer is locked closed so a swipe cannot open it; showSideSlipMenu opens it in
        // code, onDrawerOpened unlocks it so the user can swipe it shut, and onDrawerClosed
        // relocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull @NotNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull @NotNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            }

            @Override
            public void onDrawerClosed(@NonNull @NotNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // Version text is wrapped as "(v" + name + ")", e.g. "1.2.3" becomes "(v1.2.3)".
        tv_version_name.setText("(v" + DeviceUtil.getVersionName(this) + ")");
        // Only tab 0 is added at startup; other tabs are created on first selection through
        // getFragment.
        addFragment(R.id.view_pager_home_page, getFragment(0));
        bottom_radiogroup.setmListener(new BottomNavigator.OnTabSelectListener() {
            @Override
            public void onTabSelect(int pos, String url) {
                Fragment selectFragmentIns = getFragment(pos);
                switchFragment(R.id.view_pager_home_page, selectFragmentIns);
                TokenManager.getInstance().resetRefreshTokenCount();
                if (pos == 2 || pos == 3) {
                    try {
                        if (selectFragmentIns instanceof FragmentRefreshByTime) {
                            FragmentRefreshByTime fragmentRefresh = (FragmentRefreshByTime) selectFragmentIns;
                            fragmentRefresh.refreshByTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTabReselect(int position, String url) {
            }
        });

        // 设置服务端下发的皮肤
        setSkinTop();

        // Each label is taken from the language table by key, falling back to the given default
        // text or string resource.
        setLanguage(R.id.tv_changeLanguage, "Xhr_language", "语言切换");
        setLanguage(R.id.tv_clear_cache_title, "Xhr_clearCache", R.string.wps_clearcache);
        setLanguage(R.id.tv_version_update, "Xhr_version", R.string.wps_versionupdate);
        setLanguage(R.id.btn_exit_login, "Xhr_logout", R.string.wps_logout);
        setLanguage(R.id.btn_restart, "exitAppAll", "退出APP");
        setLanguage(R.id.tv_account_type, "Xhr_switchAccount", "切换账套");
        setLanguage(R.id.tv_scan, "Xhr_scanCamera", "扫一扫");
        setLanguage(tv_location_change, "Xhr_switchLocation", "切换定位");
        setLanguage(tv_notification_setting, "notificationSettings", "通知设置");
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        try {
            // Badge refresh starts on every resume and is stopped in onPause except on work
            // phones, where it keeps running.
            BadgeUpdateTask.INSTANCE.startTime();

            // lastRefreshTime starts at 0, so the first resume always passes the threshold.
            // Afterwards the disk-delete task runs at most once per 30 minutes (1,800,000 ms); a
            // resume 29 minutes later is skipped, one 31 minutes later runs it.
            long offset = System.currentTimeMillis() - lastRefreshTime;

            if (offset > 30 * 60 * 1000) {
                TaskUitls.INSTANCE.exeDeleteDiskRequest();
                lastRefreshTime = System.currentTimeMillis();
            }
            // The upgrade tip is re-requested on each resume; its result arrives through
            // getUpdateTipLiveData's observer.
            homeViewModel.getUpgradeTip();
        }catch (Exception  e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!MyApp.isFromWorkPhone) {
            BadgeUpdateTask.INSTANCE.onCleared();
        }
    }

    /**
     * 设置顶部的皮肤
     */
    public void setSkinTop() {
        // VOS mode keeps the default background. Otherwise the server skin image replaces it only
        // when skin data exists and the C-skin flag is set; load errors are ignored.
        if (MyApp.isVosPage) return;
        try {
            SkinModel skinData = NavigatorNetIconService.getInstance().getSkinData();
            if (skinData != null) {
                if (SettingSPUtils.getInstance().getIsCSkin()) {
                    Glide.with(this).load(skinData.getPersonalCenterBottom()).into(img_rawerLayout_back);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Maps a tab position to its cached fragment: 0 is the VOS global home or the normal home, 1
     * applications, 2 reports, 3 and 4 web pages built from the home URL, and any other position
     * falls back to the normal home fragment.
     */
    public Fragment getFragment(int pos) {
        if (pos == 0) {
            // VOS页面使用单独的首页
            if (MyApp.isVosPage) {
                if (globalHomeFragmentV2 == null) {
                    globalHomeFragmentV2 = new GlobalHomeFragmentV2();
                }
                return globalHomeFragmentV2;
            }
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            return homeFragment;
        } else if (pos == 1) {
            if (applicationFragment == null) {
                applicationFragment = new ApplicationFragment();
            }
            return applicationFragment;
        } else if (pos == 2) {
            if (reportFragment == null) {
                reportFragment = new ReportContentFragment();
            }
            return reportFragment;
        } else if (pos == 3) {// ChaL
            if (chaLFragment == null) {
                Bundle colleagueBundle = new Bundle();
                colleagueBundle.putInt("page_type", 4);
                colleagueBundle.putString("webview_url_extra", MyApp.instance().getHomeUrl() + HomeConstantsUrl.INSTANCE.getChaLUrl());
                colleagueBundle.putBoolean("is_need_show_finish_icon", true);
                colleagueBundle.putBoolean("is_away_show_tab", false);

                chaLFragment = new ColleagueCircleFragment2();
                chaLFragment.isAddXhrWatermarkColleague = true;
                chaLFragment.setArguments(colleagueBundle);
            }
            return chaLFragment;
        } else if (pos == 4) {// circle
            // Tab 4 web page uses page_type 2, the colleague path on the home URL, no finish icon
            // and watermark flag false.
            if (colleagueCircleFragment == null) {
                Bundle colleagueBundle = new Bundle();
                colleagueBundle.putInt("page_type", 2);
                colleagueBundle.putString("webview_url_extra", MyApp.instance().getHomeUrl() + "attendance/#/colleague");
                colleagueBundle.putBoolean("is_need_show_finish_icon", false);
                colleagueCircleFragment = new ColleagueCircleFragment2();
                colleagueCircleFragment.isAddXhrWatermarkColleague = false;
                colleagueCircleFragment.setArguments(colleagueBundle);
            }
            return colleagueCircleFragment;
        }

        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    private void initListener() {

        // Drawer rows that open another screen close the drawer first, so it is shut when the user
        // returns.
        tv_location_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(MainActivity.this, ChangeLocationTypeActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Only requests the language list; the picker and any recreation follow from
                // LanguageChangeViewModel events.
                languageChangeViewModel.getLanguageList();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tv_account_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The request code is matched in onActivityResult, where the switch's result code
                // recreates this screen.
                startActivityForResult(new Intent(MainActivity.this, ChangeAccountTypeActivity.class), AppJumpType.ChangeAccountTypeActivityRequestCode);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_notification_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(MainActivity.this, MessageSettingActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_network_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(MainActivity.this, NetWorkSettingActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        rl_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                clearCacheDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        rl_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // true marks a user-started check, as opposed to the false used on startup and on
                // return from background.
                if (homeViewModel != null) {
                    homeViewModel.checkForceUpdateRequest(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        tv_user_provice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                startActivity(new Intent(MainActivity.this, UserProtocolActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        btn_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                logout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Confirming removes every tracked activity, finishes this one, then kills the
                // process and calls System.exit so nothing of the app stays running; an empty
                // title hides the dialog heading.
                UDialog.builder(MainActivity.this, MyApp.getLanguageChange().getStr("exitApp", "确定要退出APP吗?"))
                        .title("")
                        .button(MyApp.getLanguageChange().getStr("ConfirmInfo", "是"),
                                MyApp.getLanguageChange().getStr("cancel", "否"))
                        .confirmClick((s, dialog) -> {
                            dialog.dismiss();
                            try {
                                LogUtilsLib.d(TAG, "exitApp");
                                MyApp.instance().removeALLActivity_();
                                finish();

                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                        .cancelClick(dialog -> dialog.dismiss())
                        .build();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        iv_medal_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                gotoMedalDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tv_scan.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            // Opens the scan screen through JumpUtils with the same name passed as both arguments.
            JumpUtils.toActivity(MainActivity.this, "ScanLearningResources", "ScanLearningResources");
            NBSActionInstrumentation.onClickEventExit();
        });
    }

    /**
     * Confirming calls getImageCacheSize with true, while showSideSlipMenu passes false; in both
     * cases the new size text reaches tv_cache_size through the observer set in onCreate.
     */
    private void clearCacheDialog() {
        UDialog.builder(MainActivity.this, MyApp.getLanguageChange().getStr("Xhr_isClearAllCache", "确定要清除缓存吗?"))
                .title("")
                .button(MyApp.getLanguageChange().getStr("Xhr_confirm", "是"),
                        MyApp.getLanguageChange().getStr("Xhr_cancel", "否"))
                .confirmClick((s, dialog) -> {
                    homeViewModel.getImageCacheSize(true);
                    dialog.dismiss();
                })
                .cancelClick(dialog -> dialog.dismiss())
                .build();
    }

    /**
     * Reloads the base class's selectFragment only when it implements FragmentRefresh; other tabs
     * ignore the request.
     */
    @Override
    public void reLoadPage() {
        try {
            if (selectFragment instanceof FragmentRefresh) {
                FragmentRefresh fragmentRefresh = (FragmentRefresh) selectFragment;
                fragmentRefresh.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // The push plugin is forwarded onStart and onStop only when it was created; if onCreate
        // failed early the field stays null and these calls are skipped.
        if (jPluginPlatformInterface != null) {
            jPluginPlatformInterface.onStart(this);
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        if (jPluginPlatformInterface != null) {
            jPluginPlatformInterface.onStop(this);
        }
    }

    /**
     * If fine location is not granted, RxPermissions asks for it and starts location only on a
     * grant; a refusal does nothing. If it is already granted, location starts at once.
     */
    public void requestLocations() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                new RxPermissions(this)
                        .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(permission -> {
                            try {
                                if (permission.granted) {
                                    startLocation();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        });
            } else {
                startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only when the device location service is on. The callback unregisters itself and stops
     * all location on success or failure, so each call yields a single fix attempt.
     */
    public void startLocation() {
        if (Utils.isLocServiceEnable()) {
            instance = MapLocationForNative.getInstance();
            instance.addOnLocationComplete("MainActivity", new OnLocationComplete() {
                @Override
                public void onLocationSuccess(LocationAddress locationAddress) {
                    if (instance != null) {
                        instance.removeOnLocationComplete("MainActivity");
                        instance.stopAllLocation();
                    }

                }

                @Override
                public void onLocationFail(LocationAddress locationAddress) {
                    if (instance != null) {
                        instance.removeOnLocationComplete("MainActivity");
                        instance.stopAllLocation();
                    }

                }
            });
            instance.startLocation(-1);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a web tab is visible it handles the back key first: if it navigated back inside its
        // page, false is returned without the exit check; otherwise, or on any other tab,
        // exitBy2Click applies with a 2000 ms window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //监听返回键，如果已经是顶层或者绑定到一个容器内的最后一个页面
            //直接执行退出操作
            if (colleagueCircleFragment != null && colleagueCircleFragment.isVisible()) {
                boolean onBackSuccess = colleagueCircleFragment.onFragmentKeyDown(keyCode, event);
                if (!onBackSuccess) {
                    // Through OnClick2ExitListener this calls onRetry on the first press and
                    // onExit on a second press within 2000 ms.
                    ClickUtils.exitBy2Click(2000, this);
                    return true;
                } else {
                    return false;
                }
            } else if (chaLFragment != null && chaLFragment.isVisible()) {
                boolean onBackSuccess = chaLFragment.onFragmentKeyDown(keyCode, event);
                if (!onBackSuccess) {
                    ClickUtils.exitBy2Click(2000, this);
                    return true;
                } else {
                    return false;
                }
            } else if (reportFragment != null && reportFragment.isVisible()) {
                boolean onBackSuccess = reportFragment.onFragmentKeyDown(keyCode, event);
                if (!onBackSuccess) {
                    ClickUtils.exitBy2Click(2000, this);
                    return true;
                } else {
                    return false;
                }
            } else {
                ClickUtils.exitBy2Click(2000, this);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreation is requested, but the result is still passed on below to the selected
        // fragment when data is present.
        if (requestCode == AppJumpType.ChangeAccountTypeActivityRequestCode && resultCode == AppJumpType.ChangeAccountTypeActivityResultCode) { // 用户切换了账套，重建页面
            recreate();
        }
        try {
            if (data != null) {
                // Only the base class's selectFragment receives results, and only when it
                // implements FragmentRefresh.
                if (selectFragment instanceof FragmentRefresh) {
                    FragmentRefresh fragmentRefresh = (FragmentRefresh) selectFragment;
                    fragmentRefresh.onActivityResultFragment(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Both singletons hold listeners under the "MainActivity" key; removing them stops
        // callbacks into this destroyed instance.
        MyApp.instance().removeBackGroundListener("MainActivity");
        if (instance != null) {
            instance.removeOnLocationComplete("MainActivity");
        }
        super.onDestroy();

    }


    /**
     * 初始化APP 升级dialog
     */
    private void initUpdateDialog(String downloadUrl, String updateDescription, String buildVersion, int forceFlag) {
        // The dialog's existApp callback finishes this activity, e.g. when the user declines a
        // forced update. The drawer is closed afterwards because check-update can be started from
        // it.
        UpDateDialog upDateDialog = new UpDateDialog(this, downloadUrl, updateDescription, buildVersion, forceFlag);
        upDateDialog.setUpdateAppCallBack(new UpDateDialog.UpdateAppDialogCallBack() {
            @Override
            public void existApp() {
                finish();
            }
        });
        upDateDialog.show();
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

    }

    private void registBackgroundListener() {
        // Called when the app changes between foreground and background; only a return to the
        // foreground acts. The token and service checks run on every return.
        MyApp.instance().setBackGroundListener("MainActivity", new BackGroundListener() {
            @Override
            public void backGround(boolean isFront) {
                if (isFront) {
                    LogUtil.d("TokenManager", ": registBackgroundListener:" + isFront);
                    homeViewModel.isTokenEffective();// 先判断token 是否有效
                    homeViewModel.checkGoogleServiceisEnable();

                    // currentMillions is the background time and is 0 when unset. Minutes come
                    // from integer division, so 31 minutes away gives 1,860,000 / 1000 / 60 = 31
                    // and triggers, while 30 minutes 59 seconds gives 30 and does not. Resetting
                    // to 0 stops the same absence from triggering twice.
                    if (MyApp.instance().currentMillions > 0) {
                        long offsetMillions = System.currentTimeMillis() - MyApp.instance().currentMillions;
                        long milliond = offsetMillions / 1000;
                        long minter = milliond / 60;
                        if (minter > 30) {
                            MyApp.instance().currentMillions = 0;
                            if (homeViewModel != null) {
                                // 检查强制更新
                                homeViewModel.checkForceUpdateRequest(false);
                            }
                            // A finishing activity drops its own listener instead of reloading the
                            // colleague page.
                            if (!isFinishing()) {
                                if (colleagueCircleFragment != null) {
                                    colleagueCircleFragment.reLoadBack2Front();
                                }
                            } else {
                                MyApp.instance().removeBackGroundListener("MainActivity");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRetry() {
        // First back press inside the 2000 ms window shows the "press again to exit" toast.
        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_backAgainExitApp", "再按一次退出程序"));
    }

    @Override
    public void onExit() {
        // A confirmed double back moves the task to the background rather than finishing, so the
        // activity and its fragments stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                // A caller can send "shouldReCreate" as true to rebuild this existing instance;
                // without the extra it defaults to false and nothing happens.
                Boolean aBoolean = intent.getBooleanExtra("shouldReCreate", false);
                if (aBoolean) {
                    recreate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Lets fragments hide or show the bottom tab bar; GONE also removes its space from the layout.
     */
    public void isShowTab(boolean isShow) {
        if (isShow) {
            bottom_radiogroup.setVisibility(View.VISIBLE);
        } else {
            bottom_radiogroup.setVisibility(View.GONE);
        }
    }

    /**
     * Time of the last disk-delete run in onResume; 0 means it has not run yet.
     */
    long lastRefreshTime = 0L;

    @Override
    public void closeWindow() {
        // Runs the base class handling, then forwards closeWindow to the tab 4 colleague page
        // fragment.
        super.closeWindow();
        if (colleagueCircleFragment != null) {
            colleagueCircleFragment.closeWindow();
        }
    }

    /**
     * Opening the drawer also asks for the current cache size with false, so the size row is
     * refreshed each time the menu is shown.
     */
    public void showSideSlipMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
        homeViewModel.getImageCacheSize(false);

    }

    /**
     * 跳转到我的勋章
     */
    private void gotoMedalDetail() {
        // Builds the medal page URL from the home URL plus the stored ad account as the adAcount
        // query value.
        JumpUtils.toRoutePage(MainActivity.this, MyApp.instance().getHomeUrl() + "/wps-vue/#/medal?adAcount=" +
                SettingSPUtils.getInstance().getAdAccount());
    }

    private void isShowTips() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported to the NBS gesture tracker before normal dispatch, whose result
        // is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
