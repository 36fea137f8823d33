/*
 * Shows a cancelable bottom dialog with three picture sources and a cancel row. initView binds the
 * rows and a divider from mView and sets their labels through BaseApp's language lookup. initEvent
 * makes every row report a fixed index to the listener stored by viewClick and then dismiss the
 * dialog. isShowLocal shows or hides the phone album row; it uses views bound in initView, so it
 * must run after initView.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.BaseApp;
import com.calrato.wps.R;
import com.calrato.wps.application.myinterface.OnItemClickListener;

public class WaterPhotoDialog extends BaseBottomDialog {

    private TextView tv_take_photo, tv_take_pic, tv_take_local_pic, tv_cancel;
    private View v_take_local_pic;

    public WaterPhotoDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.ca_dialog_watermark;
    }

    @Override
    public void initView() {
        super.initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tv_take_photo = mView.findViewById(R.id.tv_take_photo);
        tv_take_pic = mView.findViewById(R.id.tv_take_pic);
        tv_take_local_pic = mView.findViewById(R.id.tv_take_local_pic);
        v_take_local_pic = mView.findViewById(R.id.v_take_local_pic);
        tv_cancel = mView.findViewById(R.id.tv_cancel);

        // Each label is looked up by key, with the Chinese text passed as the second argument
        // alongside it.
        tv_cancel.setText(BaseApp.getLanguageChange().getStr("Xhr_cancel","取消"));
        tv_take_photo.setText(BaseApp.getLanguageChange().getStr("Xhr_waterCamera","水印相机"));
        tv_take_pic.setText(BaseApp.getLanguageChange().getStr("Xhr_waterCameraAlbum","水印照片库"));
        tv_take_local_pic.setText(BaseApp.getLanguageChange().getStr("Xhr_phoneAlbum","手机相册"));
    }

    /**
     * The divider and the row change together; GONE also frees their space, so no gap is left
     * where the row was.
     */
    public void isShowLocal(boolean isShow) {
        if (isShow) {
            v_take_local_pic.setVisibility(View.VISIBLE);
            tv_take_local_pic.setVisibility(View.VISIBLE);
        } else {
            v_take_local_pic.setVisibility(View.GONE);
            tv_take_local_pic.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Indexes passed on: 0 watermark camera, 1 watermark photo library, 2 phone album, 3
        // cancel; listeners tell the rows apart by these numbers.
        tv_take_photo.setOnClickListener(view -> {
            // Without a listener a click does nothing, not even dismiss, for cancel too; the
            // dialog can still be closed by back or an outside touch because it is cancelable.
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_take_photo, 0);
                dismiss();
            }
        });
        tv_take_pic.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_take_pic, 1);
                dismiss();
            }
        });
        tv_take_local_pic.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_take_local_pic, 2);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_cancel, 3);
                dismiss();
            }
        });
    }

    /**
     * Null until viewClick is called; it is read on every click, so it can be replaced while the
     * dialog is showing.
     */
    OnItemClickListener onItemClickListener;

    public void viewClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
