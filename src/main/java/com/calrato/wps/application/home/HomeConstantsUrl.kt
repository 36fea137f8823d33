/*
 * Holds relative paths and hash-route fragments for web pages opened from the home screen; none of
 * them is a full address.
 */
package com.calrato.wps.application.home

/**
 * MyApproveURL begins with a slash while the other routes do not, so code that joins these to a
 * base must allow for both forms.
 */
object HomeConstantsUrl {

    /**
     * Both travel constants are already percent-encoded query strings and must be appended as they
     * are, without encoding them again.
     */
    const val chaLUrl_SIT = "api/loginAuth/oauth/internalRedirectByUrl?third=fehorizon&redirectUrl=http%3A%2F%2Fsit-ha.company.example%2Fteabar%2Fhome%3FshowFontSize%3D1%26tenant%3DHXJF"
    const val  chaLUrl_PRO ="api/loginAuth/oauth/internalRedirectByUrl?third=fehorizon&redirectUrl=http%3A%2F%2Ftmf.company.example%3A16666%2Fteabar%2Fhome%3FshowFontSize%3D1%26tenant%3DHXJF%26grey%3D1";

    /**
     * 获取差旅的地址
     */
    fun getChaLUrl(): String {
        // Always returns the PRO constant; choosing the other environment means changing this
        // line.
        return chaLUrl_PRO
    }


    /**
     * 电台
     */
    const val  radioStationUrl="mynotice-vue/#/noticelist/noticeHome"


    /**
     * 通知，
     */
    const val  noticeUrl="mynotice-vue/#/noticelist/noticeAll"


    /**
     * 意见反馈
     */
    public const  val  reportUrl="mynotice-vue/#/noticelist/noticeOpinion"

    /**
     * 抄送
     */
    public const  val  circularizeUrl="#/CopyTask"
    /**
     * 记录
     */
    public const  val  recordkUrl="#/Record"
    /**
     * 待办审批
     */
    public const  val  waitDoneExamineUrl="#/TaskApprove"
    /**
     * 我的审批
     */
    const  val  MyApproveURL="/#/MyApprove"

    /**
     * 待办工单
     */
    public const val toBeDoneWorkOrderUrl = "hxbizwsqerp/index.html#/workitems/Queue/ERP?from=MP";

    //审批
    const val  taskApproveUrl="#/TaskApprove?integrate=true"
}
