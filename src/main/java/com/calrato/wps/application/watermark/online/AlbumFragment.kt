/*
 * Shows a three-tab photo gallery (my photos, shared with me, AI scenes) in a swipeable pager and
 * handles uploading and importing photos into it. onViewCreated reads the launch arguments, builds
 * the tab navigator and pager, then observes UploadFileViewModel LiveData for pending local
 * uploads, upload progress, link imports and import prompts, driving a progress loader, dialogs
 * and toasts. Finished uploads and imports go through uploadResult and uploadImport. In select
 * mode these return the items to the calling activity or hand them to OCR; otherwise they refresh
 * the online photo list. The top-right button opens LocalPicActivity with request code 404, and
 * onActivityResult handles request codes 404 and 111.
 */
package com.calrato.wps.application.watermark.online

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.BaseApp
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.HackyViewPager
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.ImportDialogBean
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.local.LocalPicActivity
import com.calrato.wps.application.watermark.local.LocalUploadSource
import com.calrato.wps.application.watermark.local.UploadFileViewModel
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.AIFragment
import com.calrato.wps.application.watermark.online.dialog.ImportDialog
import com.calrato.wps.application.watermark.online.sharelist.ShareListFragment
import com.calrato.wps.application.watermark.result.UploadStatus
import com.calrato.wps.application.watermark.view.PageTitle
import com.garmedor.LanguageFormatUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.xuexiang.xutil.display.DensityUtils
import com.xuexiang.xutil.net.NetworkUtils
import java.io.Serializable
import java.util.Locale
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Listens for clicks on both toolbar views through onClick. It uses mIProgressLoader and
 * setLanguage from TokenRefreshFragment, and hands its own view model to the base class through
 * getViewModel.
 */
@NBSInstrumented
class AlbumFragment : TokenRefreshFragment(), View.OnClickListener {
    /**
     * Public Java field used by the tracing instrumentation; nothing else in this class reads or
     * writes it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var iv_back: ImageView? = null
    /**
     * Despite its name, this is a TextView: it shows the not-uploaded label and opens the local
     * picture page when clicked.
     */
    private var iv_more: TextView? = null
    private var toolbar_title: TextView? = null
    private var indicator: MagicIndicator? = null
    var vp_content: HackyViewPager? = null
    /**
     * The three child fragments are created with this fragment and added to list, so the pager
     * shows these same instances and refreshList reaches the visible page.
     */
    var onlinePicFragment = OnlinePicFragment()
    var shareListFragment = ShareListFragment()
    var aIFragment = AIFragment()
    private var viewModel: UploadFileViewModel? = null
    /**
     * Stays -1 when the argument is absent; it is passed unchanged to the local picture page
     * builder.
     */
    var selectMaxCount = -1
    /**
     * True when the host activity expects picked photos back as a result; it suppresses both
     * prompt dialogs and makes several paths finish the activity.
     */
    var isSelectModel = false
    /**
     * Checked for the text "isshare=true", ignoring case, to open on the shared tab instead of the
     * first one.
     */
    private var isSelectShare = ""
    var sceneCode: String? = null
    var sceneName: String? = null
    /**
     * Never null: the default instance is replaced only when the arguments carry one, and a
     * non-empty outsideUrl starts a URL import.
     */
    private var waterMarkParams:WaterMarkParams = WaterMarkParams()
    /**
     * list and listTitle are paired by index, and both adapters take their page count from
     * list.size.
     */
    var list = java.util.ArrayList<Fragment>()
    var listTitle = java.util.ArrayList<String>()
    private var mNavigator: CommonNavigator? = null
    /**
     * When set, uploaded photos go to OCR in select mode instead of being returned directly, and
     * it is passed to every upload and import call.
     */
    var OCRType: OCRTypeBean? = null
    /**
     * Returns null until onViewCreated creates the view model.
     */
    override fun getViewModel(): BaseViewModel? {
        return viewModel
    }

    /**
     * Wraps the layout inflation in the instrumentation begin and end calls.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.calrato.wps.application.watermark.online.AlbumFragment", container)
        val view = inflater.inflate(R.layout.ca_fragment_albumlist, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.calrato.wps.application.watermark.online.AlbumFragment")
        return view
    }

    /**
     * Order matters here: arguments are read first, then views, loader, tabs and pager are built,
     * then observers are registered, and the URL import starts last so its status reaches the
     * link-import observer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside apply, getArguments() returns the same bundle as the receiver.
        arguments?.apply {
            isSelectModel = getBoolean("isSelectModel", false)
            selectMaxCount = getInt("selectMaxCount", -1)
            isSelectShare = getString("isSelectShare","")
            sceneCode = getArguments()?.getString("sceneCode")
            sceneName = getArguments()?.getString("sceneName")
            getArguments()?.getSerializable("ocrType")?.let { OCRType = it as OCRTypeBean }
            val zzz = getSerializable("WaterMarkParams")
            if (zzz != null) {
                waterMarkParams = zzz  as WaterMarkParams
            }
        }
        iv_back = view.findViewById<ImageView>(R.id.iv_back)
        iv_more = view.findViewById<TextView>(R.id.iv_more)
        iv_back?.setOnClickListener(this)
        toolbar_title = view.findViewById<TextView>(R.id.toolbar_title)
        iv_more?.setOnClickListener(this)
        indicator = view.findViewById<MagicIndicator>(R.id.indicator)
        vp_content = view.findViewById<HackyViewPager>(R.id.vp_content)
        // Always made visible here; its label comes from the language table, with a built-in
        // default.
        iv_more?.setVisibility(View.VISIBLE)

        iv_more?.setText(BaseApp.getLanguageChange().getStr("Xhr_nUploaded", "未上传"))
        // Created before any observer is registered, because the observers show and dismiss this
        // loader.
        mIProgressLoader = ProgressDialogLoader(requireActivity())

        setLanguage(toolbar_title, "Xhr_photoGallery", "照片库")
        // All three child pages get the same argument bundle, so they see the same select mode,
        // limits and params.
        onlinePicFragment.setArguments(getArguments())
        shareListFragment.setArguments(getArguments())
        aIFragment.setArguments(getArguments())

        list.add(onlinePicFragment)
        list.add(shareListFragment)
        list.add(aIFragment)
        // Titles must be added in the same order as the fragments, since getTitleView reads
        // listTitle by page index.
        listTitle.add(BaseApp.getLanguageChange().getStr("Xhr_myPhoto", "我的照片"))
        listTitle.add(BaseApp.getLanguageChange().getStr("Xhr_shareMe", "分享给我"))
        listTitle.add(BaseApp.getLanguageChange().getStr("Xhr_intelligentScenario", "智能场景"))
        val adapter: CommonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // The second PageTitle argument is true only for index 2, the AI scenes tab.
                val ctv = PageTitle(context, index == 2)
                // If styling throws, the error is printed and the title view is still returned, so
                // the tab count stays in step with the pager.
                try {
                    ctv.setNormalColor(resources.getColor(R.color.color62636C))
                    ctv.setSelectedColor(resources.getColor(R.color.color397BFF))
                    ctv.getTextView().setTextSize(14f)
                    ctv.getTextView().setText(listTitle.get(index))
                    ctv.setOnClickListener(View.OnClickListener {
                        NBSActionInstrumentation.onClickEventEnter(it)
                        // Tapping a tab moves the pager to that page; the indicator follows
                        // through the ViewPagerHelper binding.
                        if (vp_content != null) {
                            vp_content?.currentItem = index
                        }
                        NBSActionInstrumentation.onClickEventExit()
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ctv
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                try {
                    // MODE_EXACTLY gives the line a fixed 24dp width instead of the tab width; it
                    // is 4dp high with 2dp rounded corners.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                    indicator.setLineHeight(DensityUtils.dip2px(4f).toFloat())
                    indicator.setLineWidth(DensityUtils.dip2px(24f).toFloat())
                    indicator.setRoundRadius(UIUtil.dip2px(context, 2.0).toFloat())
                    indicator.setStartInterpolator(AccelerateInterpolator())
                    indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
                    indicator.setColors(resources.getColor(R.color.color397BFF))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return indicator
            }
        }
        mNavigator = CommonNavigator(getContext())
        mNavigator!!.setBackgroundColor(getResources().getColor(R.color.white))
        if (mNavigator != null) {
            mNavigator!!.setAdapter(adapter)
        }
        // Adjust mode spreads the tabs evenly across the width. With three pages this branch is
        // always taken, and six or more pages would scroll instead.
        if (list.size < 6) {
            if (mNavigator != null) {
                mNavigator!!.setAdjustMode(true)
            }
        } else {
            if (mNavigator != null) {
                mNavigator!!.setAdjustMode(false)
            }
        }
        if (indicator != null) {
            indicator!!.setNavigator(mNavigator)
        }
        // Uses the child fragment manager so the pages are nested in this fragment, and returns
        // the prebuilt instances from list.
        val adapter1: FragmentPagerAdapter = object : FragmentPagerAdapter(getChildFragmentManager()) {
            override fun getCount(): Int {
                return list.size
            }

            override fun getItem(i: Int): Fragment {
                return list.get(i)
            }
        }
        if (vp_content != null) {
            vp_content!!.setAdapter(adapter1)
        }
        // Links pager scrolling to the indicator so swipes move the tab highlight.
        ViewPagerHelper.bind(indicator, vp_content)
        // For example, "isShare=true&x" lowercases to contain "isshare=true" and opens page 1; an
        // empty value opens page 0.
        if (!TextUtils.isEmpty(isSelectShare) && isSelectShare.lowercase(Locale.getDefault()).contains("isshare=true")) {
            if (vp_content != null) {
                vp_content!!.currentItem = 1
            }
        } else {
            if (vp_content != null) {
                vp_content!!.currentItem = 0
            }
        }
        if (vp_content != null) {
            // A limit of 2 around any page keeps all three pages alive, so switching tabs never
            // recreates them.
            vp_content!!.setOffscreenPageLimit(2)
        }
        // Scoped to this fragment, so the observers below share one instance with the calls made
        // in onClick, onActivityResult and the dialogs.
        viewModel = ViewModelProvider(this).get(UploadFileViewModel::class.java)
        // Outside select mode, a positive count of photos not yet uploaded triggers a prompt with
        // the count in its message; a count of 0 shows nothing.
        if (!isSelectModel && viewModel != null) {
            viewModel!!.getMediaImageListCount()?.observe(getViewLifecycleOwner()) { integer ->
                if (integer > 0) {
                    val dialog = TipDialog(requireContext(), BaseApp.getLanguageChange().getStr("Xhr_prompt", "提示"),
                            java.lang.String.format(BaseApp.getLanguageChange().getStr("Xhr_ychphnUploadWylUplaod", "你当前有%s张照片未上传，是否现在上传？"), integer),
                            BaseApp.getLanguageChange().getStr("Xhr_goupload", "去上传"), BaseApp.getLanguageChange().getStr("Xhr_notyet", "暂不"), false)
                    dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                        override fun cancel() {}
                        override fun dismiss() {}
                        override fun confirm(isOpenWifiUpload: Boolean) {
                            if (viewModel != null) {
                                // Confirming starts an upload of the local photo list from the
                                // album source, with photoErrorDeleted set to false.
                                viewModel!!.uploadLocalPhoto(LocalUploadSource.AlbumByLocalList, photoErrorDeleted = false)
                            }
                        }
                    })
                    dialog.show()
                }
            }
        }


        // Upload_UPStart and Upload_OneFinish show the loader with uploadingTip, Upload_UPloading
        // shows it without changing the text, and Upload_UPFailed hides it. Upload_UPEnd hides it
        // and reports the result, Upload_AddSuccess hides it and shows a queued toast, and any
        // other value is ignored. Any exception is printed.
        viewModel?.uploadState?.observe(getViewLifecycleOwner()) { uploadStatus: UploadStatus? ->
            try {
                if (uploadStatus!!.Status == WaterMarkContants.Upload_UPStart) {
                    if (mIProgressLoader != null) {
                        mIProgressLoader!!.showLoading()
                       mIProgressLoader!!.updateMessage(uploadStatus.uploadingTip)
                    }
                } else if (uploadStatus.Status == WaterMarkContants.Upload_UPloading) {
                    if (mIProgressLoader != null) {
                        mIProgressLoader!!.showLoading()
                    }
                } else if (uploadStatus.Status == WaterMarkContants.Upload_UPFailed) {
                    if (mIProgressLoader != null) {
                        mIProgressLoader!!.dismissLoading()
                    }
                } else if (uploadStatus.Status == WaterMarkContants.Upload_OneFinish) {
                    if (mIProgressLoader != null) {
                        mIProgressLoader!!.showLoading()
                        mIProgressLoader!!.updateMessage(uploadStatus.uploadingTip)
                    }
                } else if (uploadStatus.Status == WaterMarkContants.Upload_UPEnd) {
                    if (mIProgressLoader != null) {
                        mIProgressLoader!!.dismissLoading()
                    }
                    if (uploadStatus.uploadResponse != null) {
                        // finalResult is passed to uploadResult, which passes it on to
                        // uploadImport.
                        val imageInfoRespVOS = uploadStatus.uploadResponse.finalResult
                        uploadResult(uploadStatus.successCount, uploadStatus.failedCount, imageInfoRespVOS)
                    }
                }else if (uploadStatus.Status == WaterMarkContants.Upload_AddSuccess) {
                    if (mIProgressLoader != null) {
                        mIProgressLoader!!.dismissLoading()
                    }
                    XToastUtils.show(BaseApp.getLanguageChange().getStr("Xhr_addUploadList", "已经添加到上传列表中"))
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // Link-import Upload_UPStart shows the loader. Upload_UPEnd hides it and, only on success with a
        // non-null list, passes that list to uploadImport.
        viewModel?.getLinkImportStatus()?.observe(getViewLifecycleOwner(), Observer { uploadStatus: UploadStatus ->
            if (uploadStatus.Status == WaterMarkContants.Upload_UPStart) {
                if (mIProgressLoader != null) {
                    mIProgressLoader!!.showLoading()
                }
            }

            else if (uploadStatus.Status == WaterMarkContants.Upload_UPEnd) {
                if (mIProgressLoader != null) {
                    mIProgressLoader!!.dismissLoading()
                }
                if (uploadStatus.isUploadSuccess) {
                    if (uploadStatus.uploadSuccesslist != null) {
                        uploadImport(uploadStatus.uploadSuccesslist)
                    }
                }
            }
        })
        // Outside select mode, an import list from the view model opens ImportDialog; the list the
        // user confirms there is imported with the current OCR type and scene.
        if (!isSelectModel && viewModel != null) {
            viewModel!!.getTipImportDialog()?.observe(getViewLifecycleOwner(), Observer { uploadSuccesslist: ArrayList<ImportDialogBean>? ->
                if (uploadSuccesslist != null) {
                    val dialog = ImportDialog(requireContext(), uploadSuccesslist)
                    dialog.show()
                    dialog.setSelectCallBack(object : ImportDialog.ImportDialogCallBack {
                        override fun selectShare(list: ArrayList<OnlineBean>?) {
                            dialog.dismiss()
                            viewModel?.uploadImportFileHandel(false,OCRType,list,sceneCode,sceneName)
                        }
                    })
                }
            })
        }
        // A non-empty outsideUrl starts a link import. When offline, the method shows a toast,
        // finishes the host activity and returns, but the observers above are already registered
        // by then.
        if (waterMarkParams != null && !TextUtils.isEmpty(waterMarkParams.outsideUrl)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_networkDisTurnonit", "网络已经断开，请打开网络"))
                if (activity != null) {
                    activity!!.finish()
                }
                return
            }
            if (viewModel != null) {
                viewModel!!.uploadImportURL(waterMarkParams.outsideUrl!!,sceneCode,sceneName)
            }
        }
    }

    /**
     * In select mode, a null or empty list finishes the activity without setting a result. A list
     * goes to OCR when OCRType is set; otherwise it is returned under "call_back_watermark" with
     * RESULT_OK. Outside select mode the photos page reloads its list.
     */
    private fun uploadImport(imageInfoRespVOS: ArrayList<OnlineBean>?) {
        if (isSelectModel) {
            if (imageInfoRespVOS == null || imageInfoRespVOS.size == 0) {
                requireActivity().finish()
                return
            }
            if (OCRType != null) {
                dealOcR(imageInfoRespVOS)
            } else {
                //设置回传值和值
                val intent = Intent()
                intent.putExtra("call_back_watermark", imageInfoRespVOS as Serializable)
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
        } else {
            if (onlinePicFragment != null) {
                onlinePicFragment.refreshList()
            }
        }
    }

    /**
     * Counts pick the toast: 3 succeeded and 2 failed fills {0}=3 and {1}=2; 0 and 2 shows only
     * the failure text; 3 and 0 shows only the success text; 0 and 0 shows nothing. uploadImport
     * runs in every case.
     */
    private fun uploadResult(successCount: Int, failedCount: Int, imageInfoRespVOS: ArrayList<OnlineBean>) {
        if (failedCount > 0) {
            if (successCount > 0) {
                XToastUtils.show(LanguageFormatUtils.format(BaseApp.getLanguageChange().getStr("Xhr_photoUploadSucFail_430", "{0}张上传成功，{1}张上传失败。"), successCount, failedCount), 1)
            } else {
                XToastUtils.show(String.format(BaseApp.getLanguageChange().getStr("Xhr_photoUploadFail", "%d张上传失败。"), failedCount), 1)
            }
        } else {
            if (successCount > 0) {
                XToastUtils.show(String.format(BaseApp.getLanguageChange().getStr("Xhr_photoUploadSuc", "%d张上传成功。"), successCount))
            }
        }
        uploadImport(imageInfoRespVOS)
    }

    /**
     * The back view finishes the host activity; the other view opens the local picture page.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        if (v === iv_back) {
            if (activity != null) {
                activity!!.finish()
            }
        } else if (v === iv_more) {
            // Passes the select mode and max count on. OCRType is added to the extra map under
            // "ocrType" only when it is set.
            val builder = WaterMarkStart.WaterMarkStartBuilder().isSelectModel(isSelectModel).setSelectMaxCount(selectMaxCount)
            if (OCRType != null) {
                val map = HashMap<String, Serializable>()
                map.put("ocrType", OCRType!!)
                builder.setExt(map)
            }
            // Request code 404 is matched in onActivityResult.
            builder.build().startActivityForResultByCustomerClass(requireActivity(), 404, LocalPicActivity::class.java)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Request 404 needs RESULT_OK to act. Request 111 is handled whatever the result code is, but
     * only after a network check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 404 && resultCode == Activity.RESULT_OK) {
            if (isSelectModel) {
                // In select mode, a returned "call_back_watermark" value means the local page
                // finished the pick, so its whole intent is passed unchanged to the caller and the
                // activity finishes.
                val resultBean = data?.getSerializableExtra("call_back_watermark")
                val isOCRfinish = data?.getBooleanExtra("isOCRfinish", false) //ocr生成水印有没有结果回传
                if (resultBean != null) {
                    if (activity != null) {
                        activity!!.setResult(Activity.RESULT_OK, data)
                    }
                    if (activity != null) {
                        activity!!.finish()
                    }
                    return
                }
                // Without a returned pick, the activity finishes with no result only when an OCR
                // type or outside URL is in use and the local page reported isOCRfinish as true.
                if (OCRType != null || !TextUtils.isEmpty(waterMarkParams.outsideUrl)) {
                    if (isOCRfinish == true) {
                        if (activity != null) {
                            activity!!.finish()
                        }
                    }
                }
            }
            // Runs in both modes unless the select branch already returned, and reloads the photos
            // page when the local page asks for it.
            var needRefresh = data?.getBooleanExtra("needRefresh", false)
            if (needRefresh == true) {
                if (onlinePicFragment != null) {
                    onlinePicFragment.refreshList()
                }
            }
        } else if (requestCode == 111) {
            // Offline handling comes before the result code is checked: the method shows a toast,
            // finishes the activity in select mode, and returns.
            if (!NetworkUtils.isNetworkAvailable()) {
                XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_networkDisTurnonit", "网络已经断开，请打开网络"))
                if (isSelectModel) {
                    if (activity != null) {
                        activity!!.finish()
                    }
                }
                return
            }
            if (resultCode == Activity.RESULT_OK) {
                // The picked media are read from the result intent and uploaded with OCRType,
                // sceneCode and sceneName.
                val selectList: List<LocalMedia> = PictureSelector.obtainSelectorList(data)
                if (viewModel != null) {
                    viewModel!!.uploadImportFileBySelect(false, OCRType,selectList,sceneCode,sceneName)
                }
            } else {
                // A cancelled pick finishes the host activity only in select mode.
                if (isSelectModel) {
                    if (activity != null) {
                        activity!!.finish()
                    }
                }
            }
        }
    }
    /**
     * ocr识别处理
     */
    fun dealOcR(imageInfoRespVOS: ArrayList<OnlineBean>) {
        // Does nothing without an OCR type or with an empty list. The callback overrides no
        // methods, so this fragment reacts to no OCR outcome itself.
        if (OCRType != null && imageInfoRespVOS.size > 0) {
            val ocrInstance = DealOcrInstance()
            ocrInstance.startOCR(activity, mIProgressLoader, imageInfoRespVOS, OCRType, object : DealOcrInstance.OcrCallBack {})
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate so the whole fragment creation is timed.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(bundle)
    }

    override fun onPause() {
        // Each lifecycle hook reports to the tracing session around its call to super; the begin
        // and end pairs bracket onResume and onStart.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.getName(), this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.getName(), "com.calrato.wps.application.watermark.online.AlbumFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.getName(), "com.calrato.wps.application.watermark.online.AlbumFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.getName(), "com.calrato.wps.application.watermark.online.AlbumFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.getName(), "com.calrato.wps.application.watermark.online.AlbumFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Forwards the visibility change to the tracing session before applying it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.getName())
        super.setUserVisibleHint(isVisibleToUser)
    }
}
