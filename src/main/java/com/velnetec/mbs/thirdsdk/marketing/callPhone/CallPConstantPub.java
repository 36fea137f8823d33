package com.velnetec.mbs.thirdsdk.marketing.callPhone;

/**
 * 打电话公共某雷
 * */
public class CallPConstantPub {

    /** 请求和返回预留字段  */
    /** 时间戳字段名称 */
    public static final String KEY_REQ_TIME = "ts";
    /** 唯一请求标识字段 */
    public static final String KEY_REQ_ID = "reqId";
    /** 拨打的目标号码字段 */
    public static final String KEY_REQ_TO_PHONE = "toPhone";
    /** 拨打的sim卡字段 */
    public static final String KEY_REQ_FROM_ICC_ID = "fromIccid";
    /** 卡槽编号 */
    public static final String KEY_REQ_CARD_SLOT_NUM = "cardSlotNum";
    /** 扩展字段 */
    public static final String KEY_REQ_BIZ_EXT_INFO = "bizExtInfo";
    /** 第一个SIM卡槽 */
    public static final int VALUE_SLOT_ONE = 1;
    /** 第二个SIM卡槽 */
    public static final int VALUE_SLOT_TWO = 2;

    /** 返回数据字段 */
    /** 返回码 */
    public static final String KEY_RET_CODE = "retCode";
    /** 返回状错误信息 */
    public static final String KEY_RET_ERR_MSG = "retErrMsg";

    /** 方法 */
    public static final String METHOD_MARKETING_ACTION_CALL_PHONE = "MARKETING_ACTION_CALL_PHONE";
}
