/*
 * Shows the result of a face search login. initData decodes the face image kept as Base64 by
 * IntentUtils, shrinks it when very large, shows it and posts it with the FaceRequest object to
 * the face search endpoint. A match saves the returned account data and tokens through
 * SettingSPUtils, shows the success layout and starts a countdown run by handler and r, after
 * which the face screens close and the main route opens. No match or any failure shows the error
 * layout, from which the user can retry or leave. Back handling depends on isSuccess, which
 * becomes true only when the countdown starts.
 */
package com.calrato.wps.application.face;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseApp;
import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.entity.BindUserVO;
import com.calrato.wps.application.entity.CommHeader;
import com.calrato.wps.application.face.model.FaceRequest;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.ProgressDialogLoader;
import com.media.photocamera.utils.CameraFileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xutil.net.JsonUtil;

@NBSInstrumented
public class CollectionSuccessActivity extends BaseActivity implements View.OnClickListener {
    TextView toolbar_title = null;
    ImageView iv_back = null;
    private Button btn_recollect;
    private QMUIFrameLayout layout_for_test;
    private LinearLayout ll_success;
    private LinearLayout ll_error;
    private LinearLayout relative_success;
    private TextView success_info;
    private static final String TAG = "CollectionSuccessActivity";
    /**
     * Created on the thread that builds the activity, the main thread, so r always runs on the UI
     * thread; onStop and finishCheck clear everything queued on it.
     */
    Handler handler = new Handler();
    /**
     * Seconds shown on the success text: r displays 3, 2 and 1 one second apart and then leaves,
     * about three seconds in all.
     */
    int countDown = 3;
    private Runnable r;
    private ProgressDialogLoader mIProgressLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns ends it, so the whole
        // setup is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_success);
        // Taken from the launching intent's facetype extra, false when the extra is absent.
        isH5used = getIntent().getBooleanExtra("facetype", false);
        StatusBarUtil.transparencyBar(this);
        // Unless isEdgeToEdgeEnabled returns 2, the navigation bar is painted white and switched
        // to its light style.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }
        mIProgressLoader = new ProgressDialogLoader(this);
        initView();
        // initData starts the request before r is assigned below; the success callback calls
        // startCountDown, which posts r, so r must be set by the time that callback runs.
        initData();
        r = new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                // Trace from 3: the first run shows 3s and sets 2, the second shows 2s and sets 1,
                // the third shows 1s and sets 0, and the fourth finds 0, stops reposting and
                // leaves.
                if (countDown > 0) {
                    // Reposted before the text changes, so each tick is queued one second after
                    // the previous one starts.
                    handler.postDelayed(r, 1000);
                    String s = BaseApp.getLanguageChange().getStr("recognitionisSuccessful", "识别成功");
                    success_info.setText(s + "（" + countDown + "s）");
                    countDown--;
                } else {
                    // returnFace closes the face screens before the main route opens.
                    returnFace();
                    JumpUtils.toRoutePage(CollectionSuccessActivity.this, JumpUtils.Main);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        };
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Marks the result as successful so back navigation goes on to the main page, then posts r to
     * run at once.
     */
    private void startCountDown() {
        isSuccess = true;
        handler.postDelayed(r, 0);
    }

    public boolean isH5used = false;

    private void initView() {
        btn_recollect = findViewById(R.id.btn_recollect);
        ll_success = findViewById(R.id.ll_success);
        ll_error = findViewById(R.id.ll_error);
        relative_success = findViewById(R.id.relative_success);
        relative_success.setVisibility(View.GONE);
        toolbar_title = findViewById(R.id.toolbar_title);
        layout_for_test = findViewById(R.id.layout_for_test);
        success_info = findViewById(R.id.success_info);
        layout_for_test.setRadius(-2);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_recollect.setOnClickListener(this);
        toolbar_title.setText(MyApp.getLanguageChange().getStr("faceverification", "人脸验证"));
        // Round head image, filled with the decoded face in initData.
        mCircleHead = (ImageView)findViewById(R.id.image_circle);
        ll_success.setVisibility(View.VISIBLE);
        btn_recollect.setText(MyApp.getLanguageChange().getStr("tryAgain", "重试一次"));
    }

    private ImageView mCircleHead;
    private void initData() {
        final String temp;
        try{
            // The image comes from the IntentUtils instance, not from the intent; an empty or
            // missing value shows the error layout and sends no request.
            String base64Data = IntentUtils.getInstance().getBase64Data();
            if(TextUtils.isEmpty(base64Data))
            {
                dealUI(false);
                return;
            }
            Bitmap bitmap = base64ToBitmap(base64Data);
            // 过大的图片先缩放再上传
            if(base64Data.length()>2048000) {
                if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > 1000) {
                    bitmap = CameraFileUtils.getScaledBitmap(bitmap, 1000);
                    base64Data = CameraFileUtils.bitmapToBase64(bitmap);
                    com.calrato.comm_lib.utils.LogUtil.d(TAG, "bmpStr:" + base64Data.length() + " scaled w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());
                } else {
                    com.calrato.comm_lib.utils.LogUtil.d(TAG, "bmpStr:" + base64Data.length() + " w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());
                }
            }
            // Shows the scaled bitmap when scaling happened, matching the data that is sent.
            mCircleHead.setImageBitmap(bitmap);

            final FaceRequest instance = FaceRequest.getInstance();
            // Serialized before faceSearchImage is assigned, so the JSON logged in onSuccess does
            // not carry the image just set.
            temp = JsonUtil.toJson(instance);
            // The same object is read again on success: its account, identifier and
            // loginMethodCode are what get saved to settings.
            instance.faceSearchImage = base64Data;
            mIProgressLoader.showLoading();
            mIProgressLoader.updateMessage(MyApp.getLanguageChange().getStr("verifying","验证中..."));
            // keepJson(true) hands the callback the whole response text, which is parsed into
            // BindUserVO here instead of being unwrapped by the library.
            XHttp.post("/api-account/open-api/unauth/tenant/faceSearchCheck")
                    .headers(HeaderUtil.getGlobalHeader(instance, CommHeader.getCommHeaderBean(null)))
                    .upJson(JsonUtil.toJson(instance))
                    .keepJson(true).execute(new SimpleCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // Dismissed first, so the dialog closes even if parsing or a later
                                // step throws into the catch below.
                                mIProgressLoader.dismissLoading();
                                com.calrato.comm_lib.utils.LogUtil.d("WPSHTTP", temp);
                                BindUserVO vo = JsonUtil.fromJson(response, BindUserVO.class);
                                // Three outcomes: code 200 with faceSearchRs true logs the user
                                // in, code 200 without a match shows the error layout with no
                                // message, and any other code shows the error layout and the
                                // server's msg.
                                if(vo.getCode()==200) {
                                    if(vo.getData()!=null && vo.getData().faceSearchRs)
                                    {
                                        dealUI(true);
                                        SettingSPUtils.getInstance().setAccount(instance.account);
                                        // An empty identifier leaves the previously stored
                                        // identifier in place.
                                        if (!TextUtils.isEmpty(instance.identifier)) {
                                            SettingSPUtils.getInstance().setIdentifier(instance.identifier);
                                        }
                                        SettingSPUtils.getInstance().setRefreshToken(vo.getData().getRefresh_token());
                                        SettingSPUtils.getInstance().setAccessToken(vo.getData().getAccess_token());
                                        SettingSPUtils.getInstance().saveAccountSetCode(vo.getData().getAccountSetCode());
                                        // The saved login type is the request's loginMethodCode,
                                        // not a value from the response.
                                        SettingSPUtils.getInstance().setLoginType(instance.loginMethodCode);
                                        SettingSPUtils.getInstance().setAdAccount(vo.getData().getAdAccount());
                                        SettingSPUtils.getInstance().setMobile(vo.getData().getMobile());
                                        // Called only after every setting is written, so leaving
                                        // through the countdown or the back key finds the tokens
                                        // already stored.
                                        startCountDown();
                                    }else
                                    {
                                        dealUI(false);
                                    }
                                }else
                                {
                                    dealUI(false);
                                    XToastUtils.show(vo.getMsg());
                                }
                            }catch (Exception e){e.printStackTrace();dealUI(false);}
                        }

                        @Override
                        public void onError(ApiException e) {
                            dealUI(false);
                            mIProgressLoader.dismissLoading();
                            e.printStackTrace();
                        }
                    });
        }catch (Exception e){e.printStackTrace();dealUI(false);}

    }

    /**
     * Success shows ll_success and relative_success and hides ll_error; failure hides ll_success
     * and shows ll_error but leaves relative_success unchanged, GONE unless an earlier success
     * showed it.
     */
    public void dealUI(boolean isSuccess) {
        if (isSuccess) {
            ll_success.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.GONE);
            relative_success.setVisibility(View.VISIBLE);
        } else {
            ll_success.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls ExampleApplication.destroyActivity before finishing this screen.
     */
    private void returnFace() {
        ExampleApplication.destroyActivity();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default back action never runs on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCheck();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * isSuccess is true only after startCountDown; before that, back just closes the face screens.
     */
    private void finishCheck() {
        // 验证成功后返回时直接进入首页
        if (isSuccess ) {
            // The countdown is cancelled first so r cannot run returnFace and open the main page a
            // second time.
            handler.removeCallbacks(r);
            handler.removeCallbacksAndMessages(null);
            IntentUtils.getInstance().release();
            returnFace();
            JumpUtils.toRoutePage(CollectionSuccessActivity.this, JumpUtils.Main);
        } else {
            returnFace();
        }
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Stopping cancels the countdown, and nothing reposts r on restart, so after coming back
        // the user leaves through the back key or the back arrow.
        handler.removeCallbacks(r);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set only by startCountDown and never reset.
     */
    boolean isSuccess = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls release on the IntentUtils instance whichever way the screen ends, even after
        // finishCheck has already done so.
        IntentUtils.getInstance().release();
    }

    private Bitmap base64ToBitmap(String base64Data) {
        // NO_WRAP is passed as the decode flag, and the whole decoded array goes to the
        // instrumented decodeByteArray wrapper.
        byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
        return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v == iv_back) {
            finishCheck();
        } else if (v == btn_recollect) {
            // Retry only calls finish(), without ExampleApplication.destroyActivity, so the
            // previous screen in the task is shown again.
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch event goes to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
    /**
     * onRestart, onResume and onStart only wrap the superclass call in instrumentation begin and
     * end calls.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume(); 
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public NBSTraceUnit _nbs_trace;
}
