/*
 * Holds one decoding event: status takes one of the companion codes, and each secondary
 * constructor fills only the fields its kind of event carries, leaving the others null.
 */
package com.calrato.wps.application.recorder.bean

class DecodeRecorderStatus {
    /**
     * No constructor sets this, so it stays false unless assigned afterwards.
     */
    var isplayer: Boolean = false
    var status: Int? = null
    var percent: Int? = null
    var duration: Long? = null
    var channelsCount: Int? = null
    var sampleRate: Int? = null
    var msg: String? = null
    var data: IntArray? = null
    /**
     * Codes for status; the field is a nullable Int, so nothing here limits it to these four
     * values.
     */
    companion object{
        /** 录音解码完成 */
        const val Decode_success = 1
        /** 录音解码失败 */
        const val Decode_failed = 2
        /**数据解码进度 */
        const val Decode_Progress = 3

        /**解码开始 */
        const val Decode_Start = 4
    }
    constructor(status: Int?, duration: Long?, channelsCount: Int?, sampleRate: Int?) {
        this.status = status
        this.duration = duration
        this.channelsCount = channelsCount
        this.sampleRate = sampleRate
    }
    constructor(status: Int?,  percent: Int?) {
        this.status = status
        this.percent = percent
    }
    constructor(status: Int?,  data: IntArray?,duration: Long?) {
        this.status = status
        this.data = data
        this.duration = duration
    }
    constructor(status: Int?,  msg: String?) {
        this.status = status
        this.msg = msg
    }

}
