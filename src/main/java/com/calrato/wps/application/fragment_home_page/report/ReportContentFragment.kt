/*
 * Loads a list of report tabs through DataBoradViewModel and builds a tabbed screen, with a
 * MagicIndicator title bar above a FrameLayout that shows one child fragment per tab. The view
 * model's LiveData result drives the UI. Type 1 builds the tabs, and types 2 and 3 show a tappable
 * empty panel that retries the load. Each TableIndexBean's openType picks an AppListFragment, a
 * ReportOldFragment or a web CockpitFragment. The back icon and key handling go to the selected
 * CockpitFragment only while it is visible. Reloads come from the more menu, the empty panel,
 * network recovery and a 60-minute timer, and a separate LiveData opens a two-step tips dialog.
 */
package com.calrato.wps.application.fragment_home_page.report

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.calrato.wps.application.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.fragment.ReportOldFragment
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh
import com.calrato.wps.application.fragment_home_page.call.FragmentRefreshByTime
import com.calrato.wps.application.fragment_home_page.report.app.AppListFragment
import com.calrato.wps.application.fragment_home_page.report.bean.TableIndexBean
import com.calrato.wps.application.fragment_home_page.report.view.ReportPageTitle
import com.calrato.wps.application.utils.PhoneUtils
import com.calrato.wps.application.utils.SettingSPUtils
import com.luck.picture.lib.utils.DensityUtil

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ReportContentFragment : TokenRefreshFragment(), FragmentRefresh, FragmentRefreshByTime {
    private var TAG = "ReportContentFragment"
    private var vp_content: FrameLayout? = null
    private var indicator: MagicIndicator? = null
    private var iv_back: ImageView? = null
    private var iv_more: View? = null
    private var ll_empty: LinearLayout? = null
    private var tv_empty_text: TextView? = null
    /**
     * Filled by setAdapter only for openType 1 to 3, and listTitle gets a title only for those
     * entries; the tab count comes from this list's size.
     */
    private var list: ArrayList<Fragment> = ArrayList()//标题栏下方内容页
    private var mNavigator: CommonNavigator? = null
    private var listTitle: ArrayList<String> = ArrayList()
    private var cl_content: ConstraintLayout?=null
    private var mark_tv: TextView? = null
    private var dataBoradViewModel: DataBoradViewModel?=null
    //记录上一次选择的item
    private var lastSelectPosition:Int = 0
    private var isClickedTips:Boolean=false
    private var tipsDialog: Dialog?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the model and its LiveData outlive view recreation but not
        // the fragment.
        dataBoradViewModel = ViewModelProvider(this).get(DataBoradViewModel::class.java)
        initView(view)
    }

    override fun getViewModel(): BaseViewModel? {
        return dataBoradViewModel
    }

    private fun initView(view: View) {
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        //顶部标题栏，及下划线
        indicator = view.findViewById(R.id.indicator)
        cl_content = view.findViewById(R.id.cl_content)
        mark_tv = view.findViewById(R.id.mark_tv)
        Utils.initWaterBg(mark_tv,activity)
        // The helper is attached before any tabs exist; setAdapter, the tab clicks and the tips
        // dialog all move the indicator through it.
        mFragmentContainerHelper.attachMagicIndicator(indicator)
        vp_content = view.findViewById<FrameLayout>(R.id.vp_content)
        ll_empty = view.findViewById(R.id.ll_empty)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        iv_more?.setOnClickListener { view ->
            showTopMore(activity, view) {
                refresh()
            }
        }
        ll_empty?.setOnClickListener {
            refreshDataFragment()
        }
        iv_back?.setOnClickListener {
            // Acts only when the selected fragment is a visible CockpitFragment; the backPress
            // result is ignored here, unlike in onFragmentKeyDown.
            var tempFragment = selectFragment
            if (tempFragment is CockpitFragment){
                if (tempFragment.isVisible){
                    tempFragment.backPress()
                }
            }
        }

        // Type 1 builds tabs, type 2 means no data and type 3 means a network error; any other
        // type leaves the views as they are.
        dataBoradViewModel?.reportBeanlistLD?.observe(viewLifecycleOwner){
            if (it.type==1){//请求成功
                indicator?.visibility=View.VISIBLE
                vp_content?.visibility=View.VISIBLE
                ll_empty?.visibility=View.GONE
                // Tabs are rebuilt only when appLists is non-null; otherwise the panels are shown
                // with the old tabs.
                it?.appLists?.let { appLists -> setAdapter(appLists) }
            }else if(it.type==3){
                indicator?.visibility=View.GONE
                vp_content?.visibility=View.GONE
                ll_empty?.visibility=View.VISIBLE
                tv_empty_text?.setText("网络错误，点击重试")
            }else if(it.type==2){
                indicator?.visibility=View.GONE
                vp_content?.visibility=View.GONE
                ll_empty?.visibility=View.VISIBLE
                tv_empty_text?.setText("暂无数据")
            }
            // Runs after every result because the back icon depends on ll_empty's visibility,
            // which was just changed.
            checkBackImage()
        }
        // Any emission opens the tips dialog; the emitted value itself is not read.
        dataBoradViewModel?.isShowtipLD?.observe(viewLifecycleOwner){
            initTipsDialog()
        }
        // Initial load; the observers above must be registered first so the first result is
        // handled.
        refreshDataFragment()
    }

    /**
     * Clears and refills both lists, then replaces the navigator, so every reload rebuilds the
     * tabs from scratch.
     */
    fun setAdapter(result: ArrayList<TableIndexBean>) {
        listTitle.clear()
        list.clear()
        result.forEach {
            // An entry with any other openType adds neither a title nor a fragment.
            if (it?.openType != 1 && it?.openType != 2 && it?.openType != 3) return@forEach
           listTitle.add(it.title)
            if (it?.openType == 1) {//appList
                var appListFragment = AppListFragment()
                appListFragment.appList = it?.list
                list.add(appListFragment)
            }else if (it?.openType==2){//老版报表
                val reportOldFragment = ReportOldFragment()
                reportOldFragment.isAddWaterMark=false
                list.add(reportOldFragment)
            }else if(it?.openType==3){//加载网页报表
                val url = it?.url
                // url!! throws if an openType 3 entry has no url; the exception is not caught
                // here.
                val webViewFragment = getWebViewFragment(url!!)
                list.add(webViewFragment)
            }

        }
        //如果界面只显示一个，则不显示页签
        if (listTitle.size==1){
            // The indicator is hidden here, but a later type 1 result sets it visible again before
            // this check runs.
            indicator?.visibility=View.GONE
        }
        // More than four titles switches to fixed-width titles that scroll, for example five tabs
        // give isAdjustMode false with a 12 dp left padding, while four tabs share the width
        // equally.
        val isGuding = listTitle.size>4
        val adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                var title = ReportPageTitle(context,false,isGuding)
                try {
                    title.setNormalColor(resources.getColor(R.color.color62636C))
                    title.setSelectedColor(resources.getColor(R.color.color3C6BF0))
                    title.textView.textSize=14F
                    title.textView.text = listTitle[index]
                    // A tab click moves the indicator, swaps the content in vp_content and updates
                    // the back icon, in that order.
                    title.setOnClickListener {
                        try {
                            mFragmentContainerHelper.handlePageSelected(index)
                            switchFragment(R.id.vp_content,getFragmentByIndex(index))
                            checkBackImage()
                        }catch (e:java.lang.Exception){
                            e.printStackTrace()
                        }
                    }
                }catch (e:java.lang.Exception){
                    e.printStackTrace()
                }
                return title
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                var indicator = LinePagerIndicator(context)
                try {
                    // MODE_EXACTLY draws the underline at the fixed 24 dp lineWidth, not at the
                    // title's width.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                    indicator.lineWidth = UIUtil.dip2px(context, 24.0).toFloat()
                    indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    indicator.startInterpolator = AccelerateInterpolator()
                    indicator.endInterpolator = DecelerateInterpolator(2.0f)
                    indicator.setColors(resources.getColor(R.color.color3C6BF0))
                }catch (e:java.lang.Exception){
                    e.printStackTrace()
                }
                return indicator
            }
        }
        // A new navigator is made on every call, so old title views and click listeners are
        // dropped.
        mNavigator = CommonNavigator(context)
        mNavigator?.setBackgroundColor(resources.getColor(R.color.white))
        mNavigator?.setAdapter(adapter)
        if (isGuding){
            mNavigator?.isAdjustMode = false
            mNavigator?.setLeftPadding(DensityUtil.dip2px(context,12F))
        }else{
            mNavigator?.isAdjustMode = true
        }

        indicator?.setNavigator(mNavigator)
        if(list.size>0){
            // Example: the last tab was index 3 and the reload returns two fragments, so selection
            // falls back to index 0.
            if (lastSelectPosition>=list.size) lastSelectPosition = 0
            // Posted so the selection runs after the indicator has taken the new navigator; the
            // first page is placed with addFragment, while tab clicks use switchFragment.
            indicator?.post{
                mNavigator?.onPageSelected(lastSelectPosition)
                mFragmentContainerHelper.handlePageSelected(lastSelectPosition, false)
                addFragment(R.id.vp_content,getFragmentByIndex(lastSelectPosition))
            }
        }
        checkBackImage()
    }

    /**
     * An index past the list end returns selectFragment unchanged and does not update
     * lastSelectPosition; an in-range index is recorded as the new position.
     */
    private fun getFragmentByIndex(index:Int):Fragment{
        if(index>=list.size){
            return selectFragment!!
        }else{
            lastSelectPosition = index
            return list[index]
        }
    }

    private fun checkBackImage(){
        // The empty panel always hides the back icon. Otherwise it shows only while the selected
        // fragment is a CockpitFragment.
        if(ll_empty?.visibility==View.VISIBLE){
            iv_back?.visibility = View.GONE
            return
        }
        var tempFragment = selectFragment
        if (tempFragment!=null && tempFragment is CockpitFragment){
            iv_back?.visibility=View.VISIBLE
        }else{
            iv_back?.visibility=View.GONE
        }
    }

    override fun netWorkAvailable() {
        super.netWorkAvailable()
        // Reloads when isSuccess is not true, which also covers a null result.
        if (dataBoradViewModel?.isSuccess != true){
            refresh()
        }
    }

    //距上次刷新超过60分钟则重新加载
    var lastRefreshTime:Long = System.currentTimeMillis()

    /**
     * Elapsed time is in whole minutes by integer division. For example, 61 minutes triggers a
     * reload and resets the clock, while 60 min 59 s gives 60 and does nothing. A zero timestamp
     * only starts the clock.
     */
    override fun refreshByTime() {
        if (lastRefreshTime==0L){
            lastRefreshTime = System.currentTimeMillis()
            return
        }
        val time = (System.currentTimeMillis() - lastRefreshTime)/1000/60
        if (time>60){
            refresh()
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    override fun refresh() {
        try {
            dataBoradViewModel?.getContentList()
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * Passes activity results on only when the selected fragment implements FragmentRefresh; other
     * fragments never see them.
     */
    override fun onActivityResultFragment(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            var tempFragment = selectFragment
            if (tempFragment is FragmentRefresh){
                (tempFragment as FragmentRefresh).onActivityResultFragment(requestCode, resultCode, data)
            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns backPress's result so the caller knows whether the key was handled; it returns false
     * when no visible CockpitFragment is selected.
     */
    fun onFragmentKeyDown(keyCode: Int, event: KeyEvent):Boolean{
        try {
            var tempFragment = selectFragment
            if (tempFragment is CockpitFragment){
                if (tempFragment.isVisible){
                    return tempFragment.backPress()
                }
            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
        return false
    }

    fun refreshDataFragment() {
        dataBoradViewModel?.getContentList()
    }

    /**
     * Only one helper is shared by the title bar and the tips dialog, so both drive the same
     * indicator state.
     */
    private val mFragmentContainerHelper: FragmentContainerHelper = FragmentContainerHelper()
    /**
     * Builds a full-screen, top-gravity dialog each call until the tips are finished, but shows it
     * only while the fragment is visible and resumed; otherwise the dialog is made and stays hidden.
     */
    private fun initTipsDialog(){
        if (isClickedTips&& isVisible){
            return
        }
        try {
            tipsDialog = Dialog(requireActivity(),R.style.CustomDialog)
            var tipView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_tipsreport_layout, null)
            var btn_i_know: Button = tipView.findViewById<Button>(R.id.btn_i_know)!!
            var iv_tips: ImageView = tipView.findViewById<ImageView>(R.id.iv_tips)!!
            var rl_tips: RelativeLayout = tipView.findViewById<RelativeLayout>(R.id.rl_tips)!!
            // Kept at 0, so the first tip image sits 44 dp from the top.
            var statusbarHeight = 0
            var height44 = DensityUtil.dip2px(requireContext(), 44F)
            var iv_tipslayoutParams = iv_tips.layoutParams as RelativeLayout.LayoutParams
            iv_tipslayoutParams.topMargin = statusbarHeight + height44
            iv_tips.layoutParams = iv_tipslayoutParams
            // Tapping the background and tapping the button do the same thing and advance the same
            // two-step flow.
            rl_tips.setOnClickListener {
                updateTipStatus(btn_i_know,iv_tips,iv_tipslayoutParams,statusbarHeight,height44)
            }
            btn_i_know.setText("下一步")
            btn_i_know.setOnClickListener {
                updateTipStatus(btn_i_know,iv_tips,iv_tipslayoutParams,statusbarHeight,height44)
            }
            var window = tipsDialog?.window
            PhoneUtils.showFullDialog(window)
            window?.setContentView(tipView)
            window?.setGravity(Gravity.TOP)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            tipsDialog?.setCanceledOnTouchOutside(false)
            //显示dialog
            if (isVisible && isResumed){
                tipsDialog?.show()
            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * The button text holds the step. "下一步" moves to step two and "我知道了" closes the dialog and
     * saves the tip flag through SettingSPUtils, so clicks must arrive in that order.
     */
    private fun updateTipStatus(btn_i_know:Button,iv_tips:ImageView,iv_tipslayoutParams:RelativeLayout.LayoutParams,statusbarHeight:Int,height44: Int){
        try {
            if ("我知道了" == btn_i_know.text){
                tipsDialog?.dismiss()
                isClickedTips = true
                SettingSPUtils.getInstance().setRepoortTip(true)
            }else if ("下一步" == btn_i_know.text){
                btn_i_know.setText("我知道了")
                // Moves only the indicator highlight to tab 2 without animation; the content
                // fragment is not switched.
                mFragmentContainerHelper?.handlePageSelected(2, false)
                if (iv_tips != null) {
                    iv_tips?.setImageResource(R.drawable.icon_tip_report2)
                }
                // The added 10 is in pixels, not dp. At density 3, 44 dp is 132 px, so the margin
                // becomes 0 + 264 + 10 = 274 px.
                iv_tipslayoutParams.topMargin = statusbarHeight + height44 * 2+10
                iv_tips.layoutParams = iv_tipslayoutParams
            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }


    /**
     * Configures a CockpitFragment through its arguments Bundle: page_type 4, the report url, and
     * the finish-icon and tab flags read by that fragment.
     */
    private fun getWebViewFragment(url:String):CockpitFragment{
        var webViewFragment = CockpitFragment()
        var cockpitBundle = Bundle()
        cockpitBundle.putInt("page_type",4)
        cockpitBundle.putString("webview_url_extra",url!!)
        cockpitBundle.putBoolean("is_need_show_finish_icon",true)
        cockpitBundle.putBoolean("is_away_show_tab",false)
        webViewFragment.arguments = cockpitBundle
        return webViewFragment
    }


}
