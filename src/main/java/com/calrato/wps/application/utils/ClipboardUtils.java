/*
 * Puts a text on the system clipboard; says whether it got there.
 */
package com.calrato.wps.application.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /**
     * Returns true only when setPrimaryClip ran without throwing. A missing clipboard service or
     * any exception gives false, so a caller can report either outcome.
     */
    public static boolean copy(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) return false;
            // "text" is only the clip's label; the copied content is the text argument.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
