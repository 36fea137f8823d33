/*
 * Binds one user-password entry to a list row: localized labels, a masked or plain password, a
 * colored sync-status badge with a delete button, and a close icon that toggles the mask. The mask
 * state lives on the bean's isHide field, so the click handler flips it there and the next
 * showInfo call for the same bean shows the same state. Views are looked up once in the
 * constructor and reused on each bind.
 */
package com.talvelor.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseApp;
import com.calrato.wps.R;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;
import com.talvelor.bean.UserPwdBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class UserPasswordViewHolder extends BaseWaterMarkViewHolder {
    public TextView tv_dialog_messagetitle;//用户ID：
    public TextView tv_pwd;//密码或******
    public TextView pwd;//密码：
    public TextView tv_starttime;
    public TextView tv_endtime;
    public TextView tv_delete;//删除
    public TextView tv_edit;//编辑
    public TextView tv_status;//待同步  已同步  待删除
    public ImageView iv_close;
    public LinearLayout ll_operate;

    /**
     * Caches every child view once; if the layout lacks one of these ids the matching field is
     * null, and showInfo stops at its first use of it.
     */
    public UserPasswordViewHolder(View convertView) {
        super(convertView);
        tv_dialog_messagetitle = convertView.findViewById(R.id.tv_dialog_messagetitle);
        tv_pwd = convertView.findViewById(R.id.tv_pwd);
        pwd = convertView.findViewById(R.id.pwd);
        tv_starttime = convertView.findViewById(R.id.tv_starttime);
        tv_endtime = convertView.findViewById(R.id.tv_endtime);
        tv_delete = convertView.findViewById(R.id.tv_delete);
        tv_edit = convertView.findViewById(R.id.tv_edit);
        tv_status = convertView.findViewById(R.id.tv_status);
        ll_operate = convertView.findViewById(R.id.ll_operate);
        iv_close = convertView.findViewById(R.id.iv_close);
    }

    public void showInfo(final UserPwdBean userPwdDetailsBean) {
        // Any exception, such as one from a null bean, is printed and swallowed, leaving the row
        // bound only up to the failing line.
        try {
            tv_dialog_messagetitle.setText(BaseApp.getLanguageChange().getStr("userID","用户ID")+"：" + userPwdDetailsBean.userId);
            pwd.setText(BaseApp.getLanguageChange().getStr("password","密码")+"：");
            tv_delete.setText(BaseApp.getLanguageChange().getStr("delete","删除"));
            // The initial text follows the bean's stored isHide flag, so a recycled row keeps what
            // the user last chose for that entry.
            if (userPwdDetailsBean.isHide) {
                tv_pwd.setText( "******");
            } else {
                tv_pwd.setText(userPwdDetailsBean.password );
            }

            tv_status.setVisibility(View.VISIBLE);
            // Status "0", "1" and "2" choose blue, green or orange badges; the delete button shows
            // in all three and is greyed only for "2". Any other value hides the badge but leaves
            // the operate row and delete button as the previous bind set them.
            if ("0".equalsIgnoreCase(userPwdDetailsBean.status)) {
                tv_status.setText(BaseApp.getLanguageChange().getStr("toBeSynchronized","待同步"));
                tv_status.setTextColor(tv_status.getContext().getResources().getColor(R.color.color367EF5));
                tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_blue);
                ll_operate.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setTextColor(tv_status.getContext().getResources().getColor(R.color.color367EF5));
                tv_delete.setBackgroundResource(R.drawable.ca_shap_btn_rectangle_maincolor);
            } else if ("1".equalsIgnoreCase(userPwdDetailsBean.status)) {
                tv_status.setText(BaseApp.getLanguageChange().getStr("synchronized","已同步"));
                tv_status.setTextColor(tv_status.getContext().getResources().getColor(R.color.color4BC651));
                tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_green);
                ll_operate.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setTextColor(tv_status.getContext().getResources().getColor(R.color.color367EF5));
                tv_delete.setBackgroundResource(R.drawable.ca_shap_btn_rectangle_maincolor);
            } else if ("2".equalsIgnoreCase(userPwdDetailsBean.status)) {
                tv_status.setText(BaseApp.getLanguageChange().getStr("tobedeleted","待删除"));
                tv_status.setTextColor(tv_status.getContext().getResources().getColor(R.color.colorFE9645));
                tv_status.setBackgroundResource(R.drawable.ca_shape_bg_text_ffedde);
                ll_operate.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setTextColor(tv_status.getContext().getResources().getColor(R.color.colorBABFC9));
                tv_delete.setBackgroundResource(R.drawable.ca_shap_btn_rectangle_grey);
            } else {
                tv_status.setVisibility(View.GONE);
            }
            // User ID "1" never gets the operate row or delete button, whatever its status; this
            // check runs after the status branch so it overrides it.
            if ("1".equalsIgnoreCase(userPwdDetailsBean.userId)) {
                tv_delete.setVisibility(View.GONE);
                ll_operate.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, replacing the one from the row's previous entry,
            // and it captures this bean so the toggle changes the right entry.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enter and exit calls bracket the click body for instrumentation.
                    NBSActionInstrumentation.onClickEventEnter(v);
                    userPwdDetailsBean.isHide = !userPwdDetailsBean.isHide;
                    if (userPwdDetailsBean.isHide) {
                        tv_pwd.setText( "******");
                    } else {
                        tv_pwd.setText(userPwdDetailsBean.password );
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
