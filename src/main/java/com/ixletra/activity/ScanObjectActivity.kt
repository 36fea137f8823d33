/*
 * Runs the scan camera screen. It hosts ScanCameraFragment, passes it a shared UserInfo through
 * WaterMarkCallBack, and keeps that object's address fields current from the shared IMapLocation.
 * Location is started once fine-location permission is granted, on every resume, after any
 * activity result, and by a handler loop that first fires 10 s after the handler is created and
 * then every 20 s. onStop clears and drops the handler, so onResume builds a new one and the loop
 * starts again. onDestroy unregisters the location listener under the same key used to register
 * it.
 */
package com.ixletra.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.BaseApp
import com.CameraInit
import com.calrato.comm_lib.utils.JumpPermissionManagementUtils
import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.manager.TimerTaskHelper
import com.calrato.wps.application.map.IMapLocation
import com.calrato.wps.application.map.LocationAddress
import com.calrato.wps.application.map.OnLocationComplete
import com.calrato.wps.application.utils.SoftKeyboardUtil
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.calrato.wps.application.widget.ShowSettingDialog
import com.media.photocamera.WaterMarkCallBack
import com.media.photocamera.bean.UserInfo
import com.media.photocamera.utils.CameraUiUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.ixletra.fragment.ScanCameraFragment
import com.tbruyelle.rxpermissions3.RxPermissions
import java.lang.ref.WeakReference

class ScanObjectActivity : TokenRefreshActivity() {

    /**
     * The single object the fragment reads through getUserInfo, so address updates written by the
     * location callback reach the fragment without another call.
     */
    var userInfoBean = UserInfo()
    var cameraXFragment = ScanCameraFragment()

    var instance: IMapLocation? = null

    /**
     * Key under which the location listener is added and later removed; both calls must use the
     * same value.
     */
    private var waterMark: String = "ScanObjectActivity"
    var myHandler: WithoutLeakHandler? = null
    var ll_location: LinearLayout? = null

    companion object {
        const val refrehTimeCode = 102
        const val refrehLocationCode = 100

        @NBSInstrumented
        class WithoutLeakHandler(activity: ScanObjectActivity) : Handler() {
            private val mActivityWeakReference: WeakReference<ScanObjectActivity> = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == refrehLocationCode) {
                    TimerTaskHelper.init()
                    mActivityWeakReference.get()?.refreshLocation()
                    val message = Message.obtain()
                    message.what = refrehLocationCode
                    // Reposts itself 20000 ms (2 × 10000) later, so the refresh repeats until
                    // onStop removes all messages.
                    sendMessageDelayed(message, (2 * 10000).toLong())

                } else if (msg.what == refrehTimeCode) {
                    // Posted only from onResume, 2 s after resume, when TimerTaskHelper.init()
                    // returned false.
                    mActivityWeakReference.get()?.refreshTime()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_watermark)

        TimerTaskHelper.init()

        CameraUiUtil.transparencyBar(this)

        SoftKeyboardUtil.hideSoftKeyboard(this)

        ll_location = findViewById<LinearLayout>(R.id.ll_location)
        ll_location?.visibility = View.GONE
        // The display name is built as personName followed by adAccount in full-width parentheses;
        // for example "A" and "b" give "A（b）".
        userInfoBean.username = "${CameraInit.getInstance().personName}（${CameraInit.getInstance().adAccount}）"

        cameraXFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.container, cameraXFragment).commitAllowingStateLoss()

        cameraXFragment.setWaterMarkCallBack(object : WaterMarkCallBack{
            override fun getUserInfo(): UserInfo {
                return userInfoBean
            }

            override fun refreshInfo() {
                refreshLocation()
            }

            override fun addWaterMark(): Boolean {
                // Always asks for a watermark, but the bitmap hook below returns the image
                // unchanged.
                return true
            }

            override fun addWaterMarkbitmap(bitmap: Bitmap): Bitmap {
               return bitmap
            }

        })

        instance = CameraInit.getInstance().mapLocation
        instance?.addOnLocationComplete(waterMark, object : OnLocationComplete {
            override fun onLocationSuccess(address: LocationAddress?) {
                try {
                    // Ignores results that arrive while the activity is finishing or that carry no
                    // address.
                    if (isFinishing || address == null) {
                        return
                    }
                    cameraXFragment.setAddress(address)
                    userInfoBean.isLocationSuccess = true
                    ll_location?.visibility = View.GONE
                    userInfoBean.address = address.address
                    // Both address fields take the same string.
                    userInfoBean.addressDetail = address.address
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onLocationFail(address: LocationAddress?) {
                try {
                    if (isFinishing) {
                        return
                    }
                    // Only the flag is cleared; earlier address fields stay in userInfoBean.
                    userInfoBean.isLocationSuccess = false
                    XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_locationFailRetryLocation", "定位失败，请开启定位相关服务或重试定位"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // The location bar is shown only when the location service is off or permission was
        // denied. A tap opens system location settings if the service is off, otherwise the app's
        // permission settings.
        ll_location?.setOnClickListener {
            try {
                val flag = Utils.isLocServiceEnable()
                if (!flag) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    // Whatever comes back, onActivityResult calls refreshLocation, which retries
                    // with the new setting.
                    startActivityForResult(intent, 100)
                } else {
                    JumpPermissionManagementUtils.GoToSetting(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        getWithoutLeakhandler()

        checkAndRequestPermission()
    }

    /**
     * Creates the handler only when none exists, so repeated onResume calls do not start a second
     * loop.
     */
    private fun getWithoutLeakhandler() {
        try {
            if (myHandler == null) {
                myHandler = WithoutLeakHandler(this)
                val message = Message.obtain()
                message.what = refrehLocationCode
                myHandler?.sendMessageDelayed(message, 10000)
            }

        } catch (e: Exception) {

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request code, so coming back from the location settings screen retries
        // location at once.
        refreshLocation()
        cameraXFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        try {
            val init = TimerTaskHelper.init()
            refreshLocation()
            // Must run before the refrehTimeCode post below; after onStop the handler is null, and
            // without this the message would be dropped.
            getWithoutLeakhandler()

            if (!init) {
                val message = Message.obtain()
                message.what = refrehTimeCode
                myHandler?.sendMessageDelayed(message, (1000 * 2).toLong())
            }

            // Cleared on every resume, so a scan result is not carried back into this screen.
            IntentDataHelper.clearScanResult()

        } catch (e: Exception) {

        }

    }

    fun refreshTime() {

    }

    /**
     * Does nothing without fine-location permission; asking for that permission is left to
     * checkAndRequestPermission.
     */
    fun refreshLocation() {
        try {
            if (isFinishing) {
                return
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val flag = Utils.isLocServiceEnable()
                if (flag) {
                    // Both calls go through the nullable instance, so nothing starts if CameraInit
                    // supplied no IMapLocation.
                    instance?.setEnableAutoTryNext(true)
                    instance?.startLocation()
                } else {
                    XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseTurnonLocation", "请您打开手机定位服务"))
                    // Shows the location bar so the user can reach the settings from it.
                    ll_location?.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkAndRequestPermission() {
        // Requests only when permission is missing; if it is already granted, location starts
        // through onResume's refreshLocation.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { b ->
                try {
                    if (isFinishing) {
                        return@subscribe
                    }
                    if (b) {
                        val flag = Utils.isLocServiceEnable()
                        if (flag) {
                            // Same start sequence as refreshLocation, run directly after the
                            // grant.
                            instance?.setEnableAutoTryNext(true)
                            instance?.startLocation()
                        } else {
                            XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseTurnonLocation", "请您打开手机定位服务"))
                            ll_location?.visibility = View.VISIBLE
                        }
                    } else {
                        // On denial, shows a toast, the location bar and the settings dialog.
                        XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseEnableLocationPermission", "请您开启定位权限"))
                        ll_location?.visibility = View.VISIBLE
                        ShowSettingDialog.showSettingDialog(this)
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Drops all pending refresh messages, both the 20 s loop and any refrehTimeCode, so
            // nothing runs while the activity is stopped.
            myHandler?.removeCallbacksAndMessages(null)
            myHandler = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // Unregistered before super.onDestroy, so the shared IMapLocation no longer calls back
            // into this activity.
            instance?.removeOnLocationComplete(waterMark)
            CropIntent.clearObject()
        } catch (e: Exception) {

        }

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled entirely by the fragment and the event is consumed, so the default
            // finish does not run.
            cameraXFragment.finishCameraXActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
