/*
 * Runs the start screen for face verification, where the user must agree to the data-use terms
 * before the face SDK is set up and the camera flow opens. The static starter's extras decide
 * between two modes: a caller-driven mode with its own tip text and a list of liveness actions,
 * copied into the shared ExampleApplication.livenessList, or the fixed unusual-device login
 * message. Pressing start runs setFaceConfig, then licenses the SDK, and on success requests
 * camera and storage permissions before opening FaceLivenessExpActivity. The agreement state in
 * isSelect is checked before initialization and checked again inside the success callback.
 */
package com.calrato.wps.application.face;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseApp;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshActivity;
import com.calrato.wps.application.face.manager.QualityConfigManager;
import com.calrato.wps.application.face.model.QualityConfig;
import com.calrato.wps.application.utils.AnimatorHelper;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.widget.ShowSettingDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;

@NBSInstrumented
public class FaceVerificaActivity extends TokenRefreshActivity implements View.OnClickListener {
    /**
     * Holder used by the tracing hooks; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;
    private String TAG = "FaceVerificaActivity";
    TextView toolbar_title = null;
    TextView startverifaca = null;
    ImageView iv_back = null;
    ImageView iv_selectTip = null;
    TextView tv_privacy_protocal = null;
    TextView tv_empty_text = null;
    /**
     * Set by the agreement link's span so the text view's own listener can tell a link tap from a
     * plain text tap and skip toggling the checkbox exactly once.
     */
    private boolean mClickHandled = false;
    /**
     * Agreement checkbox state; it starts true, so the terms count as accepted until the user
     * toggles the box.
     */
    boolean isSelect = true;
    /**
     * True when the screen was launched with facetype set; passed on unchanged to
     * FaceLivenessExpActivity.
     */
    public boolean isH5used = false;

    /**
     * The tip and list extras are added only when non-empty or non-null, so onCreate falls back to
     * an empty tip and a cleared liveness list. For example, (ctx, true, null, null) shows a blank
     * tip and configures no liveness actions.
     */
    public static void startFaceVerificaActivity(Context mContext, boolean facetype, String facetypeTip, ArrayList<String> facelivesslist) {
        Intent intent = new Intent(mContext, FaceVerificaActivity.class);
        intent.putExtra("facetype", facetype);
        if (!TextUtils.isEmpty(facetypeTip)) {
            intent.putExtra("facetypetip", facetypeTip);
        }
        if (facelivesslist != null) {
            intent.putExtra("facelivesslist", facelivesslist);
        }
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FaceVerificaActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faceverficastart);

        StatusBarUtil.transparencyBar(this);
        // Only when the switch state is anything other than 2 is the navigation bar painted white
        // with light-bar styling.
        int switchState = Utils.isEdgeToEdgeEnabled(this);
        if(switchState != 2){
            Utils.setNavigationBarColor(this,"#ffffff");
            Utils.setLightNavigationBar(this, true);
        }
        toolbar_title = findViewById(R.id.toolbar_title);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        toolbar_title.setText(MyApp.getLanguageChange().getStr("faceverification","人脸验证"));
        startverifaca = findViewById(R.id.startverifaca);
        iv_selectTip = findViewById(R.id.iv_selectTip);
        tv_privacy_protocal = findViewById(R.id.tv_privacy_protocal);
        tv_empty_text = findViewById(R.id.tv_empty_text);
        startverifaca.setOnClickListener(this);
        startverifaca.setText(MyApp.getLanguageChange().getStr("startverification","开始验证"));
        iv_selectTip.setOnClickListener(this);
        isH5used = getIntent().getBooleanExtra("facetype", false);
        // Clearing the shared list on every launch keeps actions from an earlier session out of
        // this session's SDK config.
        if (ExampleApplication.livenessList != null) {
            ExampleApplication.livenessList.clear();
        }
        if (isH5used) {
            ExampleApplication.addDestroyActivity(this, "FaceVerificaActivity");
            String facetypeTip = getIntent().getStringExtra("facetypetip");
            if (TextUtils.isEmpty(facetypeTip)) {
                tv_empty_text.setText("");
            } else {
                tv_empty_text.setText(facetypeTip);
            }
            ArrayList<String> facelivesslist = getIntent().getStringArrayListExtra("facelivesslist");
            // Names are matched case-insensitively, unknown names are dropped, and duplicates and
            // order are kept. For example, ["eye", "Nod", "HEADLEFT", "Eye"] yields [Eye,
            // HeadLeft, Eye].
            if (facelivesslist != null && facelivesslist.size() > 0) {
                if (ExampleApplication.livenessList == null) {
                    ExampleApplication.livenessList = new ArrayList<>();
                }
                for (String live : facelivesslist) {
                    if (live.equalsIgnoreCase("Eye")) {
                        ExampleApplication.livenessList.add(LivenessTypeEnum.Eye);
                    } else if (live.equalsIgnoreCase("Mouth")) {
                        ExampleApplication.livenessList.add(LivenessTypeEnum.Mouth);
                    } else if (live.equalsIgnoreCase("HeadRight")) {
                        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadRight);
                    } else if (live.equalsIgnoreCase("HeadLeft")) {
                        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadLeft);
                    } else if (live.equalsIgnoreCase("HeadUp")) {
                        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadUp);
                    } else if (live.equalsIgnoreCase("HeadDown")) {
                        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadDown);
                    }
                }
            }
        } else {
            // Without the caller flag, the tip is the localized message for logging in on an
            // unusual device, and no liveness actions are added.
            setLanguage(R.id.tv_empty_text, "currentdeviceneedtobeauthenticated", "您当前正在非常用设备上登录，需进行人脸验证。");
        }
        isH5used = getIntent().getBooleanExtra("facetype", false);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget);
                mClickHandled = true;
                startActivity(new Intent(FaceVerificaActivity.this,FaceHomeAgreementActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        String message = BaseApp.getLanguageChange().getStr("faceInfoTrasferTip", "我同意APP使用并传送相关数据用于身份核验，");
        String message1 = BaseApp.getLanguageChange().getStr("faceInfoTrasferTip_details", "查看协议详情");
        // The link text is appended after the message and then found again by a case-insensitive
        // search, so both spans cover exactly its characters. For example, a 20-character message
        // and a 6-character link give startIndex 20 and a span from 20 to 26.
        String totalMeaage = message + message1;
        int startIndex = totalMeaage.toLowerCase().indexOf(message1.toLowerCase());
        SpannableString spannableString = new SpannableString(totalMeaage);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color3C6BF0));
        // The clickable span and the colour span share one range, so the coloured text is exactly
        // the tappable text.
        spannableString.setSpan(clickableSpan,startIndex,startIndex+ message1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan,startIndex,startIndex+ message1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_privacy_protocal.setText(spannableString);
        tv_privacy_protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // A click on the agreement link also reaches this listener; skip toggling then
                if (mClickHandled) {
                    mClickHandled = false;
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                changeSelect();
                LogUtil.d(TAG, "tv_privacy_protocal");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Without LinkMovementMethod the ClickableSpan never gets taps, and every tap would only
        // toggle the checkbox.
        tv_privacy_protocal.setMovementMethod(LinkMovementMethod.getInstance());


        NBSAppInstrumentation.activityCreateEndIns();
    }
    /**
     * Swaps the icon, then flips the flag. A ticked box (true) shows checkbox_ed and becomes
     * false, and an unticked one shows checkbox_ed_select and becomes true. Both the checkbox icon
     * and plain taps on the agreement text lead here.
     */
    public void changeSelect(){
        if(isSelect){
            iv_selectTip.setImageResource(R.drawable.checkbox_ed);
        }else{
            iv_selectTip.setImageResource( R.drawable.checkbox_ed_select);
        }
        isSelect = !isSelect;
    }
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if(v == iv_selectTip){
            changeSelect();
        }else if(v == iv_back){
            finish();
        }else if(v == startverifaca){
            initLicense();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The SDK config must be applied before initialization. If no quality config can be read,
     * nothing is initialized and a config-parse error toast is shown. If the box is unticked, the
     * SDK is not touched, and the checkbox is animated with a prompt to agree.
     */
    private void initLicense() {
        if (setFaceConfig()) {
            if(isSelect){
                String appNameStr = "xhr-face-android";
                String licenseName ="idl-license.face-android";
                // The beta package uses its own app name and license file; every other package
                // uses the default pair.
                if(this.getPackageName().equals("com.calrato.wps.application.beta")){
                    appNameStr = "jianfa-wps-test-face-android";
                    licenseName ="debug-idl-license.face-android";
                }
                FaceSDKManager.getInstance().initialize(FaceVerificaActivity.this, appNameStr, licenseName, new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        // The callback can arrive after the screen has started closing; returning
                        // early here stops any toast or navigation on a finishing activity.
                        if(isFinishing()){
                            return;
                        }
                        // Posting to the UI thread keeps the toast and the permission flow on the
                        // main thread, whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                try {
                                    Log.e(TAG, "初始化成功");
                                    // The agreement is checked again because the user may untick
                                    // the box while initialization is pending.
                                    if(isSelect){
                                        startPermissions();
                                    }else{
                                        AnimatorHelper.scaleViewMove(iv_selectTip,400,null);
                                        XToastUtils.show(MyApp.getLanguageChange().getStr("agreeFaceTermsTip", "请先勾选同意协议"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        if(isFinishing()){
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                // Every failure shows the same network-retry toast; the error code
                                // and message only go to the log.
                                XToastUtils.show(MyApp.getLanguageChange().getStr("networkTimeOutTryAgain2","请确保网络正常，请重试"));
                                Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });
                    }
                });
            }else{
                AnimatorHelper.scaleViewMove(iv_selectTip,400,null);
                XToastUtils.show(MyApp.getLanguageChange().getStr("agreeFaceTermsTip", "请先勾选同意协议"));
            }
        } else {
            XToastUtils.show("初始化失败 = json配置文件解析出错");
        }


    }

    /**
     * Clears leftover image and upload state in the IntentUtils singleton before a new capture.
     * requestEachCombined emits one result for all three permissions, and granted is true only if
     * every one was granted. Only then is the liveness screen opened, carrying the caller flag.
     * Both denial branches, whether a rationale is due or the denial is permanent, show the same
     * toast and the settings dialog. Exceptions are printed and swallowed, so a failure leaves the
     * user on this screen.
     */
    @SuppressLint("CheckResult")
    public void startPermissions() {
        try{
            if(isFinishing()){
                return;
            }
            IntentUtils.getInstance().clearResource();
            RxPermissions rxPermissions = new RxPermissions(FaceVerificaActivity.this);
            rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        try{
                            if(isFinishing()){
                                return;
                            }
                            if (permission.granted) {
                                Intent intent = new Intent(FaceVerificaActivity.this, FaceLivenessExpActivity.class);
                                intent.putExtra("facetype", isH5used);
                                startActivity(intent);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                XToastUtils.show(BaseApp.getLanguageChange().getStr("checkCameraPermission", "请打开摄像头权限"));
                                ShowSettingDialog.showSettingDialog(FaceVerificaActivity.this);
                            } else {
                                XToastUtils.show(BaseApp.getLanguageChange().getStr("checkCameraPermission", "请打开摄像头权限"));
                                ShowSettingDialog.showSettingDialog(FaceVerificaActivity.this);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Loads the quality thresholds for ExampleApplication.qualityLevel, copies them into the SDK's
     * current config, fills the other settings with fixed values, and writes the config back. It
     * returns false only when no QualityConfig is available, and in that case leaves both the SDK
     * config and FaceEnvironment unchanged.
     */
    private boolean setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        int qualityLevel = ExampleApplication.qualityLevel;

        QualityConfigManager qualityConfigManager = QualityConfigManager.getInstance();
        qualityConfigManager.readQualityFile(getApplicationContext(), qualityLevel);
        QualityConfig qualityConfig = qualityConfigManager.getConfig();
        if (qualityConfig == null) {
            return false;
        }
        FaceEnvironment.TIME_TIPS_REPEAT = 4500L;
        config.setBlurnessValue(qualityConfig.getBlur());
        config.setBrightnessValue(qualityConfig.getMinIllum());
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
        config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
        config.setHeadPitchValue(qualityConfig.getPitch());
        config.setHeadYawValue(qualityConfig.getYaw());
        config.setHeadRollValue(qualityConfig.getRoll());
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setEyeClosedValue(0.7f);
        config.setCacheImageNum(3);
        // The liveness list is shared state filled in onCreate; after the clear at launch it may
        // be empty, or null if it was never created.
        config.setLivenessTypeList(ExampleApplication.livenessList);
        config.setLivenessRandom(ExampleApplication.isLivenessRandom);
        config.setSound(ExampleApplication.isOpenSound);
        config.setScale(1.0f);

        config.setCropHeight(640);

        config.setCropWidth(480);
        config.setSecType(0);
        config.setEnlargeRatio(1.5f);
        config.setTimeDetectModule(15000L);
        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1f);
        // The config is written back explicitly so the SDK holds the updated object before
        // initialize is called.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported to the gesture tracing hook before normal dispatch; the return
        // value is the framework's own.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart() {
        // Each lifecycle override wraps the super call between the tracing begin and end hooks, so
        // the measured time covers the framework work.
        NBSAppInstrumentation.activityRestartBeginIns(FaceVerificaActivity.this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FaceVerificaActivity.this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FaceVerificaActivity.this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FaceVerificaActivity.this.getClass().getName());
        super.onStop();
    }
}
