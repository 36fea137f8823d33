/*
 * A dialog with three share rows, each wired to its own listener. initView binds the rows, and
 * initEvent makes each tap call that row's listener with index 0. None of the handlers dismiss the
 * dialog, so closing it after a share is left to the caller. A row whose listener was never set
 * ignores taps.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.calrato.wps.application.R;
import com.calrato.wps.application.myinterface.OnItemClickListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ShareDialog extends BaseDialog {
    /**
     * Each row has a matching listener field: ll_weixin_share uses onItemClickListener,
     * ll_weixin_circle_share uses onItemClickListener1, and ll_appc_share uses
     * onItemClickListener2.
     */
    private LinearLayout ll_weixin_share,ll_weixin_circle_share,ll_appc_share;

    public ShareDialog(Context context, int gravityType) {
        super(context, gravityType);
    }

    @Override
    public void initView() {
        super.initView();
        ll_weixin_share = findViewById(R.id.ll_weixin_share);
        ll_weixin_circle_share = findViewById(R.id.ll_weixin_circle_share);
        ll_appc_share = findViewById(R.id.ll_appc_share);
    }


    @Override
    public void initEvent() {
        super.initEvent();
        // The index is always 0; the listener that receives the call, not the index, identifies
        // the row.
        ll_weixin_share.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(ll_weixin_share,0);
            }
            NBSActionInstrumentation.onClickEventExit();
        });
        ll_weixin_circle_share.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(onItemClickListener1!=null){
                onItemClickListener1.onItemClick(ll_weixin_circle_share,0);
            }
            NBSActionInstrumentation.onClickEventExit();
        });
        ll_appc_share.setOnClickListener(view -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            if(onItemClickListener2!=null){
                onItemClickListener2.onItemClick(ll_appc_share,0);
            }
            NBSActionInstrumentation.onClickEventExit();
        });


    }

    @Override
    int getLayout() {
        return R.layout.dialog_share;
    }

    /**
     * Package-private and null until the matching setter runs; setting one does not affect the
     * others.
     */
    OnItemClickListener onItemClickListener;

    OnItemClickListener onItemClickListener1;
    OnItemClickListener onItemClickListener2;
    public void setWeixinClick(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the listener for the ll_weixin_circle_share row.
     */
    public void setWeWorkClick(OnItemClickListener onItemClickListener){
        this.onItemClickListener1 = onItemClickListener;
    }

    /**
     * Stores the listener for the ll_appc_share row.
     */
    public void setOtherApplick(OnItemClickListener onItemClickListener){
        this.onItemClickListener2 = onItemClickListener;
    }
}
