/*
 * Asks CallPhoneManagerPub to place a phone call over IPC and turns the result codes into
 * messages. Both call methods build a Bundle with a timestamp "ts", the number "toPhone" and a
 * request id "reqId", then read "retCode" and "retErrMsg" from the reply and log them. They return
 * -1 when the reply is null or anything is thrown, so -1 covers both an IPC failure and a failure
 * on this side. getMsgByCode maps each known code to a Chinese message for the user.
 */
package com.calrato.wps.application.workphone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velnetec.mbs.thirdsdk.marketing.callPhone.CallPhoneManagerPub;

public class WorkPhoneCall {

    /**
     * Log tag shared by all methods here.
     */
    public final static String TAG = "WorkPhoneTest";

    /*--------------- 拨打电话状态码 -------------*/

    public final static int ACTION_ERROR_IPC_FAIL = -1;

    /**
     * Only the negative codes carry no documentation of their own; their meaning comes from the
     * messages in getMsgByCode.
     */
    public final static int ACTION_ERROR_LOGOUT = -3;

    public final static int ACTION_ERROR_UNKNOWN = -2;

    /**
     * 当前设备已经处于通话中
     */
    public final static int ACTION_ERROR_PHONE_CALLING = 2;

    /**
     * 发起方传入的拨打电话号码为空
     */
    public final static int ACTION_ERROR_PM_NULL = 3;

    /**
     * 当前设备未插入指定的Sim卡
     */
    public final static int ACTION_ERROR_IMSI_NOT_FIND = 4;

    /**
     * 服务端配置当前设备和指定sim绑定，拨打电话校验当前设备未插入指定sim卡
     */
    public final static int ACTION_ERROR_ILLEGAL_ICC_ID = 5;

    /**
     * 拨打电话成功
     */
    public final static int ACTION_SUCCESS = 6;

    /**
     * 发起拨打操作时间与客户执行拨打时间超时
     */
    public final static int ACTION_ERROR_TIMEOUT = 8;

    /**
     * 当前拨打电话的应用没有拨打电话权限，请重启设备或者联系管理员
     */
    public final static int ACTION_ERROR_NO_PERMISSION = 11;
    /**
     * 向系统发起拨打电话失败
     */
    public final static int ACTION_ERROR_CALL_FAILED = 12;

    /**
     * 保存业务数据异常
     */
    public final static int ACTION_ERROR_SAVE_INFO_FAILED = 13;

    /**
     * 发起拨打电话后检测通话状态系统并未发起通话
     */
    public final static int ACTION_ERROR_CALL_CHECK_FAILED = 14;

    /**
     * 传输参数有误（解析请求拨打电话协议失败）
     */
    public final static int ACTION_ERROR_PARSE_JSON_ERROR = 15;

    /**
     * 限制api拨打电话
     */
    public final static int ACTION_ERROR_LIMIT_API_CALL = 16;


    /**
     * Places a test call to the fixed number "114" and returns the code from the reply.
     */
    public static int callPhoneIpcTest(Context mContext) {
        int retCode = -1;
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("ts", System.currentTimeMillis());
            bundle.putString("toPhone", "114");
            // The request id is the current time in milliseconds, so two calls in the same
            // millisecond send the same id.
            bundle.putString("reqId", "reqId:" + System.currentTimeMillis());
            Bundle retBundle = CallPhoneManagerPub.callPhoneIpc(mContext, bundle);
            if (retBundle == null) {
                Log.e(TAG, "callPhoneIpcTest: retBundle is null");
                return -1;
            }
            // Bundle.getInt returns 0 when the key is missing; 0 is not one of the codes above,
            // and getMsgByCode gives "" for it.
            retCode = retBundle.getInt("retCode");
            Log.e(TAG, "callPhoneIpcTest: retCode :  " + retCode + " , retMsg: " + retBundle.getString("retErrMsg"));
        } catch (Throwable e) {
            Log.e(TAG, "callPhoneIpcTest: ", e);
            return -1;
        }
        return retCode;
    }

    /**
     * Same steps as callPhoneIpcTest, but pullPeers is the number called, questionId is the
     * request id, and exInformation is sent as business extra info.
     */
    public static int callPhoneIpc(Context mContext,String pullPeers,String questionId,String exInformation) {
        int retCode = -1;
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("ts", System.currentTimeMillis());
            bundle.putString("toPhone", pullPeers);
            bundle.putString("reqId", questionId);
            // A null or empty extra info leaves the "bizExtInfo" key out of the request entirely.
            if (!TextUtils.isEmpty(exInformation)){
                bundle.putString("bizExtInfo", exInformation);
            }
            Bundle retBundle = CallPhoneManagerPub.callPhoneIpc(mContext, bundle);
            if (retBundle == null) {
                Log.e(TAG, "callPhoneIpcTest: retBundle is null");
                return -1;
            }
            retCode = retBundle.getInt("retCode");
            Log.e(TAG, "callPhoneIpcTest: retCode :  " + retCode + " , retMsg: " + retBundle.getString("retErrMsg"));
        } catch (Throwable e) {
            Log.e(TAG, "callPhoneIpcTest: ", e);
            return -1;
        }
        return retCode;
    }

    /**
     * Returns the message for a code; for example 6 gives the success text and -3 asks the user to
     * log in to the protection app.
     */
    public static String getMsgByCode(int errorCode) {
        switch (errorCode) {

            case WorkPhoneCall.ACTION_ERROR_LOGOUT:
                return "未登录防护应用,请登录防护应用「工作空间」";
            case WorkPhoneCall.ACTION_ERROR_UNKNOWN:
                return "提示用户检查sim或重启设备或者联系管理员";
            case WorkPhoneCall.ACTION_ERROR_IPC_FAIL:
                return "重启设备或者联系管理员";

            // 当前拨打电话的应用没有拨打电话权限
            case WorkPhoneCall.ACTION_ERROR_NO_PERMISSION:
                return "当前拨打电话的应用没有拨打电话权限，请重启设备或者联系管理员";

            // 发起方传入的拨打电话号码为空
            case WorkPhoneCall.ACTION_ERROR_PM_NULL:
                return "发起方传入的拨打电话号码为空";

            case WorkPhoneCall.ACTION_ERROR_SAVE_INFO_FAILED:
                return "保存业务数据异常";

            // 向系统发起拨打电话失败
            case WorkPhoneCall.ACTION_ERROR_CALL_FAILED:
                return "向系统发起拨打电话失败";

            // 当前设备未插入指定的Sim卡
            case WorkPhoneCall.ACTION_ERROR_IMSI_NOT_FIND:
                return "当前设备未插入指定的Sim卡";

            // 服务端配置当前设备和指定sim卡绑定，拨打电话校验当前设备未插入指定sim卡
            case WorkPhoneCall.ACTION_ERROR_ILLEGAL_ICC_ID:
                return "服务端配置当前设备和指定sim绑定，拨打电话校验当前设备未插入指定sim卡";

            // 发起拨打电话后检测通话状态系统并未发起通话
            case WorkPhoneCall.ACTION_ERROR_CALL_CHECK_FAILED:
                return "发起拨打电话后检测通话状态系统并未发起通话";

            // 当前设备已经处于通话中
            case WorkPhoneCall.ACTION_ERROR_PHONE_CALLING:
                return "当前设备已经处于通话中";

            // 传输参数有误（解析请求拨打电话协议失败）
            case WorkPhoneCall.ACTION_ERROR_PARSE_JSON_ERROR:
                return "传输参数有误（解析请求拨打电话协议失败）";

            // 发起拨打操作时间与客户执行拨打时间超时
            case WorkPhoneCall.ACTION_ERROR_TIMEOUT:
                return "发起拨打操作时间与客户执行拨打时间超时";

            case WorkPhoneCall.ACTION_ERROR_LIMIT_API_CALL:
                return "限制api拨打电话";

            // 拨打电话成功
            case WorkPhoneCall.ACTION_SUCCESS:
                return "拨打电话成功";
        }
        // Codes not listed, such as 0, 1, 7, 9 or 10, fall through to an empty string, so callers
        // should check for "" before showing it.
        return "";
    }
}
