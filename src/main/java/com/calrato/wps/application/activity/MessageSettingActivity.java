/*
 * Shows and edits one account's notification switches: three switches kept on the server (wechat,
 * app, feishu) and a voice switch kept only in local settings. onCreate binds the views and then
 * calls initData, which sends a query for the account stored in SettingSPUtils. The reply fills
 * the boolean fields, and those fields drive updateSwitchStatus and updateVoiceSwitchStatus, which
 * redraw the icons with Glide. A click on a server switch flips its field and posts all three
 * states; the icons and the toast change only when that post returns code 200, and otherwise the
 * field flips back. The voice row shows
 * only while the app switch is on, and every redraw writes the voice state back to settings.
 */
package com.calrato.wps.application.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.entity.BaseVO;
import com.calrato.wps.application.entity.MessageSwitchQueryResponseEntity;
import com.calrato.wps.application.entity.MessageSwitchQueryResponseVO;
import com.calrato.wps.application.entity.MessageSwitchStatusQueryRequestEntity;
import com.calrato.wps.application.entity.MessageSwitchStatusUpdateRequestEntity;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.garmedor.BaseLanguageActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xutil.net.JsonUtil;

/**
 * The activity handles clicks on its back arrow and on all four switch icons itself, and tells
 * them apart in onClick by view id.
 */
@NBSInstrumented
public class MessageSettingActivity extends BaseLanguageActivity implements View.OnClickListener {

    /**
     * No code in this class reads or writes this field.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Built from the runtime class, so a subclass would log under its own name.
     */
    private String TAG = getClass().getSimpleName();
    private TextView toolbar_title;
    private ImageView iv_go_to_home;
    private ImageView iv_finish;
    private ImageView ivBack;
    private ImageView iv_more;

    private ImageView iv_enterprise_wechat_message_switch;
    private ImageView iv_enterprise_feishu_message_switch;
    private ImageView iv_app_message_switch;

    private ImageView iv_voice_switch;
    /**
     * The card that holds the whole voice row; it is hidden as a unit when the app switch is off.
     */
    private CardView cv_voice;

    //企业微信 消息推送开关
    private boolean isEnterpriseMessageEnable;
    //APP 消息推送开关
    private boolean isAppMessageEnable;

    //语音通知 开关
    private boolean isVoiceMessageEnable;
    /**
     * Follows the app switch. It is set by the query reply and again by updateSwitchStatus, and it
     * decides whether cv_voice is shown.
     */
    private boolean isVoiceVisible;

    //是否接收飞书消息
    private boolean isFeishuMessageEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns at the end of this method
        // closes it, so the trace covers all of creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // The layout must be set first, because every findViewById and the StatusBarUtil calls
        // below look up views in it.
        setContentView(R.layout.activity_message_setting);
        //根据沉浸式模式标志设置
        StatusBarUtil.transparencyBar(this);

        LinearLayout linearLayout = findViewById(R.id.ll_status_bar);
        // The status bar is made transparent, so this spacer is sized to the status bar's height
        // to keep the content from sliding under it.
        StatusBarUtil.setStatusBarHeight(linearLayout);
        // When Utils.isEdgeToEdgeEnabled returns anything other than 2, the navigation bar gets a
        // fixed white color with light-style icons.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }

        // initView must run before initData, because the query callback and the redraw methods
        // draw into the views bound there.
        initView();

        initData();

        initListener();
        Utils.showActivity(this);

        // Each call takes a view id, a translation key and the Chinese text used when no
        // translation exists. The description rows below fall back to the same text as their
        // titles.
        setLanguage(R.id.tv_feishutongzhi,"feishuNotification","飞书通知");
        setLanguage(R.id.tv_weixintongzhi,"enterWechatNotification","企业微信通知");
        setLanguage(R.id.tv_apptongzhi,"appNotification","APP通知");
        setLanguage(R.id.tv_yuyintongzhi,"Voice_notification","语音通知");
        setLanguage(R.id.tv_feishutongzhi_des,"feishuNotificationContent","飞书通知");
        setLanguage(R.id.tv_weixintongzhi_des,"enterWechatNotificationContent","企业微信通知");
        setLanguage(R.id.tv_apptongzhi_des,"appNotificationContent","APP通知");
        setLanguage(R.id.tv_yuyintongzhi_des,"Voice_notification_content","语音通知");

            NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The wechat and app switches start on until the server replies, voice comes from settings,
     * and feishu keeps its default of false. If the query fails, onError draws wechat and app on
     * and feishu off, and it hides the voice row, because isVoiceVisible is still false at that
     * point.
     */
    private void initData() {
        isEnterpriseMessageEnable = true;
        isAppMessageEnable = true;
        isVoiceMessageEnable = SettingSPUtils.getInstance().getIsVoiceEnable();

        messageSwitchStatusQueryRequest(SettingSPUtils.getInstance().getAdAccount());
    }

    private void initListener() {

        ivBack.setOnClickListener(this);
        iv_enterprise_wechat_message_switch.setOnClickListener(this);
        iv_app_message_switch.setOnClickListener(this);
        iv_voice_switch.setOnClickListener(this);
        iv_enterprise_feishu_message_switch.setOnClickListener(this);
    }

    /**
     * Only the back arrow stays visible in the toolbar, and the title comes from the language
     * lookup.
     */
    private void initView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        ivBack = findViewById(R.id.iv_back);
        iv_go_to_home = findViewById(R.id.iv_go_to_home);
        iv_finish = findViewById(R.id.iv_finish);
        iv_more = findViewById(R.id.iv_more);
        iv_enterprise_wechat_message_switch = findViewById(R.id.iv_enterprise_wechat_message_switch);
		iv_enterprise_feishu_message_switch = findViewById(R.id.iv_enterprise_feishu_message_switch);
        iv_app_message_switch = findViewById(R.id.iv_app_message_switch);
        iv_voice_switch = findViewById(R.id.iv_voice_switch);
        cv_voice = findViewById(R.id.cv_voice);
        toolbar_title.setText(MyApp.getLanguageChange().getStr("notificationSettings","通知设置"));
        iv_finish.setVisibility(View.GONE);
        iv_go_to_home.setVisibility(View.GONE);
        iv_more.setVisibility(View.GONE);
    }

    /**
     * Redraws the three server switch icons. The click flags only decide whether a toast appears.
     * The wechat and app states come from the parameters, but the feishu state is read from the
     * field. This method also sets isVoiceVisible, so every caller runs it before
     * updateVoiceSwitchStatus.
     */
    private void updateSwitchStatus(boolean isEnterpriseMessageEnable, boolean isAppMessageEnable, boolean isEnterpriseMessageClickeParam, boolean isAppclickparam, boolean isFeishuclickparam) {
        // a reply that comes after the screen has closed draws nothing
        if (isDestroyed()) return;

        // The resource ids are boxed so that Glide loads them as drawable resources.
        Integer switch_on_icon = R.mipmap.switch_on_icon;
        Integer switch_off_icon = R.mipmap.switch_off_icon;

        if (isEnterpriseMessageEnable) {
            Glide.with(this).load(switch_on_icon).into(iv_enterprise_wechat_message_switch);
            if (isEnterpriseMessageClickeParam) {
                XToastUtils.toast(MyApp.getLanguageChange().getStr("turned_on","已开启"));
            }
        } else {
            Glide.with(this).load(switch_off_icon).into(iv_enterprise_wechat_message_switch);
            if (isEnterpriseMessageClickeParam) {
                XToastUtils.toast(MyApp.getLanguageChange().getStr("turned_off","已关闭"));
            }
        }

        // The app switch also sets whether the voice row is visible, so turning app notifications
        // off hides the voice control.
        if (isAppMessageEnable) {
            Glide.with(this).load(switch_on_icon).into(iv_app_message_switch);
            isVoiceVisible = true;
            if (isAppclickparam) {
                XToastUtils.toast(MyApp.getLanguageChange().getStr("turned_on","已开启"));
            }
        } else {
            Glide.with(this).load(switch_off_icon).into(iv_app_message_switch);
            isVoiceVisible = false;
            if (isAppclickparam) {
                XToastUtils.toast(MyApp.getLanguageChange().getStr("turned_off","已关闭"));
            }
        }
        // The feishu state is read from the field, because no parameter carries it.
        if(isFeishuMessageEnable)
        {
            Glide.with(this).load(switch_on_icon).into(iv_enterprise_feishu_message_switch);
            if (isFeishuclickparam) {
                XToastUtils.toast(MyApp.getLanguageChange().getStr("turned_on","已开启"));
            }
        }
        else
        {
            Glide.with(this).load(switch_off_icon).into(iv_enterprise_feishu_message_switch);
            if (isFeishuclickparam) {
                XToastUtils.toast(MyApp.getLanguageChange().getStr("turned_off","已关闭"));
            }
        }
    }

    /**
     * Shows or hides the voice card. Only while the card is visible is the icon redrawn and the
     * toast considered. For example, visible=false and enable=true hides the card and draws
     * nothing, but still stores true.
     */
    private void updateVoiceSwitchStatus(boolean isVoiceVisible, boolean isVoiceMessageEnable, boolean isVoiceMessageClicked) {
        if (isDestroyed()) return;
        if (isVoiceVisible) {
            cv_voice.setVisibility(View.VISIBLE);

            if (isVoiceMessageEnable) {
                Glide.with(this).load(R.mipmap.switch_on_icon).into(iv_voice_switch);
                if (isVoiceMessageClicked) {
                    XToastUtils.toast(MyApp.getLanguageChange().getStr("turned_on","已开启"));
                }
            } else {
                Glide.with(this).load(R.mipmap.switch_off_icon).into(iv_voice_switch);
                if (isVoiceMessageClicked) {
                    XToastUtils.toast(MyApp.getLanguageChange().getStr("turned_off","已关闭"));
                }
            }
        } else {
            cv_voice.setVisibility(View.GONE);
        }
        // This runs on every call on an open screen, including the hidden case and the startup
        // redraw, so the stored value always matches isVoiceMessageEnable after a redraw.
        SettingSPUtils.getInstance().setIsVoiceEnable(isVoiceMessageEnable);
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to onClickEventExit at the end; an early return would leave
        // the instrumentation bracket open.
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_enterprise_wechat_message_switch) {
            // The field flips here, before the request. The icon is redrawn only once the server
            // answers with code 200.
            if (isEnterpriseMessageEnable) {
                isEnterpriseMessageEnable = false;
            } else {
                isEnterpriseMessageEnable = true;
            }

            // Only the wechat click flag is true, so only the wechat toast can appear. The voice
            // flag is always false from these server branches.
            messageSwitchStatusUpdateRequest(SettingSPUtils.getInstance().getAdAccount(), isEnterpriseMessageEnable, isAppMessageEnable, true, false, false, false);
        }
        else if(id==R.id.iv_enterprise_feishu_message_switch)
        {
            // messageSwitchStatusUpdateRequest reads this field directly, so it must flip before
            // that call.
            isFeishuMessageEnable=!isFeishuMessageEnable;
            messageSwitchStatusUpdateRequest(SettingSPUtils.getInstance().getAdAccount(), isEnterpriseMessageEnable, isAppMessageEnable, false, false, false,true);
        }
        else if (id == R.id.iv_app_message_switch) {
            if (isAppMessageEnable) {
                isAppMessageEnable = false;
            } else {
                isAppMessageEnable = true;
            }

            messageSwitchStatusUpdateRequest(SettingSPUtils.getInstance().getAdAccount(), isEnterpriseMessageEnable, isAppMessageEnable, false, true, false, false);
        } else if (id == R.id.iv_voice_switch) {
            // The voice switch never goes to the server. It is redrawn and stored locally right
            // away by updateVoiceSwitchStatus.
            if (isVoiceMessageEnable) {
                isVoiceMessageEnable = false;
            } else {
                isVoiceMessageEnable = true;
            }

            updateVoiceSwitchStatus(isVoiceVisible, isVoiceMessageEnable, true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Posts the account as JSON with the global headers. keepJson(true) makes the callback receive
     * the raw string, which is then parsed into MessageSwitchQueryResponseVO here.
     */
    private void messageSwitchStatusQueryRequest(String at_account) {
        MessageSwitchStatusQueryRequestEntity messageSwitchStatusQueryRequestEntity = new MessageSwitchStatusQueryRequestEntity();
        messageSwitchStatusQueryRequestEntity.setAccount(at_account);

        XHttp.post("/api-msg/api/jpush/switch/queryByAd").headers(HeaderUtil.getGlobalHeader(messageSwitchStatusQueryRequestEntity)).upJson(JsonUtil.toJson(messageSwitchStatusQueryRequestEntity)).keepJson(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MessageSwitchQueryResponseVO messageSwitchQueryResponseVO = JsonUtil.fromJson(value, MessageSwitchQueryResponseVO.class);
                // For any code other than 200, nothing is redrawn and the fields keep their
                // values.
                if (messageSwitchQueryResponseVO.getCode() == 200) {
                    MessageSwitchQueryResponseEntity messageSwitchQueryResponseEntity = messageSwitchQueryResponseVO.getData();
                    // If data is null, the fields keep their current values, but the icons are
                    // still drawn below.
                    if (messageSwitchQueryResponseEntity != null) {
                        // Only 1 means on; 0 or any other value turns the switch off.
                        if (messageSwitchQueryResponseEntity.getWechatSwitch() == 1) {
                            isEnterpriseMessageEnable = true;
                        } else {
                            isEnterpriseMessageEnable = false;
                        }

                        // fehorizonSwitch drives both the app switch and whether the voice row is
                        // visible.
                        if (messageSwitchQueryResponseEntity.getFehorizonSwitch() == 1) {
                            isAppMessageEnable = true;
                            isVoiceVisible = true;
                        } else {
                            isAppMessageEnable = false;
                            isVoiceVisible = false;
                        }
                        if(messageSwitchQueryResponseEntity.getFeishuSwitch()==1)
                        {
                            isFeishuMessageEnable=true;
                        }
                        else
                        {
                            isFeishuMessageEnable=false;
                        }
                    }

                    // All click flags are false, so loading the screen shows no toast.
                    updateSwitchStatus(isEnterpriseMessageEnable, isAppMessageEnable, false, false, false);
                    updateVoiceSwitchStatus(isVoiceVisible, isVoiceMessageEnable, false);
                }
            }

            @Override
            public void onError(ApiException e) {
                // On failure the message is only logged, and the icons are drawn from whatever the
                // fields hold.
                LogUtil.e(TAG, "消息开关查询接口失败:" + e.toString());
                updateSwitchStatus(isEnterpriseMessageEnable, isAppMessageEnable, false, false, false);
                updateVoiceSwitchStatus(isVoiceVisible, isVoiceMessageEnable, false);
            }
        });
    }

    /**
     * Sends all three server switches at once, so a single click still posts every state. For
     * example, app on, wechat off and feishu on send fehorizonSwitch=1, wechatSwitch=0 and
     * feishuSwitch=1. The click flags are passed through to the redraw to choose which toast
     * appears.
     */
    private void messageSwitchStatusUpdateRequest(String at_account, boolean EnterpriseMessageEnableParam, boolean AppMessageEnableParam, boolean isEnterpriseClick, boolean isAppClick, boolean isVoiceClick, boolean isFeishuClick) {
        MessageSwitchStatusUpdateRequestEntity messageSwitchStatusUpdateRequestEntity = new MessageSwitchStatusUpdateRequestEntity();
        messageSwitchStatusUpdateRequestEntity.setAccount(at_account);
        if (AppMessageEnableParam) {
            messageSwitchStatusUpdateRequestEntity.setFehorizonSwitch(1);
        } else {
            messageSwitchStatusUpdateRequestEntity.setFehorizonSwitch(0);
        }
        if (EnterpriseMessageEnableParam) {
            messageSwitchStatusUpdateRequestEntity.setWechatSwitch(1);
        } else {
            messageSwitchStatusUpdateRequestEntity.setWechatSwitch(0);
        }
        // The feishu value is taken from the field, not from a parameter.
        if(isFeishuMessageEnable)
        {
            messageSwitchStatusUpdateRequestEntity.setFeishuSwitch(1);
        } else {
            messageSwitchStatusUpdateRequestEntity.setFeishuSwitch(0);
        }

        XHttp.post("/api-msg/api/jpush/switch").headers(HeaderUtil.getGlobalHeader(messageSwitchStatusUpdateRequestEntity)).upJson(JsonUtil.toJson(messageSwitchStatusUpdateRequestEntity)).keepJson(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                //成功
                BaseVO baseVO = JsonUtil.fromJson(value, BaseVO.class);
                // Only code 200 triggers the redraw and the toast. The icons are redrawn from the
                // fields, not from the parameters sent. Any other code flips the clicked switch back.
                if (baseVO.getCode() == 200) {
                    LogUtil.e(TAG, "设置消息开关状态成功");
                    updateSwitchStatus(isEnterpriseMessageEnable, isAppMessageEnable, isEnterpriseClick, isAppClick, isFeishuClick);
                    updateVoiceSwitchStatus(isVoiceVisible, isVoiceMessageEnable, isVoiceClick);
                } else {
                    revertSwitch(isEnterpriseClick, isAppClick, isFeishuClick);
                }
            }

            @Override
            public void onError(ApiException e) {
                // A failed update is logged and the clicked switch flips back; nothing is redrawn.
                LogUtil.e(TAG, "消息开关设置(更新)接口:" + e.toString());
                revertSwitch(isEnterpriseClick, isAppClick, isFeishuClick);
            }
        });
    }

    /** Flips the clicked server switch back after its update failed, so the field matches its icon. */
    private void revertSwitch(boolean isEnterpriseClick, boolean isAppClick, boolean isFeishuClick) {
        if (isEnterpriseClick) isEnterpriseMessageEnable = !isEnterpriseMessageEnable;
        if (isAppClick) isAppMessageEnable = !isAppMessageEnable;
        if (isFeishuClick) isFeishuMessageEnable = !isFeishuMessageEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is passed to the NBS gesture hook before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds no behavior and only defers to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
            // The lifecycle overrides wrap the super call in NBS begin and end calls, so the
            // measured span covers only the framework work.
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
            // The NBS monitor is told about the stop before super.onStop runs.
            NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
