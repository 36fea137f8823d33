/*
 * One number of a picked contact; two entries are the same when their numbers are, so the picker
 * drops repeats. isSelect marks the number the dialog shows as chosen.
 */
package com.calrato.wps.application.selectphone

data class PhoneNumber(var phoneNumber: String) {
    @JvmField
    var isSelect: Boolean = false
}
