/*
 * Lets a screen pick a contact and read back its name and phone numbers. The caller first asks for
 * the contacts permission and opens the picker. It then passes the Intent it gets in
 * onActivityResult to getSelectPhone. That method reads the picked row's name, contact id and
 * phone flag, then runs a second query over all phone rows of that contact and gathers the
 * distinct numbers into a PhoneBean. Nothing is kept here between calls; results go straight back
 * to the calling screen.
 */
package com.calrato.wps.application.selectphone

import android.Manifest.permission
import android.app.Application
import android.content.Intent
import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.calrato.wps.application.utils.XToastUtils
import com.tbruyelle.rxpermissions3.RxPermissions

/**
 * @Description:选择通讯录和手机号工具,怎么处理需求直接在调用页面处理
 */
object PhoneSelectUtils {
    /**
     * Suggested request code only; both launch methods take any code, so the caller must compare
     * against the value it actually passed.
     */
    const val REQUEST_SELECT_PHONE_NUMBER = 1000

    /**
     * 申请联系人权限后打开通讯录页面选择通讯录
     * @param activity 上下文
     * @param requestCode onActivityResult的时候requestCode=REQUEST_SELECT_PHONE_NUMBER
     */
    fun startSelectPhoneDealPrermissions(activity: FragmentActivity,requestCode: Int) {
        // The callback gets true only when READ_CONTACTS is granted; on denial a toast is shown
        // and the picker is not opened.
        RxPermissions(activity).request(permission.READ_CONTACTS).subscribe {
            try {
                if (it) {
                    startSelectPhone(activity,requestCode)
                } else {
                    XToastUtils.toast("请打开联系人权限")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 打开通讯录页面选择通讯录
     * @param activity 上下文
     */
    fun startSelectPhone(activity: FragmentActivity, requestCode: Int) {
        // 跳转到通讯录界面
        var intent: Intent = Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI)
        intent.setType(Phone.CONTENT_TYPE)
        // The result comes back to this activity's onActivityResult with the given requestCode,
        // and that Intent is what getSelectPhone takes.
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Returns null when the query yields no first row or when any step throws; otherwise the bean
     * carries the display name, and phonelist is set only if the contact has a number.
     */
    fun getSelectPhone(application: Application, data: Intent): PhoneBean? {
        var cursor: Cursor? = null
        try {
            var phoneBean: PhoneBean = PhoneBean()
            var uri = data.data

            // The projection limits the row to the three columns read below.
            cursor = application.contentResolver
                .query(
                    uri!!,
                    arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.HAS_PHONE_NUMBER),
                    null,
                    null,
                    null
                )
            // 读取电话信息，并将电话列表保存
            if (cursor!!.moveToFirst()) {
                // 取得联系人名字
                val nameFieldColumnIndex =
                    cursor!!.getColumnIndex(Phone.DISPLAY_NAME)
                phoneBean.name = cursor!!.getString(nameFieldColumnIndex)
                // 取得是否有电话号码
                val hasPhoneFieldIndex = cursor!!
                    .getColumnIndex(Phone.HAS_PHONE_NUMBER)
                // HAS_PHONE_NUMBER is read as text; only the value "1" leads to the second query,
                // and any other value leaves phonelist untouched.
                var hasPhone = cursor!!.getString(hasPhoneFieldIndex)

                val phoneFieldIndex = cursor!!.getColumnIndex(Phone.CONTACT_ID)
                // 取得联系人ID
                val userContactID = cursor!!.getString(phoneFieldIndex)
                if (hasPhone.equals("1", ignoreCase = true)) {
                    var phonelist: ArrayList<PhoneNumber> = ArrayList()
                    // Second query: every phone data row whose CONTACT_ID equals the picked
                    // contact's id, so a contact with several numbers yields all of them, not just
                    // one.
                    var phones: Cursor? = application
                        .contentResolver
                        .query(
                            Phone.CONTENT_URI,
                            null,
                            Phone.CONTACT_ID + "=" + userContactID,
                            null,
                            null
                        )
                    while (phones!!.moveToNext()) {
                        val tempstr =
                            phones.getString(phones.getColumnIndex(Phone.NUMBER))
                        if (!TextUtils.isEmpty(tempstr)) {
                            // Numbers are normalized before the duplicate check: ends trimmed of
                            // spaces and control characters, inner spaces removed. For example "
                            // +1 555 0100 " becomes "+15550100", and contains then compares
                            // PhoneNumber values.
                            var phone = PhoneNumber(tempstr.trim { it <= ' ' }.replace(" ", ""))
                            if (!phonelist.contains(phone)) {
                                phonelist.add(phone)
                            }
                        }
                    }
                    if (!phones.isClosed) {
                        phones.close()
                    }

                    phoneBean.phonelist = phonelist
                }
                cursor!!.close()
                return phoneBean
            } else {
                // An empty result, such as a Uri that matches no row, gives null rather than an
                // empty bean.
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }


}
