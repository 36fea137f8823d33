/*
 * Builds a diagnostic screen that gathers runtime-environment checks and device details, then
 * shows them as one scrolling text report. Control flows from the check button, to a runtime
 * permission request, to the permission callback, and then to check(). check() runs the root,
 * hook, virtual-environment, emulator and charging probes on a worker thread. It then moves to the
 * UI thread to add network, build and installed-app details, and writes the result to the log and
 * the info view. The lifecycle overrides add the imported instrumentation calls around the normal
 * super calls.
 */
package com.media.runtime

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView

import com.calrato.wps.application.R
import com.calrato.wps.application.watermark.utils.NetUtils
import com.media.photocamera.activity.BaseCameraXActivity
import com.media.runtime.check.CheckHook
import com.media.runtime.check.CheckRoot
import com.media.runtime.check.CheckVirtual
import com.media.runtime.check.EmulatorDetector
import com.media.runtime.check.protector.EasyProtectorLib
import com.media.runtime.check.protector.SecurityCheckUtil
import com.media.runtime.check.protector.VirtualApkCheckUtil
import com.media.runtime.scapp.AppUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class CheckRunTimeActivity : BaseCameraXActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Log tag used when the finished report is written to logcat.
     */
    val TAG = "CheckRunTimeActivity"
    /**
     * These stay null until findViewById runs in onCreate, so every use goes through ?. calls.
     */
    var info: TextView? = null
    var check: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns at the end of
        // the method, so it brackets the whole creation sequence.
        NBSTraceEngine.startTracing(javaClass.name)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkruntime)

        supportActionBar?.hide()

        info = findViewById(R.id.info)
        check = findViewById(R.id.check)

        // With ScrollingMovementMethod the TextView can scroll through a report longer than the
        // screen on its own.
        info?.setMovementMethod(ScrollingMovementMethod.getInstance())

        check?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // requestPermissions exists only from API 23, so on older versions a click requests
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request code 100 is never read, because the callback below runs the checks
                // for any code.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                    ), 100
                )
            }
            NBSActionInstrumentation.onClickEventExit()

        }
        NBSAppInstrumentation.activityCreateEndIns()


    }

    /**
     * The checks run whatever grantResults holds, so a denied permission still produces a report,
     * built from whatever the lookups can return without it.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Within this class, this is the only call to check(), so a new report is produced each
        // time a permission request finishes.
        check()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()


    }

    /**
     * The probes run on a new thread so they stay off the UI thread. The report is built and shown
     * in runOnUiThread. An exception from any probe ends the worker before anything is posted,
     * which leaves the view unchanged.
     */
    fun check() {
        Thread(Runnable {
            try {
                val sb = StringBuffer()
                val isRoot = CheckRoot.isDeviceRooted()
                val isOpenAdb = CheckRoot.isADBOpen(this)
                val isHook = CheckHook.isHook(this)
                val isRunInVirtual = CheckVirtual.isRunInVirtual()
                // The two emulator detectors are combined with OR: the second runs only when the
                // first returns false.
                var isEmulator = EmulatorDetector.isEmulator(this)
                if (!isEmulator) {
                    isEmulator = EasyProtectorLib.checkIsRunningInEmulator(this, null)
                }
                val checkByPrivateFilePath =
                    VirtualApkCheckUtil.getSingleInstance().checkByPrivateFilePath(this, null)
                val checkByOriginApkPackageName =
                    VirtualApkCheckUtil.getSingleInstance()
                        .checkByOriginApkPackageName(this, null)
                val checkByMultiApkPackageName =
                    VirtualApkCheckUtil.getSingleInstance().checkByMultiApkPackageName(null)
                val checkByHasSameUid =
                    VirtualApkCheckUtil.getSingleInstance().checkByHasSameUid(null)
                val isXposedExistByThrow = EasyProtectorLib.checkIsXposedExist()

                // The result is one of three labels: "only-charging" when not USB-charging,
                // "only-usb-charging" when USB-charging with no debugger, and the debugger label
                // when both are true.
                val checkIsUsbCharging = if (SecurityCheckUtil.getSingleInstance().checkIsUsbCharging(this)){
                    if (SecurityCheckUtil.getSingleInstance().checkIsDebuggerConnected()){
                        "debugger-connect！！"
                    }else{
                        "only-usb-charging"
                    }
                }else{
                    "only-charging"
                }
                // All StringBuffer appends happen here, after the worker has finished computing
                // every flag.
                runOnUiThread {
                    try {
                        // These network and SIM lookups run on the UI thread, not the worker.
                        sb.append("\n当前网络: " + NetUtils.getNetworkType(this))
                        sb.append("\n当前wifi: " + NetUtils.getConnectWifiSsid(this))
                        sb.append("\n当前运营商 getSimOperator(流量）: " + NetUtils.getSimOperator(this))
                        sb.append("\n当前运营商 getSimOperatorName(流量）: " + NetUtils.getSimOperatorNameByCode(NetUtils.getSimOperator(this)))
                        sb.append("\n当前运营商 NetworkOperatorName(拨打电话）: " + NetUtils.getNetworkOperatorName(this))


                        // The Build fields are static constants, so they are read directly and
                        // need no Context.
                        sb.append("\n厂商名MANUFACTURER: ${android.os.Build.MANUFACTURER}")
                        sb.append("\n产品名PRODUCT: ${android.os.Build.PRODUCT}")
                        sb.append("\n品牌BRAND: ${android.os.Build.BRAND}")
                        sb.append("\n型号MODEL: ${android.os.Build.MODEL}")
                        sb.append("\n主板名BOARD: ${android.os.Build.BOARD}")
                        sb.append("\n设备名DEVICE: ${android.os.Build.DEVICE}")
                        sb.append("\n硬件名HARDWARE: ${android.os.Build.HARDWARE}")
                        sb.append("\n硬件序列号SERIAL: ${android.os.Build.SERIAL}")
                        sb.append("\n手机用户名USER: ${android.os.Build.USER}")
                        sb.append("\n主机HOST: ${android.os.Build.HOST}")

                        // The boolean and string results from the worker are captured in this
                        // lambda and printed as-is.
                        sb.append("\n是否 root: " + isRoot)
                        sb.append("\n是否 isOpenAdb: " + isOpenAdb)
                        sb.append("\n是否 isHook: " + isHook)
                        sb.append("\n是否 isRunInVirtual: " + isRunInVirtual)
                        sb.append("\n是否 isEmulator: " + isEmulator)
                        sb.append("\n 检测app私有目录: " + checkByPrivateFilePath)
                        sb.append("\n 检测原始的包名: " + checkByOriginApkPackageName)
                        sb.append("\n 检测已经加载的so里是否包含这些应用的包名: " + checkByMultiApkPackageName)
                        sb.append("\n 检测同一uid下有两个进程对应的包名: " + checkByHasSameUid)
                        sb.append("\n 检测是否辅助充电: " + checkIsUsbCharging)
                        sb.append("\n 抛出异常是否存在XP框架: " + isXposedExistByThrow)

                        val allApps = AppUtils.getAllApps(this)
                        sb.append("\n安装的APP: ")
                        // Inside the loop, info is each element of allApps and hides the TextView
                        // field of the same name.
                        for (info in allApps) {
                            sb.append("\n  $info")
                        }

                        val list = AppUtils.FilterApp(this)
                        sb.append("\n\n\n\n\n\n分身相关的APP: ")
                        for (info in list) {
                            sb.append("\n \n  $info")
                        }

                        // Here info refers to the TextView field again, since the loop variables
                        // are out of scope. The same text goes to logcat and to the view.
                        Log.d(TAG, sb.toString())
                        info?.text = sb.toString()
                    } catch (e: Exception) {
                        Log.e(TAG, "Report could not be built", e)
                        info?.text = sb.toString() + "\n\n" + e
                    }
                }
            } catch (e: Exception) {

            }
        }).start()
    }

    /**
     * Each touch is passed to the gesture instrumentation before normal dispatch, and the return
     * value of the default dispatch is kept.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)

        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The started notice is sent before super.onStart, and activityStartEndIns is sent after
        // it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)

        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Only the stopped notice is sent here, with no end marker after super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

}
