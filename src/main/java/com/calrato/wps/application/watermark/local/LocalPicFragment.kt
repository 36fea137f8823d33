/*
 * Shows the device's locally stored photos in a three-column grid that the user can select from,
 * then delete or upload. The view model's file list and upload-state LiveData drive the grid,
 * empty view and progress dialog. A LiveEventBus channel reports background upload progress and
 * triggers reloads. The adapter calls back through select() so the bottom buttons and select-all
 * label follow the selection. A fragment argument switches the screen between a normal mode
 * (delete/upload) and a select mode, where uploaded photos go back to the calling activity as a
 * result, or through OCR first when an OCR type is given.
 */
package com.calrato.wps.application.watermark.local

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.BaseApp
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.manager.TimerTaskHelper
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.MyGridLayoutManager
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.bean.BackUploadProgress
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus
import com.calrato.wps.application.watermark.uploading.UploadingActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garmedor.LanguageFormatUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.xuexiang.xutil.net.NetworkUtils

import java.util.ArrayList
import java.util.HashMap

/**
 * Fragment hosting the local photo grid; it implements the adapter's SelectCallBack to mirror
 * selection changes in the toolbar and bottom controls, and handles every click through one
 * onClick.
 */
@NBSInstrumented
class LocalPicFragment : TokenRefreshFragment(), View.OnClickListener, LocalPicAdapter.SelectCallBack {
    /**
     * OCR type read from the "ocrType" argument; when non-null in select mode, a successful upload
     * is routed through DealOcrInstance instead of being returned directly.
     */
    var OCRType: OCRTypeBean? = null
    /**
     * True when opened with "isSelectModel"; it decides the bottom button labels and visibility,
     * blocks select-all, and controls what happens after a successful upload.
     */
    private var isSelectModel: Boolean = false
    private var recyclerView: RecyclerView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var toolbar_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var setautupload: TextView? = null
    private var selectCount: TextView? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null
    private var adapter: LocalPicAdapter? = null
    private var iv_delete: ImageView? = null
    private var ll_empty: LinearLayout? = null
    private var tv_empty_text: TextView? = null
    private var ll_selectAll: View? = null
    private var select_all: View? = null
    private var iv_check: ImageView? = null
    private var tv_check: TextView? = null
    private var ll_uploadtip: View? = null
    private var tv_uploadinfo_info: TextView? = null
    /**
     * Only cleared in uploadResult.
     */
    var isUploading = false
    private var flow_title: TextView? = null

    /**
     * Starts empty and is handed to the adapter before the first load; the LiveData observer later
     * replaces the adapter's list with the loaded one.
     */
    var list: ArrayList<LocalPicBean> = ArrayList()
    /**
     * Upper bound passed to the adapter; -1 when the argument is absent.
     */
    private var selectMaxCount = -1

    /**
     * Scoped to this fragment via ViewModelProvider(this), so it survives configuration changes
     * with the fragment.
     */
    private lateinit var viewModel: UploadFileViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ca_fragment_localpic_image, container, false)
    }

    /**
     * Runs the base class's network-available handling first, then initializes TimerTaskHelper.
     */
    override fun netWorkAvailable() {
        super.netWorkAvailable()
        TimerTaskHelper.init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            // Arguments are optional; without them the fragment stays in normal mode with no OCR
            // type and selectMaxCount -1.
            isSelectModel = arguments?.getBoolean("isSelectModel", false) == true
            selectMaxCount = arguments?.getInt("selectMaxCount", -1) ?: -1
            val ocrType = arguments?.getSerializable("ocrType")
            if (ocrType != null) {
                // Hard cast: a non-null "ocrType" of another Serializable type would throw here.
                OCRType = ocrType as OCRTypeBean
            }
        }

        swipeLayout = view.findViewById(R.id.swipeLayout)
        ll_selectAll = view.findViewById(R.id.ll_selectAll)
        ll_uploadtip = view.findViewById(R.id.ll_uploadtip)
        iv_delete = view.findViewById(R.id.iv_delete)
        recyclerView = view.findViewById(R.id.recyclerView)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        tv_uploadinfo_info = view.findViewById(R.id.tv_uploadinfo_info)

        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        // The "upload list" entry in the toolbar; it and tv_uploadinfo_info both open
        // UploadingActivity.
        iv_more?.visibility = View.VISIBLE
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)
        ll_empty = view.findViewById(R.id.ll_empty)
        select_all = view.findViewById<View>(R.id.select_all)
        iv_check = view.findViewById(R.id.iv_check)
        tv_check = view.findViewById(R.id.tv_check)
        flow_title = view.findViewById(R.id.title)
        // The floating group title starts hidden; the scroll listener shows it once the grid
        // scrolls.
        flow_title?.visibility = View.GONE

        selectCount = view.findViewById(R.id.selectCount)
        setautupload = view.findViewById(R.id.setautupload)

        toolbar_title?.setOnClickListener(this)

        // Each localized string uses BaseApp's language table with the Chinese text as fallback
        // when the key is missing.
        toolbar_title?.text = BaseApp.getLanguageChange().getStr("Xhr_offlinePhotolib", "离线照片库")
        setLanguage(iv_more,"Xhr_uploadList","上传列表")


        iv_back?.setOnClickListener(this)
        tv_uploadinfo_info?.setOnClickListener(this)
        iv_more?.setOnClickListener(this)
        iv_delete?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)


        val manager = MyGridLayoutManager(requireContext(), 3)
        manager.orientation = GridLayoutManager.VERTICAL


        recyclerView?.layoutManager = manager
        // The adapter receives the layout manager as well, so it can drive the grid itself.
        adapter = LocalPicAdapter(requireContext(), manager)
        adapter?.setMaxSelectCount(selectMaxCount)
        adapter?.isSelectModelFromWORK(isSelectModel)
        // Selection is always switched on, in both modes; isSelectModel only changes the rules
        // applied on top.
        adapter?.changeSelectModel(true)
        recyclerView?.adapter = adapter
        adapter!!.setDataList(list)

        mIProgressLoader = ProgressDialogLoader(requireActivity())

        viewModel = ViewModelProvider(this).get(UploadFileViewModel::class.java)
        LogUtil.d("LocalPicFragment", "viewModel:$viewModel")

        // Runs on each new file list: an empty or null list shows the empty view and hides the
        // select-all row, otherwise the reverse; either way the adapter gets the list and any
        // pull-to-refresh spinner is stopped.
        viewModel.filelistdata.observe(viewLifecycleOwner) { list ->

            if (list == null || list.size == 0) {
                ll_empty?.visibility = View.VISIBLE
                ll_selectAll?.visibility = View.GONE
                tv_empty_text?.text = BaseApp.getLanguageChange().getStr("Xhr_noPhotosAvailable", "暂无照片")
                flow_title?.visibility = View.GONE
            } else {
                ll_empty?.visibility = View.GONE
                ll_selectAll?.visibility = View.VISIBLE
                flow_title?.visibility = View.GONE
            }
            adapter!!.setDataList(list)
            swipeLayout?.isRefreshing = false
        }

        viewModel.mediaImageList // 触发数据加载

        // Pull-to-refresh just re-triggers the same load; the spinner is cleared only when the
        // observer receives the result.
        swipeLayout?.setOnRefreshListener {
            viewModel.mediaImageList
        }

        select_all?.setOnClickListener {
            // In select mode select-all is refused with a tip, chosen by whether an OCR type is
            // set.
            if (isSelectModel == true) {
                //选择模式
                if (OCRType == null) {
                    //正常选择水印模式
                    XToastUtils.show(WaterMarkContants.tipSelectModelSelectAll())
                } else {
                    XToastUtils.show(WaterMarkContants.tipOcrSelectAll())
                }

            } else {
                //正常模式
                adapter?.selectAll()
            }
        }

        // The callback is set after the adapter already holds data, so select() is first driven by
        // user taps, not by the initial load.
        adapter?.selectCallBack = this
        adapter?.OCRType = OCRType

        initControalStatus()
        // With zero selected both modes hide all three bottom controls.
        updateControalBySize(0)


        addTitleScrollListener(manager)
        // Maps each upload status to the progress dialog: Upload_UPStart and Upload_OneFinish show
        // it with the status's uploading tip, Upload_UPloading shows it with its current message,
        // Upload_UPFailed and Upload_AddSuccess dismiss it, Upload_UPEnd dismisses it and reports
        // the counts via uploadResult; any other value only marks needRefresh.
        viewModel.uploadState.observe(
            viewLifecycleOwner,
            androidx.lifecycle.Observer<UploadStatus> { status ->
                try {
                    // Any upload status, even an unhandled one, makes finishResult report
                    // needRefresh to the caller.
                    needRefresh = true
                    if (status.Status == WaterMarkContants.Upload_UPStart) {
                        mIProgressLoader?.showLoading()
                        mIProgressLoader?.updateMessage(status.getUploadingTip())

                    } else if (status.Status == WaterMarkContants.Upload_UPloading) {
                        mIProgressLoader?.showLoading()

                    } else if (status.Status == WaterMarkContants.Upload_OneFinish) {
                        mIProgressLoader?.showLoading()
                        mIProgressLoader?.updateMessage(status.getUploadingTip())
                    } else if (status.Status == WaterMarkContants.Upload_UPFailed) {
                        mIProgressLoader?.dismissLoading()

                    } else if (status.Status == WaterMarkContants.Upload_UPEnd) {
                        mIProgressLoader?.dismissLoading()
                        uploadResult(
                            status.successCount,
                            status.failedCount,
                            status.uploadSuccesslist
                        )
                    } else if (status.Status == WaterMarkContants.Upload_AddSuccess) {
                        mIProgressLoader?.dismissLoading()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })

        // Background upload progress arrives on the "backgrouckupload" bus key, observed with the
        // view (not the fragment) as lifecycle owner.
        LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java)
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer { upload ->
                try {
                    //后台上传返回
                    needRefresh = true
                    // Upload_UPStart also clears the current selection; Upload_UPStart to
                    // Upload_AddSuccess all hide the upload-info banner.
                    if (upload.Status == WaterMarkContants.Upload_UPStart) {
                        tv_uploadinfo_info?.visibility = View.GONE
                        adapter?.clearSelect()
                    } else if (upload.Status == WaterMarkContants.Upload_UPloading) {
                        tv_uploadinfo_info?.visibility = View.GONE
                    } else if (upload.Status == WaterMarkContants.Upload_UPFailed) {
                        tv_uploadinfo_info?.visibility = View.GONE
                    } else if (upload.Status == WaterMarkContants.Upload_UPEnd) {
                        tv_uploadinfo_info?.visibility = View.GONE
                    } else if (upload.Status == WaterMarkContants.Upload_AddSuccess) {
                        tv_uploadinfo_info?.visibility = View.GONE
                    } else if (upload.Status == WaterMarkContants.Upload_OneFinish) {
                        // For Upload_OneFinish, a successful item is removed from the grid at once, and
                        // the list is still reloaded so the grid matches storage.
                        if (upload.isUploadSuccess) {
                            adapter?.removeLocalPicBean(upload.currentUploadLocalPicBean)
                        }
                        viewModel.mediaImageList // 触发数据加载
                    } else if (upload.Status == WaterMarkContants.Upload_AllFinish) {
                        viewModel.mediaImageList // 触发数据加载
                        tv_uploadinfo_info?.visibility = View.GONE
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * Reports the result of an upload started here and decides where the screen goes next; all
     * exceptions are printed and swallowed.
     */
    private fun uploadResult(
        successSize: Int,
        failedCount: Int,
        imageInfoRespVOS: ArrayList<OnlineBean>
    ) {
        try {
            isUploading = false
            mIProgressLoader?.isLoading()
            mIProgressLoader?.dismissLoading()

            // Toast choice, e.g. 3 succeeded and 2 failed uses the {0}/{1} template via
            // LanguageFormatUtils; 0 and 2 uses the %d failure text; 3 and 0 uses the %d success
            // text; 0 and 0 shows nothing.
            if (failedCount > 0) {
                if (successSize > 0) {
                    XToastUtils.show(
                        LanguageFormatUtils.format(
                            BaseApp.getLanguageChange().getStr(
                                "Xhr_photoUploadSucFail_430",
                                "{0}张上传成功，{1}张上传失败。"
                            ), successSize, failedCount
                        ), 1
                    )
                } else {
                    XToastUtils.show(
                        String.format(
                            BaseApp.getLanguageChange().getStr(
                                "Xhr_photoUploadFail",
                                "%d张上传失败。"
                            ), failedCount
                        ), 1
                    )
                }
            } else {
                if (successSize > 0) {
                    XToastUtils.show(
                        String.format(
                            BaseApp.getLanguageChange().getStr(
                                "Xhr_photoUploadSuc",
                                "%d张上传成功。"
                            ), successSize
                        )
                    )
                }
            }

            // Nothing after the toasts happens unless at least one photo succeeded.
            if (successSize > 0) {
                if (isSelectModel) {
                    if (OCRType != null && successSize > 0) {
                        val dealOcrInstance = DealOcrInstance()
                        // The OCR flow gets the loader and the uploaded items;
                        // UploadResultOcrCallBack receives this fragment together with the
                        // DealOcrInstance.
                        dealOcrInstance.startOCR(
                            this.activity,
                            mIProgressLoader,
                            imageInfoRespVOS,
                            OCRType,
                            UploadResultOcrCallBack(dealOcrInstance, this)
                        )
                    } else {
                        // Without OCR, the uploaded OnlineBean list is returned to the caller
                        // under "call_back_watermark" and the activity closes.
                        var intent = Intent().putExtra(
                            "call_back_watermark",
                            imageInfoRespVOS
                        )
                        this@LocalPicFragment.activity?.setResult(Activity.RESULT_OK, intent)
                        this@LocalPicFragment.activity?.finish()
                    }
                } else {
                    // In normal mode the screen stays open and only flags that the caller should
                    // refresh.
                    needRefresh = true
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps flow_title as a sticky group header: it shows the date text of the group at the top of
     * the grid and is pushed upward as the next group header scrolls in.
     */
    private fun addTitleScrollListener(gridLayoutManager: GridLayoutManager) {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Cached heights of the floating title and upload tip, plus the grid's top, refreshed
            // on every scroll state change and partly on each scroll.
            var mSuspensionHeight: Int = 0
            var top: Int = 0
            var empty_tip_height: Int = 0
            // How many items past the first visible one are scanned for a header; the loop covers
            // pos to pos+3, so four items.
            var precheckCount = 3
            var isexist = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mSuspensionHeight = flow_title?.height!!
                top = recyclerView.top
                empty_tip_height = ll_uploadtip?.height!!
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    //拿到当前看见的第一个item的位置
                    var pos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                    top = recyclerView.top
                    mSuspensionHeight = flow_title?.height!!
                    // A negative position means there is no visible child, so the title is hidden.
                    if (pos < 0) {
                        flow_title?.visibility = View.GONE
                        return
                    }

                    // At the very first item the title shows that item's time text and is not
                    // repositioned.
                    if (pos == 0) {
                        flow_title?.visibility = View.VISIBLE
                        var bean = adapter?.localBeans?.get(pos)
                        flow_title?.text = bean?.get_local_time_Str()
                        return
                    } else {
                        flow_title?.visibility = View.VISIBLE
                    }

                    isexist = false
                    if (pos > 0) {
                        if (pos < (adapter?.localBeans?.size!!)) {
                            var bean = adapter?.localBeans?.get(pos)
                            // An item whose get_local_Type() is 1 counts as a header; if the first
                            // visible item is one, no scan is needed.
                            if (bean?.get_local_Type() == 1) {
                                isexist = true
                            }
                        }
                    }

                    // look a few items ahead for the next group title
                    if (isexist == false && pos >= 1) {
                        // Example: with pos 5 the loop checks items 5 to 8; if item 7 is a header,
                        // pos becomes 7 and the loop stops.
                        for (tempi in pos..(pos + precheckCount)) {
                            adapter?.localBeans?.let {
                                if (it.size > tempi) {
                                    if (it.get(tempi).get_local_Type() == 1) {
                                        isexist = true
                                        pos = tempi
                                    }
                                }
                            }
                            if (isexist) {
                                break
                            }
                        }
                    }

                    if (isexist) {
                        var view = gridLayoutManager.findViewByPosition(pos);
                        if (view != null) {
                            // While the next header sits within the title's height below the
                            // grid's top, e.g. view.top 20 with title height 60 and tip height 0,
                            // the title gets y = -40, so the new header appears to push it up, and
                            // it shows that header's previous-group text.
                            if (view.top <= mSuspensionHeight && view.top >= 0) {
                                var bean = adapter?.localBeans?.get(pos)
                                flow_title?.text = bean?.get_local_time_Str_last()
                                flow_title?.y = (view.top - mSuspensionHeight + empty_tip_height).toFloat()
                            } else {
                                // A header already above the top (top ≤ 0) means its own group is
                                // current; one still lower means the previous group is, so the
                                // text differs while the title snaps back to the grid's top.
                                if (view.top <= 0) {
                                    var bean = adapter?.localBeans?.get(pos)
                                    flow_title?.text = bean?.get_local_time_Str()
                                } else {
                                    var bean = adapter?.localBeans?.get(pos)
                                    flow_title?.text = bean?.get_local_time_Str_last()
                                }
                                flow_title?.y = top.toFloat()
                            }
                        } else {
                            flow_title?.y = top.toFloat()
                        }
                    } else {
                        flow_title?.y = top.toFloat()
                    }
                } catch (e: java.lang.Exception) {
                }
            }
        })
    }

    /**
     * Sets the select-all row's text and checkbox icon from the adapter's all-selected flag.
     */
    private fun updateSelectAllView(isSelectAll: Boolean) {
        if (isSelectAll == true) {
            tv_check?.text = BaseApp.getLanguageChange().getStr("Xhr_cancelSelectAll", "取消全选")
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
        } else {
            tv_check?.text = BaseApp.getLanguageChange().getStr("Xhr_selectAll", "全选")
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
        }
    }

    /**
     * Adapter callback on every selection change; it refreshes the select-all row, the "selected:
     * N" label and the bottom controls from the size of the selected map.
     */
    override fun select(
        selectList: HashMap<Long, LocalPicBean>,
        isSelect: Boolean,
        isSelectAll: Boolean,
        item: LocalPicBean?
    ) {
        try {
            updateSelectAllView(isSelectAll)

            var selectAll = selectList.size
            selectCount?.text = BaseApp.getLanguageChange().getStr("Xhr_selected", "已选择") + "：" + selectAll
            updateControalBySize(selectAll)
            // Above 30 selected, a tip recommending at most 30 per upload is shown on every
            // further change; selection is not limited.
            if (selectAll > 30) {
                XToastUtils.show(BaseApp.getLanguageChange().getStr("Xhr_recommendedToUploadNoMoreThan30Photos", "建议一次选择不超过30张照片上传，成功率更高。"), 1)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Shows bottom controls by mode: select mode with a selection shows the left (cancel) and
     * right (confirm) buttons; normal mode shows the delete icon and right (upload) button; zero
     * selected hides all.
     */
    private fun updateControalBySize(size: Int) {
        try {
            if (isSelectModel == true) {
                //选择模式
                if (size == 0) {
                    tv_bottom_left?.visibility = View.GONE
                    iv_delete?.visibility = View.GONE
                    tv_bottom_right?.visibility = View.GONE
                } else {
                    tv_bottom_left?.visibility = View.VISIBLE
                    iv_delete?.visibility = View.GONE
                    tv_bottom_right?.visibility = View.VISIBLE
                }
            } else {
                //正常模式
                if (size == 0) {
                    tv_bottom_left?.visibility = View.GONE
                    iv_delete?.visibility = View.GONE
                    tv_bottom_right?.visibility = View.GONE
                } else {
                    tv_bottom_left?.visibility = View.GONE
                    iv_delete?.visibility = View.VISIBLE
                    tv_bottom_right?.visibility = View.VISIBLE
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Labels the left and right bottom buttons once per view; mode does not change later, so this
     * is not repeated.
     */
    private fun initControalStatus() {
        if (isSelectModel) {
            //选择模式
            tv_bottom_left?.text = BaseApp.getLanguageChange().getStr("Xhr_cancel", "取消")
            tv_bottom_right?.text = BaseApp.getLanguageChange().getStr("Xhr_confirm", "确认")
        } else {
            //正常模式
            tv_bottom_left?.text = BaseApp.getLanguageChange().getStr("Xhr_delete", "删除")
            tv_bottom_right?.text = BaseApp.getLanguageChange().getStr("Xhr_upload", "上传")
        }
    }

    override fun onClick(v: View) {
        try {
            // Dispatch compares the clicked view against the cached fields by equality; exceptions
            // from any branch are swallowed.
            when (v) {
                toolbar_title -> {
                }
                iv_back -> {
                    finishResult()
                }
                tv_uploadinfo_info -> {
                    startActivity(
                        Intent(
                            activity,
                            UploadingActivity::class.java
                        )
                    )
                }
                iv_more -> {
                    startActivity(
                        Intent(
                            activity,
                            UploadingActivity::class.java
                        )
                    )
                }
                iv_delete -> {
                    val myAlertInputDialog = TipDialog(
                        requireContext(), BaseApp.getLanguageChange().getStr("Xhr_prompt","提示"),
                        BaseApp.getLanguageChange().getStr(
                            "Xhr_confirmDelselPhoto",
                            "确认删除选中照片？删除后无法恢复"
                        ),
                        BaseApp.getLanguageChange().getStr("Xhr_thinkAbout","我再想想"),
                        BaseApp.getLanguageChange().getStr("Xhr_deleteit","删了吧"), false
                    )
                    // The deletion runs in the dialog's cancel callback; confirm and dismiss do
                    // nothing here.
                    myAlertInputDialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                        override fun cancel() {
                            try {
                                val selectArrayList: ArrayList<LocalPicBean>? = adapter?.selectArrayList
                                if (selectArrayList != null && selectArrayList.size > 0) {
                                    // The selection is copied before deleting, so the view model
                                    // gets its own list while the adapter then removes the
                                    // selected items.
                                    val tempUpload = ArrayList<LocalPicBean>()
                                    tempUpload.addAll(selectArrayList)
                                    viewModel.deleteList(tempUpload)
                                    adapter?.deleteSelect()
                                }
                            } catch (e: java.lang.Exception) {
                            }
                        }

                        override fun confirm(isOpenWifiUpload: Boolean) {
                        }

                        override fun dismiss() {

                        }
                    })
                    myAlertInputDialog.show()

                }
                // In normal mode this button is hidden, so the branch only acts in select mode by
                // deselecting everything.
                tv_bottom_left -> {
                    if (isSelectModel) {
                        //选择模式下为取消操作
                        adapter?.selectAllList(false)
                    }
                }
                tv_bottom_right -> {
                    // Uploads need a network; without one a toast is shown and nothing is queued.
                    if (NetworkUtils.isNetworkAvailable() == false) {
                        XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_networkDisTurnonit", "网络已经断开，请打开网络"))
                        return
                    }

                    //上传
                    adapter?.getCanUploadList()?.let { upload ->
                        if (upload.size <= 0) {
                            return
                        }
                        // The first argument is true in normal mode and false in select mode;
                        // results come back through uploadState and the background bus.
                        viewModel.uploadLocalFileBySelect(!isSelectModel, OCRType, upload)
                        adapter?.clearSelect()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * For request code 404, a RESULT_OK intent carrying isOCRSuccess true is passed unchanged to
     * the calling activity, which is then closed; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 404) {
            if (resultCode != Activity.RESULT_OK) return
            if (intent == null) return
            val isOCRSuccess = intent.getBooleanExtra("isOCRSuccess", false)
            if (isOCRSuccess == true) {
                this@LocalPicFragment.activity?.setResult(Activity.RESULT_OK, intent)
                this@LocalPicFragment.activity?.finish()
            }
        }
    }

    /**
     * Skips the reload on the first resume, because onViewCreated has already started a load.
     */
    var isFirst = true
    override fun onResume() {
        super.onResume()
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // Back key presses are handled on ACTION_DOWN via finishResult; returning false lets the
        // event continue through the normal dispatch.
        view?.setOnKeyListener { _, keyCode: Int, event: KeyEvent ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                //点击手机上的返回键或回退键
                finishResult()
            }
            false
        }

        // RefreshFlag.isNeedRefreshLocallist is a shared flag set elsewhere; it is cleared after
        // reloading so one request triggers one reload.
        if (!isFirst && RefreshFlag.isNeedRefreshLocallist) {
            viewModel.mediaImageList
            RefreshFlag.isNeedRefreshLocallist = false
        }
        isFirst = false

    }

    /**
     * Sets a RESULT_OK result with "needRefresh" only when an upload occurred; otherwise the
     * activity finishes without setting a result here.
     */
    private fun finishResult() {
        if (needRefresh) {
            this@LocalPicFragment.activity?.setResult(Activity.RESULT_OK, Intent().putExtra("needRefresh",needRefresh))
        }
        this@LocalPicFragment.activity?.finish()
    }

    /**
     * Set by both upload observers and by uploadResult in normal mode; read only in finishResult.
     */
    var needRefresh = false


}
