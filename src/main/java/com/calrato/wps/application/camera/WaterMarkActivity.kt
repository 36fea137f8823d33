/*
 * Hosts a WaterMarkFragment and passes it the launching intent's extras. It supplies the fragment
 * with a shared UserInfo and a hook that stamps a QR code onto captured bitmaps. A location
 * listener stored in MapLocationForNative writes the address into that UserInfo and asks the
 * fragment to redraw its mark. Location is refreshed on resume, after returning from any started
 * activity, and on a repeating timer. A permission request runs at the end of onCreate, and
 * onDestroy cancels the timer and removes the listener.
 */
package com.calrato.wps.application.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.BaseApp
import com.calrato.comm_lib.utils.JumpPermissionManagementUtils
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.map.LocationAddress
import com.calrato.wps.application.map.MapLocationForNative
import com.calrato.wps.application.map.OnLocationComplete
import com.calrato.wps.application.utils.QRCodeUtil
import com.calrato.wps.application.utils.SettingSPUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.widget.ShowSettingDialog
import com.garmedor.BaseLanguageActivity
import com.media.photocamera.WaterMarkCallBack
import com.media.photocamera.bean.UserInfo
import com.media.photocamera.utils.CameraFileUtils
import com.media.photocamera.utils.CameraUiUtil
import com.tbruyelle.rxpermissions3.RxPermissions

import java.util.Timer
import java.util.TimerTask

class WaterMarkActivity  : BaseLanguageActivity() {
    private var TAG : String = "WaterMarkActivity"
    /**
     * This is the key used both to register the location listener and to remove it in onDestroy, so
     * the two calls must use the same value.
     */
    private var waterMarkold = "waterMarkold"
    /**
     * The one object shared by everything here: the fragment reads it through getUserInfo, the
     * location callbacks write the address into it, and the QR text is taken from it.
     */
    var userInfoBean: UserInfo = UserInfo()
    var cameraXFragment:WaterMarkFragment = WaterMarkFragment()
    var instance: MapLocationForNative?=null
    var timer = Timer()
    var timetask :TimerTask?=null
    /**
     * A banner that is shown when the location service or the permission is off. Tapping it opens
     * the matching settings screen.
     */
    var ll_location : LinearLayout?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_watermark)
        CameraUiUtil.transparencyBar(this)
        ll_location = findViewById(R.id.ll_location)
        ll_location?.visibility = View.GONE
        userInfoBean?.username = SettingSPUtils.getInstance().adAccount
        // The fragment receives the extras, including null when the intent has none, before the
        // transaction is committed.
        cameraXFragment.arguments = intent.extras
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.container,cameraXFragment).commitAllowingStateLoss()
        // The commit only schedules the transaction, and the callback is attached here right after
        // it.
        cameraXFragment.setWaterMarkCallBack(object : WaterMarkCallBack {

            override fun getUserInfo(): UserInfo {
                return userInfoBean
            }

            override fun refreshInfo() {
                refreshLocation()
            }

            // Always returns true.
            override fun addWaterMark(): Boolean {
                return true
            }

            // Places the QR code so that its bottom-right corner meets the photo's bottom-right
            // corner. Example: for a 1080x1920 bitmap and a 150 px QR image, left = 930 and top =
            // 1770, and codeW = codeH = 150/10 = 15. Any exception returns the unmodified input
            // bitmap.
            override fun addWaterMarkbitmap(bitmap: Bitmap): Bitmap {
                var filledBitmap: Bitmap = bitmap
                try {
                    val size:Int = CameraUiUtil.dip2px(this@WaterMarkActivity,50)
                    val bmp: Bitmap = QRCodeUtil.createQRImage(
                        userInfoBean.getMarkText(),
                        size,
                        size, null, null
                    )

                    val bmpWidth = filledBitmap.width
                    val bmpHeight = filledBitmap.height
                    val left = bmpWidth - bmp.width
                    val top = bmpHeight - bmp.height
                    val codeW = size/10
                    val codeH = size/10
                    filledBitmap = CameraFileUtils.createWaterMaskBitmap(filledBitmap, bmp, left, top,userInfoBean.getCodeMarkText(), codeW, codeH, CameraUiUtil.sp2px(this@WaterMarkActivity,10f))
                }catch (e:Exception){
                    filledBitmap = bitmap
                }
                return filledBitmap
            }

        })
        instance = MapLocationForNative.getInstance()
        if (instance != null) {
            // The listener is stored under waterMarkold, so registering again under the same key
            // goes through that same entry.
            instance!!.addOnLocationComplete(waterMarkold,object : OnLocationComplete {
                override fun onLocationSuccess(address: LocationAddress?) {

                    try {
                        // Results that arrive after finish() has been called, and null addresses,
                        // are ignored.
                        if (!isFinishing&&address!=null){
                            userInfoBean.isLocationSuccess = true
                            ll_location?.visibility = View.GONE
                            // addressDetail gets the same address string as address.
                            userInfoBean?.address = address.address
                            userInfoBean?.addressDetail = address.address
                            cameraXFragment?.refreshMarkView()
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
                override fun onLocationFail(address: LocationAddress?) {
                    userInfoBean.isLocationSuccess = false
                    // The toast is posted to the UI thread, so it still works if the failure is
                    // reported from a worker thread.
                    runOnUiThread{
                        XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_locationFailRetryLocation","定位失败，请开启定位相关服务或重试定位"))
                    }
                }
            } )
        }
        // If the location service is on, the missing piece must be the app permission, so the
        // permission settings are opened. Otherwise the system location settings are opened with
        // request code 100, and onActivityResult refreshes the location on return.
        ll_location?.setOnClickListener { try {
            if (Utils.isLocServiceEnable()){
                JumpPermissionManagementUtils.GoToSetting(this)
            }else{
                val paramIntent = Intent()
                paramIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(paramIntent, 100);
            }
        }catch (e : Exception){
            e.printStackTrace()
        } }
        try {
            // TimerTask.run executes on the Timer's background thread, so refreshLocation is
            // posted back to the UI thread.
            timetask = object : TimerTask(){
                override fun run() {
                    LogUtil.e(TAG,"定时刷新")
                    runOnUiThread {
                        refreshLocation()
                    }
                }
            }
            // The first run comes after 10 000 ms, and later runs follow every 20 000 ms.
            timer?.schedule(timetask,10000,20000)
        }catch (e : Exception){

        }
        // 先检查权限再定位
        checkAndRequestPermission()
    }


    /**
     * Every result refreshes the location, whatever its request code or result code, including the
     * return from the settings screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshLocation()
    }

    /**
     * This also runs right after onCreate, before any permission answer. Without the permission,
     * refreshLocation quietly does nothing.
     */
    override fun onResume() {
        super.onResume()
        refreshLocation()
    }

    /**
     * Location starts only when fine-location permission is granted and the service is on. With
     * the permission but the service off, it shows a toast and the banner. Without the permission,
     * it does nothing.
     */
    fun refreshLocation(){
        try{
            if (isFinishing) return
            // 先检查权限再接入定位（直接使用FINE_LOCATION）
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 
                PackageManager.PERMISSION_GRANTED) {
                if (Utils.isLocServiceEnable()) {
                    instance?.startLocation(-1)
                } else {
                    XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseTurnonLocation","请您打开手机定位服务"))
                    ll_location?.visibility = View.VISIBLE
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only requests the permission when it is missing. When it is already granted, this does
     * nothing, and location is started through onResume instead.
     */
    private fun checkAndRequestPermission() {
        // 直接使用FINE_LOCATION权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 
            PackageManager.PERMISSION_GRANTED) {
            RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe{ granted: Boolean ->
            try {
                if (!isFinishing){
                    if (granted){
                        if (Utils.isLocServiceEnable()) {
                            // setEnableAutoTryNext(true) is called only on this path, after a
                            // permission grant.
                            instance?.setEnableAutoTryNext(true)
                            instance?.startLocation(-1)
                        } else {
                            XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseTurnonLocation","请您打开手机定位服务"))
                            ll_location?.visibility = View.VISIBLE
                        }

                    }else{
                        // When the permission is denied, the user gets a toast, the settings
                        // banner and a dialog leading to settings.
                        XToastUtils.toast(BaseApp.getLanguageChange().getStr("Xhr_pleaseEnableLocationPermission","请您开启定位权限"))
                        ll_location?.visibility = View.VISIBLE
                        ShowSettingDialog.showSettingDialog(this)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The finally block removes the location listener even if cancelling the task or the timer
        // throws.
        try {
            try {
                timetask?.cancel()
                timer.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }finally {
            instance?.removeOnLocationComplete(waterMarkold)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
