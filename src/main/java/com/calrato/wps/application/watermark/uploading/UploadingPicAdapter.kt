/*
 * Shows LocalPicBean items in a RecyclerView, each with a Glide thumbnail, a control button and a
 * delete button. setDataList installs the list and fills index_map from bean id to position.
 * removeItem and updateLocalPicBeanStatus find rows only through index_map, so setDataList must
 * come first. Each removal or status change is reported through listChangeCallBack: changeStatus
 * carries the bean and its new status, and listCount carries the new size.
 */
package com.calrato.wps.application.watermark.uploading

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.BaseApp
import com.bumptech.glide.Glide
import com.calrato.wps.R
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.task.TaskUitls
import com.xuexiang.xutil.net.NetworkUtils

class UploadingPicAdapter constructor(private val context: Context) : RecyclerView.Adapter<UploadingViewHolder>() {

    var localBeans = mutableListOf<LocalPicBean>()

    public var isSelectModel: Boolean = false

    /**
     * Bean id to current position in localBeans; it is filled by setDataList and rebuilt after
     * every removal.
     */
    val index_map = HashMap<Long,Int>()

    /**
     * Exceptions are caught per bean, so one failure does not stop the rest, and the count is
     * reported once after the loop.
     */
    fun removeLocalPicBean(localpicBean:ArrayList<LocalPicBean>){
        try {
            for (allUploadingPic in localpicBean) {
                try {
                    removeItem(allUploadingPic)
                }catch (e: Exception){

                }
            }
            listChangeCallBack?.listCount(localBeans.size)
        }catch (e: Exception){

        }
    }
    private fun removeItem(lp: LocalPicBean){
        index_map.get(lp.id)?.let {
            // The mapped position is used only if the bean there still has this id. For example,
            // removing id 5 from [5, 7] removes position 0, and the rebuild then maps 7 to 0.
            if (localBeans[it].id == lp.id) {
                localBeans.removeAt(it)
                notifyItemRemoved(it)
                // positions shift after removal, so rebuild the id -> position map
                index_map.remove(lp.id)
                var i = 0
                localBeans.forEach {
                    index_map[it.id] = i
                    i++
                }
            }
        }
    }

    /**
     * A null list is ignored. Ids missing from index_map are skipped, and matches get their status
     * set in place and their row redrawn.
     */
    fun updateLocalPicBeanStatus(localpicBean:ArrayList<LocalPicBean>?,status:Int) {
        if (localpicBean == null){
            return
        }
        try {
            for (localPicBean in localpicBean) {
                try {
                    index_map.get(localPicBean.id)?.let {
                            localBeans[it].uploadStatus = status
                            notifyItemChanged(it)
                    }
                }catch (e:Exception){

                }
            }
            listChangeCallBack?.listCount(localBeans.size)
        }catch (e:Exception){

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.ca_item_uploading_localbean, parent, false)
        return UploadingViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Every view type gets the same layout in onCreateViewHolder.
        return localBeans[position].get_local_Type()
    }

    override fun onBindViewHolder(holder: UploadingViewHolder, position: Int) {
        try {
            val localBean = localBeans[position]
            Glide.with(context)
                .load(localBean.filePath)
                .into(holder.image)
            holder.showInfo(localBean)

            // At status 1 the bean is reported as 0 and removed. At status 3 it is retried with
            // status 1 when the network is available. Other statuses do nothing.
            holder.iv_control?.setOnClickListener {
                if (localBean.uploadStatus == WaterMarkContants.db_UploadPre){
                    listChangeCallBack?.changeStatus(localBean, WaterMarkContants.db_noUpload)
                    removeItem(localBean)
                    listChangeCallBack?.listCount(localBeans.size)
                }else if (localBean.uploadStatus == WaterMarkContants.db_UploadFailed){
                    if (NetworkUtils.isNetworkAvailable()) {
                        listChangeCallBack?.changeStatus(localBean, WaterMarkContants.db_UploadPre)
                        // The bean is updated locally and the row redrawn directly, so no rebind
                        // is needed to show the new status.
                        localBean.uploadStatus = WaterMarkContants.db_UploadPre
                        holder.showInfo(localBean)
                        TaskUitls.exeUploadRequest()
                    }else{
                        // Localized text looked up by key, with the given fallback.
                        XToastUtils.show(BaseApp.getLanguageChange().getStr("Xhr_networkTimeout","网络超时，请稍后重试"))
                    }
                }
            }

            // Delete removes the bean whatever its status and reports it with status 0.
            holder.iv_delete?.setOnClickListener {
                listChangeCallBack?.changeStatus(localBean, WaterMarkContants.db_noUpload)
                removeItem(localBean)
                listChangeCallBack?.listCount(localBeans.size)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return localBeans.size
    }

    public fun setDataList(list:MutableList<LocalPicBean> ){
        try {
            // The caller's list object itself is kept, so later removals also change the caller's
            // list.
            this.localBeans = list
            notifyDataSetChanged()
            listChangeCallBack?.listCount(localBeans.size)

            // Positions follow list order: if the first bean has id 42, it maps to 0.
            index_map.clear()
            var i = 0
            for (localBean in localBeans) {
                index_map[localBean.id] = i
                i++
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * When null, status changes and counts are not reported to anyone.
     */
    public var listChangeCallBack:ListChangeCallBack?=null

    interface ListChangeCallBack {
        public fun changeStatus(localpicBean: LocalPicBean, status:Int)

        public fun listCount(count: Int)
    }
}
