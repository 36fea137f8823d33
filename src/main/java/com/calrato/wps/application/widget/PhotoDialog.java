/*
 * A bottom sheet for choosing between taking a photo and picking one another way; it reports the
 * choice to one listener. initView binds and localizes three labels. initEvent sets isSelect
 * before calling the listener with index 0 or 1, then dismisses. The overridden dismiss reports
 * index 2 whenever the dialog closes without a selection, which covers the cancel button, the back
 * key and outside taps, since both are enabled here.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.widget.TextView;

import com.BaseApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.myinterface.OnItemClickListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 拍照和其它方式选取
 */
@NBSInstrumented
public class PhotoDialog extends BaseBottomDialog {
    private TextView tv_take_photo,tv_take_pic,tv_cancel;
    /**
     * Records that a real option was picked, so that dismiss does not also report a cancel. It is
     * never reset, so once an option has been picked, later dismisses of this instance report
     * nothing.
     */
    private boolean isSelect = false;
    public PhotoDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tv_take_photo = mView.findViewById(R.id.tv_take_photo);
        tv_take_pic = mView.findViewById(R.id.tv_take_pic);
        tv_cancel = mView.findViewById(R.id.tv_cancel);
        tv_cancel.setText(BaseApp.getLanguageChange().getStr("Xhr_cancel","取消"));
        tv_take_pic.setText(BaseApp.getLanguageChange().getStr("Xhr_otherWay","其它方式"));
        tv_take_photo.setText(BaseApp.getLanguageChange().getStr("Xhr_takePhoto","拍照"));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        tv_take_photo.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(onItemClickListener!=null){
                // This must be set before dismiss runs; otherwise the override would send index 2
                // right after index 0.
                isSelect = true;
                onItemClickListener.onItemClick(tv_take_photo,0);
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
        });
        tv_take_pic.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(onItemClickListener!=null){
                isSelect = true;
                onItemClickListener.onItemClick(tv_take_pic,1);
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
        });
        tv_cancel.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            // Only the dismiss call is made here; the cancel index 2 is sent from the dismiss
            // override.
            if(onItemClickListener!=null){
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
        });
    }

    @Override
    public int getLayout() {
        return R.layout.dialog;
    }

    OnItemClickListener onItemClickListener;
    public void viewClick(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Example: the user taps outside the sheet, so isSelect is false and the listener receives
        // (tv_cancel, 2).
        if(!isSelect && onItemClickListener!=null){
            onItemClickListener.onItemClick(tv_cancel,2);
        }
    }
}
