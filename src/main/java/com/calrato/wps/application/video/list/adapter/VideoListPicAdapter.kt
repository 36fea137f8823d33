/*
 * Binds VideoItemBean rows into a list that supports load-more paging, with one
 * VideoUploadViewHolder per row. Only view type 100 is inflated here, from item_txuploadvideo;
 * every other type goes to the base multi-item adapter. convert fills each holder, sends upload,
 * play and delete taps to the single StartUploadListener set from outside, and loads the cover
 * image through GlideUtils. The adapter starts with no data because null is passed to the base
 * constructor.
 */
package com.calrato.wps.application.video.list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.application.R
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.application.video.list.bean.VideoItemBean
import com.calrato.wps.application.video.list.holder.VideoUploadViewHolder
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class VideoListPicAdapter() : BaseMultiItemQuickAdapter<VideoItemBean, VideoUploadViewHolder>(null), LoadMoreModule {

    /**
     * Optional. While it is null, taps on the control, card and delete views do nothing.
     */
    private var startUploadListener: StartUploadListener? = null

    fun getStartUploadListener(): StartUploadListener? {
        return startUploadListener
    }

    fun setStartUploadListener(startUploadListener: StartUploadListener?) {
        this.startUploadListener = startUploadListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoUploadViewHolder {
        if (viewType == 100) {
            val inflater = LayoutInflater.from(parent.context)
            return VideoUploadViewHolder(inflater.inflate(R.layout.item_txuploadvideo, parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: VideoUploadViewHolder, item: VideoItemBean) {
        try {
            holder.showInfo(item)
            // The listeners are reassigned on every bind, which replaces those left by the
            // previous item in a recycled holder. Each one reads adapterPosition at tap time, so
            // the value reflects moves made since binding. It may be RecyclerView.NO_POSITION
            // while the row is being removed.
            holder.iv_control.setOnClickListener {
                NBSActionInstrumentation.onClickEventEnter(it)
                startUploadListener?.startUpload(holder.adapterPosition, item)
                NBSActionInstrumentation.onClickEventExit()
            }
            holder.cv_view.setOnClickListener {
                NBSActionInstrumentation.onClickEventEnter(it)
                startUploadListener?.play(holder.adapterPosition, item)
                NBSActionInstrumentation.onClickEventExit()
            }
            holder.iv_delete.setOnClickListener {
                NBSActionInstrumentation.onClickEventEnter(it)
                startUploadListener?.delete(holder.adapterPosition, item)
                NBSActionInstrumentation.onClickEventExit()
            }
            // Only reload the cover when the view is not already showing this path
            if (!item.videoCoverPath.equals(holder.image.tag)) {
                GlideUtils.load(context, item.videoCoverPath, holder.image)
                // Storing the path in the tag lets the next bind with the same path skip the
                // reload. A different path triggers a new load.
                holder.image.tag = item.videoCoverPath
            }
        } catch (e: Exception) {
            // A failure while binding is only printed, and the row keeps whatever state it had
            // reached.
            e.printStackTrace()
        }

    }

    /**
     * Each callback receives the adapter position at tap time and the bound item, which convert
     * always passes non-null.
     */
    interface StartUploadListener {
        fun startUpload(position: Int, item: VideoItemBean)
        fun play(position: Int, item: VideoItemBean)
        fun delete(position: Int, item: VideoItemBean)
    }

}
