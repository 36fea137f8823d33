/*
 * Keeps the OCR description field with its type: when the type field is emptied, the description
 * that went with it is cleared too.
 */
package com.calrato.wps.application.watermark

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class OcrTextWatcher(private val type: EditText, private val des: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (type.text.isNullOrEmpty()) des.setText("")
    }
}
