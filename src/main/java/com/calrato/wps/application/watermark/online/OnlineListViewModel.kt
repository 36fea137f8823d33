/*
 * Pages the account's online photos (searchImageInfoList), newest first and grouped by shooting
 * day, optionally of one day (shootDate) and one album source. Each page is posted flattened: a
 * title row per day, then its photos; a day that goes on from the previous page gets no second title.
 */
package com.calrato.wps.application.watermark.online

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.BaseApp
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.watermark.bean.ImageListRequest
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.PagerListStatus
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.xuexiang.xutil.net.JsonUtil
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class OnlineListViewModel : BaseViewModel() {

    val onLineListStatus = MutableLiveData<PagerListStatus<OnlineBean>>()

    /** The day shown ("yyyy-MM-dd"), or null for all days. */
    var shootDate: String? = null

    private var currentPage = 1
    private var pages = 0

    fun searchImageInfoListRefresh(displayAlbumSource: String?, shown: List<OnlineBean>?) {
        searchImageInfoList(true, displayAlbumSource, shown)
    }

    fun searchImageInfoList(isRefresh: Boolean, displayAlbumSource: String?, shown: List<OnlineBean>?) {
        if (isRefresh) currentPage = 1
        val status = PagerListStatus<OnlineBean>(WaterMarkContants.Upload_UPStart)
        status.currentPage = currentPage
        status.isFirstPage = currentPage == 1
        onLineListStatus.value = status
        if (!isRefresh && pages in 1 until currentPage) {
            val end = PagerListStatus<OnlineBean>(WaterMarkContants.Upload_UPEnd)
            end.currentPage = currentPage
            end.loadMoreStatus = 1
            onLineListStatus.value = end
            return
        }
        val request = ImageListRequest(WaterMarkContants.TIME_DESC, currentPage)
        request.shootDate = shootDate
        request.displayAlbumSource = displayAlbumSource
        val photos = shown?.filter { it._local_Type == 0 }.orEmpty()
        var lastGroup: String? = null
        if (!isRefresh && photos.isNotEmpty()) {
            request.id = photos.last().id
            lastGroup = photos.last()._local_time_Str
        }
        viewModelScope.launch {
            val end = PagerListStatus<OnlineBean>(WaterMarkContants.Upload_UPEnd)
            end.currentPage = request.currentPage
            try {
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(request))
                val result = CameraApiNetWork.newInstance().homeServie.searchImageInfoList(body)
                val data = result.data
                if (result.isSuccess && data != null) {
                    val list = ArrayList<OnlineBean>()
                    for (group in data.group.orEmpty()) {
                        if (group.groupName != lastGroup) {
                            val title = OnlineBean(1, group.groupName)
                            title._local_time_Str_last = lastGroup
                            list.add(title)
                            lastGroup = group.groupName
                        }
                        for (photo in group.list.orEmpty()) {
                            photo._local_time_Str = group.groupName
                            list.add(photo)
                        }
                    }
                    pages = data.other?.pages ?: 0
                    end.loadMoreStatus = if (request.currentPage >= pages) 1 else 0
                    end.setResult(true, BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片"), list)
                    // From the page asked for, so two loads of the same page don't skip the next one.
                    currentPage = request.currentPage + 1
                } else {
                    end.loadMoreStatus = 2
                    end.setResult(false, result.msg, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                end.loadMoreStatus = 2
                end.setResult(false, BaseApp.getLanguageChange().getStr("Xhr_loadFailClickretry", "加载失败，点击重试"), null)
            }
            // A failed load shows the retry text, not the empty one.
            if (end.isLoadError) end.isEmpty = false
            onLineListStatus.postValue(end)
        }
    }
}
