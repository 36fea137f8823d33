/*
 * Broadcast receiver that, on any broadcast, creates a WeChat SDK API object for the context and
 * registers the app id with the WeChat client.
 */
package com.calrato.wps.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将应用apk包注册到微信客户端
        IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
