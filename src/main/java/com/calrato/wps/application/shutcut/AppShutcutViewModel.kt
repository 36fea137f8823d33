/*
 * Loads the apps that can be pinned as launcher shortcuts and writes the user's chosen set back to
 * the launcher. getAppList fetches app groups from the server and flattens them into title rows
 * and item rows. It merges them with a fixed local list, marks items whose code already exists as
 * a launcher shortcut, and posts the result. saveShutcutList takes the chosen list, creates a
 * shortcut with an icon for each entry, deletes existing shortcuts that are no longer chosen, and
 * posts how many were added. Both run on the IO dispatcher: they show the dialog before starting
 * and post its dismissal in finally, so it always closes.
 */
package com.calrato.wps.application.shutcut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.home.BadgeUpdateTask
import com.calrato.wps.application.http.ApiNetWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

open class AppShutcutViewModel : BaseViewModel() {
    //添加一个快捷方式数量返回
    var addCount: MutableLiveData<Int> = MutableLiveData()
    /**
     * Screen data assembled by getAppList; it is posted only when the whole load succeeds, and an
     * exception leaves it unchanged.
     */
    var appShutcutItemEntityList: MutableLiveData<AllShutcutData> = MutableLiveData()


    /**
     * 全量覆盖更新
     */
    fun saveShutcutList(context: Context, list: ArrayList<AppShutcutItemEntity>) {

        // call() shows the dialog on the caller's thread, while the coroutine must use postValue
        // because it runs off the main thread.
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            var count = 0
            try {
                // Snapshot of shortcut ids already on the launcher. Each chosen code is removed
                // from it, even when its icon fails to load, so the ids left after the loop are
                // shortcuts that were not chosen. If the query fails this is null and nothing is
                // deleted.
                val allShutcutList = ShutcatManagerUtils.getAllShutcutList()
                for (appShut in list) {
                    // Entries without a url, such as title rows, are skipped: they are not counted
                    // and do not keep an existing shortcut from deletion.
                    if (TextUtils.isEmpty(appShut.url)) {
                        continue
                    }
                    var bitmap: Bitmap? = null
                    // Entries with a local resource id use that drawable; entries with iconRes -1
                    // load their icon from icon through Glide.
                    if (appShut.iconRes != -1) {
                        val drawable = context.resources.getDrawable(appShut.iconRes)
                        bitmap = (drawable as BitmapDrawable).bitmap

                    } else {
                        try {
                            val future = Glide.with(MyApp.instance().getApplicationContext()).asBitmap()
                                .load(appShut.icon)
                                .submit()
                            // get() blocks this IO thread until Glide finishes; a failed load is
                            // only printed, leaving bitmap null so no shortcut is added for it.
                            bitmap = future.get()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    // Example: the launcher holds {A, B, C} and the list holds A and D, both with
                    // icons. A and D are added, A leaves the snapshot, B and C are deleted, and
                    // count is 2.
                    allShutcutList?.remove(appShut.code)
                    if (bitmap != null) {
                        ShutcatManagerUtils.addShutcutByAppShutcutItemEntity(context, appShut, bitmap)
                        count += 1
                    }
                }
                allShutcutList?.let {
                    for (id in it) {
                        // deleteShotCut refreshes badges itself, so each removal triggers one
                        // refresh before the final refresh below.
                        ShutcatManagerUtils.deleteShotCut(context, id)
                    }
                }
                BadgeUpdateTask.updateAllShutcut()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Posted from finally, so an exception part-way through still reports the
                // shortcuts added before it; the count is 0 if nothing was added.
                addCount.postValue(count)
                defUi.disDialog.postValue(null)
            }
        }
    }


    /**
     * 读取所有应用数据
     */
    fun getAppList() {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            val allshutcutData = AllShutcutData()
            allshutcutData.allShutcutData = arrayListOf()
            // Set to true up front and never cleared; on an exception the data is not posted at
            // all.
            allshutcutData.isLoadSuccess = true
            try {
                // The request body is an empty JSON object.
                val strRequestBody = "{}"
                val bodyJson: RequestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strRequestBody)
                val childEntityArrayListBaseMiguResult = ApiNetWork.newInstance().homeServie.findAppList(bodyJson)
                val appShutcutItemEntities: MutableList<AppShutcutItemEntity> = mutableListOf<AppShutcutItemEntity>()
                // A failed response or null data leaves the server list empty, but the static
                // section is still built and posted.
                if (childEntityArrayListBaseMiguResult.isSuccess() && childEntityArrayListBaseMiguResult.data != null) {
                    for (parentEntity in childEntityArrayListBaseMiguResult.data!!) {
                        val applicationChildEntityList = parentEntity.appList
                        if (applicationChildEntityList != null) {
                            // A group title row is added whenever appList is non-null, even if
                            // that list is empty.
                            appShutcutItemEntities.add(AppShutcutItemEntity(parentEntity.groupName))
                            for (entityChild in applicationChildEntityList) {
                                appShutcutItemEntities.add(
                                    AppShutcutItemEntity(
                                        entityChild.name,
                                        entityChild.url,
                                        entityChild.logo,
                                        entityChild.code
                                    )
                                )
                            }
                        }
                    }
                }
                val staticAppShutcutEntities = getStaticList()

                //获取全部和选中的快捷方式列表
                val appShutcutItemEntityList: ArrayList<AppShutcutItemEntity> = arrayListOf()
                // Ids currently on the launcher; empty when the query fails, so nothing is marked
                // as selected.
                val allShutCutSet = ShutcatManagerUtils.getAllShutCutSet()
                //正在使用的应用
                val selectAPPKey = HashMap<String, AppShutcutItemEntity>()
                // Each server or static entry whose code is already a shortcut contributes its obj
                // to the selected section and to the code-keyed map.
                for (entity in appShutcutItemEntities) {
                    if (allShutCutSet.contains(entity.code)) {
                        val obj = entity.obj
                        appShutcutItemEntityList.add(obj)
                        selectAPPKey.put(entity.code, obj)
                    }
                }
                for (entity in staticAppShutcutEntities) {
                    if (allShutCutSet.contains(entity.code)) {
                        val obj = entity.obj
                        appShutcutItemEntityList.add(obj)
                        selectAPPKey.put(entity.code, obj)
                    }
                }
                // The heading row is flagged isTitleSelectEmpty when no shortcut matched, so the
                // view can show its empty state.
                if (appShutcutItemEntityList.size == 0) {
                    val appShutcutItemEntity = AppShutcutItemEntity("桌面应用")
                    appShutcutItemEntity.isTitleSelectEmpty = true
                    allshutcutData.allShutcutData.add(appShutcutItemEntity)
                } else {
                    allshutcutData.allShutcutData.add(AppShutcutItemEntity("桌面应用"))
                }
                // The final order is: heading, selected items, static section, then server groups.
                // Selected items therefore appear twice. Example: the launcher has server item Y
                // and static 报故单. The result is heading, Y.obj, 报故单.obj, the 设备工单 title, the
                // static items, the group title, X, Y.
                allshutcutData.allShutcutData.addAll(appShutcutItemEntityList)
                allshutcutData.allShutcutData.addAll(staticAppShutcutEntities)
                allshutcutData.allShutcutData.addAll(appShutcutItemEntities)
                //设置选中应用
                allshutcutData.selectList = appShutcutItemEntityList
                allshutcutData.selectAPPKey = selectAPPKey
                // Qualified with this@ because the local appShutcutItemEntityList declared above
                // shadows the LiveData property.
                this@AppShutcutViewModel.appShutcutItemEntityList.postValue(allshutcutData)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                defUi.disDialog.postValue(null)
            }

        }
    }

    /**
     * Builds a new list on every call, so callers can add it to their own lists without sharing
     * state.
     */
    fun getStaticList(): ArrayList<AppShutcutItemEntity> {
        val staticListAppShutcutEntities: ArrayList<AppShutcutItemEntity> = arrayListOf()

        val titleEntity = AppShutcutItemEntity("设备工单")
        // The section title row carries the divider flag; the item rows follow it.
        titleEntity.isTitleShowLine = true
        staticListAppShutcutEntities.add(titleEntity)

        // Each item is built from a name, a relative web path, a local mipmap icon and a code.
        // Only the code is compared with launcher shortcut ids, so changing a code orphans any
        // existing shortcut.
        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "报故单",
                "/gdms/#/reportAccidentList?bizSubType=10001&title=报故单",
                R.mipmap.icon_appshut_baogudan,
                "b4655b672e9b5044a8d36984d437a049"

            )
        )
        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "抢修派工",
                "/gdms/#/rushrepair?bizSubType=300&title=抢修派工",
                R.mipmap.icon_appshut_qiangxiu,
                "8653312f83e7142d817044c5a805a3ea"
            )
        )

        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "拣货工单",
                "/gdms/#/rushrepair?bizSubType=910&title=拣货工单",
                R.mipmap.icon_appshut_jianhuo_order,
                "3e1bed83768e0a2ca1f031ccac76fe93"
            )
        )
        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "出库工单",
                "/gdms/#/rushrepair?bizSubType=700&title=出库工单",
                R.mipmap.icon_appshut_warehorse_order,
                "a02259a35153d3dca7df79c032badb6f"
            )
        )
        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "服务轨迹看板",
                "/gdms-board-saas/#/mobile",
                R.mipmap.icon_appshut_locationline,
                "0754e5caebddf5714be5b177d93c8e3e"
            )
        )
        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "服务工单地图",
                "/gdms/#/orderMap?bizSubType=10017&title=服务工单地图",
                R.mipmap.icon_appshut_service_map,
                "4a62e1af17164a0cb8b26bde57426f71"
            )
        )
        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "工作轨迹确认",
                "/gdms/#/abnormalAppealList?bizSubType=10018&title=工作轨迹确认",
                R.mipmap.icon_appshut_workline,
                "f9d02804ca8387a7ff0f94497ad77316"
            )
        )
        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "工单认领",
                "/gdms/#/claim?bizSubType=10002&title=工单认领",
                R.mipmap.icon_appshut_gongdanrenling,
                "e28c226917075d58801d602846d63549"
            )
        )

        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "定损单",
                "/loss-order/#/setlosslist",
                R.mipmap.icon_appshut_dingshun_order,
                "88c386c2aa9c9e59f4e00c95b0f70fe5"
            )
        )

        staticListAppShutcutEntities.add(
            AppShutcutItemEntity(
                "入库工单",
                "/gdms/#/rushrepair?bizSubType=702&title=入库工单",
                R.mipmap.icon_appshut_order_in,
                "8a04c675bcce3ea989841461c3d7a5ce"
            )
        )
        // The returned list has a title row and ten entries, all with a local icon.
        return staticListAppShutcutEntities

    }
}
