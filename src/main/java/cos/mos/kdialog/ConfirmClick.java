/*
 * Confirm button of a UDialog: gets the input field's text ("" when empty or hidden) and the dialog,
 * which it closes itself.
 */
package cos.mos.kdialog;

import android.app.Dialog;

public interface ConfirmClick {
    void onConfirmClick(String text, Dialog dialog);
}
