/*
 * Loads the user's application modules from the home service, flattens them into a
 * header-then-item list for display, and saves the user's chosen set. findMyApp and
 * findAppSetupList both run on the IO dispatcher. Each first shows a per-account disk cache if one
 * exists, then replaces it with server data posted to myAppList. They share
 * applicationParentEntityList, so whichever ran last decides what findMyApp's name and group
 * filters search. findAppSetupList seeds appIdsList from checked items, findAppSetupListId toggles
 * ids as the user edits, and batchUpdateMyApp sends them.
 */
package com.calrato.wps.application.home

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.entity.ApplicationChildEntity
import com.calrato.wps.application.entity.ApplicationDTO
import com.calrato.wps.application.entity.ApplicationItemEntity
import com.calrato.wps.application.entity.ApplicationParentEntity
import com.calrato.wps.application.entity.CommitEditApplicationDTO
import com.calrato.wps.application.entity.RefreshAPPBadge
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.utils.SettingSPUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Every loader calls defUi's showDialog before launching and posts disDialog from its coroutine,
 * including in finally blocks, so the dialog is closed on every exit path.
 */
class ApplicationViewModel : BaseViewModel() {

    val TAG: String = "ApplicationViewModel"
    /**
     * Observers get the flattened list, an empty list when nothing matches, or null when a
     * findMyApp request fails or returns no data.
     */
    var myAppList = MutableLiveData<ArrayList<ApplicationItemEntity>>()
    /**
     * Holds the last list posted to myAppList; findAppSetupList reposts it on an exception, so it
     * can still hold cached rows.
     */
    var mDataList = ArrayList<ApplicationItemEntity>()
    /**
     * Ids of the modules the user has chosen, in selection order; batchUpdateMyApp joins them in
     * this order.
     */
    val appIdsList = ArrayList<String>()
    /**
     * Server groups as received, kept so that search and group filtering run in memory without
     * another request.
     */
    val applicationParentEntityList = ArrayList<ApplicationParentEntity>()
    /**
     * Receives true or false once each batchUpdateMyApp request finishes, but nothing when the
     * empty-selection check returns early.
     */
    var batchUpdateMyAppLD = MutableLiveData<Boolean>()
    /**
     * Guards batchUpdateMyApp against a second submission while one is running; it is cleared on
     * every exit path.
     */
    var isUpdataing = false
    var isSuccess = false

    /**
     * JvmOverloads lets Java callers omit addGroupName; the body never reads it.
     */
    @JvmOverloads
    fun findMyApp(name: String, groupName: String, addGroupName: Boolean = true) {
        defUi.showDialog.call()
        // The elapsed time is logged only when the cache answers.
        val start = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val adAccount = SettingSPUtils.getInstance().adAccount
                // The cache is read only on the first unfiltered load, when no groups are held in
                // memory yet. Showing it dismisses the dialog, but the network request still
                // follows and refreshes it.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(groupName) && applicationParentEntityList.size == 0) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson can
                    // rebuild ApplicationItemEntity objects rather than maps.
                    val cacheType = object : TypeToken<ArrayList<ApplicationItemEntity>>() {}.type
                    val findAppListLocal = DiskCacheManager.getInstance()
                        .fromJsonByTypeCache("fdapplist$adAccount", cacheType) as ArrayList<ApplicationItemEntity>?
                    if (findAppListLocal != null && findAppListLocal.size > 0) {
                        mDataList = findAppListLocal
                        myAppList.postValue(mDataList)
                        defUi.disDialog.postValue(null)
                        LogUtil.d(TAG, "耗时" + (System.currentTimeMillis() - start))
                    }
                }
                // Any name or group filter is answered from the groups already in memory, without
                // a request. The finally block still dismisses the dialog and refreshes the badge.
                if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(groupName)) {
                    val filterList = synchronized(applicationParentEntityList) {
                        fliterApplist(applicationParentEntityList, name, groupName)
                    }
                    if (filterList.size > 0) {
                        mDataList = filterList
                        myAppList.postValue(mDataList)
                    } else {
                        myAppList.postValue(ArrayList())
                    }
                    return@launch
                }
                // Only unfiltered loads reach here; the request carries empty values.
                val requestbody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    GsonUtils.toJson(ApplicationDTO("", ""))
                )
                val networkState = ApiNetWork.newInstance().getHomeServie().findAppList(requestbody)
                if (networkState.isSuccess) {
                    if (networkState.data != null) {
                        // groupName is always empty here because filtered calls returned earlier.
                        // The group list is therefore always rebuilt, with a checked entry placed
                        // first whose text comes from the language table under the key "all".
                        val filterList = synchronized(applicationParentEntityList) {
                            if (TextUtils.isEmpty(groupName)) {
                                applicationParentEntityList.clear()
                                val entity = ApplicationParentEntity()
                                entity.groupName = MyApp.getLanguageChange().getStr("all","全部")
                                entity.setGroupNameIsChecked(true)
                                applicationParentEntityList.add(entity)
                                applicationParentEntityList.addAll(networkState.data)
                            }
                            // Empty key and group keep every app, so this call only flattens the
                            // groups.
                            fliterApplist(applicationParentEntityList, "", "")
                        }
                        if(filterList.size > 0) {
                            mDataList = filterList
                            myAppList.postValue(mDataList)
                            // Only a non-empty unfiltered result is cached; an empty result
                            // deletes the cache entry instead, so the next first load finds no old
                            // rows.
                            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(groupName) && mDataList.size > 0) {
                                DiskCacheManager.getInstance().toJsonByCache("fdapplist$adAccount", mDataList)
                            }
                        }else{
                            DiskCacheManager.getInstance().removeByKey("fdapplist$adAccount")
                            mDataList.clear()
                            myAppList.postValue(mDataList)
                        }
                    } else {
                        // Null tells observers the request failed or returned no data, which is
                        // distinct from an empty list.
                        myAppList.postValue(null)
                    }
                } else {
                    myAppList.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                myAppList.postValue(null)
            }finally {
                defUi.disDialog.postValue(null)
                // The badge count is refreshed after every findMyApp call, whether it used the
                // cache, filtered in memory or failed.
                badgeGet()
            }
        }
    }

    /**
     * Builds a flat list in which each group with at least one kept app adds a header built with
     * 1, followed by its apps rebuilt with setNewData and 2. Groups with a null appList or no
     * match add nothing. A non-empty key keeps apps whose name contains it, ignoring case, and
     * groupName is then ignored. Otherwise a non-empty groupName must equal the group's name,
     * ignoring case. Example: group Office with Mail and Map and key "ma" gives Office, Mail, Map;
     * key "x" gives nothing for it.
     */
    private fun fliterApplist(findAppList: ArrayList<ApplicationParentEntity>, key: String, groupName: String): ArrayList<ApplicationItemEntity> {
        val list = ArrayList<ApplicationItemEntity>()
        findAppList.forEach {
            if (it.appList != null) {
                val ls = ArrayList<ApplicationItemEntity>()
                it.appList.forEach { datatemp ->
                    var isAdd = true
                    if(!TextUtils.isEmpty(key)){
                        if(!datatemp.name.contains(key,true)){
                            isAdd = false
                        }
                    }else if(!TextUtils.isEmpty(groupName)){
                        if(!it.groupName.equals(groupName,true)){
                            isAdd = false
                        }
                    }
                    if (isAdd) {
                        val myApplicationItemEntity = ApplicationItemEntity()
                        myApplicationItemEntity.setNewData(datatemp,2)
                        ls.add(myApplicationItemEntity)
                    }
                }
                if (ls.size > 0) {
                    val applicationItemEntity = ApplicationItemEntity(it.menuId, it.groupName, 1)
                    list.add(applicationItemEntity)
                    list.addAll(ls)
                }
            }
        }
        return list
    }

    /**
     * Loads the full module catalog for editing, with cached rows kept under a separate
     * per-account key. Unlike fliterApplist, every group with a non-null appList gets a header
     * even if all its apps are skipped, and no "all" group is added.
     */
    fun findAppSetupList() {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val adAccount = SettingSPUtils.getInstance().adAccount
                val cacheType = object : TypeToken<ArrayList<ApplicationItemEntity>>() {}.type
                val findAppListLocal = DiskCacheManager.getInstance() // 本地缓存
                    .fromJsonByTypeCache("fdappsetuplist$adAccount", cacheType) as ArrayList<ApplicationItemEntity>?
                if (findAppListLocal != null && findAppListLocal.size > 0) {
                    mDataList = findAppListLocal
                    myAppList.postValue(mDataList)
                    defUi.disDialog.postValue(null)
                }
                val networkState = ApiNetWork.newInstance().getHomeServie().findAppSetupList()
                if (networkState.isSuccess) {
                    if (networkState.data != null) {
                        val list = ArrayList<ApplicationItemEntity>()
                        synchronized(applicationParentEntityList) {
                            synchronized(appIdsList) {
                                applicationParentEntityList.clear()
                                applicationParentEntityList.addAll(networkState.data)
                                // appIdsList is rebuilt from the server's checked flags, so earlier
                                // toggles are discarded on every successful load.
                                appIdsList.clear()

                                applicationParentEntityList.forEach {
                                    if (it.appList != null) {
                                        val applicationItemEntity = ApplicationItemEntity(it.menuId, it.groupName, 1)
                                        list.add(applicationItemEntity)
                                        it.appList.forEach {
                                            // Skipped apps appear neither in the list nor in appIdsList,
                                            // so they cannot be selected or sent.
                                            if (isIgnore(adAccount, it)) {
                                                return@forEach
                                            }
                                            val myApplicationItemEntity = ApplicationItemEntity()
                                            myApplicationItemEntity.setNewData(it,2)
                                            if (myApplicationItemEntity.isChecked) {
                                                appIdsList.add(myApplicationItemEntity.id)
                                            }
                                            list.add(myApplicationItemEntity)
                                        }
                                    }
                                }
                            }
                        }
                        mDataList = list
                        myAppList.postValue(mDataList)
                        defUi.disDialog.postValue(null)
                        DiskCacheManager.getInstance() // 本地缓存
                            .toJsonByCache("fdappsetuplist$adAccount", mDataList)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On an exception, observers get whatever mDataList held, which may be the cached
                // rows posted above, rather than null.
                myAppList.postValue(mDataList)
            } finally {
                defUi.disDialog.postValue(null)
            }
        }
    }

    /**
     * Runs on viewModelScope's main dispatcher. A successful non-null count is stored on the
     * application object, and a RefreshAPPBadge event tells EventBus subscribers to redraw.
     * Failures are only printed, leaving the previous count.
     */
    fun badgeGet() {
        viewModelScope.launch {
            try {
                val result = ApiNetWork.newInstance().getHomeServie().badgeGet()
                if (result.isSuccess) {
                    if (result.data != null) {
                        MyApp.instance().badgeCount = result.data
                        EventBus.getDefault().post(RefreshAPPBadge())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    // Hides one specific app module for one specific account
    private fun isIgnore(adAccount: String, datatemp: ApplicationChildEntity): Boolean {
        // Returns true only when both the account and the app's name and code match; every other
        // account sees all apps.
        if ("demo_user" != adAccount) {
            return false
        }
        return if ("示例单位" == datatemp.name && "LMS" == datatemp.code) {
            true
        } else false
    }


    /**
     * Called as the user checks or unchecks a module. add appends without a duplicate check, and
     * remove drops only the first matching id.
     */
    fun findAppSetupListId(id: String, isAdd: Boolean) {
        synchronized(appIdsList) {
            if (isAdd) {
                appIdsList.add(id)
            } else {
                appIdsList.remove(id)
            }
        }
    }


    /**
     * A call while isUpdataing is true returns at once, with no dialog and no result posted.
     */
    fun batchUpdateMyApp() {
        if (isUpdataing) {
            return
        }
        isUpdataing = true
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            // Ids are joined with semicolons, so ["12","7"] becomes "12;7". With no ids, the user
            // gets a localized tip and no request is made.
            val stringBuilder = synchronized(appIdsList) {
                if(appIdsList.size >0) TextUtils.join(";", appIdsList) else null
            }
            if (stringBuilder == null || stringBuilder.length <= 0) {
                defUi.toastEvent.postValue(MyApp.getLanguageChange().getStr("needChooseAppTip","必须选择一个应用模块"))
                defUi.disDialog.postValue(null)
                isUpdataing = false
                return@launch
            }
            var success = false
            try {
                // The substring spans the whole string, so item equals the joined ids.
                val item = stringBuilder.toString().substring(0, stringBuilder.length)
                val jsonString = GsonUtils.toJson(CommitEditApplicationDTO(item))
                val requestbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)
                val networkState = ApiNetWork.newInstance().getHomeServie().batchUpdateMyApp(requestbody)
                if (networkState.isSuccess) {
                    success = true
                } else {
                    // A server failure shows the server's message; exceptions are mapped by
                    // ExceptionHandle to an error message instead.
                    defUi.toastEvent.postValue(networkState.msg())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val handleException = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(handleException.errMsg)
            } finally {
                isUpdataing = false
                defUi.disDialog.postValue(null)
                // Posted in finally so the screen always learns the outcome; it is true only when
                // the server reported success.
                batchUpdateMyAppLD.postValue(success)
            }
        }
    }


}
