/*
 * Cancel button of a UDialog: gets the dialog, which it closes itself.
 */
package cos.mos.kdialog;

import android.app.Dialog;

public interface CancelClick {
    void onCancelClick(Dialog dialog);
}
