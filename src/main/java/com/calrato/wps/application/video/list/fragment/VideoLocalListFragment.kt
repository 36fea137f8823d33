/*
 * Shows the locally recorded videos that wait for upload, and lets the user play, upload or delete
 * each one while background upload events update single rows. initView binds the views and creates
 * the view model and adapter. initData and refreshList ask the view model for the list, which
 * arrives through the getRecordBeanListLD observer and switches between the list and the empty
 * view. Upload events on a LiveEventBus key find their row through viewModel.map, which maps a
 * video ID to an adapter position. viewModel is only assigned in initView, so onViewCreated
 * attaches its observers to a live view model only if initView has already run; otherwise the safe
 * calls skip them.
 */
package com.calrato.wps.application.video.list.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.video.list.VideoListViewModel
import com.calrato.wps.application.video.list.adapter.VideoListPicAdapter
import com.calrato.wps.application.video.list.bean.VideoItemBean
import com.calrato.wps.application.video.player.VideoPlayActivity
import com.calrato.wps.application.video.task.VideoUploadProgress
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.xuexiang.xutil.net.NetworkUtils

/**
 * Acts as the adapter's callback for play, startUpload and delete, and as the click listener for
 * the back button, the empty view and the bottom texts.
 */
@NBSInstrumented
class VideoLocalListFragment : BaseCacheViewFragment(), View.OnClickListener,
    VideoListPicAdapter.StartUploadListener {
    private var recyclerView: RecyclerView? = null
    private var iv_back: ImageView? = null
    private var ll_bottom_control: ConstraintLayout? = null
    private var swipeLayout: SwipeRefreshLayout? = null

    private var tv_empty_text: TextView? = null
    private var ll_empty: LinearLayout? = null

    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null
    private var adapter: VideoListPicAdapter? = null
    /**
     * Stays null until initView runs, and every use goes through a safe call.
     */
    var viewModel: VideoListViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-empty list replaces the adapter data, while a null or empty list hides the list
        // and bottom bar and shows the empty view, which can be tapped to reload. Either way the
        // refresh spinner stops.
        viewModel?.getRecordBeanListLD?.observe(viewLifecycleOwner) {
            try {
                if (it != null && it.size != 0){
                    recyclerView?.visibility = View.VISIBLE
                    ll_empty?.visibility = View.GONE
                    adapter?.setNewInstance(it.filterNotNull().toMutableList())
                    // The whole list comes in one delivery, so load-more is marked ended and no
                    // further pages are requested.
                    adapter?.loadMoreModule?.loadMoreEnd()
                    adapter?.loadMoreModule?.loadMoreComplete()
                    initControalStatus()
                }else{
                    ll_bottom_control?.visibility = View.GONE
                    recyclerView?.visibility = View.GONE
                    ll_empty?.visibility = View.VISIBLE
                }
                swipeLayout?.isRefreshing = false
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        // The observer is bound to the view's lifecycle, not the fragment's. Status 2 copies the
        // progress, 3 sets uploadStatus to 3, 8 sets it to -1, and 6 reloads the whole list. For
        // example, Status 2 for an ID mapped to position 4 updates row 4's progress and rebinds
        // only that row.
        LiveEventBus.get("backgrouckuploadvideo", VideoUploadProgress::class.java)
            .observe(viewLifecycleOwner) {
                try {
                    it?.let {
                        if (it.Status == 2){
                            // If the ID has no entry in the map, the event is ignored.
                            var position = viewModel?.map?.get(it.videoItemBean.getID())
                            if (position != null){
                                val position2 = position
                                adapter?.data?.get(position)?.progress = it.progress
                                adapter?.notifyItemChanged(position2)
                            }
                        }else if (it.Status == 6){
                            refreshList()
                        }else if (it.Status == 3){
                            val position = viewModel?.map?.get(it.videoItemBean.getID())
                            if (position != null){
                                val position2 = position
                                adapter?.data?.get(position)?.uploadBean?.uploadStatus = 3
                                adapter?.notifyItemChanged(position2)
                            }
                        }else if (it.Status == 8){
                            val position = viewModel?.map?.get(it.videoItemBean.getID())
                            if (position != null){
                                val position2 = position
                                adapter?.data?.get(position)?.uploadBean?.uploadStatus = -1
                                adapter?.notifyItemChanged(position2)
                            }
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
    }
    override fun initView(view: View) {
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        swipeLayout = view.findViewById(R.id.swipeLayout)
        swipeLayout?.isEnabled = true
        iv_back = view.findViewById(R.id.iv_back)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)
        ll_empty = view.findViewById(R.id.ll_empty)
        ll_bottom_control = view.findViewById(R.id.ll_bottom_control)
        iv_back?.setOnClickListener(this)
        ll_empty?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)
        // The view model is scoped to this fragment, so it outlives view recreation and
        // configuration changes.
        viewModel = ViewModelProvider(this).get(VideoListViewModel::class.java)
        //初始化布局管理器
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = VideoListPicAdapter().apply {
            setStartUploadListener(this@VideoLocalListFragment)
        }
        // Auto load-more is on, but it does not start while the list is shorter than one screen.
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        //初始化adapter
        recyclerView?.adapter = adapter
        // The spinner is stopped right away here, and the list observer stops it again when data
        // arrives.
        swipeLayout?.setOnRefreshListener {
            refreshList()
            swipeLayout?.isRefreshing = false
        }
        initControalStatus()
        ll_empty?.visibility = View.GONE
        // Turning off change animations keeps rows from flashing on every progress rebind. The
        // cast throws if the animator is null or of another type, and that error is only printed.
        try {
            (recyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }catch (e:Exception){
            e.printStackTrace()
        }
        // Each label is looked up by a language key, with the given text as its default.
        setLanguage(tv_empty_text,"emptyDataTip","暂无数据")
        setLanguage(R.id.toolbar_title,"localVideos","本地视频")
    }

    override fun bindLayout(): Int = R.layout.fragment_videolist

    /**
     * Playback opens only when the file is still on disk; otherwise the user gets a localized
     * toast.
     */
    override fun play(position: Int, item: VideoItemBean) {
        item?.let {
            if (item.fileExist){
                VideoPlayActivity.start(requireContext(),item.videoPath,MyApp.getLanguageChange().getStr("localPendingUpload","本地待上传"))
            }else{
                XToastUtils.show(MyApp.getLanguageChange().getStr("fileDoesNotExist","文件不存在"))
            }
        }
    }

    /**
     * The upload is refused when there is no network. The view model is asked to start the upload
     * before the status check, so a status of 2 only skips the local update. Any other status is
     * set to 1 and the row is rebound. When uploadBean is null the row is still rebound, but no
     * status is set.
     */
    override fun startUpload(position: Int, item: VideoItemBean) {
        try {
            if (!NetworkUtils.isNetworkAvailable()){
                XToastUtils.show(MyApp.getLanguageChange().getStr("networkTimeOutTryAgain1","网络不给力，请检查网络后重试"))
                return
            }
            viewModel?.startUpload(item)
            item.uploadBean?.run {
                if (uploadStatus == 2){
                    return
                }
            }
            item.uploadBean?.uploadStatus = 1
            adapter?.notifyItemChanged(position)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only items with an uploadBean are passed on. This method never changes the adapter itself.
     */
    override fun delete(position: Int, item: VideoItemBean) {
        try {
            item.uploadBean?.let {
                viewModel?.deleteUploadBean(it)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun initData() {
        refreshList()
    }

    /**
     * The result is not returned here; it arrives through the getRecordBeanListLD observer set up
     * in onViewCreated.
     */
    fun refreshList(){
        viewModel?.getVideoItemBeanList()
    }

    /**
     * Tapping the empty view retries the load, and the back button finishes the hosting activity.
     */
    override fun onClick(v: View) {
        if (v == ll_empty) {
            refreshList()
        } else if (v == iv_back) {
            activity?.finish()

        }
    }

    private fun initControalStatus() {

    }
}
