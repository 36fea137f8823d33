/*
 * Home-screen view model that builds fixed lists of app tiles, header shortcuts and data blocks
 * with localized labels, publishes them through LiveData, and then fills in badge counts, unread
 * flags and per-block counts from network calls. Most work runs on Dispatchers.IO inside
 * viewModelScope, so results are published with postValue. Some loaders post cached disk data
 * first, then request fresh data and rewrite the cache. The header list is kept in
 * mHeaderApplicationDataList and changed in place, and its LiveData is posted again after each
 * update. findMyApp always ends by calling badgeGet, so a badge refresh follows every app-list
 * load.
 */
package com.calrato.wps.application.ovs

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.activity.JhTipV2Activity
import com.calrato.wps.application.entity.CountsDTO
import com.calrato.wps.application.entity.DataHeaderApplicationBean
import com.calrato.wps.application.entity.HeaderApplicationBean
import com.calrato.wps.application.entity.JiHeResponseBean
import com.calrato.wps.application.entity.MedalDTO
import com.calrato.wps.application.entity.PersonalInfo
import com.calrato.wps.application.entity.PersonalInfoDTO
import com.calrato.wps.application.entity.RefreshAPPBadge
import com.calrato.wps.application.entity.UserRoles
import com.calrato.wps.application.home.DiskCacheManager
import com.calrato.wps.application.home.SysConfigViewModel
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.http.bean.NetConstant
import com.calrato.wps.application.utils.SettingSPUtils
import com.valravel.soft.gridviewpager.Model
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * The defUi events inherited from SysConfigViewModel drive the loading dialog and the toasts used
 * here.
 */
class GlobalHomeViewModel : SysConfigViewModel() {

    val TAG = "GlobalHomeViewModel"

    /**
     * Gets the eight fixed tiles from findMyApp; each Model carries a label, a relative web route,
     * an icon resource and an empty string.
     */
    var myAppList: MutableLiveData<List<Model<String>>> = MutableLiveData()
    /**
     * Gets the popup payload from getPopupInfo, or null when the request throws; nothing is posted
     * when the response fails or carries no data.
     */
    var isshowJihe: MutableLiveData<JiHeResponseBean> = MutableLiveData()

    /**
     * The tile list is built locally, so the catch mainly guards the language lookups; the finally
     * block always dismisses the dialog and calls badgeGet, even when building fails.
     */
    fun findMyApp() {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val data = ArrayList<Model<String>>()
                data.add(Model(MyApp.getLanguageChange().getStr("Xhr_appAttendance", "Attendance"), "/attendance/#/punch", R.mipmap.app_attendance, ""))
                data.add(Model(MyApp.getLanguageChange().getStr("Xhr_appWork_Plan", "Work Plan"), "/wps-vue/#/workplan", R.mipmap.app_work_plan, ""))
                data.add(Model(MyApp.getLanguageChange().getStr("Xhr_appVisits", "Visits"), "/investigation/#/visitorlistAll", R.mipmap.app_visits, ""))
                data.add(Model(MyApp.getLanguageChange().getStr("Xhr_appClients", "Clients"), "/crm-vue/#/CustomSeh", R.mipmap.app_appclients, ""))
                data.add(Model(MyApp.getLanguageChange().getStr("Xhr_project", "Project"), "/crm-vue/#/projectList", R.mipmap.xhr_icon_project, ""))
                data.add(Model(MyApp.getLanguageChange().getStr("Xhr_collaboration", "Collaboration"), "/crm-vue/#/deptList", R.mipmap.xhr_icon_neibuxietong, ""))
                data.add(Model(MyApp.getLanguageChange().getStr("Xhr_opportunity", "Opportunity"), "/crm-vue/#/Buslist", R.mipmap.xhr_icon_shangji, ""))
                data.add(Model(MyApp.getLanguageChange().getStr("Xhr_contact", "Contact"), "/crm-vue/#/ContactSeh", R.mipmap.xhr_icon_lianxireng, ""))
                myAppList.postValue(data)
            } catch (e: Exception) {
                e.printStackTrace()
                // ExceptionHandle turns the exception into an object whose errMsg is shown as a
                // toast.
                val throwable = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(throwable.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
                badgeGet()
            }
        }
    }

    /**
     * Launches without a dispatcher, so it runs on viewModelScope's default main dispatcher; a
     * failed call or null data leaves the previous badgeCount untouched.
     */
    fun badgeGet() {
        viewModelScope.launch {
            try {
                val baseResult = ApiNetWork.newInstance().homeServie.badgeGet()
                if (baseResult.isSuccess) {
                    if (baseResult.data != null) {
                        MyApp.instance().badgeCount = baseResult.data
                        // Subscribers of RefreshAPPBadge are expected to reread the count just
                        // stored on the app instance.
                        EventBus.getDefault().post(RefreshAPPBadge())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getPopupInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The popup request needs no parameters, so the body is an empty JSON object.
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}")
                val result = ApiNetWork.newInstance().homeServie.getPopupInfo(requestBody)
                if (result.isSuccess && result.data != null) {
                    result.data?.let {
                        // If the poster has not been shown yet, a positive numeric hold time is
                        // copied to JhTipV2Activity; for example "5" sets 5, while "0" or a
                        // non-numeric value keeps the old value and the popup is still posted.
                        if (!SettingSPUtils.getInstance().isPosterShow) {
                            if (!TextUtils.isEmpty(it.posterHoldTime)) {
                                try {
                                    val poTime = it.posterHoldTime.toInt()
                                    if (poTime > 0) {
                                        JhTipV2Activity.posterHoldTime = poTime
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            //玩过首页海报弹窗了，就不首页弹了
                            it.posterShow = false
                        }
                        // Posted on both branches, so observers get the payload whether or not
                        // posterShow was cleared.
                        isshowJihe.postValue(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Posting null on an exception tells observers that the popup request failed.
                isshowJihe.postValue(null)
            }
        }
    }

    var isSuccess = false
    /**
     * Builds the four header entries only while the list is null, posts them at once so labels
     * appear before counts, then fetches unread flags for entries 0 and 2.
     */
    fun queryCreateHeaderData(isRefresh: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (mHeaderApplicationDataList == null) {
                    mHeaderApplicationDataList = ArrayList()
                    mHeaderApplicationDataList!!.add(HeaderApplicationBean(MyApp.getLanguageChange().getStr("Xhr_Approval", "Approval"), MyApp.instance().getHomeUrl() + "#/TaskApprove", R.mipmap.wait_to_be_done_work_order))
                    mHeaderApplicationDataList!!.add(HeaderApplicationBean(MyApp.getLanguageChange().getStr("Xhr_MyFiled", "My Filed"), MyApp.instance().getHomeUrl() + "#/Record", R.mipmap.wait_to_be_done_examine))
                    mHeaderApplicationDataList!!.add(HeaderApplicationBean(MyApp.getLanguageChange().getStr("Xhr_MyCirculated", "My Circulated"), MyApp.instance().getHomeUrl() + "#/CopyTask", R.mipmap.my_record))
                    mHeaderApplicationDataList!!.add(HeaderApplicationBean(MyApp.getLanguageChange().getStr("Xhr_MyApplied", "My Applied"), MyApp.instance().getHomeUrl() + "#/MyApprove", R.mipmap.my_circularize))
                    // This early post shows the labels before any unread flag is known.
                    mHeaderApplicationDataListLD.postValue(mHeaderApplicationDataList)
                }
                // supervisorScope stops a failing child from cancelling its siblings; an exception
                // from await would still reach the outer catch. Each async is awaited at once, so
                // the two requests run one after the other.
                supervisorScope {
                    val approveBean = mHeaderApplicationDataList?.get(0)
                    if (approveBean != null) {
                        approveBean.unRead = async { getHeadTipCount("#/TaskApprove") }.await()
                    }
                    val copyBean = mHeaderApplicationDataList?.get(2)
                    if (copyBean != null) {
                        copyBean.unRead = async { getHeadTipCount("#/CopyTask") }.await()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Reposting the same list in finally lets observers pick up any unRead values that
                // were set, even if a later step threw.
                mHeaderApplicationDataListLD.postValue(mHeaderApplicationDataList)
            }
        }
    }

    /**
     * Cached answer of isShowTopHeader; the init flag is set only when the role code is found, so
     * until then every call repeats the request.
     */
    private var isShowTopHeader = true
    private var isShowTopHeaderInit = false

    //判断是否显示顶部等基础数据
    private suspend fun isShowTopHeader(isRefresh: Boolean): Boolean {
        try {
            if (isShowTopHeaderInit) {//初始化过，就直接返回原始数据
                return isShowTopHeader
            }
            val resultData = ApiNetWork.newInstance().homeServie.userCurrent() as UserRoles
            if (resultData.sysRoles.contains("200408000210")) {
                isShowTopHeader = false
                isShowTopHeaderInit = true
            }
            return isShowTopHeader
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isShowTopHeader
    }

    var PersonalInfoLD: MutableLiveData<PersonalInfo> = MutableLiveData()

    /**
     * Posts the cached person for this ad first, then asks the server; on success it posts fresh
     * data, stores the HCM code (only if non-empty) and name in settings, and rewrites the cache.
     */
    fun queryPersonUnitMsgByAd() { //通过ad获取员工信息
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val ad = SettingSPUtils.getInstance().getAdAccount()
                // The cache key is the fixed prefix plus the ad account, so each account has its
                // own entry.
                val cacheData: PersonalInfo? = DiskCacheManager.getInstance().fromJsonByCache("qypnitmsgbyad" + ad, PersonalInfo::class.java)
                if (cacheData != null) {
                    PersonalInfoLD.postValue(cacheData)
                }
                val json = GsonUtils.toJson(PersonalInfoDTO(ad))
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                val requestData = ApiNetWork.newInstance().homeServie.queryPersonUnitMsgByAd(requestBody)
                if (requestData.isSuccess && requestData.data != null) {
                    PersonalInfoLD.postValue((requestData.data as PersonalInfo))
                    val ifo = (requestData.data as PersonalInfo)
                    if (!TextUtils.isEmpty(ifo.hcmEmpCode)) {
                        SettingSPUtils.getInstance().setHcmEmpCode(ifo.hcmEmpCode)
                    }
                    SettingSPUtils.getInstance().setPersonName(ifo.getPersonName())
                    DiskCacheManager.getInstance().toJsonByCache("qypnitmsgbyad" + ad, (requestData.data as PersonalInfo?)) //存缓存,通过ad查人员
                } else {
                    // A failed response posts null even after cached data was posted, so observers
                    // can see the cached value followed by null.
                    PersonalInfoLD.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    var isShowXunZhangLD: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Posts a cached flag first, then a fresh one. Only true is ever written to the cache, and the
     * finally block always posts the local result, so a thrown request or an empty list posts
     * false after a cached true.
     */
    fun findListByAdAcount() {
        viewModelScope.launch(Dispatchers.IO) {
            // Shadows the class field of the same name; only this local value is posted.
            var isSuccess = false
            try {
                val adAcount = SettingSPUtils.getInstance().getAdAccount()
                val cacheData: Boolean? = DiskCacheManager.getInstance().fromJsonByCache("fdltbyadacount" + adAcount, Boolean::class.java)
                if (cacheData != null) {
                    isShowXunZhangLD.postValue(cacheData)
                }
                val json = GsonUtils.toJson(MedalDTO(adAcount))
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                val requestData = ApiNetWork.newInstance().homeServie.findListByAdAcount(requestBody)
                if (requestData.isSuccess) {
                    if (requestData.data != null) {
                        // The flag becomes true only when the medal list has at least one entry.
                        if ((requestData.data as List<*>).size > 0) {
                            isSuccess = true
                            DiskCacheManager.getInstance().toJsonByCache("fdltbyadacount" + adAcount, isSuccess) //存缓存,通过ad查勋章
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                isShowXunZhangLD.postValue(isSuccess)
            }
        }
    }

    /**
     * Observed copy of the header list; the same ArrayList instance is posted each time.
     */
    var mHeaderApplicationDataListLD: MutableLiveData<ArrayList<HeaderApplicationBean>> = MutableLiveData()
    /**
     * Null means the header entries have not been built yet; queryCreateHeaderData builds them
     * once and then only updates unRead on the same objects.
     */
    var mHeaderApplicationDataList: ArrayList<HeaderApplicationBean>? = null

    var findMyDatablockLD: MutableLiveData<List<DataHeaderApplicationBean>> = MutableLiveData()
    /**
     * Each block pairs a display route with a count endpoint; the list is posted first, then one
     * async per block runs requestCount, and supervisorScope returns only after all of them
     * finish.
     */
    fun findMyDatablock(isRefresh: Boolean, requestType: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val mList = ArrayList<DataHeaderApplicationBean>()
                mList.add(DataHeaderApplicationBean("", "", MyApp.getLanguageChange().getStr("Xhr_NewVisits", "New Visits"), "/investigation/#/visitorlist", "/api-c/crm/visitors/queryVisitorCount"))
                mList.add(DataHeaderApplicationBean("", "", MyApp.getLanguageChange().getStr("Xhr_ValidVisits", "Valid Visits"), "/investigation/#/visitorlistAll?validType=1", "/api-c/crm/visitors/queryValidVisitorCount"))
                mList.add(DataHeaderApplicationBean("", "", MyApp.getLanguageChange().getStr("Xhr_PendingApprovalAttendance", "Pending Approval\n Attendance"), "/attendance/#/unconfirmedList", "/api-att/api/wps/attendanceDataStatistics/findToBeComfirmedAttCount"))
                mList.add(DataHeaderApplicationBean("", "", MyApp.getLanguageChange().getStr("Xhr_PendingApprovalWorkPlan", "Pending Approval\nWork Plan"), "/wps-vue/#/toBeRead", "/api-att/wps/workPlan/selectMouthExamineWorkCnt"))
                findMyDatablockLD.postValue(mList)
                supervisorScope {
                    // The requests run side by side on the IO dispatcher, and each writes only the
                    // count of its own entry.
                    for (i in mList.indices) {
                        async { requestCount(requestType, mList, i) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Carries the index of the block whose count just changed; postValue delivers only the latest
     * value if several arrive before the main thread runs, so observers may see just the last
     * index.
     */
    var findMyDatablockCountLD: MutableLiveData<Int> = MutableLiveData()

    /**
     * Mutates the bean at index in place and reports the index; blocks with an empty dataUrl,
     * failed responses, null data or exceptions leave the count unchanged.
     */
    private suspend fun requestCount(requestType: Int, datalist: List<DataHeaderApplicationBean>, index: Int) {
        try {
            val dataBean = datalist.get(index)
            if (!TextUtils.isEmpty(dataBean.dataUrl)) { //接口地址不能为空
                val json = GsonUtils.toJson(CountsDTO(requestType))
                val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                // One leading slash is dropped before joining with homeBaseUrl; for example
                // "/api-c/crm/visitors/queryVisitorCount" becomes homeBaseUrl followed by
                // "api-c/crm/visitors/queryVisitorCount".
                val loadUrl = if (dataBean.dataUrl.startsWith("/")) NetConstant.homeBaseUrl + dataBean.dataUrl.substring(1) else NetConstant.homeBaseUrl + dataBean.dataUrl
                val requestData = ApiNetWork.newInstance().homeServie.findMyDatablockCount(loadUrl, requestBody)
                if (requestData.isSuccess) {
                    if (requestData.data != null) {
                        // The count is stored as the String the server returned; data of another
                        // type throws and is caught below.
                        dataBean.count = requestData.data as String
                        findMyDatablockCountLD.postValue(index)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * First picks a yes/no request by key and returns true if it reports true; otherwise looks up
     * a count request under the same key and returns true for a positive count. An unmatched key
     * or any exception gives false.
     */
    private suspend fun getHeadTipCount(index: String): Boolean {
        try {
            val hasContentData = when (index) {
                "#/TaskApprove" -> ApiNetWork.newInstance().homeServie.requestHasWaitDeal()
                "#/CopyTask" -> ApiNetWork.newInstance().homeServie.requestHasCirculation()
                else -> null
            }

            // Null data stays null and leads to the count lookup; non-Boolean data throws a
            // ClassCastException, which is caught, giving false.
            val hasContent = hasContentData?.data as Boolean?
            if (hasContent != null && hasContent) {
                return true
            } else {
                val hasCountData = when (index) {
                    "hxbizwsqerp/index.html#/workitems/Queue/ERP?from=MP" -> ApiNetWork.newInstance().homeServie.requestErpWaitDeal()
                    "api-hmwf/api/workFlow/getAllNoticeNotRead" -> ApiNetWork.newInstance().homeServie.requestHasNoticeRadioStation()
                    else -> null
                }
                // Casting to Number and comparing toLong accepts both integer and decimal counts;
                // for example 3.0 gives 3 and returns true, while 0.5 truncates to 0 and returns
                // false.
                val counts = hasCountData?.data as Number?
                if (counts != null && counts.toLong() > 0) {
                    return true
                } else {
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
