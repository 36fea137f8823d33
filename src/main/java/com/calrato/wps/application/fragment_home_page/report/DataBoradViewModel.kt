/*
 * Loads two kinds of home-page report data on the IO dispatcher and publishes them through
 * LiveData. findDatablockList fetches a data board and posts it, or null. getContentList may first
 * post a disk-cached list, then fetches a menu tree and an app map in parallel, merges the apps
 * into the menu leaves, flattens the result into reportBeanlist and posts a copy of it with a
 * status code. mergeMenuData must run before getTableIndexBeanByMergeData, because the latter reads
 * only the _LocalAllAppBean that level-one merging fills. The dialog shown at the start of each
 * load is always dismissed in a finally block.
 */
package com.calrato.wps.application.fragment_home_page.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.entity.ContentListResult
import com.calrato.wps.application.entity.DataBoardResponse
import com.calrato.wps.application.fragment_home_page.report.bean.AppBean
import com.calrato.wps.application.fragment_home_page.report.bean.AppList
import com.calrato.wps.application.fragment_home_page.report.bean.MenuAppRequest
import com.calrato.wps.application.fragment_home_page.report.bean.MenuBean
import com.calrato.wps.application.fragment_home_page.report.bean.TableIndexBean
import com.calrato.wps.application.home.DiskCacheManager
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.utils.SettingSPUtils
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class DataBoradViewModel() : BaseViewModel() {

    val TAG = "DataBoradViewModel"
    val TableIndexBeanTAG = "TableIndexBeanData"

    /**
     * Starts true and is reset by getContentList from the stored setting. Building a report entry
     * clears it, so the tip LiveData fires only when the setting allows it, no report entry was
     * built and the list is non-empty.
     */
    var isShowReportTip = true
    var isSuccess = false

    /**
     * When true, getContentList posts the cached list before the network result and writes the new
     * list back to the cache afterwards.
     */
    var isUseCache = false

    var datablockList: MutableLiveData<DataBoardResponse> = MutableLiveData()

    /**
     * Working list rebuilt by each getContentList call. It is cleared at the start, filled by
     * getTableIndexBeanByMergeData, and a copy of it is what gets posted inside the
     * ContentListResult.
     */
    val reportBeanlist: ArrayList<TableIndexBean> = arrayListOf()
    var reportBeanlistLD: MutableLiveData<ContentListResult<TableIndexBean>> = MutableLiveData()

    var isShowtipLD: MutableLiveData<Boolean> = MutableLiveData()

    fun findDatablockList() {
        defUi.showDialog.call()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = ApiNetWork.newInstance().getOpenApiServie().getDataBoardList()
                // An unsuccessful or empty response posts null, so null is the only signal of a
                // missing board. isSuccess is still set in that case, as long as no exception was
                // thrown.
                if (result.isSuccess()&&result.data!=null) {
                    datablockList.postValue(result.data)
                } else {
                    datablockList.postValue(null)
                }
                isSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
                val exception = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(exception.errMsg)
                datablockList.postValue(null)
            } finally {
                defUi.disDialog.postValue(null)
            }
        }
    }

    fun getContentList() {
        defUi.showDialog.call()

        viewModelScope.launch(Dispatchers.IO) {
            // supervisorScope keeps a failure in one async child from cancelling its sibling. Each
            // child also catches its own exception and yields null.
            supervisorScope {
                reportBeanlist.clear()

                var contentlist: ContentListResult<TableIndexBean>? = null
                try {
                    contentlist = ContentListResult<TableIndexBean>()

                    // Cached entries are posted only when non-empty, giving a first value that the
                    // network result later replaces.
                    if (isUseCache) {
                        val contentlistbytajson = DiskCacheManager.getInstance()
                            .fromJsonByTypeCache<ArrayList<TableIndexBean>>(
                                TableIndexBeanTAG,
                                object : TypeToken<ArrayList<TableIndexBean>>() {}.type
                            ) as ArrayList<TableIndexBean>?
                        if (contentlistbytajson != null && contentlistbytajson.size > 0) {
                            contentlist.setStatus(1, contentlistbytajson)
                            reportBeanlistLD.postValue(contentlist)
                        }
                    }

                    var MenuDefer = async {
                        try {
                            val menuAppRequest = MenuAppRequest()
                            ApiNetWork.newInstance().getHomeServie().findAllMenuByName(menuAppRequest)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    val AppDefer = async {
                        try {
                            val menuAppRequest = MenuAppRequest()
                            ApiNetWork.newInstance().getHomeServie().appMapByType(menuAppRequest)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    // The setting is read after both requests have started and before they are
                    // awaited, so the lookup overlaps the network calls.
                    isShowReportTip = !SettingSPUtils.getInstance().iRepoortTip

                    var menulist = MenuDefer.await()
                    var appMapbyid = AppDefer.await()

                    // Both responses must exist and succeed. Otherwise reportBeanlist stays empty
                    // and the result below is posted with status 2, unless a cached list is shown.
                    if (menulist != null && appMapbyid != null && appMapbyid.data != null) {
                        if (menulist.isSuccess && appMapbyid.isSuccess) {
                            val mergeData = mergeMenuData(1, menulist.data, appMapbyid!!.data)
                            if (mergeData != null) {
                                getTableIndexBeanByMergeData(mergeData)
                                if (reportBeanlist.size > 0 && isShowReportTip) {
                                    isShowtipLD.postValue(true)
                                }
                            }
                            isSuccess = true
                        }
                    }

                    // A failed request leaves a list already shown from the cache in place, on
                    // screen and on disk.
                    if (!(menulist?.isSuccess == true && appMapbyid?.isSuccess == true && appMapbyid.data != null)
                        && (contentlist.appLists?.size ?: 0) > 0) return@supervisorScope

                    // Example: two menus that each yield an entry give status 1 with two items. No
                    // entries, including after a failed request with nothing cached, give status 2.
                    if (reportBeanlist.size == 0) {
                        contentlist.setStatus(2, ArrayList(reportBeanlist))
                    } else {
                        contentlist.setStatus(1, ArrayList(reportBeanlist))
                    }
                    reportBeanlistLD.postValue(contentlist)

                    if (isUseCache) {
                        DiskCacheManager.getInstance().toJsonByCache(TableIndexBeanTAG, reportBeanlist)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    val exception = ExceptionHandle.handleException(e)
                    defUi.toastEvent.postValue(exception.errMsg)

                    // Status 3 is posted only when contentlist holds no appLists. A result already
                    // filled from the cache is not overwritten here.
                    if (contentlist?.appLists == null || (contentlist?.appLists?.size ?: 0) == 0) {
                        contentlist?.setStatus(3)
                        reportBeanlistLD.postValue(contentlist)
                    }
                } finally {
                    defUi.disDialog.postValue(null)
                }
            }
        }
    }

    /**
     * 根据合并后的菜单生成报表列表：
     * 只有一个app时直接生成入口（2为报表，3为普通app），
     * 多个app时生成分组列表（1）
     */
    fun getTableIndexBeanByMergeData(mergeData: ArrayList<MenuBean>): Boolean {
        for (m1 in mergeData) {
            // A menu with no apps anywhere beneath it produces no entry.
            if (m1._LocalAllAppBean == null||m1._LocalAllAppBean.size==0) {
                continue
            }

            var tableIndex: TableIndexBean
            if (m1._LocalAllAppBean.size == 1) {
                val appBean = m1._LocalAllAppBean[0] as AppBean

                if (JumpUtils.report.equals(appBean.url, true)) {
                    tableIndex = TableIndexBean(2, m1.name, appBean.url)
                    // The method returns this flag only after every menu has been processed, so
                    // one report entry suppresses the tip for the whole list.
                    isShowReportTip = false
                } else {
                    tableIndex = TableIndexBean(3, m1.name, appBean.url)
                }
            } else {
                // A group flattens its whole subtree into one AppList sequence, then marks the
                // first and last rows.
                tableIndex = TableIndexBean(1, m1.name)
                var appList: ArrayList<AppList> = arrayListOf()
                appList = addListData(1, m1, appList)
                setTopAndBottomTag(appList)
                tableIndex.list = appList
            }
            reportBeanlist.add(tableIndex)
        }

        return isShowReportTip
    }

    /**
     * Walks the menu tree depth-first, adding header rows at levels 2 and 3 and a type-100 row for
     * each app directly under a menu. Example: a group with child A holding apps x and y yields
     * [header A, x, y]. A second child B first marks top and bottom on the rows built so far, then
     * appends its header and apps. Levels deeper than 3 add apps without a header row.
     */
    private fun addListData(level: Int, appbean: MenuBean, appList: ArrayList<AppList>): ArrayList<AppList> {
        when (level) {
            //第二级：先闭合之前的分组，再添加表头
            2 -> {
                setTopAndBottomTag(appList)
                appList.add(AppList(1, appbean.name))
            }
            3 -> {
                appList.add(AppList(2, appbean.name))
            }
        }

        //当前级别的app
        if (appbean._LocalAppBean != null && appbean._LocalAppBean.size > 0) {
            for (app in appbean._LocalAppBean) {
                appList.add(AppList(100, app))
            }
        }
        //包含下属表头
        if (appbean.children != null) {
            for (menu in appbean.children) {
                // The return value is ignored because every call appends to the same appList.
                addListData(level + 1, menu, appList)
            }
        }
        return appList
    }

    /**
     * Only the first and last items are flagged. Rows in between keep whatever flags they had, and
     * a null or empty list is left untouched.
     */
    private fun setTopAndBottomTag(appList: ArrayList<AppList>?) {
        if (appList != null && appList.size > 0) {
            appList[0].isTop = true
            appList[appList.size - 1].isBottom = true
        }
    }

    /**
     * MenuBean 多树状菜单
     * AppBean 平级app
     */
    fun mergeMenuData(level: Int, menulist: ArrayList<MenuBean>?, map: HashMap<String, ArrayList<AppBean>>?): ArrayList<MenuBean>? {
        // Returns the input unchanged when either source is empty. In that case no apps are
        // attached and _LocalAllAppBean is not assigned here.
        if (map == null || map.size == 0 || menulist == null || menulist.size == 0) {
            return menulist
        }
        val iterator = menulist.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()

            if (next.children == null || next.children.size == 0) {
                // Only leaves receive apps, looked up by the menu id. An id absent from the map
                // gives null.
                next._LocalAppBean = map.get(next.id)
            }

            if (next.children != null && next.children.size > 0) {
                next.children = mergeMenuData(level + 1, next.children, map)
            }

            // Runs after the children are merged and pruned. A node is removed when it has no apps
            // of its own and none anywhere below it.
            if ((next._LocalAppBean == null || next._LocalAppBean.size == 0) && !checkExistApp(next.children)) {
                iterator.remove()
            }

            // Only top-level menus collect the flattened app list that
            // getTableIndexBeanByMergeData reads.
            if (level == 1)
                next._LocalAllAppBean = getMenuAllApp(next, arrayListOf())
        }
        return menulist
    }

    private fun sortMenuList(menulist: ArrayList<MenuBean>?) {
        if (menulist != null) {
            // Orders by sortNo in descending order, so sortNo 5 comes before 3. Equal values keep
            // their relative order because Collections.sort is stable.
            Collections.sort(menulist, { o1, o2 ->
                when {
                    o1.sortNo == o2.sortNo -> 0
                    o1.sortNo > o2.sortNo -> -1
                    else -> 1
                }
            })
        }
    }

    /**
     * Collects apps in pre-order: a menu's own apps first, then each child's, all appended to the
     * list that was passed in and returned.
     */
    private fun getMenuAllApp(menuBean: MenuBean, applist: ArrayList<AppBean>): ArrayList<AppBean> {
        if (menuBean._LocalAppBean != null && menuBean._LocalAppBean.size > 0) {
            applist.addAll(menuBean._LocalAppBean)
        }
        if (menuBean.children == null) {
            return applist
        }
        for (menu in menuBean.children) {
            getMenuAllApp(menu, applist)
        }
        return applist
    }

    //是否存在app
    private fun checkExistApp(menulist: ArrayList<MenuBean>?): Boolean {
        // Recursive depth-first search that stops at the first menu holding at least one app.
        if (menulist == null || menulist.size == 0) {
            return false
        }
        for (menu in menulist) {
            if (menu._LocalAppBean != null && menu._LocalAppBean.size > 0) {
                return true;
            }
            if (checkExistApp(menu.children)) {
                return true
            }
        }
        return false
    }

}
