/*
 * Drives the app's language switch: getLanguageList fetches the available languages from the
 * server, marks the one matching the stored code and publishes the list through
 * showLanguageListUI. showSelect must already have been called so that its observer turns each
 * published list into a wheel picker. Picking an entry reaches onOptionsSelect, which saves the
 * choice in SettingSPUtils, downloads that language's string map into MyApp's language holder and
 * reports the choice to the server. initData reloads the stored language file at startup without
 * raising needChangeLanguageEvent, which is only raised after a user choice.
 */
package com.calrato.wps.application.home

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.view.WheelView
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.base.viewmodel.SingleLiveEvent
import com.calrato.wps.application.entity.LangConfig
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.utils.SettingSPUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class LanguageChangeViewModel: BaseViewModel(), OnOptionsSelectListener {
    /**
     * Last list returned by getLanguageList; onOptionsSelect indexes it with the picker position,
     * so it must be the same list that was handed to the picker.
     */
    var listData: List<LangConfig>? = null
    var langConfig: LangConfig? = null
    var optionsPickerBuilder : OptionsPickerBuilder?=null
    var needChangeLanguageEvent = SingleLiveEvent<Boolean>()
    var showLanguageListUI = SingleLiveEvent<List<LangConfig>>()
    /**
     * Position of the stored language in listData; it stays 0 when no entry matches, so the picker
     * then opens on the first language.
     */
    var slectIndex = 0
    /**
     * Set when a language download starts; used to keep the loading dialog up for at least 300 ms.
     */
    var startTime = 0L
    /**
     * Cleared each time the picker opens and set only after a delayed download finishes, so it
     * marks a completed user-driven change.
     */
    var isNeedChange = false
    fun initData() {
        viewModelScope.launch {
            try {
                var url = SettingSPUtils.getInstance().languageUrl
                // needDelay is false here, so the startup reload never posts
                // needChangeLanguageEvent; an empty stored URL makes the call return at once.
                getCurrentLangeFile(url,false)
                setUserCommonLang()
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    fun showSelect(owner: LifecycleOwner, context: Context) {
        optionsPickerBuilder = OptionsPickerBuilder(context, this)
        // Every value posted to showLanguageListUI builds a fresh picker, and the builder was
        // given this ViewModel as listener, so selections come back to onOptionsSelect.
        showLanguageListUI.observe(owner) {
            optionsPickerBuilder?.apply {
                var build =
                    setTitleText(MyApp.getLanguageChange().getStr("Xhr_language","语言"))
                        .setCancelText(MyApp.getLanguageChange().getStr("Xhr_cancel","取消"))
                        .setSubmitText(MyApp.getLanguageChange().getStr("Xhr_confirm","确认"))
                        .setSubmitColor(Color.parseColor("#1837B0")).setSubCalSize(16)
                        .setTitleSize(16)
                        .setCancelColor(Color.GRAY)
                        .setTitleBgColor(Color.WHITE)
                        .setTextColorCenter(Color.parseColor("#1837B0"))
                        .setLineSpacingMultiplier(2f)
                        .setDividerColor(Color.WHITE)
                        .setContentTextSize(16)
                        .setDividerType(WheelView.DividerType.FILL).build<LangConfig>()
                build.setPicker(it)
                build.setSelectOptions(slectIndex)
                isNeedChange = false
                build.show()
            }
        }
    }

    fun getLanguageList() {
        defUi.showDialog.call()
        viewModelScope.launch {
            try {
                var result = ApiNetWork.newInstance().openApiServie.internationalizationLangConfig()
                try {
                    var data = result.data
                    if (result.isSuccess && data != null) {
                        var langConfigResponse = data
                        var langConfigs = langConfigResponse.langConfigs
                        if (langConfigs != null) {
                            listData = langConfigs
                            slectIndex = 0
                            var langCode = SettingSPUtils.getInstance().languageIndex
                            // Stops at the first entry whose langCode equals the stored code; with
                            // stored "en" and list [zh, en, ja], entry 1 is marked current and
                            // slectIndex becomes 1.
                            for (index in 0 until langConfigs.size) {
                                var langConfig = langConfigs.get(index)
                                if (langConfig.langCode .equals(langCode)) {
                                    langConfig.isCurrent = true
                                    slectIndex = index
                                    break
                                }
                            }
                            // Assigned directly rather than posted because viewModelScope runs
                            // this coroutine on the main thread.
                            showLanguageListUI.value = langConfigs
                        } else {
                            defUi.toastEvent.postValue(result.msg())
                        }
                    } else {
                        defUi.toastEvent.postValue(result.msg())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Hides the dialog shown above whether the request succeeds, returns an error or
                // throws.
                defUi.disDialog.call()
            }
        }
    }

    private fun setCurrentLangeFile(langConfig: LangConfig) {
        //保存语言信息到本地SharedPreferences
        SettingSPUtils.getInstance().saveLanguageType(langConfig.langCode)
        SettingSPUtils.getInstance().saveLanguageName(langConfig.name)
        SettingSPUtils.getInstance().saveLanguageUrl(langConfig.langUrl)
        val url = langConfig.langUrl
        getCurrentLangeFile(url)
        //同步当前设置信息到服务端保存
        setUserCommonLang()
    }


    private fun getCurrentLangeFile(url: String, needDelay: Boolean = true) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        startTime = System.currentTimeMillis()
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            var isChagenSuccess = false
            try {
                val result = ApiNetWork.newInstance().openApiServie.getCurrentLangConfig(url)
                // A null or empty map counts as failure and leaves isChagenSuccess false.
                if (result != null && result.size>0) {//请求成功
                    MyApp.getLanguageChange().changeLanguageMapData(result)
                    isChagenSuccess = true
                    // Empty values in the new map are filled from the English defaults before the
                    // map is persisted.
                    MyApp.getLanguageChange().checkValueEmptyGetDefaultEn()
                    MyApp.getLanguageChange().saveMap()
                    defUi.disDialog.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Any failure, including an exception, falls back to the English strings.
                if (!isChagenSuccess){
                    MyApp.getLanguageChange().changeDefaultEn()
                }
                if (needDelay){
                    // For example, if the download took 120 ms, the coroutine waits another 180 ms
                    // before announcing the change.
                    var endTime = System.currentTimeMillis() - startTime
                    if (endTime < 300){
                        delay(300 - endTime)
                    }
                    isNeedChange = true
                    // postValue is needed because this block runs on Dispatchers.IO.
                    needChangeLanguageEvent.postValue(true)
                }
                defUi.disDialog.postValue(null)
            }
        }
    }


    private fun setUserCommonLang() {
        // Only a signed-in user, one with a non-empty access token, has the language choice synced
        // to the server.
        if (TextUtils.isEmpty(SettingSPUtils.getInstance().accessToken)) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var params = HashMap<String, String>()
                params["account"] = SettingSPUtils.getInstance().account
                params["langCode"] = SettingSPUtils.getInstance().languageIndex
                params["platform"] = "XHR"
                var result = ApiNetWork.newInstance().openApiServie.setUserCommonLang(params)
                if (result!=null){
                    var data = result.data
                    if (data == true){
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only options1 is used, as the picker has a single column; an entry with an empty langUrl is
     * ignored, so nothing is saved or downloaded for it.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        try {
            listData?.let {
                if (it.isNotEmpty()){
                    langConfig = it[options1]
                   var langConfigBean = langConfig
                    if (!TextUtils.isEmpty(langConfigBean?.langUrl)){
                        langConfigBean?.let {
                            setCurrentLangeFile(it)
                        }
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

}
