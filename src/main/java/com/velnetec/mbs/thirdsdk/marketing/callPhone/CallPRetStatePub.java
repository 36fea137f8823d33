package com.velnetec.mbs.thirdsdk.marketing.callPhone;

/**
 *@ClassName CallPRetStatePub
 *@Descirption 返回状态码
 *
 **/
public class CallPRetStatePub {

    /**
     * 进程间通信错误（内部错误）
     * */
    public static final int ACTION_ERROR_IPC_FAIL = -1;
    /**
     * 未知错误（内部错误）
     * */
    public static final int ACTION_ERROR_UNKNOWN = -2;
    /**
     * 激活已注销（内部错误）
     * */
    public static final int ACTION_ERROR_LOGOUT = -3;
    /**
     * 已经存在通话记录
     * */
    public static final int ACTION_ERROR_PHONE_CALLING = 2;
    /**
     * 数据不可用
     * */
    public static final int ACTION_ERROR_PM_NULL = 3;
    /**
     * IMSI不存在
     * */
    public static final int ACTION_ERROR_IMSI_NOT_FIND = 4;
    /**
     * icc_id 为空或者不合法
     * */
    public static final int ACTION_ERROR_ILLEGAL_ICC_ID = 5;
    /**
     * 触发成功
     * */
    public static final int ACTION_SUCCESS = 6;
    /**
     * ACTION 超时
     * */
    public static final int ACTION_ERROR_TIMEOUT = 8;
    /**
     * 无权限
     * */
    public static final int ACTION_ERROR_NO_PERMISSION = 11;
    /**
     * 拨打电话失败
     * */
    public static final int ACTION_ERROR_CALL_FAILED = 12;
    /**
     * 保存信息失败
     * */
    public static final int ACTION_ERROR_SAVE_INFO_FAILED = 13;
    /**
     * 拨打电话检查失败
     * */
    public static final int ACTION_ERROR_CALL_CHECK_FAILED  = 14;
    /**
     * Json 解析错误
     * */
    public static final int ACTION_ERROR_PARSE_JSON_ERROR  = 15;

}
