/*
 * Builds and shows a localized alert telling the user that a permission was disabled. Its positive
 * button opens this app's system details settings page, and its negative button just closes the
 * alert.
 */
package com.calrato.wps.application.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.BaseApp;

public class ShowSettingDialog {
    public static void showSettingDialog(Context context){
        String packageName = context.getPackageName();
        AlertDialog alertDialog1 = new AlertDialog.Builder(context)
                .setMessage(BaseApp.getLanguageChange().getStr("Xhr_perdisableManually","已禁用权限，请手动授权"))
                .setPositiveButton(BaseApp.getLanguageChange().getStr("Xhr_settings","设置"), (dialog1, which) -> {
                    // The "package:" URI scheme makes ACTION_APPLICATION_DETAILS_SETTINGS open the
                    // page for this app's own package.
                    Uri packageURI = Uri.parse("package:" + packageName);
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    context.startActivity(intent);
                })
                .setNegativeButton(BaseApp.getLanguageChange().getStr("Xhr_cancel","取消"), (dialog12, which) -> {
                    dialog12.dismiss();
                })
                .create();
        // The dialog is freshly created, so this check passes, and each call shows a new alert.
        if(alertDialog1!=null&&!alertDialog1.isShowing()){
            alertDialog1.show();
        }
    }
}
