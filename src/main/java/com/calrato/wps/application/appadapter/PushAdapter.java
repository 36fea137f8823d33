/*
 * Contract with two methods: report an opened notification by id and type, and return a string.
 */
package com.calrato.wps.application.appadapter;

import android.content.Context;

public interface PushAdapter {

    void reportNotificationOpened(Context context, String notificationId, byte msgType);

    String EXTRA_NOTIFICATION_URL();
}
