/*
 * Shows local photos in a three-column grid where full-width date title rows separate image cells,
 * and manages a multi-photo selection over the image cells. setDataList splits the incoming rows
 * into localBeans, which holds every row and drives the grid, and realBeans, which holds only the
 * images, each tagged with its index for the preview screen. Selection is kept twice: selectMap,
 * keyed by id, answers membership, and selectArrayList keeps pick order for the number badges.
 * Photos with timeAbnormal == 1 get a warning icon, and getCanUploadList filters them out. Every
 * selection change is reported through selectCallBack.
 */
package com.calrato.wps.application.watermark.local

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.BaseApp
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder
import com.calrato.wps.application.watermark.local.viewholder.ImageViewHolder
import com.calrato.wps.application.watermark.local.viewholder.ImageViewTitleHolder
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.calrato.wps.application.watermark.share.dialog.ShareTipDialog
import com.calrato.wps.application.watermark.share.dialog.bean.TipBean
import com.garmedor.LanguageFormatUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import java.io.Serializable

/**
 * The grid layout manager is passed in so that init can install a span lookup on it that reads
 * this adapter's rows.
 */
class LocalPicAdapter(private val context: Context, var gridLayoutManager: GridLayoutManager) :
    RecyclerView.Adapter<BaseWaterMarkViewHolder>() {

    /**
     * When non-null in WORK selection mode, tapping a checkbox is refused once one photo is
     * already selected.
     */
    var OCRType: OCRTypeBean? = null
    var isSelectAll = false
    var isSelectModel = false
    /**
     * When true, tap-to-select enforces the OCR and maximum-count limits, suppresses the upload
     * toasts in getCanUploadList, and shows unselected abnormal-time photos with a disabled
     * checkbox.
     */
    var isSelectModelFromWORK = false
    var selectCallBack: SelectCallBack? = null
    /**
     * Corner radius in pixels for image cells, computed once from 6dp.
     */
    var dp2px6: Int = 0
    var localBeans = ArrayList<LocalPicBean>()

    var from: LayoutInflater? = null

    /**
     * Receives the live selectMap, not a copy, along with whether the last action selected,
     * whether every image is now selected, and the affected item, or null for bulk changes.
     */
    interface SelectCallBack {
        fun select(
            selectList: HashMap<Long, LocalPicBean>,
            isSelect: Boolean,
            isSelectAll: Boolean,
            item: LocalPicBean?
        )
    }

    init {
        dp2px6 = QMUIDisplayHelper.dp2px(CameraInit.getInstance().app, 6)
        from = LayoutInflater.from(context)
        // Title rows span the full width of the three-column grid
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Out-of-range positions fall back to one column instead of throwing, for example
                // while the list is being replaced.
                return try {
                    var item = localBeans[position]
                    if (item._local_Type == 1) {
                        3
                    } else 1
                } catch (e: Exception) {
                    1
                }

            }
        }
    }

    /**
     * Image rows only, in display order. Each one's _local_index equals its position here, so the
     * preview can open at the tapped photo.
     */
    var realBeans = ArrayList<LocalPicBean>()

    var selectArrayList = ArrayList<LocalPicBean>()

    /**
     * Ids of selected abnormal-time photos that get a disabled checkbox and no number badge. It is
     * filled only by updatetimeAbnormalRedTipSelect.
     */
    val timeAbnormalRedTip = HashSet<Long>()
    val selectMap = HashMap<Long, LocalPicBean>()
    /**
     * Default limit of 9, applied only to taps in WORK mode. Select-all and long-press ignore it.
     */
    var mMaxSelectCount = 9
    fun setMaxSelectCount(max: Int) {
        // Zero or negative values are ignored, so the previous limit stays.
        if (max > 0) {
            mMaxSelectCount = max
        }
    }

    /**
     * Keeps selectMap and selectArrayList in step. Callers check selectMap before adding, because
     * a second add would put the bean in the list twice and break badge numbering.
     */
    fun addSelect(isAdd: Boolean, local: LocalPicBean) {
        if (isAdd) {
            selectMap[local.id] = local
            selectArrayList.add(local)
        } else {
            selectMap.remove(local.id)
            selectArrayList.remove(local)
        }
    }
/**
 * Drops the given beans from both selection structures and from the red-tip set. It neither
 * refreshes the grid nor calls selectCallBack.
 */
fun removeLocalPicBean(localpicBean:ArrayList<LocalPicBean>){
    try {
        localpicBean.forEach {
            selectMap.remove(it.id)
            selectArrayList.remove(it)
            timeAbnormalRedTip.remove(it.id)
        }
    } catch (e: Exception) {
    }
}
    /**
     * Entering WORK mode also turns on select mode, and leaving it turns select mode off.
     */
    fun isSelectModelFromWORK(isSelectModelFromWORK: Boolean) {
        this.isSelectModelFromWORK = isSelectModelFromWORK
        changeSelectModel(isSelectModelFromWORK)
    }

    fun changeSelectModel(isSelectModel: Boolean) {
        // The full redraw runs only when the mode actually changes, so repeated calls with the
        // same value cost nothing.
        if (this.isSelectModel != isSelectModel) {
            this.isSelectModel = isSelectModel
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWaterMarkViewHolder {
        if (from != null) {
            // Any view type other than the image type is inflated as a title row.
            return if (viewType == type_iamge) {
                val view = from!!.inflate(R.layout.ca_item_localimage, parent, false)
                ImageViewHolder(view)
            } else {
                val view = from!!.inflate(R.layout.ca_item_local_title, parent, false)
                ImageViewTitleHolder(view)
            }

        } else {
            return BaseWaterMarkViewHolder(View(context))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position reports type 1, the title type.
        return try {

            val localPicBean = localBeans[position]
            localPicBean._local_Type
        } catch (e: Exception) {
            1;
        }
    }

    override fun onBindViewHolder(holder: BaseWaterMarkViewHolder, position: Int) {
        try {
            val bean = localBeans[position]
            if (bean._local_Type == type_iamge) {
                holder as ImageViewHolder

                GlideUtils.load(context, bean?.filePath, holder.image)
                // The preview gets the whole image-only list plus this photo's index within it,
                // not its adapter position, which also counts titles.
                holder.image.setOnClickListener {
                    IntentDataHelper.startPreView(
                        context,
                        bean._local_index,
                        realBeans as Serializable
                    )
                }
                holder.layout_for_test.setRadiusAndShadow(dp2px6, 0, 0f)
                holder.layout_for_test.setBorderWidth(0);

                // A long press always adds the photo without checking the OCR or count limits,
                // then switches the grid into select mode.
                holder.image.setOnLongClickListener {
                    if (!selectMap.containsKey(bean.id)) {
                        addSelect(true, bean!!)
                    }
                    notifyItemChanged(holder.adapterPosition)
                    // For example, with 5 images and all 5 selected, this yields true.
                    var select = selectMap.size == realBeans.size
                    this@LocalPicAdapter.isSelectAll = select
                    selectCallBack?.select(selectMap, true, select, bean)
                    changeSelectModel(true)

                    true
                }
                holder.fl_select.setOnClickListener {
                    try {
                        var select = false
                        // Tapping a selected photo removes it. The call below keeps select mode on
                        // outside WORK mode, even when the selection becomes empty.
                        if (selectMap.containsKey(bean.id)) {
                            addSelect(false, bean!!)

                            if (!isSelectModelFromWORK) {
                                changeSelectModel(true)
                            }
                        } else {
                            if (isSelectModelFromWORK) {
                                // OCR mode accepts a single photo only
                                if (OCRType != null) {
                                    if (selectMap.size >= 1) {
                                        XToastUtils.show(WaterMarkContants.tipOcrSelectMore())
                                        return@setOnClickListener
                                    }
                                }

                                // With the default limit of 9, the tenth tap shows the formatted
                                // limit toast and adds nothing.
                                if (selectMap.size >= mMaxSelectCount) {

                                    XToastUtils.show(
                                        String.format(
                                            BaseApp.getLanguageChange()
                                                .getStr("Xhr_upToSelPhoto", "最多选择%s张照片"),
                                            mMaxSelectCount
                                        )
                                    )
                                    return@setOnClickListener
                                }
                            }

                            addSelect(true, bean!!)
                            select = true
                        }
                        // A full redraw is needed because removing one photo shifts the order
                        // badges of every photo picked after it.
                        notifyDataSetChanged()
                        var updateSelectAll = selectMap.size == realBeans.size
                        this@LocalPicAdapter.isSelectAll = updateSelectAll
                        selectCallBack?.select(selectMap, select, updateSelectAll, bean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // The icon is hidden first because holders are recycled. It is shown again below
                // only for abnormal-time photos.
                holder.iv_share.visibility = View.GONE


                if (isSelectModel) {
                    holder.fl_select.visibility = View.VISIBLE
                    if (selectMap.containsKey(bean.id)) {
                        holder.tv_select.visibility = View.VISIBLE

                        if (selectArrayList != null) {
                            var indexOfFirst = 0
                            try {
                                // The badge shows the photo's 1-based pick order, so the third
                                // photo picked shows "3". indexOf relies on LocalPicBean equality.
                                indexOfFirst = selectArrayList.indexOf(bean)
                                holder.tv_select.text = "" + (indexOfFirst + 1)
                            } catch (e: Exception) {
                            }

                        }
                        if (bean?.timeAbnormal != null && bean?.timeAbnormal == 1) {


                            // Only abnormal photos already flagged by
                            // updatetimeAbnormalRedTipSelect lose their badge and show the
                            // disabled checkbox.
                            if (timeAbnormalRedTip.contains(bean!!.id)) {
                                holder.tv_select.visibility = View.GONE
                                holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_select_disable)
                            }
                        }
                    } else {
                        holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
                        holder.tv_select.visibility = View.GONE
                        if (bean?.timeAbnormal != null && bean?.timeAbnormal == 1) {
                            if (isSelectModelFromWORK) {
                                holder.tv_select.visibility = View.GONE
                                holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_select_disable)
                            }
                        }

                    }
                } else {
                    holder.fl_select.visibility = View.GONE
                }

                // Abnormal-time photos reuse the corner icon as a white info button that opens a
                // dialog explaining the capture-time problem.
                if (bean?.timeAbnormal != null && bean?.timeAbnormal == 1) {
                    holder.iv_share.visibility = View.VISIBLE
                    holder.iv_share.setImageResource(R.drawable.ca_icon_tip_white)
                    holder.iv_share.setColorFilter(context.resources.getColor(R.color.white))
                    holder.iv_share.onClick {
                        val tip: ArrayList<TipBean> = ArrayList()
                        tip.add(
                            TipBean(
                                BaseApp.getLanguageChange().getStr("Xhr_exceptionReason", "异常原因") + "：",
                                BaseApp.getLanguageChange()
                                    .getStr("Xhr_photoTakenUnusualTime", "照片拍摄时间异常")
                            )
                        )
                        ShareTipDialog(
                            context,
                            BaseApp.getLanguageChange()
                                .getStr("Xhr_exceptionPrompt", "异常提示"),
                            tip,
                            "", ""
                        ).show()
                    }
                }

            } else if (bean._local_Type == type_title) {
                val holder1 = holder as ImageViewTitleHolder
                // Title rows show only their time string and have no click handling.
                holder1.title.text = bean._local_time_Str
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return localBeans.size

    }


    /**
     * Rows are rebuilt from scratch. For example, [title, A, B, title, C] gives realBeans [A, B,
     * C] with indices 0, 1 and 2. Selections of normal-time photos are dropped, while
     * abnormal-time ones survive the reload.
     */
    fun setDataList(list: ArrayList<LocalPicBean>?) {
        try {

            localBeans.clear()
            realBeans.clear()
            if (list != null) {
                localBeans.addAll(list)
            }
            localBeans?.forEach {
                if (it._local_Type == type_iamge) {
                    it._local_index = realBeans.size
                    realBeans.add(it)
                }
            }
            clearUnTimeAbnormalSelect()
            isSelectAll = realBeans.isNotEmpty() && selectMap.size == realBeans.size
            notifyDataSetChanged()
            // isSelectAll is passed as both the selected flag and the all-selected flag.
            selectCallBack?.select(selectMap, isSelectAll, isSelectAll, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike clearSelect, this clears every selection, including abnormal-time photos and their
     * red-tip flags.
     */
    fun deleteSelect() {
        try {

            this.selectMap.clear()
            timeAbnormalRedTip.clear()
            selectArrayList.clear()
            notifyDataSetChanged()
            isSelectAll = false
            selectCallBack?.select(selectMap, false, false, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the red-tip set from whatever is currently selected, so every selected
     * abnormal-time photo is drawn disabled on the next redraw.
     */
    fun updatetimeAbnormalRedTipSelect() {
        try {
            timeAbnormalRedTip.clear()

            selectMap.entries.forEach {
                if (it.value.timeAbnormal != null && it.value.timeAbnormal == 1) {
                    timeAbnormalRedTip.add(it.key)
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Splits the ordered selection into abnormal-time photos, which are counted, and usable
     * photos, which are returned in pick order. For example, 4 selected with 1 abnormal gives
     * missCount 1 and 3 returned. The selection itself is left unchanged. Returns null only if an
     * exception is thrown.
     */
    fun getCanUploadList(): ArrayList<LocalPicBean>? {
        try {
            var missCount = 0
            var result = ArrayList<LocalPicBean>()
            selectArrayList.forEach {
                if (it.timeAbnormal != null && it.timeAbnormal == 1) {
                    missCount += 1
                } else {
                    result.add(it)
                }
            }
            // The three toasts cover mixed results, all-abnormal results, and all-usable results,
            // and they are skipped entirely in WORK mode.
            if (!isSelectModelFromWORK) {

                if (missCount > 0) {

                    if (result.size > 0) {
                        XToastUtils.show(
                            LanguageFormatUtils.format(
                                BaseApp.getLanguageChange().getStr(
                                    "Xhr_photoTakenUnusualTimeTipSuccess_430",
                                    "{0}张照片拍摄时间异常，不可使用。\\n {1}张已添加到上传列表中"
                                ), missCount, result.size
                            )
                        )
                    } else {
                        XToastUtils.show(
                            String.format(
                                BaseApp.getLanguageChange()
                                    .getStr("photoTakenUnusualTimeTip", "%s张照片拍摄时间异常，不可使用。"),
                                missCount
                            )
                        )
                    }

                } else {
                    XToastUtils.show(
                        BaseApp.getLanguageChange()
                            .getStr("Xhr_addUploadList", "已经添加到上传列表中")
                    )
                }
            }
            // Runs after the split so that the abnormal photos still selected are drawn as
            // disabled.
            updatetimeAbnormalRedTipSelect()
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Resets select-all and drops normal-time selections, but abnormal-time selections remain in
     * selectMap.
     */
    fun clearSelect() {
        try {

            clearUnTimeAbnormalSelect()
            this.isSelectAll = false
            notifyDataSetChanged()
            selectCallBack?.select(selectMap, isSelectAll, isSelectAll, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Keeps only the selected photos whose capture time is abnormal
    private fun clearUnTimeAbnormalSelect() {
        try {
            // Both structures are filtered separately with explicit iterators so that removing
            // entries while iterating does not throw.
            var iterator = selectMap.entries.iterator()
            while (iterator.hasNext()) {
                var value = iterator.next().value
                if (value.timeAbnormal != null && value.timeAbnormal == 1) {
                } else {
                    iterator.remove()
                }
            }
            var selectArrayListIterator = selectArrayList.iterator()
            while (selectArrayListIterator.hasNext()) {
                var item = selectArrayListIterator.next()
                if (item.timeAbnormal != null && item.timeAbnormal == 1) {

                } else {
                    selectArrayListIterator.remove()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Toggles select-all and returns the new state so the caller can update its button.
     */
    fun selectAll(): Boolean {
        isSelectAll = !isSelectAll
        selectAllList(isSelectAll)
        return isSelectAll
    }

    fun selectAllList(isSelectAll: Boolean) {
        this.isSelectAll = isSelectAll
        try {

            if (isSelectAll) {
                // The list is cleared before refilling so no entry appears twice. The map needs no
                // clearing because entries are overwritten by id.
                selectArrayList.clear()
                realBeans?.forEach {
                    selectMap[it.id] = it
                    //照片拍摄时间异常 也可以选择
                    selectArrayList.add(it)
                }
            } else {
                // Deselecting clears everything, including abnormal-time selections and red-tip
                // flags, unlike clearSelect.
                this.selectMap.clear()
                timeAbnormalRedTip.clear()
                selectArrayList.clear()

            }
            notifyDataSetChanged()
            selectCallBack?.select(selectMap, isSelectAll, isSelectAll, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Compared against each bean's _local_Type to choose the row layout and span.
         */
        const val type_iamge = 0
        const val type_title = 1
    }
}
