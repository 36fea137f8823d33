/*
 * Clears the number on the launcher icon. Launchers draw it from the notifications the app has
 * posted (the push messages), so clearing it removes them; logout (true) and opening the home
 * screen (false) both clear it.
 */
package com.calrato.wps.application.jpush;

import androidx.core.app.NotificationManagerCompat;

import com.calrato.wps.application.MyApp;

public class BadgeNumberUtils {

    public static void clearNumber(boolean isLogout) {
        try {
            NotificationManagerCompat.from(MyApp.instance()).cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
