/*
 * The loading dialog the screens and XHttp requests show while they wait: a spinner with a message
 * line, shown by showLoading, hidden by dismissLoading, its text changed by updateMessage. It
 * cannot be cancelled with back or an outside tap unless setCancelable(true) is called.
 */
package com.calrato.wps.application.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.calrato.wps.application.R;
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;

public class ProgressDialogLoader implements IProgressLoader {

    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mMessageView;

    public ProgressDialogLoader(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_progress_loader);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mMessageView = mDialog.findViewById(R.id.tv_progress_loader_message);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public boolean isLoading() {
        return mDialog.isShowing();
    }

    /** An empty message hides the message line. */
    @Override
    public void updateMessage(String msg) {
        mMessageView.setText(msg);
        mMessageView.setVisibility(TextUtils.isEmpty(msg) ? TextView.GONE : TextView.VISIBLE);
    }

    /** Does nothing while the activity it belongs to is finishing. */
    @Override
    public void showLoading() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
