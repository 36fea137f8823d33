/*
 * The upload queue: this account's photos waiting, uploading or failed (image_info status 1, 2, 3),
 * kept in step with the background upload's events. A photo taken out of the queue goes back to
 * the local grid (status 0); a failed one can be retried (status 1).
 */
package com.calrato.wps.application.watermark.uploading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.BaseApp
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.watermark.bean.BackUploadProgress
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch

/**
 * Registered with the adapter as its ListChangeCallBack, so the adapter's status changes come back
 * to changeStatus to be written to image_info, and its row count comes back to listCount.
 */
class UploadingPicFragment : TokenRefreshFragment(), UploadingPicAdapter.ListChangeCallBack {

    /**
     * Null until onViewCreated, which is why every later use goes through ?. and an event arriving
     * without an adapter does nothing.
     */
    private var adapter: UploadingPicAdapter? = null
    private var tv_empty_text: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ca_fragment_uploading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every label on this screen is looked up in the language table, with the Chinese text as
        // the fallback.
        view.findViewById<TextView>(R.id.toolbar_title)!!.text = BaseApp.getLanguageChange().getStr("Xhr_uploadList", "上传列表")
        view.findViewById<View>(R.id.iv_back)!!.setOnClickListener { activity?.finish() }
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = UploadingPicAdapter(requireContext())
        adapter!!.listChangeCallBack = this
        recyclerView.adapter = adapter
        // load runs in a coroutine, so the rows come in after the observer below has been
        // registered.
        load()
        // Tied to viewLifecycleOwner, so events reach only a view that still exists.
        LiveEventBus.get(WaterMarkContants.backgrouckUploadTAG, BackUploadProgress::class.java).observe(viewLifecycleOwner) { progress ->
            if (progress == null) return@observe
            // A photo being uploaded is marked as uploading. When one photo finishes, it leaves
            // the queue on success or is marked failed. When a run ends, the whole list is read
            // again from the database. Any other status is ignored.
            when (progress.Status) {
                WaterMarkContants.Upload_UPloading -> adapter?.updateLocalPicBeanStatus(progress.currentUploadLocalPicBean, WaterMarkContants.db_Uploading)
                WaterMarkContants.Upload_OneFinish -> if (progress.isUploadSuccess) {
                    progress.currentUploadLocalPicBean?.let { adapter?.removeLocalPicBean(it) }
                } else {
                    adapter?.updateLocalPicBeanStatus(progress.currentUploadLocalPicBean, WaterMarkContants.db_UploadFailed)
                }
                WaterMarkContants.Upload_UPEnd -> load()
            }
        }
    }

    /**
     * Replaces the whole adapter list with this account's rows. The filter keeps only statuses
     * above 0, so rows with statuses -1, 0, 1 and 3 leave the 1 and the 3. Rows not queued (0) and
     * uploaded ones (-1) are dropped.
     */
    private fun load() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val rows = AppDataBase.getInstanse().localPicDao.getLocalPicBeanUploadingListAll(CameraInit.getInstance().adAccount)
                adapter?.setDataList(rows.filter { it.uploadStatus > 0 }.toMutableList())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the database row, found by its id, is updated here; the adapter's list is left as it
     * is. Going back to db_noUpload also raises RefreshFlag.isNeedRefreshLocallist for the local
     * grid.
     */
    override fun changeStatus(localpicBean: LocalPicBean, status: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            AppDataBase.getInstanse().localPicDao.updateLocalPicBeanStatus(localpicBean.id, status)
            if (status == WaterMarkContants.db_noUpload) RefreshFlag.isNeedRefreshLocallist = true
        }
    }

    /**
     * The empty text shows only when the count is 0, for example after the last queued photo is
     * removed.
     */
    override fun listCount(count: Int) {
        tv_empty_text?.visibility = if (count == 0) View.VISIBLE else View.GONE
        tv_empty_text?.text = BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片")
    }
}
