/*
 * A base activity on top of TokenRefreshActivity that adds shared screen helpers. It offers a
 * dialog leading to the app's system settings page, an image picker gated on storage permissions
 * that falls back to that dialog when the user has refused for good, a drop-down popup whose
 * single entry triggers a refresh callback, and a logout confirmation. onActivityResult marks the
 * application as foreground whenever any started activity returns a result.
 */
package com.calrato.wps.application.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calrato.comm_lib.utils.GlideEngine;
import com.calrato.comm_lib.utils.ImageCompressEngine;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.myinterface.RefreshListener;
import com.calrato.wps.application.utils.StorageUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import cos.mos.kdialog.UDialog;

import io.reactivex.rxjava3.functions.Consumer;

public class BaseActivity extends TokenRefreshActivity {
    /**
     * Built lazily on the first showSettingDialog call and reused afterwards, so it stays tied to
     * the context of that first call.
     */
    AlertDialog mPermissionDialog;
    /**
     * Keeps the listener from the latest showTopMore call.
     */
    RefreshListener refreshListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The positive button opens this package's application-details settings through a "package:"
     * Uri. The dialog is shown only when it is not already visible, so repeated calls never stack
     * copies.
     */
    @Override
    public void showSettingDialog(Context context) {
        final String packageName = context.getPackageName();
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(context)
                    .setMessage(MyApp.getLanguageChange().getStr("Xhr_perdisableManually", "已禁用权限，请手动授权"))
                    .setPositiveButton(MyApp.getLanguageChange().getStr("Xhr_settings", "设置"), (dialog, which) -> {
                        Uri packageURI = Uri.parse("package:" + packageName);
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI));
                    })
                    .setNegativeButton(MyApp.getLanguageChange().getStr("Xhr_cancel", "取消"), (dialog, which) -> {
                        mPermissionDialog.dismiss();
                    }).create();
        }
        if (mPermissionDialog != null && !mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    /**
     * maxLength of zero or less falls back to 1000 and is passed to the compression engine; count
     * caps how many images can be chosen. The picker's result comes back to onActivityResult with
     * request code 111. requestEachCombined emits one combined Permission, which is granted only
     * if both storage permissions are granted.
     */
    public void gooAlbum(FragmentActivity context, int count, int maxLength) {
        if (maxLength <= 0) {
            maxLength = 1000;
        }
        // The lambda needs an effectively final copy because maxLength may be reassigned above.
        int finalMaxLength = maxLength;
        RxPermissions rxPermission = new RxPermissions(context);
        rxPermission
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            PictureSelector.create(context)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setMaxSelectNum(count)
                                    .setMinSelectNum(1)
                                    .setImageSpanCount(4)
                                    .isDisplayCamera(false)
                                    .setCompressEngine(new ImageCompressEngine(finalMaxLength))
                                    .setEditMediaInterceptListener(null)
                                    .isGif(false)
                                    .setCropEngine((com.luck.picture.lib.engine.CropEngine) null)
                                    .forResult(111);
                        } else {
                            // A refusal with no rationale to show is treated as permanent, so the
                            // user is sent to settings; if a rationale could still be shown,
                            // nothing happens and a later call asks again.
                            if (!permission.shouldShowRequestPermissionRationale) {
                                showSettingDialog(context);
                            }
                        }
                    }
                });
    }

    /**
     * Inflates the popup layout and anchors it 60dp to the left of the view's lower edge. The
     * popup is focusable, so it takes input while shown. Its one entry dismisses it and calls the
     * listener.
     */
    public void showTopMore(Context context, View view, RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.ca_layout_popup_view, null, false);
        TextView tvUpdatePage = contentView.findViewById(R.id.rl_update_page);
        PopupWindow popWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.showAsDropDown(view, Utils.dp2px(this, -60.0F), 0);
        tvUpdatePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                popWindow.dismiss();
                // Checks the captured parameter rather than the field, so a later showTopMore call
                // does not redirect an already open popup.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Confirming clears the stored login through StorageUtils.loginout and finishes only this
     * activity; cancelling just closes the dialog.
     */
    public void logout() {
        UDialog.builder(this, MyApp.getLanguageChange().getStr("Xhr_sureyouLogout", "是否确认退出?"))
                .title("")
                .button(MyApp.getLanguageChange().getStr("Xhr_confirm", "是"), MyApp.getLanguageChange().getStr("Xhr_cancel", "否"))
                .confirmClick((item, dialog) -> {
                    StorageUtils.loginout();
                    dialog.dismiss();
                    finish();
                })
                .cancelClick(dialog -> dialog.dismiss())
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set after every result, for example on returning from the image picker.
        MyApp.instance().isForeground = true;
    }
}
