/*
 * Builds a two-tab screen that switches between RecordOnlineListFragment and
 * RecordLocalListFragment inside vp_content. onViewCreated finds the views, passes this fragment's
 * arguments on to the child fragments, and wires a CommonNavigator whose title clicks mark a tab
 * selected and swap in the matching child. list and listTitle are read by the same tab index, so
 * they must stay the same length and order. The isSelectfile argument decides which child is added
 * first, and the lifecycle overrides wrap each superclass call with tracing calls.
 */
package com.calrato.wps.application.recorder.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.view.ProgressDialogLoader
import com.calrato.wps.application.watermark.online.ai.AIFragment
import com.calrato.wps.application.watermark.view.PageTitle
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.xuexiang.xutil.display.DensityUtils

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@NBSInstrumented
class ContentFragment : TokenRefreshFragment(), View.OnClickListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var toolbar_title: TextView? = null
    private var vp_content: FrameLayout? = null
    private var mNavigator: CommonNavigator? = null
    private var indicator: MagicIndicator? = null
    var sceneCode: String? = null
    var sceneName: String? = null
    /**
     * Created once with this fragment, so the same child instances are reused every time a tab is
     * chosen.
     */
    var recordOnlineListFragment = RecordOnlineListFragment()
    var recordLocalListFragment = RecordLocalListFragment()
    var aIFragment = AIFragment()

    /**
     * Tab order: index 0 is the online list and index 1 the local list; listTitle holds the
     * matching title at each index.
     */
    var list = ArrayList<Fragment>()
    var listTitle = ArrayList<String>()
    /**
     * Read from the arguments in onViewCreated; when true, the screen opens on index 1 instead of
     * index 0.
     */
    var isSelectfile = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
           // The begin and end tracing calls bracket the inflate, and the inflated view is
           // returned unchanged.
           NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name,"com.calrato.wps.application.recorder.list.ContentFragment",container)
        val view = inflater.inflate(R.layout.fragment_recordview, container, false)
            NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name,"com.calrato.wps.application.recorder.list.ContentFragment")
       return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments is only reached when arguments is non-null, so a missing bundle leaves
        // isSelectfile false.
        if (arguments != null) isSelectfile = requireArguments().getBoolean("isSelectfile", false)
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        indicator = view.findViewById(R.id.indicator)
        vp_content = view.findViewById(R.id.vp_content)


        iv_back?.setOnClickListener(this)
        iv_more?.setOnClickListener(this)
        iv_more?.visibility =  View.GONE

        // mIProgressLoader is inherited from the base class; requireActivity throws if the
        // fragment is not attached.
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        // The title comes from a language key with a fallback string, the same key-plus-fallback
        // pattern used for the tab titles below.
        setLanguage(toolbar_title, "Xhr_refilelib", "录音文件库")
        // Children receive this fragment's arguments, so keys such as isSelectfile reach them as
        // well.
        recordOnlineListFragment.arguments = arguments
        recordLocalListFragment.arguments = arguments
        aIFragment.arguments = arguments
        // The order of these two adds fixes the tab indexes, and the onPageSelected(1) call
        // further down relies on the local list being second.
        list.add(recordOnlineListFragment)
        list.add(recordLocalListFragment)

        // Titles are added in the same order as list, so listTitle[0] labels the online list and
        // listTitle[1] the local list.
        listTitle.add(MyApp.getLanguageChange().getStr("Xhr_uploaded", "已上传"))
        listTitle.add(MyApp.getLanguageChange().getStr("Xhr_nUploaded", "未上传"))

        val root = object : CommonNavigatorAdapter() {
            // The tab count comes from list, so listTitle needs at least as many entries or
            // listTitle[index] throws inside the try below.
            override fun getCount()= list.size

            override fun getTitleView(
                context: Context,
                index: Int,
            ): IPagerTitleView {
                val title = PageTitle(context, false)
                // Any exception while styling is printed, and the title is still returned,
                // possibly unstyled.
                try {
                    title.setNormalColor(resources.getColor(R.color.color62636C))
                    title.setSelectedColor(resources.getColor(R.color.color3C6BF0))
                    title.textView.textSize = 14f
                    title.textView.text = listTitle[index]
                    // index is captured separately for each title, so a click on title 1 selects
                    // tab 1 in the navigator and passes list[1] to switchFragment for vp_content.
                    title.setOnClickListener { clicked ->
                        NBSActionInstrumentation.onClickEventEnter(clicked)
                        if (mNavigator != null) mNavigator!!.onPageSelected(index)
                        switchFragment(R.id.vp_content, list[index])
                        NBSActionInstrumentation.onClickEventExit()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return title
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                try {
                    // MODE_EXACTLY draws a line of the fixed lineWidth, 24dp wide and 4dp high,
                    // with 2dp rounded ends, rather than a line matching the title width.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineHeight = DensityUtils.dip2px(4f).toFloat()
                    indicator.lineWidth = DensityUtils.dip2px(24f).toFloat()
                    indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    // Accelerating start and decelerating end curves shape how the line moves from
                    // one tab to the next.
                    indicator.startInterpolator = AccelerateInterpolator()
                    indicator.endInterpolator = DecelerateInterpolator(2.0f)
                    indicator.setColors(resources.getColor(R.color.color3C6BF0))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return indicator
            }
        }

        mNavigator = CommonNavigator(context)
        //指示器的背景
        mNavigator!!.setBackgroundColor(resources.getColor(R.color.white))
        mNavigator?.adapter = root
        // Adjust mode spreads the two titles evenly across the bar instead of letting it scroll.
        mNavigator?.isAdjustMode = true
        indicator?.navigator = mNavigator
        // Only the first child is added here; with isSelectfile true, tab 1 is marked selected so
        // the indicator matches the local list being shown.
        if (isSelectfile) {
            mNavigator?.onPageSelected(1)
            addFragment(R.id.vp_content, recordLocalListFragment)
        } else {
            addFragment(R.id.vp_content, recordOnlineListFragment)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only iv_back is handled, and it finishes the host activity when one is attached; the enter
     * and exit calls bracket every click.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v) {
            iv_back -> {
                if (activity != null) requireActivity().finish()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Fragment tracing starts before super.onCreate runs.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.getName());
        super.onCreate(bundle)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        // Begin and end tracing calls bracket super.onResume, and onStart follows the same
        // pattern.
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name,"com.calrato.wps.application.recorder.list.ContentFragment");
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name,"com.calrato.wps.application.recorder.list.ContentFragment");
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name,"com.calrato.wps.application.recorder.list.ContentFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name,"com.calrato.wps.application.recorder.list.ContentFragment");
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The visibility hint is reported to the tracing session before the superclass handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
