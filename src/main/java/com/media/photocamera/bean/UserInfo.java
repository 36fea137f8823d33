/*
 * The shooting user's details stamped on watermark photos: name, whether the last location fix
 * succeeded, and the address it gave.
 */
package com.media.photocamera.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserInfo {
    public String username;
    public boolean isLocationSuccess;
    public String address;
    public String addressDetail;

    /** The full watermark text: name, address (when located) and the current time, one a line. */
    public String getMarkText() {
        StringBuilder sb = new StringBuilder();
        sb.append(username == null ? "" : username);
        if (isLocationSuccess && addressDetail != null) {
            sb.append('\n').append(addressDetail);
        }
        sb.append('\n').append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return sb.toString();
    }

    /** The short text written beside the code: the name. */
    public String getCodeMarkText() {
        return username == null ? "" : username;
    }
}
