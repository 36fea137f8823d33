/*
 * Base of the home-screen view models: loads the app's location configuration from the open API
 * (which map providers may be used) and checks whether Google location can be used on this device.
 * mapLocationConfigLD emits after either, so screens listing the providers can redraw them.
 */
package com.calrato.wps.application.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.http.RetrofitClient
import com.calrato.wps.application.http.api.OpenApi
import com.calrato.wps.application.map.GooglePlayServicesUtil
import com.calrato.wps.application.map.MapLocationForNative
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class SysConfigViewModel : BaseViewModel() {

    val mapLocationConfigLD = MutableLiveData<Boolean>()

    /**
     * Applies the server's provider switches through MapLocationForNative.configDisableLocation. A
     * failed request keeps the switches as they were; the LiveData emits in every case.
     */
    fun getMapConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = RetrofitClient.instance.createOpenFileRetrofit(OpenApi::class.java).locationConfig(HashMap())
                if (result.isSuccess && result.data != null) {
                    MapLocationForNative.getInstance().configDisableLocation(result.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mapLocationConfigLD.postValue(true)
            }
        }
    }

    /**
     * Google location needs Play services; without them it is switched off until a later check
     * finds them.
     */
    fun checkGoogleServiceisEnable() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                MapLocationForNative.Map_GoogleNetWorkEnable =
                    GooglePlayServicesUtil.isGooglePlayServicesAvailable(MyApp.instance())
            } catch (e: Exception) {
                MapLocationForNative.Map_GoogleNetWorkEnable = false
            } finally {
                mapLocationConfigLD.postValue(true)
            }
        }
    }
}
