/*
 * Shows the application list in a vertical RecyclerView backed by an AppListAdapter. The adapter's
 * item clicks come back to this fragment, which opens a detail screen with the tapped item's url.
 * onViewCreated must find the views before creating the adapter, because the adapter is attached
 * to the RecyclerView found there. If appList is already set when the view is created, it is
 * passed to the adapter. The list container starts visible and the empty placeholder hidden.
 */
package com.calrato.wps.application.fragment_home_page.report.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calrato.wps.application.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.fragment_home_page.report.bean.AppList
import com.calrato.wps.application.utils.JumpUtils

class AppListFragment : TokenRefreshFragment(), AppListAdapter.AppClickCallBack {
    val TAG: String = javaClass.simpleName
    var adapter: AppListAdapter? = null
    /**
     * Read in onViewCreated and passed to the adapter only when non-null.
     */
    var appList: ArrayList<AppList>? = null
    var ll_empty: LinearLayout? = null
    var tv_empty_text: TextView? = null
    var swipeLayout: SwipeRefreshLayout? = null
    var rv_applications: RecyclerView? = null
    var linearLayoutManager: LinearLayoutManager? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_applist, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        createAndSetApplicationsAdapter()
        swipeLayout?.visibility = View.VISIBLE
        ll_empty?.visibility = View.GONE
        appList?.let {
            adapter?.setNewData(it)
        }
    }


    private fun initView(view: View) {
        ll_empty = view.findViewById(R.id.ll_empty)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        rv_applications = view.findViewById(R.id.rv_applications)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // The pull gesture is switched off here. The listener stays registered and calls
        // requestAppList if the gesture is switched back on.
        swipeLayout?.setEnabled(false)
        swipeLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            swipeLayout?.setRefreshing(true)
            requestAppList()
        })
    }

    fun requestAppList() {
    }

    private fun createAndSetApplicationsAdapter() {
        linearLayoutManager = LinearLayoutManager(requireContext())
        rv_applications?.setLayoutManager(linearLayoutManager)

        adapter = AppListAdapter()
        adapter?.appClickCallBack = this
        rv_applications?.setAdapter(adapter)

        // Tapping the empty placeholder also calls requestAppList.
        ll_empty?.setOnClickListener {
            requestAppList()
        }
    }

    /**
     * position is ignored; the detail screen is opened with the item's url alone.
     */
    override fun clickItemContent(position: Int, appList: AppList) {
        JumpUtils.toDetailActivityADRSASecret(requireActivity(), appList.url)
    }
}
