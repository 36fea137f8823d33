/*
 * Static client helpers that send action-named requests to another app, either through a content
 * provider's call() method or by launching an activity for a result. Every provider request goes
 * through call(), which tries one provider authority first and falls back to a second. Replies
 * come back as Bundles read by fixed keys. The asynchronous device-id request passes a Messenger
 * instead, and DeviceIdHandler delivers that answer on the main thread.
 */
package com.gardatia.emm.android.emmsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

public class EmmSdkApi {

    private static final String TAG = "EmmSdkApi";

    /**
     * Fallback authority, used by call() only when the first provider call throws
     * IllegalArgumentException.
     */
    public static final String KERNEL_PROVIDER_URI = "content://com.gardatia.portal.zpvd";

    /**
     * Authority tried first on every call().
     */
    private static final String KERNEL_PROVIDER_URI_UU = "content://com.gardatia.emm.android.zpvd";

    public static final String ACTION_GET_DEVICE_ID = "ACTION_GET_DEVICE_ID";

    public static final String ACTION_GET_OAID = "ACTION_GET_OAID";

    public static final String ACTION_GET_MBS_INFO = "ACTION_GET_MBS_INFO";

    public static final String ACTION_GET_ACTIVE_STATUS = "ACTION_GET_ACTIVE_STATUS";

    private static final String ACTION_APP_REQUEST = "ACTION_APP_REQUEST";

    private static final String ACTION_APP_REQUEST_SDK = "ACTION_APP_REQUEST_SDK";

    private static final String EXTRA_DEVICE_ID_STATUS = "EXTRA_DEVICE_ID_STATUS";

    private static final String BINDER_ACTIVITY_ACTION = "com.gardatia.emm.android.intent.action.binder";


    /**
     * 先调用 UU 的 provider，失败时改用 portal 的 provider
     *
     * @param action 接口方法
     * @param bundle 传递的参数
     */
    public static Bundle call(Context context, String action, Bundle bundle) {
        Bundle result;
        try {
            Uri uu_uri = Uri.parse(KERNEL_PROVIDER_URI_UU);
            // ContentResolver.call throws IllegalArgumentException when no provider is registered
            // for the authority, and that is the only case that triggers the fallback. Any other
            // exception, or any exception from the fallback call, reaches the caller.
            result = context.getContentResolver().call(uu_uri, action, null, bundle);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "call: IllegalArgumentException " + e);
            Uri uri = Uri.parse(KERNEL_PROVIDER_URI);
            result = context.getContentResolver().call(uri, action, null, bundle);
        }
        return result;
    }

    public interface Callback {
        void onGetResult(String deviceId);
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        // No extras are sent; the answer is the "deviceId" string in the returned Bundle.
        Bundle bundle = call(context, ACTION_GET_DEVICE_ID, null);

        return bundle.getString("deviceId");
    }

    /**
     * 异步获取设备id，结果通过 Messenger 在主线程回调；出错时回调空字符串
     */
    public static void getDeviceId(Context context, final Callback callback) {
        try {
            // The handler is bound to the main looper, so the callback runs on the main thread no
            // matter which thread calls this method.
            Messenger messenger = new Messenger(new DeviceIdHandler(Looper.getMainLooper(), callback));
            Bundle bundle = new Bundle();
            bundle.putParcelable("Messenger", messenger);
            // The request is sent under ACTION_GET_OAID and its immediate return value is ignored;
            // the answer arrives only as a Message sent through the Messenger.
            call(context, ACTION_GET_OAID, bundle);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceId: " + e);
            // On failure the empty string is reported synchronously on the calling thread, not
            // through the handler.
            callback.onGetResult("");
        }
    }

    /**
     * 获取 MBS 信息
     * 入参：无
     */
    public static Bundle getMbsInfo(Context context) throws Exception {
        return call(context, ACTION_GET_MBS_INFO, null);
    }

    /**
     * 获取激活状态
     * 入参：无
     *
     * @return "loginStatus" 与 "mdmStatus" 都为 true 时返回 true
     */
    public static boolean getActiveStatus(Context context) throws Exception {
        Bundle bundle = call(context, ACTION_GET_ACTIVE_STATUS, null);

        // get() is followed by a cast, so each key must hold a Boolean.
        boolean loginStatus = (boolean) bundle.get("loginStatus");
        boolean mdmStatus = (boolean) bundle.get("mdmStatus");

        return loginStatus && mdmStatus;
    }

    public static void getDeviceIdFromActivity(Activity activity, int requestCode) {
        try {
            //跳转
            Intent intent = new Intent();
            intent.setAction(BINDER_ACTIVITY_ACTION);
            //一些附带信息
            intent.putExtra(ACTION_APP_REQUEST, EXTRA_DEVICE_ID_STATUS);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Failures, for example no activity matching the action, are only logged, so the
            // caller receives neither a result nor an error.
            Log.e(TAG, "getDeviceIdFormActivity: " + e);
        }
    }

    public static void getMbsInfoFromActivity(Activity activity, int requestCode) {
        try {
            //跳转
            Intent intent = new Intent();
            intent.setAction(BINDER_ACTIVITY_ACTION);
            //一些附带信息
            intent.putExtra(ACTION_APP_REQUEST_SDK, ACTION_GET_MBS_INFO);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "getMbsInfoFormActivity: " + e);
        }
    }

    public static void getActiveStatusFromActivity(Activity activity, int requestCode) {
        try {
            //跳转
            Intent intent = new Intent();
            intent.setAction(BINDER_ACTIVITY_ACTION);
            //一些附带信息
            intent.putExtra(ACTION_APP_REQUEST_SDK, ACTION_GET_ACTIVE_STATUS);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "getActiveStatusFromActivity: " + e);
        }
    }
}
