/*
 * Builds a prompt dialog from a UBuilder's settings: the title, icon, message, an optional input
 * field and one or two buttons are each shown or hidden depending on whether the builder supplied
 * them. The static builder methods create the UBuilder, which is then passed to the constructor.
 * Root and button clicks either dismiss the dialog or hand it to the builder's callbacks, which
 * are looked up on the builder at click time.
 */
package cos.mos.kdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 提示对话框
 */
public class UDialog extends Dialog {

    /**
     * Package-private, so callers outside the package go through a UBuilder; every setting is read
     * from the builder passed in here.
     */
    UDialog(final UBuilder builder) {
        super(builder.context, R.style.SakuraDialog);
        setContentView(R.layout.dia_dialog);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        getWindow().setBackgroundDrawableResource(R.color.T_all);

        //  根布局
        if (builder.cancelable) {
            // With cancelable true, a tap anywhere on the root layout dismisses; with false, the
            // back key, an outside touch and the root all leave the dialog open.
            findViewById(R.id.dia_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler is bracketed by NBSActionInstrumentation enter and exit calls,
                    // so keep the exit after the handler's work to leave every enter paired.
                    NBSActionInstrumentation.onClickEventEnter(v);
                    UDialog.this.clear();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        //  内部标题
        final TextView dia_title = (TextView) findViewById(R.id.dia_title);
        final View layLineTop = findViewById(R.id.dia_line_top);
        // The title and top divider share one condition, so neither appears without the other.
        if (UCheck.isEmpty(builder.strTitle)) {
            dia_title.setVisibility(View.GONE);
            layLineTop.setVisibility(View.GONE);
        } else {
            dia_title.setVisibility(View.VISIBLE);
            layLineTop.setVisibility(View.VISIBLE);
            dia_title.setText(builder.strTitle);
        }

        //  图标资源
        final ImageView dia_icon = (ImageView) findViewById(R.id.dia_icon);
        // -1 marks no icon; any other value is passed to setImageResource as a drawable id.
        if (builder.iconRes == -1) {
            dia_icon.setVisibility(View.GONE);
        } else {
            dia_icon.setVisibility(View.VISIBLE);
            dia_icon.setImageResource(builder.iconRes);
        }

        //  消息内容
        final TextView dia_msg = (TextView) findViewById(R.id.dia_msg);
        if (UCheck.isEmpty(builder.strMsg)) {
            dia_msg.setVisibility(View.GONE);
        } else {
            dia_msg.setText(builder.strMsg);
            dia_msg.setVisibility(View.VISIBLE);
        }

        //  输入框提示
        final EditText edt = (EditText) findViewById(R.id.dia_edt);
        // The input field appears only when a hint is given; its text is reset to empty, and the
        // password flag picks masked or plain display.
        if (UCheck.isEmpty(builder.strHint)) {
            edt.setVisibility(View.GONE);
        } else {
            edt.setVisibility(View.VISIBLE);
            edt.setHint(builder.strHint);
            edt.setText("");
            edt.setTransformationMethod(builder.password ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        }

        //  按钮
        final TextView dia_cancel = (TextView) findViewById(R.id.dia_cancel);
        final TextView dia_confirm = (TextView) findViewById(R.id.dia_confirm);
        final View layLineBottom = findViewById(R.id.dia_line_bottom);
        // The cancel button and bottom divider need both labels; for example, with strCancle set
        // but strConfirm null, only the confirm button shows.
        if (UCheck.isEmpty(builder.strCancle) || UCheck.isEmpty(builder.strConfirm)) {
            dia_cancel.setVisibility(View.GONE);
            layLineBottom.setVisibility(View.GONE);
            dia_confirm.setText(UCheck.isNull(builder.strConfirm, "确定"));
        } else {
            dia_cancel.setVisibility(View.VISIBLE);
            layLineBottom.setVisibility(View.VISIBLE);
            dia_cancel.setText(builder.strCancle);
            dia_confirm.setText(builder.strConfirm);
            // This listener exists only when both buttons show; a null cancelClick means plain
            // dismissal, otherwise the callback gets the dialog and decides whether to close it.
            dia_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (builder.cancelClick == null) {
                        UDialog.this.clear();
                    } else {
                        builder.cancelClick.onCancelClick(UDialog.this);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        //  确定按钮
        dia_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (builder.confirmClick == null) {
                    UDialog.this.clear();
                } else {
                    // The edit text is read even when the field is hidden, and closing the dialog
                    // is left to the callback.
                    builder.confirmClick.onConfirmClick(UCheck.isNull(edt.getText().toString()), UDialog.this);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 提示信息
     */
    public static UBuilder builder(Context context) {
        // Defaults to cancelable; the other overloads differ only in the cancelable flag or a
        // preset message.
        return new UBuilder(context).cancelable(true);
    }

    /**
     * 提示信息
     *
     * @param cancelable 是否允许点击取消
     */
    public static UBuilder builder(Context context, boolean cancelable) {
        return new UBuilder(context).cancelable(cancelable);
    }

    /**
     * 提示信息
     *
     * @param strMsg 提示内容
     */
    public static UBuilder builder(Context context, String strMsg) {
        return new UBuilder(context).cancelable(true).msg(strMsg);
    }

    /**
     * The single dismissal path shared by root, cancel and confirm clicks when no callback is set.
     */
    private void clear() {
        dismiss();
    }
}
