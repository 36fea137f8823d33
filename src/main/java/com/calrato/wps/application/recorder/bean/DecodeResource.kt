/*
 * Pairs a decoded IntArray with its duration, both nullable.
 */
package com.calrato.wps.application.recorder.bean

class DecodeResource {

    var data: IntArray?=null
    var duration: Long?=null


    constructor(data: IntArray?, duration: Long?){
        this.data=data
        this.duration=duration
    }

}
