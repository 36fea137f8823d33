/*
 * Loads the data behind the home screen: the user's apps, personal info, the medal flag, the
 * header shortcuts, the data blocks and the popup. Most loaders run on Dispatchers.IO, post any
 * disk-cached copy keyed by the current AD account first, then call the home service, post the
 * fresh result to LiveData and write it back to the cache. Header, data-block and popup loading
 * skip re-entry through boolean flags that are set before launching and cleared in finally or on
 * failure. Per-item header and data-block work is passed to queryCreateHeaderVosTask,
 * queryCreateHeaderTopTask and findMyDatablockCounts inside supervisorScope, while requestCount
 * and getHeadTipCount fetch single counts or badge flags and swallow their own errors.
 */
package com.calrato.wps.application.home

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.activity.JhTipV2Activity
import com.calrato.wps.application.base.viewmodel.SingleLiveEvent
import com.calrato.wps.application.entity.CountsDTO
import com.calrato.wps.application.entity.DataHeaderApplicationBean
import com.calrato.wps.application.entity.HeaderApplicationBean
import com.calrato.wps.application.entity.JiHeResponseBean
import com.calrato.wps.application.entity.MedalDTO
import com.calrato.wps.application.entity.PersonalInfo
import com.calrato.wps.application.entity.PersonalInfoDTO
import com.calrato.wps.application.entity.UserRoles
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.http.bean.NetConstant
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.utils.SettingSPUtils
import com.valravel.soft.gridviewpager.Model
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import okhttp3.MediaType
import okhttp3.RequestBody

class HomeViewModel : SysConfigViewModel() {
    val TAG:String = "HomeViewModel"
    /**
     * Header shortcut list, null until the first queryCreateHeaderData call builds it; that same
     * instance is reused and re-posted on every later call.
     */
    var mHeaderApplicationDataList: ArrayList<HeaderApplicationBean>? = null
    var myAppList = MutableLiveData<List<Model<String>>>()
    var isshowJihe = SingleLiveEvent<JiHeResponseBean>()
    var PersonalInfoLD = MutableLiveData<PersonalInfo>()
    var isShowXunZhangLD = MutableLiveData<Boolean>()
    var isShowHeaderLD = MutableLiveData<Boolean>()
    var mHeaderApplicationDataListLD = MutableLiveData<ArrayList<HeaderApplicationBean>>()
    /**
     * Re-entry guard for findMyDatablock, set before launching and cleared in its finally block.
     */
    var isLoadingfindMyDatablock = false
    var findMyDatablockLD = MutableLiveData<List<DataHeaderApplicationBean>>()
    var findMyDatablockCountLD = MutableLiveData<Int>()
    /**
     * Set to true after the first successful findMyApp response; nothing in this class resets it
     * to false.
     */
    var isSuccess = false
    var isLoadingHeaderData = false
    /**
     * Stays true while a popup request runs and after one succeeds, so getPopupInfo loads the
     * popup at most once until a failure clears it.
     */
    var isGetPopupInfoLoadSuccess = false
    /**
     * Memo for isShowTopHeader: it becomes true only when the hiding role is found, so a user
     * without that role is queried again on every header load.
     */
    private var isShowTopHeaderInit = false
    private var isShowTopHeader = true
    /**
     * 查找我的应用列表
     */
    fun findMyApp() {
        // The dialog is shown before launching and always hidden in finally; it is hidden earlier
        // when a cached list can be shown at once.
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val currentAdAccount = SettingSPUtils.getInstance().adAccount
                // The cache key combines a fixed prefix with the AD account, so each account reads
                // only its own app list; the cast yields null when nothing is cached.
                var applicationList =
                    DiskCacheManager.getInstance()
                        .fromJsonByTypeCache("fdmyapp" + currentAdAccount, object : TypeToken<ArrayList<Model<String>>>() {}.type) as ArrayList<Model<String>>?
                if (applicationList!=null&&applicationList.size>0){
                    myAppList.postValue(applicationList)
                    // The cached list is already on screen, so the dialog is dismissed while the
                    // network request carries on in the background.
                    defUi.disDialog.postValue(null)
                }
                val result = ApiNetWork.newInstance().homeServie.findMyApp()
                // Only a successful response with data replaces the list; otherwise the cached
                // list posted above stays visible.
                if (result.isSuccess() && result.getData() != null) {
                    isSuccess = true
                    val listData = ArrayList<Model<String>>()
                    // 当前是工作手机 且开启了应用角标，则显示桌面应用管理
                    if (MyApp.isFromWorkPhone && BadgeUpdateTask.workPhoneBadgeEnable && !MyApp.isVosPage) {
                        listData.add(
                            Model(
                                MyApp.getLanguageChange().getStr("desktopApplicationManagement", "桌面应用管理"),
                                JumpUtils.AppShutcatManager,
                                R.mipmap.icon_appshut_manager,
                                JumpUtils.AppShutcatManager
                            )
                        )
                    }
                    val items = result.getData()!!
                    for (entity in items) {
                        listData.add(
                            Model(
                                entity.name,
                                entity.url,
                                entity.logo,
                                entity.code
                            )
                        )
                    }
                    myAppList.postValue(listData)
                    // The cache stores the full posted list, including the prepended entry, so the
                    // next cached display matches this one.
                    DiskCacheManager.getInstance().toJsonByCache("fdmyapp" + currentAdAccount,listData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val exception = ExceptionHandle.handleException(e)
                // The error is only toasted; any cached list already posted stays on screen.
                defUi.toastEvent.postValue(exception.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
                // Runs after every attempt, whether it succeeded or failed, so badge refresh never
                // depends on the app list loading.
                badgeGet()
            }
        }
    }

    fun badgeGet(){
        // viewModelScope launches on the main dispatcher by default, unlike the IO launches
        // elsewhere here.
        viewModelScope.launch {
            badgeGetTask()
        }
    }

    fun getPopupInfo() {
        if (isGetPopupInfoLoadSuccess) return
        // The flag is set before the request, so calls made while loading or after a success
        // return at once; failure paths clear it so the next call retries.
        isGetPopupInfoLoadSuccess = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val requestBody: RequestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}")
                val result: BaseResult<JiHeResponseBean?> =
                    ApiNetWork.newInstance().homeServie.getPopupInfo(requestBody)
                if (result.isSuccess() && result.getData() != null) {
                    val indata = result.getData() ?: return@launch
                    if (!TextUtils.isEmpty(indata.posterHoldTime)) {
                        try {
                            // A non-numeric value throws NumberFormatException, which is caught
                            // here, leaving posterHoldTime unchanged; for example "5" sets 5,
                            // while "0" or "-2" sets 3.
                            val parseInt = indata.posterHoldTime.toInt()
                            if (parseInt > 0) {
                                JhTipV2Activity.posterHoldTime = parseInt
                            } else {
                                JhTipV2Activity.posterHoldTime = 3
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Posted even when the hold time failed to parse, so the popup still appears
                    // with the previous duration.
                    isshowJihe.postValue(indata)
                } else {
                    // An unsuccessful response posts nothing; it only clears the flag so a later
                    // call can try again.
                    isGetPopupInfoLoadSuccess = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                isGetPopupInfoLoadSuccess = false
                // Observers receive null on an exception, which separates a failed load from the
                // silent unsuccessful-response case above.
                isshowJihe.postValue(null)
            }
        }
    }

    /**
     * Returns the memoized false once the role has been seen; otherwise it asks for the current
     * user, and on any exception it returns the last value, which starts as true.
     */
    private suspend fun isShowTopHeader(isRefresh: Boolean):Boolean{
        if (isShowTopHeaderInit) return isShowTopHeader
        try {
            val userRoles:UserRoles = ApiNetWork.newInstance().homeServie.userCurrent()
            var userAllRoleIds = userRoles.sysRoles
            // 拥有该角色时不显示顶部栏
            if (userAllRoleIds.contains("200408000210")){
                isShowTopHeader = false
                isShowTopHeaderInit = true
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return isShowTopHeader
    }
    fun queryPersonUnitMsgByAd() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val currentAdAccount = SettingSPUtils.getInstance().adAccount
                // The cached profile is posted first so the header can show a name before the
                // network returns.
                val personalInfo =  DiskCacheManager.getInstance().fromJsonByCache("qypnitmsgbyad" + currentAdAccount,PersonalInfo::class.java)
                if (personalInfo!=null) {
                    PersonalInfoLD.postValue(personalInfo)
                }
                // The request body is the JSON form of a PersonalInfoDTO built from the AD
                // account.
                val adAccount = PersonalInfoDTO(currentAdAccount)
                val msgByAd = GsonUtils.toJson(adAccount)
                val requestBody: RequestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), msgByAd)
                val result = ApiNetWork.newInstance().homeServie.queryPersonUnitMsgByAd(requestBody)
                if (result.isSuccess() && result.getData() != null) {
                    PersonalInfoLD.postValue(result.getData())
                    val indata: PersonalInfo = result.getData()!!
                    // The employee code is stored only when non-empty, so a blank server value
                    // never overwrites a saved one; the person name below is stored
                    // unconditionally.
                    if (!TextUtils.isEmpty(indata.hcmEmpCode)) {
                        SettingSPUtils.getInstance().setHcmEmpCode(indata.hcmEmpCode)
                    }
                    SettingSPUtils.getInstance().setPersonName(indata.personName)
                    DiskCacheManager.getInstance().toJsonByCache("qypnitmsgbyad" + currentAdAccount,result.getData())
                }else{
                    // Posting null replaces the cached profile posted earlier; an exception, by
                    // contrast, posts nothing and leaves the cached value in place.
                    PersonalInfoLD.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun findListByAdAcount() {
        viewModelScope.launch(Dispatchers.IO){
            // Starts false and is always posted in finally, so after a failed or empty response
            // observers end with false even if the cached true was posted first.
            var isShowXunzhang = false
            try {
                val currentAdAccount = SettingSPUtils.getInstance().adAccount
                val stadAcountCache = DiskCacheManager.getInstance().fromJsonByCache("fdltbyadacount" + currentAdAccount, Boolean::class.java)
                if (stadAcountCache!=null){
                    isShowXunZhangLD.postValue(stadAcountCache)
                }
                val medalDTO = MedalDTO(currentAdAccount)
                val findList = GsonUtils.toJson(medalDTO)
                val requestBody: RequestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), findList)
                val result = ApiNetWork.newInstance().homeServie.findListByAdAcount(requestBody)
                // The medal shows only for a non-empty list, and the cache is only ever written
                // with true, never reset to false here.
                if (result.isSuccess() && result.getData()!=null&&result.getData()!!.size>0) {
                    isShowXunzhang = true
                    /**
                     * 勋章结果缓存
                     */
                    DiskCacheManager.getInstance().toJsonByCache("fdltbyadacount" + currentAdAccount,true)
                }
            }catch (e:Exception){
                e.printStackTrace()
            } finally {
                isShowXunZhangLD.postValue(isShowXunzhang)
            }
        }
    }

    /**
     * 组装顶部栏数据
     */

    var showTopHeader = true
    fun queryCreateHeaderData(isRefresh:Boolean) {
        // Guard against overlapping loads; because supervisorScope waits for its children, the
        // flag stays set until the header tasks finish.
        if (isLoadingHeaderData) return
        isLoadingHeaderData = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The VOS page uses its own four shortcuts with translated labels, falling back to
                // the English text given here.
                if (MyApp.isVosPage){
                    if (mHeaderApplicationDataList == null){
                        mHeaderApplicationDataList = ArrayList<HeaderApplicationBean>()
                        mHeaderApplicationDataList?.add( HeaderApplicationBean(MyApp.getLanguageChange().getStr("Xhr_Approval","Approval"),MyApp.instance().getHomeUrl() + "#/TaskApprove",R.mipmap.vos_wait_to_be_done_work_order))
                        mHeaderApplicationDataList?.add(HeaderApplicationBean(MyApp.getLanguageChange().getStr("Xhr_MyFiled","My Filed"),MyApp.instance().getHomeUrl() + "#/Record",R.mipmap.vos_wait_to_be_done_examine))
                        mHeaderApplicationDataList?.add(HeaderApplicationBean( MyApp.getLanguageChange().getStr("Xhr_MyCirculated","My Circulated"),MyApp.instance().getHomeUrl() + "#/CopyTask",R.mipmap.vos_my_record))
                        mHeaderApplicationDataList?.add(HeaderApplicationBean(MyApp.getLanguageChange().getStr("Xhr_MyApplied","My Applied"),MyApp.instance().getHomeUrl() + "#/MyApprove",R.mipmap.vos_my_circularize))
                        mHeaderApplicationDataListLD.postValue(mHeaderApplicationDataList)
                    }
                    // supervisorScope keeps one failing child from cancelling its siblings and
                    // suspends until all of them complete.
                    supervisorScope {
                        queryCreateHeaderVosTask(this@HomeViewModel)
                    }
                    // Leaves the coroutine early to skip the standard header path; the finally
                    // block below still runs.
                    return@launch
                }
                    // The standard five shortcuts are built only once per ViewModel; later
                    // refreshes reuse the same list.
                    if (mHeaderApplicationDataList == null){
                        mHeaderApplicationDataList = ArrayList()
                        mHeaderApplicationDataList?.add(
                            HeaderApplicationBean(
                                "待办工单",
                                MyApp.instance().getHomeUrl() + "hxbizwsqerp/index.html#/workitems/Queue/ERP?from=MP",
                                R.mipmap.wait_to_be_done_work_order
                            )
                        )
                        mHeaderApplicationDataList?.add(
                            HeaderApplicationBean(
                                "待办审批",
                                MyApp.instance().getHomeUrl() + "#/TaskApprove",
                                R.mipmap.wait_to_be_done_examine
                            )
                        )
                        mHeaderApplicationDataList?.add(
                            HeaderApplicationBean(
                                "我的备案",
                                MyApp.instance().getHomeUrl() + "#/Record",
                                R.mipmap.my_record
                            )
                        )
                        mHeaderApplicationDataList?.add(
                            HeaderApplicationBean(
                                "我的传阅",
                                MyApp.instance().getHomeUrl() + "#/CopyTask",
                                R.mipmap.my_circularize
                            )
                        )
                        mHeaderApplicationDataList?.add(
                            HeaderApplicationBean(
                                "示例发布",
                                MyApp.instance().getHomeUrl() + "mynotice-vue/#/noticelist/noticeHome",
                                R.mipmap.my_notification
                            )
                        )
                        mHeaderApplicationDataListLD.postValue(mHeaderApplicationDataList)
                    }
                    // Stored in a public field so other code can read whether the top header was
                    // shown on the last load.
                    showTopHeader = isShowTopHeader(isRefresh)
                    if (showTopHeader) {
                        supervisorScope {
                            queryCreateHeaderTopTask(this@HomeViewModel)
                        }
                    } else {
                        // When the role hides the header, the count tasks are skipped entirely.
                        isShowHeaderLD.postValue(false)
                    }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Re-posts the shared list once header work ends, also after an exception, and
                // then releases the guard.
                mHeaderApplicationDataListLD.postValue(mHeaderApplicationDataList)
                isLoadingHeaderData = false
            }
        }
    }

    /**
     * 组装GRIDVIEW数据
     */
    fun findMyDatablock(isRefresh: Boolean, requestType: Int) {
        if (isLoadingfindMyDatablock) return
        isLoadingfindMyDatablock = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val currentAdAccount = SettingSPUtils.getInstance().adAccount
                // The cached blocks, again keyed by AD account, are shown before the request
                // returns.
                val cacheDataList = DiskCacheManager.getInstance().fromJsonByTypeCache("fdmydatablock" + currentAdAccount, object : TypeToken<List<DataHeaderApplicationBean>>() {}.type) as List<DataHeaderApplicationBean>?
                if (cacheDataList != null) {
                    findMyDatablockLD.postValue(cacheDataList)
                }
                val result = ApiNetWork.newInstance().homeServie.findMyDatablock()
                if (result != null && result.isSuccess()) {
                    // Any successful result is posted and cached, even when its data is null;
                    // counts are fetched only for non-null data.
                    findMyDatablockLD.postValue(result.getData())
                    DiskCacheManager.getInstance().toJsonByCache("fdmydatablock" + currentAdAccount,result.getData())
                    if (result.getData() != null) {
                        supervisorScope {
                            // Receives the whole result plus requestType, so every block's count
                            // is requested under the same request type.
                            findMyDatablockCounts(
                                result,
                                this@HomeViewModel,
                                requestType
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cleared only after the count work inside supervisorScope has finished.
                isLoadingfindMyDatablock = false
            }
        }
    }

    /**
     * 请求单个数据块的数量
     */
    suspend fun requestCount(
        requestType: Int,
        datalist: List<DataHeaderApplicationBean>,
        index: Int
    ) {
        // An out-of-range index throws inside this try and is swallowed, like any network error.
        try {
            val item = datalist[index]
            // Blocks without a count URL are skipped, so their count is never set or posted.
            if (TextUtils.isEmpty(item.dataUrl)) return
            // The POST body is the JSON form of a CountsDTO holding only the request type.
            val textmsgByAd = GsonUtils.toJson(CountsDTO( requestType))
            val body =
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    textmsgByAd
                )
            // 拼接完整的请求地址
            var dataUrl = item.dataUrl
            // A leading slash is dropped so both forms join the base directly: with base B, "/a/b"
            // and "a/b" both become B followed by "a/b".
            if (dataUrl.startsWith("/")){
                 dataUrl = NetConstant.getHomeBaseUrl() + dataUrl.substring(1)
            }else{
                 dataUrl = NetConstant.getHomeBaseUrl() + item.dataUrl
            }

            val countResult = ApiNetWork.newInstance().homeServie.findMyDatablockCount(dataUrl,body)
            if (countResult.isSuccess() && countResult.getData() != null) {
                // The count is written into the shared item in place, and only its index is
                // posted, so observers can refresh that single position.
                item.count = countResult.getData()
                findMyDatablockCountLD.postValue(index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a header path to its badge request: the approval and circulation endpoints count only
     * when data is exactly Boolean true, while the ERP and notice endpoints count only when data
     * is a Long above zero. Unknown paths and any exception give false.
     */
    suspend fun getHeadTipCount(index:String):Boolean{
        try {
           return when(index){
               "#/TaskApprove"->{//待办
                   val countResult = ApiNetWork.newInstance().homeServie.requestHasWaitDeal()
                   // A null or non-Boolean data value compares unequal to true, so it gives false.
                   countResult.data as? Boolean == true
               }
               "#/CopyTask"->{//传阅
                   val countResult = ApiNetWork.newInstance().homeServie.requestHasCirculation()
                   countResult.data as? Boolean == true
               }
               "hxbizwsqerp/index.html#/workitems/Queue/ERP?from=MP"->{
                   // A data value that is not a Long is treated as 0 and gives false.
                   val countResult = ApiNetWork.newInstance().homeServie.requestErpWaitDeal()
                   (countResult.data as? Long ?: 0L) > 0
               }
               "api-hmwf/api/workFlow/getAllNoticeNotRead"->{
                   val countResult = ApiNetWork.newInstance().homeServie.requestHasNoticeRadioStation()
                   (countResult.data as? Long ?: 0L) > 0
               }
               else ->{
                   // Paths with no badge request never show a tip.
                   false
               }
           }
        }catch (e:java.lang.Exception){
            // Every failure is reported as no tip rather than rethrown, so the header tasks keep
            // going.
            e.printStackTrace()
            return false
        }
    }
}
