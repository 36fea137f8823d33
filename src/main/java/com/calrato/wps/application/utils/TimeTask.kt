/*
 * Keeps one shared Timer and at most one periodic task on it, which logs every 20 seconds after a
 * 10 ms first delay. startTime replaces any running task, and onCleared stops it.
 */
package com.calrato.wps.application.utils

import com.lib.log.LogUtilsLib
import java.util.Timer
import java.util.TimerTask

object TimeTask {


    val TAG = "TimeTask"
    /**
     * The Timer itself is never cancelled, only its tasks. A cancelled Timer rejects new
     * schedules, so this keeps startTime callable again after onCleared.
     */
    var timer  = Timer()
    var timerTask: TimerTask? = null


    public  fun startTime() {
        try {

            // Cancelling the previous task first stops repeated startTime calls from stacking
            // several 20-second loggers on the same timer.
            timerTask?.cancel()
             //实例定时任务
            val task = object : TimerTask() {
                override fun run() {
                    LogUtilsLib.d( "MyApp", "TimeTask")

                }
            }
            timerTask = task
            //Schedule(安排时间)方法，第一个参数：要执行的定时任务，第二个参数： 首次执行时间, 第三个参数：每次执行间隔（间隔多久运行定时任务）, 单位是毫秒
            timer.schedule(task, 10, 20000)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    public  fun onCleared() {
        // 取消定时任务
        LogUtilsLib.d(TAG, "定时器。。onCleared。。。")
        try {
            timerTask?.cancel()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

}
