/*
 * A bottom sheet that offers three map options and a cancel button, and reports which one was
 * tapped to a single listener. initView looks up the four labels in mView and fills them with
 * localized text. initEvent wires each label so that a tap passes the label and a fixed index to
 * the listener set through viewClick, then closes the dialog. The back key and outside taps are
 * disabled, and dismissal happens only inside the listener branch, so viewClick must be called
 * before the user taps.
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
 * 选择地图的dialog
 */
@NBSInstrumented
public class ChooseMapDialog extends BaseBottomDialog {
    /**
     * Assigned in initView; the click handlers in initEvent dereference them, so initView has to
     * run before initEvent.
     */
    private TextView tv_gaode_map,tv_baidu_map,tv_tencent_map,tv_cancel;
    public ChooseMapDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // With both cancel paths turned off, the four buttons are the only way to close the sheet.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_gaode_map = mView.findViewById(R.id.tv_gaode_map);
        tv_baidu_map = mView.findViewById(R.id.tv_baidu_map);
        tv_tencent_map = mView.findViewById(R.id.tv_tencent_map);
        tv_cancel = mView.findViewById(R.id.tv_cancel);
        // getStr takes a language key and a Chinese fallback string for that key.
        tv_gaode_map.setText(BaseApp.getLanguageChange().getStr("Xhr_amap","高德地图"));
        tv_baidu_map.setText(BaseApp.getLanguageChange().getStr("Xhr_baiduMap","百度地图"));
        tv_tencent_map.setText(BaseApp.getLanguageChange().getStr("Xhr_tencentMap","腾讯地图"));
        tv_cancel.setText(BaseApp.getLanguageChange().getStr("Xhr_cancel","取消"));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The indices are fixed by position: tv_gaode_map 0, tv_baidu_map 1, tv_tencent_map 2,
        // tv_cancel 3.
        tv_gaode_map.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            // The listener is notified before dismiss, so it still runs while the dialog is
            // showing.
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(tv_gaode_map,0);
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
        });
        tv_baidu_map.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(tv_baidu_map,1);
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
        });
        tv_tencent_map.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(tv_tencent_map,2);
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
        });
        // Cancel is also reported, as index 3, so the listener has to treat 3 as "no map chosen".
        tv_cancel.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(tv_cancel,3);
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
        });
    }

    /**
     * Package-private and null until viewClick stores a listener.
     */
    OnItemClickListener onItemClickListener;

    /**
     * item的点击事件
     * @param onItemClickListener
     */
    public void viewClick(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayout() {
        return R.layout.choose_map_dialog;
    }


}
