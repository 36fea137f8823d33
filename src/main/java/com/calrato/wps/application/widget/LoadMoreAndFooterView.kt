/*
 * Supplies the adapter's load-more footer. getRootView inflates one layout that holds every footer
 * state and fills its text views with localized strings, falling back to built-in defaults when a
 * key is missing. The four getters give the base class the child container for the loading,
 * complete, end and failure states, so it can switch which one is shown.
 */
package com.calrato.wps.application.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.BaseApp
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.wps.R

class LoadMoreAndFooterView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        // attachToRoot is false because the adapter attaches the returned view itself.
        return LayoutInflater.from(parent.context).inflate(R.layout.ca_item_rv_loadmore_footer, parent, false).apply {
            findViewById<TextView>(R.id.tv_loading_tip)?.text =
                BaseApp.languageChange.getStr("Xhr_loading", "加载中")

            findViewById<TextView>(R.id.tv_load_error)?.text =
                BaseApp.languageChange.getStr("Xhr_loadDataFailedClickRetry", "数据加载失败,点击重试")

            findViewById<TextView>(R.id.tv_load_end)?.text =
                BaseApp.languageChange.getStr("Xhr_noMore", "没有更多了")
            // Both end-state text views use the same key, so whichever one the layout shows reads
            // the same.
            findViewById<TextView>(R.id.tv_load_end1)?.text =
                BaseApp.languageChange.getStr("Xhr_noMore", "没有更多了")
        }
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.ll_loadmore)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.ll_loadcomplete)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.ll_loadfinish)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.ll_fail)
    }
}
