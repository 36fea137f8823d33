/*
 * An exception that carries a numeric code and a message for display and wraps the original cause.
 * It is built either from an ERROR entry or from an explicit code and message.
 */
package com.calrato.wps.application.http

 class ResponseThrowable : Exception {
    var code: Int=0
    var errMsg : String=""

    constructor(error: ERROR, throwable: Throwable? = null): super(throwable) {
        code = error.code
        errMsg = error.value
    }

    constructor(code: Int, msg: String, throwable: Throwable? = null) : super(throwable) {
        this.code = code
        errMsg = msg
    }

    override fun toString(): String {
        return "ResponseThrowable(code=$code, errMsg='$errMsg')"
    }



}
