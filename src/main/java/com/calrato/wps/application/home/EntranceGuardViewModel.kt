/*
 * Looks up the signed-in user's personnel record by the account saved in settings and publishes it
 * through PersonalInfoLD. On success it saves the employee code and name back to settings. On
 * failure or an exception it posts null and a toast asking the user to refresh the QR code.
 */
package com.calrato.wps.application.home

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.entity.PersonalInfo
import com.calrato.wps.application.entity.PersonalInfoDTO
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.utils.SettingSPUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class EntranceGuardViewModel : BaseViewModel() {
    val TAG = "HomeViewModel"
    var PersonalInfoLD: MutableLiveData<PersonalInfo> = MutableLiveData()
    /**
     * 根据域账号查询人员信息
     */
    fun queryPersonUnitMsgByAd() {
        // The dialog is shown on the calling thread before launch, and the finally block always
        // dismisses it, whether the call succeeds, fails or throws.
        defUi.showDialog.call()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val adAccount = SettingSPUtils.getInstance().adAccount
                val jsonStr = GsonUtils.toJson(PersonalInfoDTO(adAccount))
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
                val resultData = ApiNetWork.newInstance().homeServie.queryPersonUnitMsgByAd(requestBody)

                if (resultData.isSuccess && resultData.data != null) {
                    PersonalInfoLD.postValue(resultData.data)
                    // An empty code is not saved, so any earlier code stays; the name below is
                    // saved with no such check.
                    if (!TextUtils.isEmpty(resultData.data!!.hcmEmpCode)) {
                        //保存当前用户的工号
                        SettingSPUtils.getInstance().setHcmEmpCode(resultData.data!!.hcmEmpCode)
                    }
                    //保存当前用户的姓名
                    SettingSPUtils.getInstance().personName=resultData.data!!.personName

                } else {
                    // Observers of PersonalInfoLD must handle null, which marks a failed lookup.
                    PersonalInfoLD.postValue(null)
                    defUi.toastEvent.postValue("暂未获取到工号，请刷新二维码。")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                defUi.toastEvent.postValue("暂未获取到工号，请刷新二维码。")
                PersonalInfoLD.postValue(null)
            } finally {
                defUi.disDialog.postValue(null)
            }

        }
    }
}
