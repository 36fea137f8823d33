/*
 * Pairs named HTTP errors with a code and message text.
 */
package com.calrato.wps.application.http

enum class ERROR(val code: Int, val value: String) {
    HTTP_Unauthorized(401,"")
}
