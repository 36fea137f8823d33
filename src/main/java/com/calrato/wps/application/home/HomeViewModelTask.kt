/*
 * The concurrent parts of HomeViewModel's loads: the launcher badge counts, the unread dots of the
 * header shortcuts and the counts of the data blocks. Each runs inside the caller's supervisorScope,
 * one child per item, so one failed request leaves the others alone.
 */
package com.calrato.wps.application.home

import com.calrato.wps.application.MyApp
import com.calrato.wps.application.entity.DataHeaderApplicationBean
import com.calrato.wps.application.entity.RefreshAPPBadge
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.utils.SettingSPUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/** Tip keys of the five standard header shortcuts, by position; "我的备案" has none. */
private val TOP_TIP_KEYS = listOf(
    "hxbizwsqerp/index.html#/workitems/Queue/ERP?from=MP",
    "#/TaskApprove",
    null,
    "#/CopyTask",
    "api-hmwf/api/workFlow/getAllNoticeNotRead"
)

/**
 * Stores the per-application badge counts on the app and tells the lists to redraw them; a failed
 * request keeps the previous counts.
 */
suspend fun badgeGetTask() {
    try {
        val result = ApiNetWork.newInstance().homeServie.badgeGet()
        if (result.isSuccess && result.data != null) {
            MyApp.instance().badgeCount = result.data
            EventBus.getDefault().post(RefreshAPPBadge())
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/** Unread dots of the overseas header: each shortcut's route after the home URL is its tip key. */
fun CoroutineScope.queryCreateHeaderVosTask(viewModel: HomeViewModel) {
    val homeUrl = SettingSPUtils.getInstance().homeUrl
    viewModel.mHeaderApplicationDataList?.forEach { bean ->
        launch { bean.unRead = viewModel.getHeadTipCount(bean.urlSuffix.removePrefix(homeUrl)) }
    }
}

/** Unread dots of the five standard header shortcuts. */
fun CoroutineScope.queryCreateHeaderTopTask(viewModel: HomeViewModel) {
    viewModel.mHeaderApplicationDataList?.forEachIndexed { index, bean ->
        val key = TOP_TIP_KEYS.getOrNull(index) ?: return@forEachIndexed
        launch { bean.unRead = viewModel.getHeadTipCount(key) }
    }
}

/** Asks each data block for its count in the chosen period (0 day, 1 week, 2 month). */
fun CoroutineScope.findMyDatablockCounts(
    result: BaseResult<List<DataHeaderApplicationBean>>,
    viewModel: HomeViewModel,
    requestType: Int
) {
    val list = result.data ?: return
    for (index in list.indices) {
        launch { viewModel.requestCount(requestType, list, index) }
    }
}
