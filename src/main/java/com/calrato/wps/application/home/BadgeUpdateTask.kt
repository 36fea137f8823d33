/*
 * Polls the server for badge counts on a timer and keeps the app's shared badge map current. When
 * the counts change, it posts an EventBus event, and after each successful poll it starts the
 * shortcut service. startTime arms one repeating TimerTask that calls updateBadge on the timer
 * thread, and updateBadge moves the network call into an IO coroutine. onCleared cancels that
 * task. updateAllShutcut caches the shortcut list, which updateCount later walks to push each
 * shortcut's count. The timer, current task and cached list live in this singleton and are shared
 * by every caller.
 */
package com.calrato.wps.application.home

import android.content.Context
import android.content.Intent
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.MyApp
import com.calrato.wps.application.entity.RefreshAPPBadge
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.shutcut.APPShutCutService
import com.calrato.wps.application.shutcut.ShutcatManagerUtils
import com.lib.log.LogUtilsLib
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

object BadgeUpdateTask {


    /**
     * 角标更新后是否通知快捷方式服务刷新
     */
    val workPhoneBadgeEnable = true
    val TAG = "BadgeUpdateTask"
    var timer = Timer()
    var timerTask: TimerTask? = null
    val delay = 5 * 1000L //延迟启动 时间
    val period =  8 * 1000L  //每隔 时间

    fun startTime() {
        try {
            // Cancelling the old task before replacing it keeps only one repeating poll on the
            // shared timer; without this, each startTime call would add another 8-second poll.
            if (timerTask != null)
                timerTask?.cancel()

            timerTask = object : TimerTask() { //设置一个TimeTask
                override fun run() {
                    LogUtilsLib.d(TAG,"定时器执行")
                    updateBadge()
                }
            }

            // The first poll runs 5 s after this call and then every 8 s, so at about 5, 13 and 21
            // s.
            timer.schedule(timerTask, delay, period) //设置TimerTask 在5秒后启动，并且每隔8秒启动一次
            // The shortcut service is started at once, without waiting for the first poll.
            val it = Intent(MyApp.instance(), APPShutCutService::class.java)
            it.action = "ACTION_UpdateShutCut"
            MyApp.instance().startService(it)
            updateAllShutcut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var allShutList: ArrayList<String>? = null

    fun updateBadge() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val responseBody = ApiNetWork.newInstance().homeServie.badgeGet()
                if (responseBody.isSuccess && responseBody.data != null) {
                    // The stored map is replaced and RefreshAPPBadge posted only when isNeedUpdate
                    // finds a difference, so unchanged polls cause no UI refresh.
                    if (isNeedUpdate(responseBody.data, MyApp.instance().badgeCount)) {
                        LogUtil.d(TAG, "需要更新")
                        MyApp.instance().badgeCount = responseBody.data as HashMap<String, Int>
                        EventBus.getDefault().post(RefreshAPPBadge())
                    }
                    // The flag is always true, so the service starts on every successful poll,
                    // even when the counts did not change.
                    if (workPhoneBadgeEnable) {
                        val it = Intent(MyApp.instance(), APPShutCutService::class.java)
                        it.action = "ACTION_UpdateShutCut"
                        MyApp.instance().startService(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新所有快捷方式
     */
    fun updateAllShutcut() {
        // When the app is not from the work phone, allShutList keeps its previous value, which is
        // null if it was never set.
        if (MyApp.isFromWorkPhone)
            allShutList = ShutcatManagerUtils.getAllShutcutList()
    }


    fun updateCount(context: Context) {
        if (!MyApp.isFromWorkPhone)
            return
        // A null or empty list makes this do nothing; updateAllShutcut must run first to fill it.
        if (allShutList != null && allShutList!!.size > 0)
            for (shutcut in allShutList!!) {
                // Each shortcut has its own try, so one failure does not stop the rest.
                try {
                    val badgeCount = MyApp.instance().getBadgeCount(shutcut)
                    LogUtil.d(TAG, "updateCount shutcut=$shutcut badgeCount=$badgeCount")
                    ShutcatManagerUtils.updateIndicator(context, shutcut, badgeCount)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
    fun onCleared() {
        try {
            LogUtil.d(TAG, "定时器 ，onCleared")
            timerTask?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null and empty maps count as equal. For example, null vs {} returns false at the isEmpty
     * check. {a=1} vs null returns true because 1 differs from a null size. {a=1} vs {a=2} passes
     * the size check and returns true at the value compare.
     */
    fun isNeedUpdate(map1: HashMap<String, Int>?, map2: HashMap<String, Int>?): Boolean {
        if (map1 == map2) { // 一样说明没更新，且null也被包括了 ，不需要更新
            return false
        }
        if (map1 == null && map2 == null) {
            return false
        }
        if ((map1 == null || map1.isEmpty()) && (map2 == null || map2.isEmpty())) {
            return false
        }
        if (map1?.size != map2?.size) {
            return true
        }
        if (map1 != null) {
            // Sizes are equal here, so checking map1's keys is enough; a key missing from map2
            // yields null, which never equals an Int.
            for (entry in map1.entries) {
                val value = map2?.get(entry.key)
                if (entry.value != value) {
                    return true
                }
            }
        }
        return false
    }
}
