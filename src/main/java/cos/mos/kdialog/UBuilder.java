/*
 * Collects a UDialog's settings: title, message, button labels (confirm, and cancel for a
 * two-button dialog) and the click callbacks. build() creates the dialog and shows it. With no
 * icon (-1) and no hint, the icon and input field stay hidden.
 */
package cos.mos.kdialog;

import android.content.Context;

public class UBuilder {
    final Context context;
    boolean cancelable = true;
    String strTitle;
    int iconRes = -1;
    String strMsg;
    String strHint;
    boolean password;
    String strCancle;
    String strConfirm;
    CancelClick cancelClick;
    ConfirmClick confirmClick;

    public UBuilder(Context context) {
        this.context = context;
    }

    public UBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public UBuilder title(String title) {
        this.strTitle = title;
        return this;
    }

    public UBuilder msg(String msg) {
        this.strMsg = msg;
        return this;
    }

    /** One button: the confirm label. */
    public UBuilder button(String confirm) {
        this.strConfirm = confirm;
        return this;
    }

    /** Two buttons: the confirm and the cancel label. */
    public UBuilder button(String confirm, String cancel) {
        this.strConfirm = confirm;
        this.strCancle = cancel;
        return this;
    }

    public UBuilder confirmClick(ConfirmClick confirmClick) {
        this.confirmClick = confirmClick;
        return this;
    }

    public UBuilder cancelClick(CancelClick cancelClick) {
        this.cancelClick = cancelClick;
        return this;
    }

    public UDialog build() {
        UDialog dialog = new UDialog(this);
        dialog.show();
        return dialog;
    }
}
