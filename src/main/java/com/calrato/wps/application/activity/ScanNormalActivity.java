/*
 * Scans a QR code through the CaptureActivity camera flow or from a gallery image. It then either
 * returns the text to the caller or opens it in a detail screen, depending on the "scan_type"
 * extra. initUI binds the buttons, reads the page type and at once asks for camera permission,
 * while the gallery button first asks for storage read permission. Both decode paths meet in
 * onResult, which picks between the server redirect URL, a direct detail jump, or returning
 * "qr_code_extra" with result code 275. A single dialog, built lazily and held in
 * mPermissionDialog, sends the user to the app's system settings when a permission is refused.
 */
package com.calrato.wps.application.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.utils.BitmapUtil;
import com.calrato.wps.application.utils.JumpUtils;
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
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.net.URLEncoder;

@NBSInstrumented
public class ScanNormalActivity extends CaptureActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * 页面类型
     */
    protected String pageType;
    /**
     * top_left_img, iv_torch and iv_gallery are the clickable buttons. ivTorch is a separate view
     * that the torch button forwards its clicks to.
     */
    protected ImageView top_left_img, iv_torch, iv_gallery;
    protected ImageView ivTorch;

    @Override
    public void initUI() {
        super.initUI();
        StatusBarUtil.transparencyBar(this);
        top_left_img = findViewById(R.id.top_left_img);
        iv_torch = findViewById(R.id.iv_torch);
        iv_gallery = findViewById(R.id.iv_gallery);
        top_left_img.setOnClickListener(this);
        iv_torch.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        ivTorch = findViewById(R.id.ivTorch);
        // initView has to run here, before any scan can reach onResult, because onResult routes on
        // pageType.
        initView();

        // 打开相机界面 请求权限
        requestCamer();
    }

    /**
     * 操作相机的权限
     */
    private void requestCamer() {
        try {
            // requestEachCombined emits one combined result for the listed permissions. A grant
            // needs nothing further here, while either kind of refusal opens the settings dialog.
            // Exceptions inside or around the request are printed and swallowed, so the screen
            // stays open either way.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.requestEachCombined(Manifest.permission.CAMERA)
                    .subscribe(permission -> {
                        try {
                            if (permission.granted) {
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                showSettingDialog(this);
                            } else {
                                // 没有权限 提示用户去设置中打开摄像头权限
                                showSettingDialog(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSettingDialog(final Activity activity) {
        // The package name is captured because the dialog's button builds a "package:" URI from it
        // to open this app's details page in system settings.
        final String packageName = activity.getPackageName();
        // The dialog is built once and reused, so its texts keep the language active when it was
        // first built. The isShowing check stops a second refusal from showing it twice.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(activity)
                    // 已禁用权限，请手动授权
                    .setMessage(MyApp.getLanguageChange().getStr("Xhr_perdisableManually", "已禁用权限，请手动授权"))
                    .setPositiveButton(MyApp.getLanguageChange().getStr("Xhr_settings", "设置"), (dialog, which) -> {
                        Uri uri = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        startActivity(intent);
                    })
                    .setNegativeButton(MyApp.getLanguageChange().getStr("Xhr_cancel", "取消"), (dialog, which) -> {
                        // Cancel only closes the dialog, and the same instance is kept for the
                        // next refusal.
                        mPermissionDialog.dismiss();
                    })
                    .create();
        }
        if (mPermissionDialog != null && !mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    /**
     * Null until the first refusal, and shared by the camera and storage permission flows.
     */
    AlertDialog mPermissionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    protected void initView() {
        // Reads "scan_type" rather than ScanActivity's "type". Null means the caller wants the
        // text returned instead of a detail screen opened.
        pageType = getIntent().getStringExtra("scan_type");
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int i = v.getId();
        // 返回
        if (i == R.id.top_left_img) {
            // Back returns code 275 with no data, the same code a returned scan uses, so callers
            // check whether data is present.
            setResult(275, null);
            finish();
            // 闪光灯
        } else if (i == R.id.iv_torch) {
            ivTorch.performClick();
            // 从相册选择
        } else if (i == R.id.iv_gallery) {
            // Gallery access is gated on read permission, and the picker opens only once it is
            // granted.
            requestReadPermission();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void requestReadPermission() {
        try {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        try {
                            // Only a grant opens the picker. A refusal the system still reports a
                            // rationale for shows nothing, so tapping the gallery button asks
                            // again, while any other refusal opens the settings dialog.
                            if (permission.granted) {
                                choosePhoto();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                            } else {
                                // 没有权限 提示用户去设置中打开权限
                                showSettingDialog(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The picked image comes back in onActivityResult under request code 274.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 274);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick with no returned intent, such as a cancelled one, leaves the scanner open.
        if (data == null) {
            return;
        }
        if (requestCode == 274) {
            // The decoded gallery text goes through onResult, so it is routed exactly like a
            // camera scan. A null Result shows the translated parse-failure toast and keeps the
            // screen open.
            Result result = ZxingUtil.parsePic(BitmapUtil.getBitmapFromUri(ScanNormalActivity.this, data.getData()));
            if (result != null) {
                onResult(result.toString());
            } else {
                XToastUtils.toast(LangApp.instance.getLanguageChange().getStr("TranslationParsingfailed", "解析失败"));
            }
        }
    }

    @Override
    public boolean onResultCallback(String result) {
        // Always returns true instead of deferring to the superclass, and empty text is not
        // filtered before routing.
        onResult(result);
        return true;
    }

    private void onResult(String result) {
        if (pageType != null) {
            // The scanned text is URL-encoded and appended as the url parameter of the home URL's
            // scanRedirect endpoint. For example, "a b&c" becomes url=a+b%26c, so the server
            // receives it intact.
            if (TextUtils.equals("need_server_redirect", pageType)) {
                // finish() only schedules closing, so the code after it still runs and the detail
                // screen opens as this one goes away.
                finish();
                String encodedurl = null;
                encodedurl = URLEncoder.encode(result);
                String url = MyApp.instance().getHomeUrl() + "api/loginAuth/scanRedirect?url=" + encodedurl;
                JumpUtils.toDetailActivity(this, url);
                return;
            }
            // Any other non-null page type opens the detail screen with the encoded text itself as
            // its argument.
            finish();

            JumpUtils.toDetailActivity(this, URLEncoder.encode(result));
        } else {
            // With no page type this acts as a plain scanner and returns the raw, unencoded text
            // to the caller.
            setResult(result);
        }


    }


    private void setResult(String result) {
        // Packs the text under "qr_code_extra", sets result code 275 and finishes the activity.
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
        // creation span, and activityCreateEndIns closes it afterwards.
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
