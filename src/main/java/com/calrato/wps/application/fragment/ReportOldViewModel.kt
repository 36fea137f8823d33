/*
 * Keeps a grouped list of data blocks for a report screen and fetches a count for each row.
 * findDatablockList either filters the groups already held or reloads them from the server,
 * flattens them through fliterReportlist into header and child rows in mDataList, and posts that
 * list to myAppList. It then starts one concurrent requestCount per row, and each one posts its
 * row index to findMyDatablockCountLD. changeRequestType changes the shared requestType and
 * re-counts one group. The ids in appIdsList are gathered during filtering or by
 * findAppSetupListId, and batchUpdateMyApp submits them.
 */
package com.calrato.wps.application.fragment

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.entity.CommitReportDTO
import com.calrato.wps.application.entity.CountsDTO
import com.calrato.wps.application.entity.DataHeaderApplicationBean
import com.calrato.wps.application.entity.DataHeaderParentEntity
import com.calrato.wps.application.entity.ReportDTO
import com.calrato.wps.application.home.DiskCacheManager
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.GsonUtils
import com.calrato.wps.application.http.bean.NetConstant
import com.calrato.wps.application.utils.SettingSPUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import okhttp3.MediaType
import okhttp3.RequestBody

class ReportOldViewModel : BaseViewModel(){
    val TAG = "ReportViewModel"
    //判断请求成功
    var isSuccess = false
    /**
     * Guards batchUpdateMyApp against a second call while one is running; it is reset on every
     * exit path of that call.
     */
    var isUpdataing = false

    //全部的数据集合
    var myAppList = MutableLiveData<List<DataHeaderApplicationBean>>()

    /** 当前展示的数据列表 */
    var mDataList = arrayListOf<DataHeaderApplicationBean>()

    /** 选中的id 用处提交 */
    val appIdsList = arrayListOf<String>()

    /** 数据分组集合 */
    val applicationParentEntityList = arrayListOf<DataHeaderParentEntity>()

    //默认的请求维度
    private var requestType = 2



    /** 切换请求维度 并刷新同组数据的数量 */
    fun changeRequestType(position: Int, requestTypetag: Int) {
        // requestType is a shared field holding the last chosen dimension; each row keeps its own
        // requestType, which requestCount reads.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                requestType = requestTypetag
                // An out-of-range position throws here, and the catch below only prints it.
                val datablockGroupCode = mDataList.get(position)

                datablockGroupCode.requestType = requestType
                val code = datablockGroupCode.code
                //这是并发的请求
                supervisorScope {
                    // Only rows whose parentCode equals the chosen row's code are re-counted;
                    // fliterReportlist sets a child's parentCode to its group's code.
                    for ((index, business) in mDataList.withIndex()) {

                        if (business.parentCode != null && code != null && business.parentCode==code) {
                            async {
                                business.requestType = requestType
                                // The index is passed rather than the row, because requestCount
                                // reads the row from mDataList and posts that index for the
                                // observer to refresh.
                                requestCount(index)
                            }

                        }
                    }

                }
            } catch (e: Exception) {
                // Failures inside requestCount are caught there, so this mainly sees the lookup of
                // the chosen row failing.
                e.printStackTrace()
            }
        }
    }

    /** 请求接口 */
    private suspend fun requestCount(index: Int) {
        try {
            var item = mDataList.get(index)

            // The value is true when dataUrl is null or empty, and such rows are skipped without
            // any request.
            val notEmpty = item.dataUrl.isNullOrEmpty()
            if (notEmpty) {
                return
            }

            //接口请求的逻辑
            val countsDTO = CountsDTO(item.requestType)
            val gsort: String = GsonUtils.toJson(countsDTO)

            val requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsort)

            // A single leading slash is dropped before joining to homeBaseUrl, so "/a/b" and "a/b"
            // give the same URL.
            var requestUrl: String?
            //拼接网址

            if (item.dataUrl.startsWith("/")) {

                var remove: String = item.dataUrl.substring(1)
                requestUrl = NetConstant.homeBaseUrl + remove
            } else {

                requestUrl = NetConstant.homeBaseUrl + item.dataUrl
            }
            //接口请求的处理
            val result = ApiNetWork.newInstance()
                .homeServie
                .findMyDatablockCount(
                    requestUrl, requestBody
                )
            // 是否请求成功的判断
            // 当前是否有数据

             if (result.isSuccess && result.data != null) {
                    // The count is written into the shared row before the index is posted, so an
                    // observer reading mDataList at that index sees the new count.
                    item.count = result.data
                    findMyDatablockCountLD.postValue(index)
                if (Constants.isDebug) {
                        LogUtil.e(TAG, "更新：" + index + " data:" + result.data + " url:" + item.dataUrl)
                }
                    return
             }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** 查询数据集合 */
    fun findDatablockList(
        name: String,
        groupName: String,) {
        // Every path through the coroutine below ends in the outer finally, which dismisses this
        // dialog.
        defUi.showDialog.call()
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    try {
                val adAccount =
                    SettingSPUtils.getInstance().adAccount

                // The disk cache is read only on a first unfiltered load, while no groups are held
                // yet; it shows cached rows at once, and the network request below still runs and
                // replaces them.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(groupName)&&applicationParentEntityList.size==0) {

                    val mDataListJson =
                        DiskCacheManager.getInstance()
                            .fromJsonByTypeCache<ArrayList<DataHeaderApplicationBean>?>("fddatabklist" + adAccount,
                                            object : TypeToken<ArrayList<DataHeaderApplicationBean>?>() {}.type)
                    if (mDataListJson != null && mDataListJson.size > 0) {
                        // The cache is keyed by "fddatabklist" plus the account, so each account
                        // sees only its own cached list.
                        mDataList = mDataListJson
                        myAppList.postValue(mDataList)
                        defUi.disDialog.postValue(null)
                    }
                }

                LogUtil.d(TAG, "findDatablockList name:"+name+" groupName:"+groupName)
                    //如果外面传递的有值 就不需要从网络获取 直接在集合中筛选
                         if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(groupName)) {
                    //进行 搜素和数据组集合的筛选
                    val fliterReportlist = synchronized(applicationParentEntityList) {
                        fliterReportlist(applicationParentEntityList, name, groupName)
                    }
                    // When name or groupName is given, no request is made and the rows come only
                    // from the groups already loaded.
                    this@ReportOldViewModel.mDataList = fliterReportlist
                    myAppList.postValue(mDataList)
                    // supervisorScope lets each count request finish or fail on its own, and this
                    // call waits for all of them before returning.
                    supervisorScope {

                        for (index in 0 until mDataList.size) {
                            async {
                                requestCount(index)
                            }
                        }
                    }
            }else{
                // This branch runs only when name and groupName are both empty, so the request
                // body never carries a filter.
                val reportDTO =
                    ReportDTO("", "")
                //接口请求的逻辑
                val gsort: String = GsonUtils.toJson(reportDTO)
               LogUtil.d(TAG, "请求 name:"+name+" groupName:"+groupName)


                val requestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsort)

                val result =
                    ApiNetWork.newInstance().homeServie.findDatablockList(requestBody)

                // 是否请求成功的判断
                // 当前是否有数据
                if (result.isSuccess && result.data != null) {
                    // The flag is set only after a successful response with data.
                    isSuccess = true

                    val fliterReportlist = synchronized(applicationParentEntityList) {
                        // The list is cleared here so that fliterReportlist can refill it with the ids
                        // the server marks as checked.
                        appIdsList.clear()

                        // In this branch groupName is always empty, so the groups are always rebuilt,
                        // starting with a checked "all" entry.
                        if (TextUtils.isEmpty(groupName)) {
                            applicationParentEntityList.clear()
                            val dataHeaderParentEntity = DataHeaderParentEntity()
                            dataHeaderParentEntity.name =
                          MyApp.getLanguageChange().getStr("all", "全部")
                            dataHeaderParentEntity.groupNameIsChecked = true
                            applicationParentEntityList.add(dataHeaderParentEntity)
                            // The "!!" is covered by the null check on result.data above.
                            applicationParentEntityList.addAll(result.data!!)
                        }

                        //进行 搜素和数据组集合的筛选
                        fliterReportlist(applicationParentEntityList, "", "")
                    }
                    mDataList = fliterReportlist
                    myAppList.postValue(mDataList)
                    supervisorScope {

                        for (index in 0 until mDataList.size) {
                            async {
                                requestCount(index)
                            }
                        }
                    }
                    //缓存完整的数据列表
                    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(groupName)){
                        // The whole flattened list is cached only after all count requests have
                        // finished, so the cached rows include their counts.
                        DiskCacheManager.getInstance()
                        .toJsonByCache("fddatabklist" + adAccount, mDataList)

                    }

                }



            }

        } catch (e: Exception) {
            e.printStackTrace()
            // The previous list is posted again on failure, so observers still get a callback.
            myAppList.postValue(mDataList)
        }
        } finally {
            defUi.disDialog.postValue(null)
        }
        }
    }

    /** 查询我的数据筛选 */
    private fun fliterReportlist(
        findAppList: ArrayList<DataHeaderParentEntity>,
        key: String,
        groupName: String?
    ): ArrayList<DataHeaderApplicationBean> {
        // Returns a flat list in which each group that has at least one match contributes a header
        // row followed by its matching children.
        var myapplicationItemList = arrayListOf<DataHeaderApplicationBean>()
        findAppList.forEach {
            // Groups with a null datablockList are skipped. A non-empty groupName keeps only
            // groups whose name equals it exactly.
            if (it.datablockList != null&&(TextUtils.isEmpty(groupName) || it.name.equals(groupName)) ) {
                var mchildboolean = arrayListOf<DataHeaderApplicationBean>()

                    for (myApplicationItem in it.datablockList) {
                        var datablockList = false
                        // The match is a case-sensitive substring test. For example, with key
                        // "Sa", the items "Sales" and "Stock" keep only "Sales", and an empty key
                        // keeps every item.
                        if (!TextUtils.isEmpty(key)){
                            if (myApplicationItem.name.contains(key)){
                                datablockList = true
                            }
                        }else{
                            datablockList = true
                        }
                        if (datablockList) {
                            // Each child is copied into a new bean marked layountType 2, so the
                            // rows shown are not the group's own objects.
                            var headerApplicationBean = DataHeaderApplicationBean().apply {
                                layountType = 2
                                id = myApplicationItem.id
                                name = myApplicationItem.name
                                code = myApplicationItem.code
                                detailUrl = myApplicationItem.detailUrl
                                dataUrl = myApplicationItem.dataUrl
                                isChecked = myApplicationItem.isChecked
                                requestType = myApplicationItem.requestType
                                // parentCode comes from the enclosing group, and changeRequestType
                                // uses it to find the rows of one group.
                                parentCode = it.code
                                groupCode = myApplicationItem.groupCode

                            }

                            mchildboolean.add(headerApplicationBean)
                        }
                        // A checked item's id is collected only on an unfiltered pass, so a search
                        // leaves the current selection as it is.
                        if (myApplicationItem.isChecked && TextUtils.isEmpty(key) && TextUtils.isEmpty(groupName)){
                            this.appIdsList.add(myApplicationItem.id)
                        }

                    }

                    // A group left with no matching children adds no header row, so no empty group
                    // shows up.
                    if ( mchildboolean.size>0){
                        myapplicationItemList.add(
                            DataHeaderApplicationBean(
                                it.id, it.code, it.name,1,it.code
                            )
                        )
                        myapplicationItemList.addAll(mchildboolean)

                }
            }

        }

        return myapplicationItemList

    }
    /**
     * remove deletes only the first equal id, and add does not check whether the id is already
     * present.
     */
    fun findAppSetupListId(id: String,isAdd: Boolean) {
        if (isAdd) {
            this.appIdsList.add(id)
        }else{
            this.appIdsList.remove(id)
        }
    }
    /**
     * Carries the index in mDataList of a row whose count has just been updated.
     */
    var findMyDatablockCountLD = MutableLiveData<Int>()
    /**
     * Set to true only when the server reports success; it is false after an empty selection is
     * rejected earlier, after an error or after a failed response.
     */
    var batchUpdateMyAppLD = MutableLiveData<Boolean>()
    /** 批量添加移除我的应用列表  */
    fun batchUpdateMyApp() {
        // The flag is set here on the calling thread before the coroutine starts, so a second tap
        // is ignored until the finally block clears it.
        if (isUpdataing) return
        var sucesse = false
        isUpdataing = true
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
                var join: String? = null
                if (appIdsList.size > 0) {

                    // The ids are joined with ";", so ["a","b"] gives "a;b".
                    join = TextUtils.join(";", appIdsList)

                }
                // An empty selection shows a tip and returns before any request, so the dialog and
                // the guard flag are reset here as well.
                if (join==null||join.length <= 0) {
                    defUi.toastEvent.postValue(MyApp.getLanguageChange().getStr("needChooseDataTip", "必须选择一个数据模块"))
                    defUi.disDialog.postValue(null)
                    isUpdataing = false
                    return@launch
                }
                // The substring covers the whole joined string, so reportIds is the same text as
                // join.
                var reportIds : String = join.substring(0,join.length)

                try {

                    val commitReportDTO = CommitReportDTO(reportIds)
                    val gsort: String = GsonUtils.toJson(commitReportDTO);
                    val requestBody =
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsort)
                    val result = ApiNetWork.newInstance()
                        .homeServie
                        .batchUpdateMyDataBlock(requestBody)
                    // On failure the server's own message is shown instead.
                    if (result.isSuccess) {
                        sucesse = true
                    } else {
                        defUi.toastEvent.postValue(result.msg())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // ExceptionHandle turns any exception into a message for the toast.
                    val responeThrowable = ExceptionHandle.handleException(e)
                    defUi.toastEvent.postValue(responeThrowable.errMsg)
                } finally {
                    // These steps run after success, a failed response or an exception alike, so
                    // the dialog always closes and the observer always gets the outcome.
                    isUpdataing = false
                    defUi.disDialog.postValue(null)
                    batchUpdateMyAppLD.postValue(sucesse)
                }
        }
    }
}
