/*
 * Hosts the watermark camera fragment and supplies it with the user's name and current location to
 * draw on photos. onCreate installs the fragment and gives it a WaterMarkCallBack that returns the
 * shared userInfoBean. It also registers a location listener under the "waterMark" key; the
 * listener fills that bean and redraws the mark. Then it starts a handler loop and asks for
 * location permission. The WithoutLeakHandler calls refreshLocation 10 seconds after the handler
 * is created and then every 20 seconds. onStop cancels the handler and onResume creates a new one,
 * so the loop runs only between those calls. onDestroy removes the listener by its key.
 */
package com.calrato.wps.application.watermark.camera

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
import com.calrato.wps.application.widget.ShowSettingDialog
import com.media.photocamera.WaterMarkCallBack
import com.media.photocamera.bean.UserInfo
import com.media.photocamera.utils.CameraUiUtil
import com.tbruyelle.rxpermissions3.RxPermissions
import java.lang.ref.WeakReference

class WaterMarkNewActivity : TokenRefreshActivity() {
    private var TAG = "WaterMarkActivity"
    /**
     * This key is used both to register the location listener in onCreate and to remove it in
     * onDestroy, so the two must stay equal.
     */
    private var waterMark = "waterMark"
    /**
     * This can be null; then no listener is registered and the safe calls in refreshLocation do
     * nothing.
     */
    var instance: IMapLocation? = null
    var cameraXFragment = WaterMarkNewFragment()
    /**
     * The fragment reads this object through getUserInfo, and the location callbacks change it in
     * place, so refreshMarkView picks up the new values.
     */
    var userInfoBean = UserInfo()
    var ll_location: LinearLayout? = null
    /**
     * This is null from onStop until the next onResume; getWithoutLeakhandler uses null to decide
     * whether to start a new loop.
     */
    var myHandler:WithoutLeakHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_watermark)
        TimerTaskHelper.init()
        CameraUiUtil.transparencyBar(this)
        SoftKeyboardUtil.hideSoftKeyboard(this)
        ll_location = findViewById(R.id.ll_location)
        // The location hint starts hidden and is shown only when the location service is off or
        // permission is denied.
        ll_location?.visibility = View.GONE
        // The name is the person name followed by the account in full-width parentheses.
        userInfoBean.username ="${CameraInit.getInstance().getPersonName()}（${CameraInit.getInstance().adAccount}）"
        cameraXFragment!!.arguments = intent.extras
        // commitAllowingStateLoss keeps the commit from throwing if the state has already been
        // saved.
        supportFragmentManager.beginTransaction().replace(R.id.container, cameraXFragment!!)
                .commitAllowingStateLoss()
        // addWaterMark always returns true and addWaterMarkbitmap returns the bitmap unchanged, so
        // the activity adds no drawing of its own; refreshInfo asks for a new location fix.
        cameraXFragment!!.setWaterMarkCallBack(object : WaterMarkCallBack {
            override fun getUserInfo(): UserInfo {
                return userInfoBean
            }

            override fun refreshInfo() {
              refreshLocation()
            }

            override fun addWaterMark(): Boolean {
                return true
            }

            override fun addWaterMarkbitmap(bitmap: Bitmap): Bitmap {
                return bitmap
            }
        })
        instance = CameraInit.getInstance().mapLocation
        if (instance != null) {
            instance!!.addOnLocationComplete(waterMark, object : OnLocationComplete {
                override fun onLocationSuccess(address: LocationAddress?) {
                    try {
                        // The check drops callbacks that arrive after the activity has started
                        // finishing.
                        if (this@WaterMarkNewActivity.isFinishing) return
                        // A null address changes nothing, so the bean keeps its previous values.
                        if (address != null) {
                            cameraXFragment!!.setAddress(address)
                            userInfoBean!!.isLocationSuccess = true
                            ll_location?.visibility = View.GONE
                            // address and addressDetail both get the same full address string.
                            userInfoBean.address = address?.address
                            userInfoBean.addressDetail = address?.address
                            cameraXFragment!!.refreshMarkView()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onLocationFail(address: LocationAddress?) {
                    try {
                        if (this@WaterMarkNewActivity.isFinishing) return
                        // A failure clears only the success flag, so the last known address stays
                        // in the bean; the fragment refreshes only its time.
                        userInfoBean.isLocationSuccess =false
                        XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_locationFailRetryLocation","定位失败，请开启定位相关服务或重试定位"))
                        cameraXFragment!!.refreshTime()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
        // If the location service is on, the hint means permission is missing, so open the app's
        // settings. Otherwise open the system location settings with request code 100; returning
        // from there calls onActivityResult, which tries location again.
        ll_location?.setOnClickListener {
            try {
                if (Utils.isLocServiceEnable()) {
                    JumpPermissionManagementUtils.GoToSetting(this)
                } else {
                    val i = Intent()
                    i.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(i, 100)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        getWithoutLeakhandler()
        checkAndRequestPermission()

    }
    /**
     * A loop starts only when no handler exists, so the calls from both onCreate and onResume
     * never create two loops.
     */
    private fun getWithoutLeakhandler() {
        try {
            if (myHandler == null ) {
                myHandler = WithoutLeakHandler(this)
                var msg = Message.obtain()
                msg.what = refrehLocationCode
                myHandler!!.sendMessageDelayed(msg, 10000)
            }
        }catch (e:Exception){

        }

    }
    /**
     * Any result, including the return from location settings, retries location first and then
     * passes the result to the fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshLocation()
        cameraXFragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        try {
            var isInitTimer =  TimerTaskHelper.init()
            refreshLocation()
            getWithoutLeakhandler()
            // If init returns false, the time refresh is posted to the handler 2000 ms later;
            // otherwise the fragment's time is refreshed at once.
            if(!isInitTimer){
                val message = Message.obtain()
                message.what = refrehTimeCode
                // myHandler is non-null here because getWithoutLeakhandler has just created it.
                myHandler ?.sendMessageDelayed(message,2000)
            }else{
                cameraXFragment.refreshTime()
            }
        }catch (E:Exception){

        }
    }

    fun refreshTime() {
        cameraXFragment.refreshTime()
    }
    fun refreshLocation(){
        try {
            if (this@WaterMarkNewActivity.isFinishing) return
            // Without permission this does nothing; only checkAndRequestPermission, called from
            // onCreate, asks for permission.
            if (ContextCompat.checkSelfPermission(this@WaterMarkNewActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (Utils.isLocServiceEnable()) {
                    instance?.setEnableAutoTryNext(true)
                    instance?.startLocation()
                } else {
                    XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseTurnonLocation","请您打开手机定位服务"))
                    ll_location?.visibility = View.VISIBLE
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    private fun checkAndRequestPermission() {
        // When permission is already granted no request is made; location then starts from
        // refreshLocation in onResume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { isAllGranted ->
                        try {
                            if (this@WaterMarkNewActivity.isFinishing) return@subscribe
                            if (isAllGranted) {
                                if (Utils.isLocServiceEnable()) {
                                    instance?.setEnableAutoTryNext(true)
                                    instance?.startLocation()
                                } else {
                                    XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseTurnonLocation","请您打开手机定位服务"))
                                    ll_location?.visibility = View.VISIBLE
                                }
                            } else {
                                // A denial shows a toast, shows the location hint and opens the
                                // settings dialog.
                                XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseEnableLocationPermission","请您开启定位权限"))
                                ll_location?.visibility = View.VISIBLE
                                ShowSettingDialog.showSettingDialog(this)
                            }
                        }catch (e:Exception){

                        }

                    }
        }
    }


    override fun onStop() {
        super.onStop()
        try {
            // Passing null removes every pending message, which ends the loop. Setting the field
            // to null lets onResume build a new handler and restart the 10-second first tick.
            myHandler?.removeCallbacksAndMessages(null)
            myHandler = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // Removing the listener by its key stops the provider from calling into this destroyed
            // activity.
            if (instance != null)
                instance!!.removeOnLocationComplete(waterMark)
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed and passed to the fragment, so default back handling
        // never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cameraXFragment!!.finishCameraXActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    companion object{
        /**
         * The handler holds the activity only through a WeakReference. If the activity has been
         * collected, messages skip the activity calls, but the location tick still schedules
         * itself again.
         */
        class WithoutLeakHandler(activity: WaterMarkNewActivity) : Handler() {
            private val mActivityWeakReference= WeakReference(activity)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Each location tick re-inits the timer, refreshes location and posts itself again
                // 20000 ms later. For example, ticks come at 10 s, 30 s, 50 s and so on after
                // creation, until onStop.
                if(msg.what == refrehLocationCode){
                           TimerTaskHelper.init()
                           var activity = mActivityWeakReference.get()
                           if(activity!=null)
                           activity.refreshLocation()
                           var msg2 = Message.obtain()
                           msg2.what = refrehLocationCode
                           this.sendMessageDelayed(msg2,20000)

                }else if(msg.what == refrehTimeCode ){
                    var activity = mActivityWeakReference.get()
                    if(activity!=null)
                    activity.refreshTime()
                }
            }
        }
        /**
         * These message codes tell apart the repeating location task and the one-shot time task.
         */
        const val refrehLocationCode =100
        const val refrehTimeCode =102
    }


}
