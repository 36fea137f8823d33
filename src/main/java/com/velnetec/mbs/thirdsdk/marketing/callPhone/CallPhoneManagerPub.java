/*
 * Sends a call-phone request to another app through a content provider call and reads back its
 * reply Bundle. callPhoneIpc tries one provider authority, then a second, and returns the raw
 * reply. callPhoneIpcTest builds a fixed request with a timestamp, target number and request id,
 * sends it through callPhoneIpc and reduces the reply to its return code, using -1 for every
 * failure.
 */
package com.velnetec.mbs.thirdsdk.marketing.callPhone;

import static com.velnetec.mbs.thirdsdk.marketing.callPhone.CallPConstantPub.KEY_REQ_ID;
import static com.velnetec.mbs.thirdsdk.marketing.callPhone.CallPConstantPub.KEY_REQ_TIME;
import static com.velnetec.mbs.thirdsdk.marketing.callPhone.CallPConstantPub.KEY_REQ_TO_PHONE;
import static com.velnetec.mbs.thirdsdk.marketing.callPhone.CallPConstantPub.KEY_RET_CODE;
import static com.velnetec.mbs.thirdsdk.marketing.callPhone.CallPConstantPub.KEY_RET_ERR_MSG;
import static com.velnetec.mbs.thirdsdk.marketing.callPhone.CallPConstantPub.METHOD_MARKETING_ACTION_CALL_PHONE;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 *@ClassName CallPhoneManagerPub
 *@Descirption 打电话公共管理类
 *
 **/
public class CallPhoneManagerPub {

    private static final String TAG = "CallPhoneManagerPub";

    /**
     * Tried first; only if the resolver rejects this authority does the request go to
     * KERNEL_PROVIDER_URI.
     */
    private static final String KERNEL_PROVIDER_URI_UU = "content://com.gardatia.emm.android.zpvd";
    private static final String KERNEL_PROVIDER_URI = "content://com.gardatia.portal.zpvd";

    public static Bundle callPhoneIpc(Context context, Bundle bundle) {
        try {
            Uri uri = Uri.parse(KERNEL_PROVIDER_URI_UU);
            // ContentResolver.call throws IllegalArgumentException when no provider matches the
            // URI, and that is the only case that triggers the fallback; any other exception
            // reaches the caller, and a null reply is returned as is.
            return context.getContentResolver().call(uri, METHOD_MARKETING_ACTION_CALL_PHONE, null, bundle);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "callPhoneIpc: KERNEL_PROVIDER_URI_UU " + e);
        }
        Uri uri = Uri.parse(KERNEL_PROVIDER_URI);
        // Nothing is caught here, so if neither provider is installed the exception propagates to
        // the caller.
        return context.getContentResolver().call(uri, METHOD_MARKETING_ACTION_CALL_PHONE, null, bundle);
    }

    public static int callPhoneIpcTest(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_REQ_TIME, System.currentTimeMillis());
            bundle.putString(KEY_REQ_TO_PHONE, "114");
            bundle.putString(KEY_REQ_ID, "reqId:" + System.currentTimeMillis());
            Bundle retBundle = callPhoneIpc(context, bundle);
            // A null reply and any throwable both end as -1, the same value as
            // ACTION_ERROR_IPC_FAIL, so the code alone does not tell them apart.
            if (retBundle == null) {
                Log.e(TAG, "callPhoneIpcTest: retBundle is null");
                return -1;
            }
            // Bundle.getInt yields 0 when the key is absent, and 0 is not one of the
            // CallPRetStatePub codes.
            int retCode = retBundle.getInt(KEY_RET_CODE);
            Log.e(TAG, "callPhoneIpcTest: retCode :  " +  retCode + " , retMsg: " + retBundle.getString(KEY_RET_ERR_MSG));
            return retCode;
        } catch (Throwable t) {
            Log.e(TAG, "callPhoneIpcTest: ", t);
        }
        return -1;
    }
}
