/*
 * Wraps the shortcut SDK to create launcher shortcuts that open ShortCutActivity, remove them, set
 * their badge numbers and list the existing shortcut ids. Created shortcuts carry a "shorturl"
 * extra. For built-in shortcuts this extra is the id constant; for app entries it is the entry's
 * url. initShotCut adds the built-in shortcuts once, skipping any id already present. Every
 * operation catches and prints its own exceptions, so callers never see a failure. Add and remove
 * paths call BadgeUpdateTask.updateAllShutcut afterwards to refresh badges.
 */
package com.calrato.wps.application.shutcut

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.R
import com.calrato.wps.application.activity.ShortCutActivity
import com.calrato.wps.application.home.BadgeUpdateTask
import com.gardatia.emm.android.emmsdk.Shortcut
import com.gardatia.emm.android.emmsdk.ShortcutApi

object ShutcatManagerUtils {
    /**
     * These constants serve both as shortcut ids and as the shorturl extra of the built-in
     * shortcuts.
     */
    const val WATERCAMERA = "wps-watercamera"
    const val WATERALBUM = "wps-wateralbum"
    const val TIPQRCODE = "wps-tip_qrcode"

    @JvmStatic
    fun initShotCut(context: Context) {
        try {
            // Built-in shortcuts are created only when MyApp.isFromWorkPhone is set.
            if (!MyApp.isFromWorkPhone) {
                return
            }
            val allShutcutset = getAllShutCutSet()
            val shutcutsList: ArrayList<ShutcutBean> = ArrayList<ShutcutBean>()
            // checkshutCutAdd queues a bean only when its id is not already on the launcher, so
            // repeated calls do not duplicate shortcuts.
            checkshutCutAdd(
                allShutcutset, shutcutsList, ShutcutBean(
                    "水印相机", R.drawable.ca_ic_top_camera, WATERCAMERA
                )
            )
            checkshutCutAdd(
                allShutcutset, shutcutsList, ShutcutBean(
                    "水印照片库", R.drawable.ca_ic_top_photolist, WATERALBUM
                )
            )

            for (sBean in shutcutsList) {
                allShutcutset.add(sBean.shutID)
                addShutcut(context, sBean)
            }
            BadgeUpdateTask.updateAllShutcut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @JvmStatic
    fun addShutcut(context: Context, shutcut: ShutcutBean) {
        try {
            val intent = Intent(context, ShortCutActivity::class.java)
            intent.putExtra("shorturl", shutcut.shutID)
            val drawable = context.resources.getDrawable(shutcut.drawableID)
            val bitmap = (drawable as BitmapDrawable).bitmap
            // The badge number starts at 0; updateIndicator changes it later under the same
            // shortcut id.
            val shortcut: Shortcut = Shortcut.Builder(context)
                .title(shutcut.title)
                .setIndicatorNumber(0)
                .setBitmap(
                    bitmap
                )
                .shortcutId(shutcut.shutID)
                .intent(intent)
                .build()
            shortcut.add()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @JvmStatic
    fun addShutcutByAppShutcutItemEntity(
        context: Context,
        shutcut: AppShutcutItemEntity,
        bitmap: Bitmap
    ) {
        try {
            val intent = Intent(context, ShortCutActivity::class.java)
            // The web url goes into the extra, while code becomes the shortcut id used for later
            // matching and deletion.
            intent.putExtra("shorturl", shutcut.url)
            val shortcut: Shortcut = Shortcut.Builder(context)
                .title(shutcut.name)
                .setIndicatorNumber(0)
                .setBitmap(
                    bitmap
                )
                .shortcutId(shutcut.code)
                .intent(intent)
                .build()
            shortcut.add()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun deleteShotCut(context: Context?, shutcutId: String) {
        try {
            ShortcutApi.remove(context, shutcutId)
            // Each delete refreshes badges, and deleteShotCutByList refreshes once more at the
            // end, so n ids cause n + 1 refreshes.
            BadgeUpdateTask.updateAllShutcut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun deleteShotCutByList(context: Context?, shutcutIdList: MutableList<String>) {
        try {
            // A failure inside deleteShotCut is caught there, so one failing id does not stop the
            // rest of the loop.
            for (shutcutId in shutcutIdList) {
                deleteShotCut(context, shutcutId)
            }
            BadgeUpdateTask.updateAllShutcut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新指示器数字
     */
    @JvmStatic
    fun updateIndicator(context: Context?, shutcutId: String, count: Int) {
        try {
            ShortcutApi.updateIndicator(context, shutcutId, count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkshutCutAdd(
        allShutcutset: HashSet<String>?,
        shutcutsList: ArrayList<ShutcutBean>,
        shutcut: ShutcutBean
    ) {
        // A null set counts as empty, so the shortcut is queued.
        if (allShutcutset != null && allShutcutset.contains(shutcut.shutID)) {
            return
        }
        shutcutsList.add(shutcut)
    }

    @JvmStatic
    fun getAllShutCutSet(): HashSet<String> {
        // A null result becomes an empty set, so callers cannot tell a failed query from a
        // launcher with no shortcuts.
        val allShutcutList = getAllShutcutList()
        val set = HashSet<String>()
        if (allShutcutList != null) {
            for (s in allShutcutList) {
                set.add(s)
            }
        }
        return set
    }

    @JvmStatic
    fun getAllShutcutList(): ArrayList<String>? {
        try {
            // Returns null when the SDK call throws; callers must handle null.
            return ShortcutApi.getLauncherShortcutPkgList(MyApp.instance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
