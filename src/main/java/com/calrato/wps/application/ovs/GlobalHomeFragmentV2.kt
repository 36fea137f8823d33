/*
 * Builds and runs the home screen. It binds the views, asks HomeViewModel for the profile,
 * shortcut apps, common apps, data blocks and popup info, and draws each result from a LiveData
 * observer registered in onViewCreated. Loads start from onViewCreated, onResume, pull-to-refresh,
 * network recovery and token refresh, and most of them go through refresh() or direct vm calls.
 * The day, week and month tabs share requestType, which is sent to findMyDatablock, and
 * dateUnitType, which is added to data-block links; onClick and changeTextViewStatus keep the two
 * in step. Nearly every view and vm access uses !!, so everything assumes onViewCreated has
 * already run.
 */
package com.calrato.wps.application.ovs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.BaseApp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrato.wps.application.Constants
import com.calrato.wps.application.MainActivity
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.activity.ApplicationEditActivity
import com.calrato.wps.application.activity.ChangeEnvironmentActivity
import com.calrato.wps.application.activity.EntranceGuardActivity
import com.calrato.wps.application.activity.JhTipActivity
import com.calrato.wps.application.activity.ReportShowOrEditActivity
import com.calrato.wps.application.adapter.HeaderApplicationRecyclerViewAdapter
import com.calrato.wps.application.android_and_js_interface.MessageEvent
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.entity.JiHeResponseBean
import com.calrato.wps.application.entity.RefreshAPPBadge
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh
import com.calrato.wps.application.home.HomeViewModel
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.utils.StringUtil
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.MyGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.valravel.soft.gridviewpager.DataHeaderGridViewPager
import com.valravel.soft.gridviewpager.GridViewAdapter
import com.valravel.soft.gridviewpager.GridViewPager
import com.valravel.soft.gridviewpager.ImageLoader
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.xuexiang.xutil.net.NetworkUtils
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlobalHomeFragmentV2 :TokenRefreshFragment(), View.OnClickListener, FragmentRefresh {
    private var rl_edit: TextView? = null
    private var rv_header_applications: RecyclerView? = null
    private var gridLayoutManagerForHeaderApplication: GridLayoutManager? = null
    private var headerApplicationRecyclerViewAdapter: HeaderApplicationRecyclerViewAdapter? = null
    private var iv_srcbg_red: ImageView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var rl_edit_data_header: TextView? = null
    private var tv_day: TextView? = null
    private var tv_week: TextView? = null
    private var tv_month: TextView? = null
    private var tv_reportdate: TextView? = null
    private var CircleImageView: ImageView? = null
    var iv_tojubo: LinearLayout? = null
    private var tv_user_name: TextView? = null
    private var tv_department: TextView? = null
    private var iv_code: ImageView? = null

    /**
     * Pager of common apps whose icons are String paths; getMyAppList fills it and refreshList
     * redraws its pages.
     */
    private var mGridViewPager: GridViewPager<String>? = null
    /**
     * Pager of data blocks; getFindMyDatablockLD rebuilds it and the count LiveData only redraws
     * it.
     */
    private var mDataHeaderGridViewPager: DataHeaderGridViewPager? = null

    private var iv_medal: ImageView? = null
    private var mark_tv: TextView? = null
    private var v_home_top_bg: View? = null

    var ll_tongzhi: LinearLayout? = null
    var toolbar_title: TextView? = null

    private var vm: HomeViewModel? = null    //当前管理的VIEWMODEL

    /**
     * Holds the latest value from getIsshowJihe, or null. The click handlers installed by setJihe
     * read this field at tap time, so a tap always uses the newest bean, not the one present when
     * the listener was set.
     */
    var jiHeResponseBean: JiHeResponseBean? =null

    private var requestType = 2//数据公告默认展示月
    /**
     * String form of the selected period, added to data-block links. Only changeTextViewStatus
     * sets it, to "0", "1" or "2" for day, week or month. initView moves it from "0" to "2" so it
     * matches requestType's month default.
     */
    private var dateUnitType = "0"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_homev2_vos, container, false)
    }


    /**
     * The order matters. vm must exist before any other step, and initView must bind the views
     * before the adapter and listeners use them. Observers are attached after the first requests;
     * a LiveData gives an observer its current value once the observer is active, so results
     * stored earlier still reach the screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm = ViewModelProvider(this)[HomeViewModel::class.java]
        initView(view)
        createAndSetHeaderApplicationAdapter()
        setOnClickListener()
        onCreateViewRefreshData()
        initCommonApplicationGridViewPager()

        obserViewModel()
        vm!!.getPopupInfo()
    }

    /**
     * Shows the complaint entry and the notice entry only when a bean exists and isShow is true,
     * and each one only when its own URL is non-empty. In every other case both are hidden. The
     * complaint URL goes through StringUtil.reSplicingUrl with homeUrl, while the suggestion URL
     * is simply appended to homeUrl. An exception is printed, and visibility stays as far as it
     * had been set.
     */
    private fun setJihe(isShow: Boolean) {
        try {
            if (jiHeResponseBean == null) {
                iv_tojubo!!.visibility = View.GONE
                ll_tongzhi!!.visibility = View.GONE
            }else{
                if (isShow) {
                    if (!TextUtils.isEmpty(jiHeResponseBean?.complainUrl)) {
                        iv_tojubo!!.visibility = View.VISIBLE
                        iv_tojubo!!.setOnClickListener {
                            try {
                                if (jiHeResponseBean!=null){
                                    val url = StringUtil.reSplicingUrl(
                                        jiHeResponseBean?.complainUrl,
                                        MyApp.instance().homeUrl, null
                                    )
                                    JumpUtils.toRoutePage(context, url)
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        iv_tojubo!!.visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(jiHeResponseBean!!.suggestUrl)) {
                        ll_tongzhi!!.visibility = View.VISIBLE
                        ll_tongzhi!!.setOnClickListener {
                            try {
                                if (jiHeResponseBean!=null){
                                    JumpUtils.toRoutePage(
                                        context,
                                        MyApp.instance().homeUrl + jiHeResponseBean?.suggestUrl
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        ll_tongzhi!!.visibility = View.GONE
                    }

                } else {
                    iv_tojubo!!.visibility = View.GONE
                    ll_tongzhi!!.visibility = View.GONE

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Every observer uses viewLifecycleOwner, so it stops when the view is destroyed and is
     * registered again for each new view. Each body catches its own exceptions, so one bad payload
     * does not affect the others.
     */
    private fun obserViewModel() {
        vm!!.myAppList.observe(viewLifecycleOwner, Observer {
            try {
                if (it != null) {
                    mGridViewPager!!.init(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        // The small medal icon is hidden in both branches; the flag only switches the large medal
        // on MainActivity. The cast to MainActivity? lets a null activity skip that update.
        vm!!.isShowXunZhangLD.observe(viewLifecycleOwner, Observer {
            if (it) {
                iv_medal!!.visibility = View.GONE
                (activity as MainActivity?)?.iv_medal_big?.visibility = View.VISIBLE
            } else {
                iv_medal!!.visibility = View.GONE
                (activity as MainActivity?)?.iv_medal_big?.visibility = View.GONE
            }
        })

        //注册观察数据
        vm!!.mHeaderApplicationDataListLD.observe(
            viewLifecycleOwner
        ) { t ->
            try {
                // A null list hides the shortcut row. Otherwise the adapter gets the new list and
                // the row is shown.
                if (t != null) {
                    headerApplicationRecyclerViewAdapter!!.setNewData(t)
                    rv_header_applications!!.visibility = View.VISIBLE
                } else {
                    rv_header_applications!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        vm!!.PersonalInfoLD.observe(viewLifecycleOwner, Observer {
            try {
                if (it != null) {
                    // The default head image is used as the placeholder while loading, on error
                    // and for a null URL. An empty cphotoUrl skips loading entirely, so the avatar
                    // keeps what it showed before.
                    val options =
                        RequestOptions()
                            .error(R.mipmap.ca_head_default)
                            .placeholder(R.mipmap.ca_head_default)
                            .fallback(R.mipmap.ca_head_default)
                    if (!TextUtils.isEmpty(it.cphotoUrl)) {
                        Glide.with(activity!!).load(it.cphotoUrl).apply(options)
                            .into(CircleImageView!!)
                        // The large header view on MainActivity gets the same photo, but only when
                        // that view exists.
                        if ((activity as MainActivity?)?.iv_header_big != null) {
                            Glide.with(activity!!).load(it.cphotoUrl).apply(options)
                                .into((activity as MainActivity).iv_header_big!!)
                        }
                    }
                    tv_user_name!!.text = it.personName
                    // These casts use as MainActivity without ?, so a different host throws
                    // ClassCastException. The catch below swallows it, and the rest of the profile
                    // stays unset.
                    if ((activity as MainActivity).tv_user_name_big != null) {
                        (activity as MainActivity).tv_user_name_big.text = it.personName
                    }
                    if (!TextUtils.isEmpty(it.belongOrgName)) {
                        // Commas in the organisation path become slashes, e.g. "HQ,Sales" shows as
                        // "HQ/Sales".
                        val replace = it.belongOrgName.replace(",", "/")
                        tv_department!!.text = replace
                        if ((activity as MainActivity).tv_department_big != null) {
                            (activity as MainActivity).tv_department_big.text = replace
                        }
                    }
                    if (!TextUtils.isEmpty(it.reportDay)) {
                        tv_reportdate!!.visibility = View.VISIBLE
                        // e.g. a reportDay of "120" gives 在职120天.
                        val format = "在职%s天".format(it.reportDay)
                        tv_reportdate!!.text = format
                    } else {
                        tv_reportdate!!.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        vm!!.isshowJihe.observe(viewLifecycleOwner, Observer {
            try {
                if (it != null) {
                    jiHeResponseBean = it
                    // An isRead of "0" opens JhTipActivity with the bean as a Serializable extra.
                    // The entries are then shown. When posterShow is set and posterUrl is
                    // non-empty, the poster tip also opens, so one update can start two screens.
                    if ("0" == jiHeResponseBean?.isRead) {
                        val intent = Intent(context, JhTipActivity::class.java)
                        intent.putExtra("data", jiHeResponseBean as Serializable?)
                        startActivity(intent)
                    }
                    setJihe(true)
                    if (it.posterShow && !TextUtils.isEmpty(it.posterUrl)){
                        JumpUtils.toJHTip(requireContext(),it.posterUrl)
                    }
                } else {
                    // A null result hides both entries.
                    setJihe(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        vm!!.findMyDatablockLD.observe(viewLifecycleOwner, Observer {
            try {
                if (it != null) {
                    // init rebuilds the pager from the new list, while count updates below only
                    // call notifyDataSetChanged on the existing pager.
                    mDataHeaderGridViewPager!!.init(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        vm!!.findMyDatablockCountLD.observe(viewLifecycleOwner, Observer {
            try {
                if (it != null) {
                    mDataHeaderGridViewPager!!.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })
    }


    /**
     * Walks every page of the common-app pager and tells each page's GridViewAdapter to redraw, so
     * badge changes show without fetching the app list again. Any exception, such as a page
     * adapter of another type, ends the loop through the catch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshAPPBadge) {
        try {
            val MPagerList = mGridViewPager!!.getmPagerList()
            for (gridView in MPagerList) {
                (gridView.adapter as GridViewAdapter<*>).notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Throws if called before onViewCreated has assigned vm.
     */
    override fun getViewModel(): BaseViewModel {
        return vm!!
    }


    /**
     * Must run after initView, since every target view is dereferenced with !!.
     */
    private fun setOnClickListener() {
        iv_code!!.setOnClickListener(this)
        rl_edit!!.setOnClickListener(this)
        rl_edit_data_header!!.setOnClickListener(this)
        tv_day!!.setOnClickListener(this)
        tv_week!!.setOnClickListener(this)
        tv_month!!.setOnClickListener(this)
        CircleImageView!!.setOnClickListener(this)
        iv_medal!!.setOnClickListener(this)
        swipeLayout!!.setOnRefreshListener {
            // Without a network only a toast appears. With one, refresh() reloads the home data
            // and getMapConfig is requested as well.
            if (NetworkUtils.isNetworkAvailable()) {
                refresh()
                vm!!.getMapConfig()
            } else {
                XToastUtils.show(
                    BaseApp.getLanguageChange()
                        .getStr("Xhr_networkTryAgain", "网络不给力，请检查网络后重试")
                )
            }
            // The spinner is turned off in both branches right after the calls return, whatever
            // their outcome.
            swipeLayout!!.isRefreshing = false
        }
        // In debug builds a long press on the title opens the environment switcher. Returning
        // false leaves the long press unconsumed, so Android may also deliver a click, which the
        // empty click listener turns into a no-op.
        if (Constants.isDebug) {
            toolbar_title!!.setOnLongClickListener {
                startActivity(
                    Intent(
                        requireContext(),
                        ChangeEnvironmentActivity::class.java
                    )
                )
                false
            }
            toolbar_title!!.setOnClickListener {
            }
        }
    }

    /**
     * Reloads only when vm.isSuccess is false, so regaining the network after a successful load
     * does not fetch again.
     */
    override fun netWorkAvailable() {
        super.netWorkAvailable()
        try {
            if (!vm!!.isSuccess) {
                refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only binds views and sets static text and layout; no data is requested here.
     */
    private fun initView(view: View) {
        iv_tojubo = view.findViewById(R.id.iv_tojubo)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        mark_tv = view.findViewById(R.id.mark_tv)
        rv_header_applications = view.findViewById(R.id.rv_header_applications)
        rl_edit = view.findViewById(R.id.rl_edit)
        rl_edit_data_header = view.findViewById(R.id.rl_edit_data_header)
        tv_day = view.findViewById(R.id.tv_day)
        tv_week = view.findViewById(R.id.tv_week)
        tv_month = view.findViewById(R.id.tv_month)
        tv_reportdate = view.findViewById(R.id.tv_reportdate)
        CircleImageView = view.findViewById(R.id.iv_header)
        tv_user_name = view.findViewById(R.id.tv_user_nameA)
        tv_department = view.findViewById(R.id.tv_department)
        iv_srcbg_red = view.findViewById(R.id.iv_srcbg_red)
        iv_code = view.findViewById(R.id.iv_code)
        mGridViewPager = view.findViewById(R.id.mGridViewPager)
        mDataHeaderGridViewPager = view.findViewById(R.id.mDataHeaderGridViewPager)
        iv_medal = view.findViewById(R.id.iv_medal)
        ll_tongzhi = view.findViewById(R.id.ll_tongzhi)
        v_home_top_bg = view.findViewById(R.id.v_home_top_bg)

        val tv_application_list: TextView = view.findViewById(R.id.tv_application_list)!!
        val tv_data_first: TextView = view.findViewById(R.id.tv_data_first)!!

        // 将内容区域顶部下移到状态栏之下，避免出现状态栏和内容重叠的问题
        (toolbar_title?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
            QMUIStatusBarHelper.getStatusbarHeight(requireContext())
        // Highlights Month to match requestType's default of 2, which also sets dateUnitType to
        // "2".
        changeTextViewStatus(false, false, true)

        Utils.initWaterBg(mark_tv, activity)

        setLanguage(
            toolbar_title,
            "Xhr_home", "HOME"
        )

        setLanguage(tv_application_list, "Xhr_application", "APPLICATION")
        setLanguage(tv_data_first, "Xhr_todo", "TO DO")

        setLanguage(tv_day, "Xhr_Day", "Day")
        setLanguage(tv_week, "Xhr_Week", "Week")
        setLanguage(tv_month, "Xhr_Month", "Month")

        setLanguage(rl_edit, "Xhr_edit", "Edit")
        setLanguage(rl_edit_data_header, "Xhr_edit", "Edit")
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }


    /**
     * Data blocks and header data reload on every resume with the current requestType. Returning
     * from ReportShowOrEditActivity or any other screen therefore shows fresh numbers and keeps
     * the selected period.
     */
    override fun onResume() {
        super.onResume()
        vm!!.findMyDatablock(false, requestType)
        refreshTopDataTip()
    }

    private fun createAndSetHeaderApplicationAdapter() {
        // Shortcut apps are laid out four per row.
        gridLayoutManagerForHeaderApplication = MyGridLayoutManager(activity, 4)

        rv_header_applications!!.layoutManager = gridLayoutManagerForHeaderApplication

        headerApplicationRecyclerViewAdapter = HeaderApplicationRecyclerViewAdapter(activity)
        // A click looks up the item by position in the adapter's current mDataList and routes to
        // its urlSuffix. A position outside the list throws, and the catch handles it.
        headerApplicationRecyclerViewAdapter!!.setOnApplicationItemClickListener { position: Int ->
            try {
                val url =
                    headerApplicationRecyclerViewAdapter!!.mDataList[position].urlSuffix
                JumpUtils.toRoutePage(context, url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        rv_header_applications!!.setAdapter(headerApplicationRecyclerViewAdapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Both this handler and the next one receive every MessageEvent and filter by fromPage. Here
     * fromPage 33 reloads the common-app list, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommitEditApplicationEvent(messageEvent: MessageEvent) {
        if (messageEvent.fromPage == 33) {
            vm!!.findMyApp()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommitEditReportEvent(messageEvent: MessageEvent) {
        // fromPage 666 reloads the data blocks for the currently selected period.
        if (messageEvent.fromPage == 666) {
            vm!!.findMyDatablock(false, requestType)
        }
    }

    /**
     * Handles clicks for the views registered in setOnClickListener, with the NBS enter and exit
     * calls around the dispatch. Each period tab sets requestType, reloads the data blocks, and
     * then updates the highlight and dateUnitType, so all three stay aligned.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            R.id.iv_code -> {
                startActivity(Intent(activity, EntranceGuardActivity::class.java))
            }
            R.id.rl_edit -> {
                startActivity(Intent(activity, ApplicationEditActivity::class.java))
            }
            R.id.rl_edit_data_header -> {
                startActivity(Intent(activity, ReportShowOrEditActivity::class.java))
            }
            R.id.iv_medal -> {
                // The medal page path and the stored AD account are appended to homeUrl.
                val url =
                    MyApp.instance().homeUrl + "/wps-vue/#/medal?adAcount=" + SettingSPUtils.getInstance().getAdAccount()
                JumpUtils.toRoutePage(context, url)
            }
            // Requires the host to be MainActivity; otherwise the cast throws.
            R.id.iv_header -> {
                (activity as MainActivity).showSideSlipMenu()
            }
            R.id.tv_day -> {
                requestType = 0
                vm!!.findMyDatablock(false, requestType)
                changeTextViewStatus(true, false, false)
            }
            R.id.tv_week -> {
                requestType = 1
                vm!!.findMyDatablock(false, requestType)
                changeTextViewStatus(false, true, false)
            }
            R.id.tv_month -> {
                requestType = 2
                vm!!.findMyDatablock(false, requestType)
                changeTextViewStatus(false, false, true)
            }
            R.id.ll_tongzhi -> {
                JumpUtils.toRoutePage(
                    context,
                    MyApp.instance().homeUrl + "/mynotice-vue/#/noticelist/noticeOpinion"
                )
            }
            else -> {}
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * The first true flag wins: that tab gets the highlighted background and white text, and the
     * other two lose their background and turn grey. dateUnitType becomes "0", "1" or "2". With
     * all flags false nothing changes, including dateUnitType.
     */
    private fun changeTextViewStatus(day: Boolean, week: Boolean, month: Boolean) {
        if (day) {
            tv_day!!.setBackgroundResource(R.drawable.vos_shape_data_circle)
            tv_day!!.setTextColor(resources.getColor(R.color.colorFFFFFF))
            tv_week!!.background = null
            tv_week!!.setTextColor(resources.getColor(R.color.color90949E))
            tv_month!!.background = null
            tv_month!!.setTextColor(resources.getColor(R.color.color90949E))
            dateUnitType = "0"
        } else if (week) {
            tv_week!!.setBackgroundResource(R.drawable.vos_shape_data_circle)
            tv_week!!.setTextColor(resources.getColor(R.color.colorFFFFFF))
            tv_day!!.background = null
            tv_day!!.setTextColor(resources.getColor(R.color.color90949E))
            tv_month!!.background = null
            tv_month!!.setTextColor(resources.getColor(R.color.color90949E))
            dateUnitType = "1"
        } else if (month) {
            tv_month!!.setBackgroundResource(R.drawable.vos_shape_data_circle)
            tv_month!!.setTextColor(resources.getColor(R.color.colorFFFFFF))
            tv_day!!.background = null
            tv_day!!.setTextColor(resources.getColor(R.color.color90949E))
            tv_week!!.background = null
            tv_week!!.setTextColor(resources.getColor(R.color.color90949E))
            dateUnitType = "2"
        }
    }

    /**
     * onResume and refresh share this method, so the header-data request is the same in both.
     */
    private fun refreshTopDataTip() {
        vm!!.queryCreateHeaderData(false)
    }

    private fun initCommonApplicationGridViewPager() {
        // Icons load through GlideUtils. A failed load is printed, and the image is left as it
        // was.
        mGridViewPager!!.setImageLoader(object : ImageLoader<String> {
            override fun load(context: Context?, icon: String, imageView: ImageView?) {
                try {
                    GlideUtils.loadApplication(context, icon, imageView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Each common app's description is used as its link, and empty ones are ignored.
        // JumpUtils.toActivity receives the link twice: resolved against homeUrl, and raw.
        mGridViewPager!!.setGridItemClickListener { position, model ->
            try {
                val url = model.description
                if (!TextUtils.isEmpty(url) && url.isNotEmpty()) {
                    JumpUtils.toActivity(
                        context,
                        StringUtil.reSplicingUrl(url, MyApp.instance().homeUrl, null),
                        url
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Data-block links pass dateUnitType as the third reSplicingUrl argument, where common
        // apps pass null. A tap after choosing Week therefore builds the link with "1".
        mDataHeaderGridViewPager!!.setGridItemClickListener { position, model ->
            try {
                val url = model.detailUrl
                if (!TextUtils.isEmpty(url) && url.isNotEmpty()) {
                    JumpUtils.toActivity(
                        context,
                        StringUtil.reSplicingUrl(url, MyApp.instance().homeUrl, dateUnitType),
                        url
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Reloads the whole page in order: profile, shortcuts, common apps, data blocks for the
     * current period, header data and popup info. All of these share one try, so an exception in
     * an earlier call skips the later ones.
     */
    override fun refresh() {
        try {
            vm!!.queryPersonUnitMsgByAd()
            vm!!.findListByAdAcount()
            vm!!.findMyApp()
            vm!!.findMyDatablock(false, requestType)
            refreshTopDataTip()
            vm!!.getPopupInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * First load for a new view. Data blocks and header data come from the onResume that follows,
     * and onViewCreated requests popup info itself.
     */
    private fun onCreateViewRefreshData() {
        vm!!.queryPersonUnitMsgByAd()
        vm!!.findListByAdAcount()
        vm!!.findMyApp()
    }

    override fun onActivityResultFragment(requestCode: Int, resultCode: Int, data: Intent) {
    }



    /**
     * Reloads all home data once the token has been renewed.
     */
    override fun tokenRefreshSuccess() {
        refresh()
    }
}
