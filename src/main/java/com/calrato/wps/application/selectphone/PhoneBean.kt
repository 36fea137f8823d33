/*
 * Holds a contact name, its numbers and the chosen index.
 */
package com.calrato.wps.application.selectphone

class PhoneBean {
    @JvmField
    var name: String? = null
    @JvmField
    var phonelist: ArrayList<PhoneNumber>? = null
    @JvmField
    var selectPosition: Int = 0
}
