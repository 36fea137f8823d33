/*
 * Runs the home screen's background checks and maintenance jobs as coroutines in viewModelScope on
 * the IO dispatcher, and reports each outcome through LiveData fields that the UI observes. The
 * jobs load the account's navigation skin data, fetch the update configuration and the version
 * upgrade record, re-queue video uploads, ask the server whether the user must log in again, and
 * measure or clear caches. Every coroutine catches its exceptions. Where observers wait for an
 * answer, the value is posted in a finally block, so one arrives even after a failure.
 * checkForceUpdateRequest always starts getUpgradeTip first, so the two update results arrive on
 * separate LiveData fields, each on its own schedule.
 */
package com.calrato.wps.application.home

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.android_and_js_interface.MyDataCleanManager
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.viewmodel.SingleLiveEvent
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.entity.AccountInfor
import com.calrato.wps.application.entity.AccountLoginType
import com.calrato.wps.application.entity.CheckUpdateResponseEntity
import com.calrato.wps.application.entity.SkinModel
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.skin.NavigatorNetIconService
import com.calrato.wps.application.update.UpdateTipBean
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.utils.StorageUtils
import com.calrato.wps.application.video.task.UploadVideoWorker
import com.calrato.wps.application.watermark.task.TaskUitls
import com.CameraInit
import java.text.ParseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody

class MainViewModel : SysConfigViewModel() {
    val TAG = "MainViewModel"
    /**
     * Holds the Job of the most recent force-update check; each call to checkForceUpdateRequest
     * replaces it.
     */
    var launch: Job? = null
    var xhrappDTOLD = MutableLiveData<UpdateTipBean.XhrappDTO?>() //更新信息
    /**
     * Set while getUpgradeTip's request runs, so a second call returns at once. It is reset in
     * that request's finally block.
     */
    var getUpgradeTipLoad = false
    /**
     * Posted true when no pending update was found, and this includes failed or empty replies.
     */
    var xhrappfinishLD = MutableLiveData<Boolean?>() //是否为最新版
    /**
     * Receives exactly one UpdateTip per check that passes the isFromWorkPhone test.
     */
    var updateTipLiveData = SingleLiveEvent<UpdateTip>()
    var isNeedLogin = SingleLiveEvent<Boolean>()//是否需要登录
    /**
     * First shows a loading or clearing label, then the cache size wrapped in parentheses.
     */
    var imageCacheSizeStr = MutableLiveData<String?>()
    //获取C端的换肤信息
    val cSkin: Unit
        get() {
            // Each read of this property starts a new request; the getter itself returns Unit.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val map = HashMap<String, String>()
                    map["account"] = SettingSPUtils.getInstance().adAccount
                    val requestBody = map

                    // If the result is not a success, or the call throws, the stored skin data and
                    // the isCSkin flag are left unchanged.
                    val baseResult = ApiNetWork.newInstance().openApiServie.cSkin(requestBody) as BaseResult<SkinModel?>?
                    if (baseResult?.isSuccess() == true) {
                        val data = baseResult.data
                        // A successful reply with no data clears the stored navigator icon data
                        // and turns the skin flag off. Non-null data is handed to addNetData
                        // instead.
                        if (null == data) {
                            NavigatorNetIconService.getInstance().removeData()
                            SettingSPUtils.getInstance().isCSkin = false

                        } else {
                            NavigatorNetIconService.getInstance().addNetData(data)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * 获取安卓最新版本更新配置
     */
    fun getUpgradeTip() {

        if (getUpgradeTipLoad) return
        getUpgradeTipLoad = true
        viewModelScope.launch(Dispatchers.IO) {
            // Starts as true, so an exception or a reply without usable data reports the app as up
            // to date.
            var isNewVersion = true
            try {
                var mUrl = ""
                // The file's path; debug builds name the test host and release builds the production host.
                mUrl = if (!Constants.isDebug) {
                    "https://a.app-vendor.example/app_upgrade/upgradeconfiguration.json"
                } else {
                    "https://sit-a.app-vendor.example/app_upgrade/upgradeconfiguration.json"
                }
                // The file is asked of the configured home server (the chosen environment's), as every other request is.
                mUrl = HttpUrl.get(SettingSPUtils.getInstance().homeUrl).resolve(HttpUrl.get(mUrl).encodedPath())!!.toString()

                val baseResult = ApiNetWork.newInstance().openApiServie.getUpdateTip(mUrl)
                if (baseResult?.isSuccess() == true && baseResult.data != null) {
                    val xhrappDTO = (baseResult.data as UpdateTipBean).xhrapp

                    // The update info is posted only when xhrapp is present and isUpdateIng()
                    // returns true.
                    if (xhrappDTO != null && xhrappDTO.isUpdateIng()) {
                        isNewVersion = false
                        xhrappDTOLD.postValue(xhrappDTO)
                    }
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                // Clearing the flag here lets the next call fetch again even after a failure.
                getUpgradeTipLoad = false

                xhrappfinishLD.postValue(isNewVersion)
            }
        }
    }

    /**
     * 判断是否有强制更新包
     */
    fun checkForceUpdateRequest(isManualCheckUpdate: Boolean) {
        // getUpgradeTip runs even when isFromWorkPhone ends this method early, and in that case
        // updateTipLiveData receives nothing.
        getUpgradeTip()
        if (MyApp.isFromWorkPhone) {
            return
        }

        launch =
            viewModelScope.launch(Dispatchers.IO) {
                // Starts with default values and is posted in finally whatever path is taken, so
                // the observer sees exactly what was filled in before any exception.
                val upDateTip = UpdateTip()
                try {
                    val versionCode = Utils.getAppVersionCode(MyApp.instance())
                    val params: MutableMap<String, String?> = HashMap<String, String?>()
                    params.put("apkType", "Android")
                    params.put("category", "xhr")
                    params.put("version", versionCode.toString())
                    val json = GsonUtils.toJson(params)

                    val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

                    val baseResult: BaseResult<List<CheckUpdateResponseEntity>>? = ApiNetWork.newInstance().openApiServie.getVersionUpgradeInfo(requestBody)

                    var apkUrl: String? = ""
                    var desc: String? = ""
                    var versionName: String? = ""
                    var version: Long = 0
                    var forceFlag = 0// 升级包强制标志 0:普通版本 1:强制升级 2:跳过当前版本
                    if (baseResult != null && baseResult.isSuccess() && baseResult.data != null) {
                        val data = baseResult.data

                        if (data.size > 0) {
                            // Only the first record of the returned list is used; a null first
                            // record leaves version at 0, which reads as up to date.
                            val model = data[0]
                            if (null != model) {
                                apkUrl = model.apkUrl
                                desc = model.descInfo
                                versionName = model.versionName
                                version = model.version
                                forceFlag = model.forceFlag
                            }
                            // Example: if the server reports version 120 and the installed code is
                            // 118, an update path is taken; a server version of 118 or lower is
                            // treated as current.
                            if (version > versionCode) {
                                // An empty nowData is treated as the first check. Flags 0 and 1
                                // always set the dialog, while flag 2 sets it only on a manual
                                // check.
                                if (TextUtils.isEmpty(SettingSPUtils.getInstance().nowData)) {
                                    if (forceFlag == 1 || forceFlag == 0 || isManualCheckUpdate) {
                                        upDateTip.setDialogUpdateTip(apkUrl, desc, versionName, forceFlag)
                                    }
                                } else {  //非第一次检测版本
                                    try {
                                        // && binds before ||, so the test reads: (nowData is not
                                        // today and flag is not 2) or manual or flag is 1.
                                        // Example: nowData is today, flag is 0 and the check is
                                        // automatic, so no dialog is set; with flag 1 the dialog
                                        // is still set.
                                        if (!Utils.isToday(SettingSPUtils.getInstance().nowData) && forceFlag != 2 || isManualCheckUpdate || forceFlag == 1) {
                                            upDateTip.setDialogUpdateTip(apkUrl, desc, versionName, forceFlag)
                                        }
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }
                                }
                                // isShowTip is true whenever the server version is newer, even if
                                // none of the dialog conditions held.
                                upDateTip.isShowTip = true
                            } else {
                                upDateTip.isShowTip = false
                                // Only a manual check gets an up-to-date message; an automatic
                                // check stays silent.
                                if (isManualCheckUpdate) {
                                    upDateTip.tipMsg = MyApp.getLanguageChange().getStr("Xhr_nowIsNewVersion", "当前已是最新版本!")
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "更新接口获取的data为空")
                            upDateTip.isShowTip = false
                            if (isManualCheckUpdate) {
                                upDateTip.tipMsg = MyApp.getLanguageChange().getStr("Xhr_nowIsNewVersion", "当前已是最新版本!")
                            }
                        }
                    } else {
                        // A failed reply with an empty msg leaves tipMsg unset, so the posted tip
                        // carries no text.
                        if (!TextUtils.isEmpty(baseResult?.msg)) {
                            LogUtil.e(TAG, baseResult?.msg)
                            upDateTip.tipMsg = MyApp.getLanguageChange().getStr("checkUpdateFailed", "检测版本更新接口失败")
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    updateTipLiveData.postValue(upDateTip)
                }
            }
    }

    fun uploadAllVideoDB() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val account = CameraInit.getInstance().getAdAccount()
                val dao = AppDataBase.getInstanse().uploadVideoBeanPicDao
                // Resets the status of every picture row for this account to 0 before the worker
                // is scheduled. If the dao is null, the reset is skipped but the worker is still
                // handed to exeUploadRequestVideo.
                dao?.updateLocalPicBeanStatusAll(account, 0)
                TaskUitls.exeUploadRequestVideo(UploadVideoWorker::class)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * 判断token是否失效
     */
    fun isTokenEffective() {
        viewModelScope.launch(Dispatchers.IO) {
            var needLogin = false
            try {

                val accountLoginType = AccountLoginType()
                accountLoginType.platform = "HCM"

                val loginType = SettingSPUtils.getInstance().loginType
                // Account and feishu logins identify the user by adAccount; every other login type
                // sends the stored identifier.
                if ("account" == loginType || "feishu" == loginType) {
                    accountLoginType.account = SettingSPUtils.getInstance().adAccount
                } else {
                    accountLoginType.account = SettingSPUtils.getInstance().identifier
                }
                accountLoginType.loginMethodCode = loginType
                val json = GsonUtils.toJson(accountLoginType)
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

                val baseResult: BaseResult<AccountInfor>? = ApiNetWork.newInstance().openApiServie.verifyUserIsRelogin(requestBody)
                // When the server answers successfully with data, its isRelogin verdict alone
                // decides the result.
                if (baseResult != null && baseResult.isSuccess() && baseResult.data != null) {
                    val accountInfor = baseResult.data
                    val isRelogin = accountInfor!!.isRelogin()
                    if (isRelogin) {
                        needLogin = true
                    }
                } else {
                    // If the reply fails or has no data, a new login is needed only when no access
                    // token is stored.
                    if (TextUtils.isEmpty(SettingSPUtils.getInstance().accessToken)) {
                        needLogin = true
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // Exceptions fall back to the same stored-token rule as a failed reply.
                if (TextUtils.isEmpty(SettingSPUtils.getInstance().accessToken)) {
                    needLogin = true
                }
            } finally {
                // Always posts, so the observer gets true or false even after an error.
                isNeedLogin.postValue(needLogin)
            }
        }
    }

    fun getImageCacheSize(isClear: Boolean) {
        // Set synchronously with value rather than postValue, which LiveData allows only on the
        // main thread, so this method must be called from there.
        imageCacheSizeStr.value =MyApp.getLanguageChange().getStr("Xhr_loading", "加载中")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Clearing runs in order: cookies and web storage, the skin flag,
                // StorageUtils.loginSuccess, the app cache, then the disk cache for the account.
                if (isClear) {
                    imageCacheSizeStr.postValue(MyApp.getLanguageChange().getStr("Xhr_clearing", "清除中"))
                    StorageUtils.clearCookieAndWebStorage()
                    SettingSPUtils.getInstance().isCSkin =false
                    StorageUtils.loginSuccess()

                    MyDataCleanManager.clearAllCache(MyApp.instance())
                    DiskCacheManager.getInstance().deleteByAcount()
                }
                // The size is measured after any clearing, so it reports what remains.
                val cacheSize = MyDataCleanManager.getTotalCacheSize(MyApp.instance())
                imageCacheSizeStr.postValue("($cacheSize)")
            } catch (e: java.lang.Exception) {
                // On an exception no size is posted, and the label keeps its loading or clearing
                // text.
                e.printStackTrace()
            }
        }
    }


}
