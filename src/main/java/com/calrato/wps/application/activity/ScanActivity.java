/*
 * Scans a QR code, either live through the CaptureActivity camera flow or from a gallery image
 * decoded with ZxingUtil. The decoded text goes back to the caller in the "qr_code_extra" extra
 * with result code 275. initUI binds the back, torch and gallery buttons to onClick. Both decode
 * paths end in the private setResult(String), which finishes the activity, while back finishes
 * with code 275 and no data. The lifecycle overrides only wrap the superclass calls with NBS
 * tracing.
 */
package com.calrato.wps.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.R;
import com.calrato.wps.application.utils.BitmapUtil;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.utils.ZxingUtil;
import com.king.zxing.CaptureActivity;
import com.garmedor.LangApp;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
@Deprecated
public class ScanActivity extends CaptureActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * 页面类型
     */
    protected String pageType;
    /**
     * top_left_img, iv_torch and iv_gallery are the buttons this class handles. ivTorch is a
     * separate view, and the torch button forwards its clicks to it.
     */
    protected ImageView top_left_img, iv_torch, iv_gallery;
    protected ImageView ivTorch;

    @Override
    public void initUI() {
        // super.initUI() runs first so the superclass's views are set up before these lookups.
        // initView comes last and only reads the intent.
        super.initUI();
        StatusBarUtil.transparencyBar(this);
        top_left_img = findViewById(R.id.top_left_img);
        iv_torch = findViewById(R.id.iv_torch);
        iv_gallery = findViewById(R.id.iv_gallery);
        top_left_img.setOnClickListener(this);
        iv_torch.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        ivTorch = findViewById(R.id.ivTorch);
        initView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    protected void initView() {
        // Reads the "type" extra. It is null when absent, and nothing else in this class reads
        // pageType.
        pageType = getIntent().getStringExtra("type");
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int i = v.getId();
        // 返回
        if (i == R.id.top_left_img) {
            // Back returns code 275 with a null intent, the same code a successful scan uses, so
            // callers tell the two apart by whether data is present.
            setResult(275, null);
            finish();
            // 闪光灯
        } else if (i == R.id.iv_torch) {
            // Forwards the click to ivTorch, so the torch toggling stays with whatever handler
            // that view has.
            ivTorch.performClick();
            // 从相册选择
        } else if (i == R.id.iv_gallery) {
            choosePhoto();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void choosePhoto() {
        // Opens the system image picker. Its answer comes back in onActivityResult under request
        // code 274.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 274);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no intent, as when it is cancelled, leaves the scanner open and does
        // nothing.
        if (data == null) {
            return;
        }
        if (requestCode == 274) {
            // The picked URI is turned into a bitmap and decoded. A null Result means no code was
            // found, which shows a translated "parse failed" toast and keeps the screen open.
            // Result.toString() yields the decoded text.
            Result result = ZxingUtil.parsePic(BitmapUtil.getBitmapFromUri(ScanActivity.this, data.getData()));
            if (result != null) {
                setResult(result.toString());
            } else {
                XToastUtils.toast(LangApp.instance.getLanguageChange().getStr("TranslationParsingfailed", "解析失败"));
            }
        }

    }

    @Override
    public boolean onResultCallback(String result) {
        // Empty scans are ignored. A non-empty one is returned and the activity finishing is
        // requested, yet the superclass callback still runs and supplies the return value.
        if (!TextUtils.isEmpty(result)) {
            setResult(result);
        }
        return super.onResultCallback(result);

    }

    private void setResult(String result) {
        // Packs the text under "qr_code_extra", sets code 275 and finishes. Every successful path
        // ends here.
        Intent intent = new Intent();
        intent.putExtra("qr_code_extra", result);
        setResult(275, intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the superclass's setup falls inside the traced
        // creation span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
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
