/*
 * Describes a recording file by its required path; data, duration and isSaveDb keep their defaults
 * until assigned.
 */
package com.calrato.wps.application.recorder.bean

class RecordTempFileBean {
    var data: IntArray? = null
    var duration: Long? = null
    var isSaveDb = false
    var path: String
    var isDownload = false

    @JvmOverloads
    constructor(path: String, isDownload: Boolean = false) {
        this.path = path
        this.isDownload = isDownload
    }
}
