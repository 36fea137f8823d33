/*
 * Shows a grid of photos grouped under date title rows and manages a multi-select mode over them.
 * setDataList and addDataList number each photo into realBeans in a main-thread coroutine, then
 * hand the beans to the adapter. convert binds each row: it sets up the
 * share-info dialog, highlights UUIDs passed to setLinghtSelect, opens the preview on tap, and
 * selects on long press or checkbox tap. The selection lives in selectMap (keyed by uuid) and
 * selectArrayList (pick order). Both change together only through addSelect, and each change is
 * reported through selectCallBack.
 */
package com.calrato.wps.application.watermark.online.sharelist

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.BaseApp
import com.CameraInit
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.R
import com.calrato.wps.application.utils.GlideUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkContants
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder
import com.calrato.wps.application.watermark.local.viewholder.ImageViewHolder
import com.calrato.wps.application.watermark.local.viewholder.ImageViewTitleHolder
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.calrato.wps.application.watermark.share.dialog.ShareTipDialog
import com.calrato.wps.application.watermark.share.dialog.bean.TipBean
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The GridLayoutManager is required because init installs the span lookup that makes title rows
 * full width.
 */
class ShareListPicAdapter(var gridLayoutManager: GridLayoutManager) :
        BaseMultiItemQuickAdapter<OnlineBean, BaseWaterMarkViewHolder>(null), LoadMoreModule {
    /**
     * Six dp in pixels. It is the corner radius of every photo card and the base of the highlight
     * shadow; dp2px2 is the highlight border width.
     */
    var dp2px6 =QMUIDisplayHelper.dp2px(CameraInit.getInstance().app, 6)
    val dp2px2 =QMUIDisplayHelper.dp2px(CameraInit.getInstance().app, 2)


    var selectCallBack: SelectCallBack? = null
    var TAG = "ShareListPicAdapter";
    /**
     * Holds only photo beans (_local_Type 0) in arrival order. Each bean's _local_index is its
     * position here, and the preview opens with this list and that index.
     */
    var realBeans=ArrayList<OnlineBean>()
    var isSelectModel: Boolean = false
    var isSelectAll: Boolean = false
    /**
     * Keeps the order in which photos were picked; a bean's index here plus one is the number
     * drawn on its badge.
     */
    var selectArrayList = ArrayList<OnlineBean>()


    /**
     * ocrtype不为空 且 isSelectModelFromWORK
     */
    var OCRType:OCRTypeBean?=null

    fun getFinalSelectArrayList():ArrayList<OnlineBean>{
        return selectArrayList;
    }
   /**
    * Keeps selectMap and selectArrayList in step. Adding twice would put a bean in the list twice
    * but in the map once, so callers check selectMap first or clear both beforehand.
    */
   fun addSelect(isAdd:Boolean,onLineBean:OnlineBean){
       try {
           if(isAdd){
               selectMap.put(onLineBean.uuid,onLineBean)
               selectArrayList.add(onLineBean)
           }else{
               selectMap.remove(onLineBean.uuid)
               selectArrayList.remove(onLineBean)
           }

       }catch ( e:Exception){
           e.printStackTrace()
       }
   }
    /**
     * Its size is what gets compared against realBeans.size for select-all and against
     * mMaxSelectCount for the limit.
     */
    val selectMap: HashMap<String, OnlineBean> = HashMap()

    /**
     * The limit is checked only on checkbox taps while isSelectModelFromWORK is true.
     */
    var mMaxSelectCount = 9
    /**
     * Zero or negative values are ignored, so the previous limit (default 9) stays.
     */
    fun setMaxSelectCount(max: Int) {
        if (max > 0) {
            mMaxSelectCount = max
        }
    }

    /**
     *
     * 本地模式：取消全部选中时不退出选择模式
     */
    var isLocalModel: Boolean = false

    /**
     *
     * 是否从识别文字传过来的选择模式
     */
    var isSelectModelFromWORK: Boolean = false

    /**
     * Turning this mode on also turns select mode on, and turning it off leaves select mode.
     */
    fun isSelectModelFromWORK(isSelectModelFromWORK: Boolean) {
        this.isSelectModelFromWORK = isSelectModelFromWORK
        changeSelectModel(isSelectModelFromWORK)
    }

    /**
     * Notifies only when the value actually changes, so repeated calls do not rebind the whole
     * grid.
     */
    private fun changeSelectModel(isSelectModel: Boolean) {
        try {
            if (this.isSelectModel != isSelectModel) {
                this.isSelectModel = isSelectModel
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    /**
     * Replaces the highlight set with the UUIDs of the given beans, skipping null entries. It does
     * not notify, so the new highlight shows on the next bind.
     */
    fun setLinghtSelect(onLineList: ArrayList<OnlineBean>) {
        try {
            if(onLinghtListUUIDs==null){
                onLinghtListUUIDs= ArrayList()
            }
            onLinghtListUUIDs?.clear()
            for (i in onLineList){
                if(i==null){
                    continue
                }
                onLinghtListUUIDs?.add(i.uuid)
            }

        }catch ( e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * While null, every photo card is drawn flat, with no shadow or border.
     */
    var onLinghtListUUIDs:ArrayList<String>?=null

    /**
     * Title items (_local_Type 1) take three spans and everything else takes one, so each date
     * title gets a row of its own.
     */
    init {
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = getItem(position)
                // 标题项占三列
                return if (item._local_Type == 1) {
                    3
                } else {
                    1
                }


            }
        }
    }

    /**
     * View type 0 is a photo cell and 1 is a title row; any other type is built by the base
     * adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWaterMarkViewHolder {

        var layoutInflater = LayoutInflater.from(parent.context)
        when (viewType) {
            0 -> {
                return ImageViewHolder(layoutInflater.inflate(R.layout.ca_item_localimage, parent, false))
            }
            1 -> {
                return ImageViewTitleHolder(
                    layoutInflater.inflate(
                        R.layout.ca_item_local_title,
                        parent, false
                    )
                )
            }
            else -> {
                return super.onCreateViewHolder(parent, viewType)
            }
        }
    }


    @SuppressLint("UseRequireInsteadOfGet", "SetTextI18n")
    override fun convert(holder: BaseWaterMarkViewHolder, onLineBean: OnlineBean) {

        try {
            // Rows of any other _local_Type are left as the base adapter bound them.
            when (onLineBean._local_Type) {
                0 -> {
                    holder as ImageViewHolder
                    if (!TextUtils.isEmpty(onLineBean.shareName)) {
                        holder.iv_share.visibility = View.VISIBLE
                        // The dialog lists the sharer and the share time, with labels taken from
                        // the language table.
                        holder.iv_share.setOnClickListener {
                            val list = ArrayList<TipBean>()
                            var topString = ""
                            try {
                                list.add(TipBean(BaseApp.getLanguageChange().getStr("Xhr_sharePerson","分享人："), onLineBean.shareName))

                                // Cuts at the last colon, so a time ending in 12:30:45 shows as
                                // 12:30. A time with no colon, or one that throws, shows as empty.
                                val index = onLineBean.createTime.lastIndexOf(":")
                                topString = if (index != -1) {
                                    onLineBean.createTime.substring(0, index)
                                } else {
                                    ""
                                }
                            }catch ( e:Exception){
                                e.printStackTrace()
                                topString = ""
                            }

                            list.add(TipBean(BaseApp.getLanguageChange().getStr("Xhr_shareTime","分享时间："), topString))

                            ShareTipDialog(
                                context, BaseApp.getLanguageChange().getStr("Xhr_shareMessage","分享信息"),
                                list,
                                BaseApp.getLanguageChange().getStr("Xhr_share","分享"),
                                BaseApp.getLanguageChange().getStr("Xhr_cancel","取消")
                            ).show()
                        }
                    } else {
                        holder.iv_share.visibility = View.GONE
                    }
                    // A card whose uuid is in onLinghtListUUIDs gets the main-color shadow and a 2
                    // dp border. Any other card is reset explicitly, because recycled holders keep
                    // their old styling.
                    if(onLinghtListUUIDs!=null){
                        if(onLinghtListUUIDs?.contains(onLineBean.uuid)==true){

                            holder.layout_for_test.setShadowColor(context.resources.getColor(R.color.mainColor))
                            holder.layout_for_test.setBorderColor(context.resources.getColor(R.color.color367EF5))
                            // Shadow elevation is 1.2 times the radius, e.g. 6 dp at density 2
                            // gives 12 px radius and 14 px elevation.
                            holder. layout_for_test.setRadiusAndShadow(dp2px6,(dp2px6 *1.2).toInt(),1.0f)
                            holder. layout_for_test.setBorderWidth(dp2px2)
                        }else{
                            holder. layout_for_test.setRadiusAndShadow(dp2px6,(0),0.0f)
                            holder. layout_for_test.setBorderWidth(0)
                        }
                    }else{
                        holder. layout_for_test.setRadiusAndShadow(dp2px6,(0),0.0f)
                        holder. layout_for_test.setBorderWidth(0)
                    }

                    GlideUtils.load(
                        context!!, onLineBean._local_getPath_Preview(),
                        holder.image
                    )

                    // Relies on _local_index matching this bean's position in realBeans, which
                    // setDataList, addDataList and removeSelect maintain.
                    holder.image.setOnClickListener {

                        IntentDataHelper.startPreView(context, onLineBean._local_index, realBeans)
                    }

                    // Disabled items (isSelect "0") only show a tip. Otherwise the item is added
                    // if missing, its row refreshed, select mode entered and the change reported.
                    // Returning true consumes the press, so no tap follows.
                    holder.image.setOnLongClickListener {

                        try {
                            if ("0" .equals( onLineBean.isSelect)) {
                                XToastUtils.show(WaterMarkContants.disSelecttip());

                            } else {
                                if (!selectMap.containsKey(onLineBean.uuid)) {
                                    addSelect(true,onLineBean)
                                }
                                notifyItemChanged((holder as ImageViewHolder).adapterPosition)
                                // True only when the counts match, e.g. 5 selected out of 5
                                // photos.
                                isSelectAll = selectMap.size == realBeans.size
                                // longClick fires only once more than one item is selected, and
                                // never in the text-recognition mode.
                                if (selectMap.size > 1 && !isSelectModelFromWORK) {
                                    selectCallBack?.longClick((holder as ImageViewHolder).position)
                                }
                                changeSelectModel(true)


                                selectCallBack?.select(
                                    selectMap,
                                    true,
                                    isSelectAll,
                                    isSelectModel,
                                    onLineBean
                                )
                            }
                        }catch ( e:java.lang.Exception){
                            e.printStackTrace()
                        }
                        true
                    }

                    // Toggles this item. Adding is refused with a tip in text-recognition mode
                    // when an OCR type is set and something is already selected, or when the limit
                    // is reached; e.g. with a limit of 9, the tenth tap changes nothing.
                    holder.fl_select.setOnClickListener {

                        try {
                           if ("0" .equals( onLineBean.isSelect)) {
                            XToastUtils.show(WaterMarkContants.disSelecttip());

                        } else {
                               //判断是否有选中已有
                               val contains = selectMap.containsKey(onLineBean.uuid)
                               if(contains){
                                   addSelect(false,onLineBean)
                                   // Outside text-recognition and local mode, removing the last
                                   // selection leaves select mode; local mode stays selecting even
                                   // when empty.
                                   if (!isSelectModelFromWORK&&!isLocalModel) {
                                       if(selectMap.size==0){
                                           changeSelectModel(false)
                                       }
                                   }
                               }else{
                                   if(isSelectModelFromWORK){
                                       if(OCRType!=null && selectMap.size>=1){
                                           XToastUtils.show(WaterMarkContants.tipOcrSelectMore());
                                           return@setOnClickListener
                                       }
                                       if ( selectMap.size>=mMaxSelectCount) {
                                           val format = String.format(BaseApp.getLanguageChange().getStr("Xhr_upToSelPhoto", "最多选择%s张照片"), mMaxSelectCount)
                                           XToastUtils.show(format);
                                           return@setOnClickListener
                                       }
                                   }
                                   LogUtil.d(TAG,  onLineBean.uuid)
                                   addSelect(true,onLineBean)
                               }
                            // A full refresh is needed because removing one pick shifts the badge
                            // numbers of every later pick.
                            notifyDataSetChanged()

                               isSelectAll = selectMap.size == realBeans.size

                               // Passes !contains, so the callback learns whether this tap added
                               // (true) or removed the item.
                               selectCallBack?.select(
                                   selectMap, !contains,
                                   isSelectAll, isSelectModel, onLineBean
                               )
                        }
                        }catch (e:java.lang.Exception){

                        }
                    }
                    // The checkbox frame is shown only in select mode. Disabled items get the
                    // disabled icon and no number.
                    if(isSelectModel){
                        holder.fl_select.visibility = View.VISIBLE
                        if ("0" .equals( onLineBean.isSelect)) {
                            holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_select_disable)
                            holder.tv_select.visibility = View.GONE
                        } else {
                            if (selectMap.containsKey(onLineBean.uuid)) {
                                holder.tv_select.visibility = View.VISIBLE
                                try {
                                   // A 1-based pick order, e.g. the third photo picked shows 3.
                                   val intValue = selectArrayList.indexOf(onLineBean)
                                    holder.tv_select.text = "${intValue+1}"

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            } else {
                                holder.iv_icon_select.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
                                holder.tv_select.visibility = View.GONE
                            }

                        }
                    }else {
                        holder.fl_select.visibility = View.GONE
                    }


                }
                1 -> {
                    // A title row shows only the time text of its group.
                    holder as ImageViewTitleHolder
                    holder.title.text = onLineBean._local_time_Str
                }
            }
        }catch ( e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * 设置数据
     */
    @SuppressLint("SetTextI18n")
    fun setDataList(list: ArrayList<OnlineBean>?) {
        // Photo beans are numbered on the main thread; then the whole list, titles included,
        // replaces the adapter data, and a trailing no-more-data item is appended. E.g. title,
        // photo, photo, title, photo gives the photos indices 0, 1, 2.
        GlobalScope.launch(Main) {
            try {
                // Cleared first so the numbering restarts from 0 for the new list.
                realBeans.clear()
                list?.forEach { bean->
                    when(bean._local_Type){
                        0 -> {
                            bean._local_index=realBeans.size
                            realBeans.add(bean)
                        }
                    }
                }
            }catch ( e:java.lang.Exception){
                e.printStackTrace()
            }
            withContext(Main) {
                setList(list)
                addData(OnlineBean(BaseApp.getLanguageChange().getStr("Xhr_noMore","没有更多数据了...")))
            }
        }
    }


    @SuppressLint("SetTextI18n")
    fun removeSelect(list: ArrayList<OnlineBean>?){
        // First drops the given beans from the selection, then removes them from the adapter data
        // and realBeans on the main thread. A null list removes nothing.
        GlobalScope.launch(Main) {

            try {
                for (onLineBean: OnlineBean in list.orEmpty()){
                    if(selectMap.containsKey(onLineBean.uuid)){
                        addSelect(false,onLineBean)
                    }
                }
            }catch ( e:Exception){
                e.printStackTrace();
            }


            withContext(Main) {
                for (onLineBean: OnlineBean in list.orEmpty()){
                    if(onLineBean==null){
                        continue
                    }
                    data.remove(onLineBean)
                    realBeans.remove(onLineBean)
                }
                realBeans.forEachIndexed { i, bean -> bean._local_index = i }

                    isSelectAll = false

                // Appends the no-more-data item when the given list was empty or no photos remain.
                if (list?.isEmpty() == true||realBeans.isEmpty()==true) {
                    addData(OnlineBean(BaseApp.getLanguageChange().getStr("Xhr_noMore","没有更多数据了...")))
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Numbering continues from realBeans.size, so with 20 photos already loaded the next photo
     * gets index 20 and preview positions stay aligned.
     */
    fun addDataList(list: ArrayList<OnlineBean>?){
        GlobalScope.launch(Main) {
            try {
                list?.forEach { bean->
                    when(bean._local_Type){
                        0 -> {
                            bean._local_index=realBeans.size
                            realBeans.add(bean)
                        }
                    }
                }
            }catch ( e:java.lang.Exception){
                e.printStackTrace()
            }
            withContext(Main) {
                if (list != null) {
                    addData(list)
                }
            }
        }
    }

    /**
     * Flips the select-all state, rebuilds the selection to match, and returns the new state.
     */
    fun selectAll():Boolean{
        isSelectAll=!isSelectAll;
        selectAllList(isSelectAll)
        return isSelectAll;
    }

    /**
     * Rebuilds the selection from scratch. Only beans whose isSelect is not "0" are added, in
     * realBeans order, so the badges follow grid order. selectCallBack is not called here.
     */
    fun selectAllList( isSelectAll:Boolean) {
        this.isSelectAll = isSelectAll;
        GlobalScope.launch(Main) {
            try {
                selectMap.clear()
                selectArrayList.clear()
                if (isSelectAll) {
                    for (bean in realBeans) {
                        if (!"0".equals(bean.isSelect)) {
                            addSelect(true, bean)
                        }
                    }
                }
            }catch ( e:java.lang.Exception){
                e.printStackTrace()
            }
            withContext(Main) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * longClick receives the pressed position. select receives the selection map, whether the item
     * was added, the select-all state, the select-mode state and the item itself.
     */
    interface SelectCallBack {
        fun longClick(position: Int)
        fun select(
            selectList: HashMap<String, OnlineBean>,
            isSelect: Boolean,
            isSelectAll: Boolean,
            isSelectModel: Boolean,
            item: OnlineBean?
        )
    }
}
