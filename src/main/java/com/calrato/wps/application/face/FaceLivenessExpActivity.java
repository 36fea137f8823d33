/*
 * Runs the liveness capture screen on top of FaceLivenessActivity and decides what happens when
 * capture ends or times out. When capture succeeds, getBestImage sorts the source images by a
 * numeric key field and stores the top one in the shared IntentUtils singleton. It then either
 * returns the result to the H5 caller, optionally after a ViewModel upload, or opens
 * CollectionSuccessActivity. In H5 mode, a Handler countdown and the superclass timeout status
 * both lead to showMessageDialog, which counts retries against the IntentUtils limit and reports
 * the collected tip messages once that limit is reached. getAdapterTipMessage localizes the SDK's
 * Chinese prompts through AdapterMap.
 */
package com.calrato.wps.application.face;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.entity.UploadImageModel;
import com.calrato.wps.application.watermark.TipDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in onCreate after super.onCreate; getViewModel returns null until then, and
     * getBestImage uses it for the optional upload.
     */
    private FaceLivesViewModel faceLivesViewModel;

    //记录当前重试次数
    private int currenRetrycount = 0;
    /**
     * Timeout task posted by startTimeCount; it is only created in H5 mode, so it stays null
     * otherwise.
     */
    private Runnable timeCountRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so the
     * countdown runs on the main thread.
     */
    Handler handler = new Handler();
    /**
     * A single H5 timeout dialog, reused across retries; it is also checked so that a second
     * timeout is dropped while the dialog is already showing.
     */
    private TipDialog tipDialogFromH5;
    /**
     * Maps the Chinese prompt texts produced by the detection flow to keys for MyApp's language
     * lookup; it is filled once, in onCreate.
     */
    HashMap<String, String> AdapterMap = new HashMap<String, String>();
    /**
     * Created lazily at the first H5 timeout; it collects one tip message per counted timeout and
     * is handed to callTimeout.
     */
    ArrayList<String> erreyList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // The map is filled before super.onCreate runs, so it is complete before any superclass
        // setup happens.
        initAdapterMap();
        super.onCreate(savedInstanceState);
        //录制结束，内存销毁
        ExampleApplication.addDestroyActivity(FaceLivenessExpActivity.this, "FaceLivenessExpActivity");
        faceLivesViewModel = new ViewModelProvider(this).get(FaceLivesViewModel.class);
        // Only H5 callers get the automatic countdown; in the other mode, timeouts arrive only
        // through onLivenessCompletion.
        if (isH5used) {
            timeCountRunnable = new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    // The argument only labels the log line, telling timer timeouts apart from SDK
                    // ones.
                    showMessageDialog("timeCountRunnable");
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            };
            //开启倒计时
            startTimeCount();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initAdapterMap() {
        AdapterMap.put("请将脸移入取景框", "face_tip_1");
        AdapterMap.put("未检测到人脸", "detect_no_face");
        AdapterMap.put("把脸移入框内", "detect_face_in");
        AdapterMap.put("请将脸部靠近一点", "detect_zoom_in");
        AdapterMap.put("请将脸部离远一点", "detect_zoom_out");
        AdapterMap.put("请略微抬头", "detect_head_up");
        AdapterMap.put("请略微低头", "detect_head_down");
        AdapterMap.put("请略微向左转头", "detect_head_left");
        AdapterMap.put("请略微向右转头", "detect_head_right");
        AdapterMap.put("脸部有遮挡", "detect_occ_face");
        AdapterMap.put("左眼有遮挡", "detect_occ_left_eye");
        AdapterMap.put("右眼有遮挡", "detect_occ_right_eye");
        AdapterMap.put("鼻子有遮挡", "detect_occ_nose");
        AdapterMap.put("嘴部有遮挡", "detect_occ_mouth");
        AdapterMap.put("左脸颊有遮挡", "detect_occ_left_check");
        AdapterMap.put("右脸颊有遮挡", "detect_occ_right_check");
        AdapterMap.put("下巴有遮挡", "detect_occ_chin");
        AdapterMap.put("请使环境光线再亮些", "detect_low_light");
        AdapterMap.put("请握稳手机，视线正对屏幕", "detect_keep");
        AdapterMap.put("请正对手机", "detect_standard");
        AdapterMap.put("检测超时，请按照提示重试", "detect_timeout");
        AdapterMap.put("左眼未睁开", "detect_left_eye_close");
        AdapterMap.put("右眼未睁开", "detect_right_eye_close");
        AdapterMap.put("眨眨眼", "liveness_eye");
        AdapterMap.put("张张嘴", "liveness_mouth");
        AdapterMap.put("向左缓慢转头", "liveness_head_left");
        AdapterMap.put("向右缓慢转头", "liveness_head_right");
        AdapterMap.put("缓慢抬头", "liveness_head_up");
        AdapterMap.put("缓慢低头", "liveness_head_down");
        AdapterMap.put("非常好", "liveness_good");
    }

    private void startTimeCount() {
        //如果已经有计时器
        handler.removeCallbacksAndMessages(null);
        // Converts getTimeout from seconds to milliseconds as a long, so a returned 30 becomes a
        // 30000 ms delay without int overflow. The removeCallbacksAndMessages call just before it
        // means only one countdown is ever pending, and a retry restarts the full period.
        handler.postDelayed(timeCountRunnable, IntentUtils.getInstance().getTimeout() * 1000L);
    }


    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        // The superclass handles the status first; fields it maintains, such as mIsCompletion, are
        // read only afterwards.
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLivenessCount);

        // Success needs both the OK status and mIsCompletion; any status other than OK or
        // DetectRemindCodeTimeout is ignored here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog("onLivenessCompletion");
        }
    }

    @Override
    public String getAdapterTipMessage(String originText) {
        // Example: 眨眨眼 maps to liveness_eye, so getStr returns that key's translation with the
        // original text as fallback. Text that is not in the map comes back unchanged, and null
        // comes back as null.
        final String changStr = AdapterMap.get(originText);
        if (!TextUtils.isEmpty(changStr)) {
            return MyApp.getLanguageChange().getStr(changStr, originText);
        }
        return originText;
    }

    /**
     * Both branches pick the image the same way and differ only in what follows: H5 mode returns
     * straight to the caller, while the other mode opens CollectionSuccessActivity.
     */
    private void getBestImage(HashMap<String, ImageInfo> base64ImageCropMap,
                              HashMap<String, ImageInfo> base64ImageSrcMap) {
        String filePath = null;
        if (isH5used) {
            // With a null or empty map the sort is skipped and filePath stays null, which is still
            // stored by setBase64Data.
            int size = 0;
            if (base64ImageSrcMap != null) {
                size = base64ImageSrcMap.size();
            }
            if (size > 0) {
                List<Map.Entry<String, ImageInfo>> list =
                        new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageSrcMap.entrySet());
                // Sorts in descending order on the third underscore-separated part of each key,
                // parsed as a float. For keys x_y_0.82 and x_y_0.95, the 0.95 entry comes first
                // and is taken by list.get(0). Every key must have a numeric third part, or the
                // sort throws.
                Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                    public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                        String o11 = o1.getKey().split("_")[2];
                        String o22 = o2.getKey().split("_")[2];
                        return Float.valueOf(o22).compareTo(Float.valueOf(o11));
                    }

                });
                ImageInfo imageInfo = list.get(0).getValue();
                filePath = imageInfo.getBase64();
                //重新赋值一张最佳图片返回
            }
            // The chosen image is stored in the IntentUtils singleton before the upload or
            // callResult runs.
            IntentUtils.getInstance().setBase64Data(filePath);
            handler.removeCallbacksAndMessages(null);
            // The observer is attached before uploadFile starts, so the success callback is
            // triggered by the arrival of the upload result, not by the upload call itself.
            if (IntentUtils.getInstance().isShouldUpload) {
                //获取网络对象观察数据变化
                faceLivesViewModel.getMyUploadImage()
                        .observe(FaceLivenessExpActivity.this, new Observer<UploadImageModel>() {
                            @Override
                            public void onChanged(UploadImageModel it) {
                                LogUtil.d(TAG, "onChanged:" + it);
                                //录制结束，内存销毁
                                ExampleApplication.destroyActivity();
                                // 给外部回调一个成功的信息
                                IntentUtils.getInstance().callResult();
                            }
                        });
                faceLivesViewModel.uploadFile();
            } else {
                //录制结束，内存销毁
                ExampleApplication.destroyActivity();
                // 给外部回调一个成功的信息
                IntentUtils.getInstance().callResult();
            }
        } else {
            int size = 0;
            if (base64ImageSrcMap != null) {
                size = base64ImageSrcMap.size();
            }
            if (size > 0) {
                List<Map.Entry<String, ImageInfo>> list =
                        new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageSrcMap.entrySet());
                // Same descending sort on the third key part as in the H5 branch, so both modes
                // pick the same entry from the same map.
                Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                    public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                        String o11 = o1.getKey().split("_")[2];
                        String o22 = o2.getKey().split("_")[2];
                        return Float.valueOf(o22).compareTo(Float.valueOf(o11));
                    }

                });

                ImageInfo imageInfo = list.get(0).getValue();
                filePath = imageInfo.getBase64();
                //重新赋值一张最佳图片返回
            }
            IntentUtils.getInstance().setBase64Data(filePath);
            // destroyType passes the name this activity was registered under in onCreate, and
            // facetype carries the mode flag to CollectionSuccessActivity.
            Intent intent = new Intent(FaceLivenessExpActivity.this, CollectionSuccessActivity.class);
            intent.putExtra("facetype", isH5used);
            intent.putExtra("destroyType", "FaceLivenessExpActivity");
            startActivity(intent);
        }


    }

    @Override
    public BaseViewModel getViewModel() {
        // Returns null if called before onCreate has created the ViewModel.
        return faceLivesViewModel;
    }

    /**
     * 采集超时时显示对话框，提供重试按钮；H5 模式下重试次数用尽时直接回调超时
     *
     * @param from 调用来源，仅用于日志
     */
    private void showMessageDialog(String from) {
        try {
            if (isH5used) {
                LogUtil.d(TAG, "showMessageDialog 超时" + from);
                // A timeout that arrives while the H5 dialog is up returns here before another tip
                // is added, so overlapping timer and SDK timeouts are counted once.
                if (tipDialogFromH5 != null && tipDialogFromH5.isShowing()) {
                    return;
                }
                // The prompt currently shown in the detection view is recorded as the reason for
                // this timeout.
                String tipMessage = mFaceDetectRoundView.getTipMessage();
                if (erreyList == null) {
                    erreyList = new ArrayList<String>();
                }
                erreyList.add(tipMessage);
                // Example with a getRetrycount of 2: the first two timeouts show the dialog, and
                // confirming raises the count to 1 and then 2. The third timeout finishes the
                // activity and calls callTimeout with three collected tips.
                if (currenRetrycount >= IntentUtils.getInstance().getRetrycount()) {
                    finish();
                    //录制结束，内存销毁
                    ExampleApplication.destroyActivity();
                    // 给外部回调一个错误信息
                    IntentUtils.getInstance().callTimeout(erreyList);
                } else {
                    // The dialog is built once and kept; its callback is replaced on every showing
                    // but refers to the same erreyList and retry counter.
                    if (tipDialogFromH5 == null) {
                        tipDialogFromH5 = new TipDialog(FaceLivenessExpActivity.this, MyApp.getLanguageChange()
                                .getStr("prompt", "提示"), MyApp.getLanguageChange()
                                .getStr("theFaceCollectionTimedOut", "人脸采集超时"), MyApp.getLanguageChange()
                                .getStr("tryAgain", "重试一次"), "", Gravity.CENTER);
                        tipDialogFromH5.setCanceledOnTouchOutside(false);
                    }
                    tipDialogFromH5.setSelectCallBack(new TipDialog.CustomDialogCallBack() {
                        @Override
                        public void dismiss() {
                            finish();
                        }

                        @Override
                        public void cancel() {
                            // Cancel ends the H5 flow early and reports the tips gathered so far,
                            // without waiting for the retry limit.
                            try {
                                mHasShownTimeoutDialog = false;
                                tipDialogFromH5.dismiss();
                                finish();
                                //录制结束，内存销毁
                                ExampleApplication.destroyActivity();
                                // 给外部回调一个错误信息
                                IntentUtils.getInstance().callTimeout(erreyList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void confirm(boolean isOpenWifiUpload) {
                            mHasShownTimeoutDialog = false;
                            // Only a confirm advances the retry counter, so each accepted retry
                            // uses up one of the allowed attempts.
                            currenRetrycount++;
                            if (mViewBg != null) { // 背景赋值为正常状态
                                mViewBg.setVisibility(View.GONE);
                            }
                            // onResume undoes the manual onPause done when the dialog was shown,
                            // and the countdown is then re-armed for the new attempt.
                            onResume();
                            startTimeCount();
                        }
                    });

                    tipDialogFromH5.show();
                    // The flag stays true until confirm or cancel clears it.
                    mHasShownTimeoutDialog = true;
                    onPause(); // 在dialog上会return，必须在之前把生命周期的暂停加上
                }
            } else {
                // Outside H5 mode, a new dialog is built for each timeout, with a cancel button
                // and no retry limit or countdown.
                TipDialog tipDialog = new TipDialog(FaceLivenessExpActivity.this, MyApp.getLanguageChange().
                        getStr("prompt", "提示"), MyApp.getLanguageChange().getStr("theFaceCollectionTimedOut", "人脸采集超时"),
                        MyApp.getLanguageChange().getStr("tryAgain", "重试一次"),
                        MyApp.getLanguageChange().getStr("cancel", "取消"), Gravity.CENTER);
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.setSelectCallBack(new TipDialog.CustomDialogCallBack() {
                    @Override
                    public void dismiss() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                        try {
                            mHasShownTimeoutDialog = false;
                            tipDialog.dismiss();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void confirm(boolean isOpenWifiUpload) {
                        mHasShownTimeoutDialog = false;
                        if (mViewBg != null) { // 背景赋值为正常状态
                            mViewBg.setVisibility(View.GONE);
                        }
                        // Resumes detection after the manual pause; no timer is restarted because
                        // this mode has none.
                        onResume();
                    }
                });
                tipDialog.show();
                mHasShownTimeoutDialog = true;
                onPause(); // 在dialog上会return，必须在之前把生命周期的暂停加上
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finish() {
        try {
            // The pending countdown is cleared on every finish path, so the timeout task cannot
            // fire and open a dialog after the activity has finished.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Gestures are passed to NBS before normal dispatch; the return value is the framework's
        // own.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // These lifecycle overrides only wrap the framework calls with NBS begin and end markers
        // and add no behaviour of their own.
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
