/*
 * Loads the user's account sets and switches the active one, reporting through two LiveData fields
 * and the shared defUi dialog and toast events. Both calls show the dialog first and run the
 * request on Dispatchers.IO, so results are delivered with postValue.
 */
package com.calrato.wps.application.ovs.accounttype

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.home.DiskCacheManager
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.utils.SettingSPUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ChangeAccountTypeViewModel : BaseViewModel() {

  var mapLocationConfigLD = MutableLiveData<ArrayList<AccountType>?>()

  var accountSetCodeLD = MutableLiveData<Boolean?>()


  fun getAccountList() {
    defUi.showDialog.call()
    viewModelScope.launch(Dispatchers.IO) {
      var results: ArrayList<AccountType>? = null
      try {
        val request =
          ApiNetWork.newInstance()
            .openApiServie.getUserAccountSetList()
        // A success that carries null data is treated as a failure, and its message is shown as a
        // toast.
        if (request.isSuccess() && request.data != null) {
          request.data?.let {
            results = ArrayList<AccountType>()
            results?.addAll(it)
          }
        } else {
          defUi.toastEvent.postValue(request.msg())
        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        // This is posted even on failure or exception, in which case the value is null, so
        // observers must accept null.
        mapLocationConfigLD.postValue(results)
        defUi.disDialog.postValue(null)
      }
    }
  }

  fun getAccountList(accountType: AccountType, position: Int) {
    defUi.showDialog.call()
    viewModelScope.launch(Dispatchers.IO) {
      try {
        val hashMap = HashMap<String, Any>()
        hashMap["accountSetCode"] = accountType.accountSetCode
        val request =
          ApiNetWork.newInstance()
            .openApiServie.switchUserAccountSet(hashMap)
        // Only a true data flag counts as success; a success with false or null data takes the
        // error branch.
        if (request.isSuccess() && request.data == true) {
          // Runs DiskCacheManager.deleteByAcount and stores the new code before posting true, so
          // observers see success only after both are done.
          DiskCacheManager.getInstance().deleteByAcount()
          SettingSPUtils.getInstance().saveAccountSetCode(accountType.accountSetCode)
          accountSetCodeLD.postValue(true)
        } else {
          defUi.disDialog.postValue(null)
          defUi.toastEvent.postValue(request.msg())
        }
      } catch (e: Exception) {
        e.printStackTrace()
        defUi.disDialog.postValue(null)
        defUi.toastEvent.postValue(ExceptionHandle.handleException(e).errMsg)
      }
    }
  }
}
