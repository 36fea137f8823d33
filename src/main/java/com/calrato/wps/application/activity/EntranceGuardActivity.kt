/*
 * Shows a screenshot-blocked access QR code for the current employee and keeps it rotating. The
 * employee code is read from SettingSPUtils. If it is blank, the view model is asked to query it,
 * and the PersonalInfoLD observer redraws the code once a non-null value arrives; otherwise
 * refreshCode runs directly. refreshCode builds a bracketed string of code, fixed tag and validity
 * window through getKey, RC4-encrypts it, prefixes CB01 and renders it as a QR bitmap. A Timer
 * repeats this every refreshtime; onStop cancels it and onRestart builds a fresh Timer and task,
 * because a cancelled Timer cannot schedule again.
 */
package com.calrato.wps.application.activity

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.BaseActivity
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.home.EntranceGuardViewModel
import com.calrato.wps.application.utils.ImageUtil
import com.calrato.wps.application.utils.QRCodeUtil
import com.calrato.wps.application.utils.RC4Utils
import com.calrato.wps.application.utils.SettingSPUtils
import com.xuexiang.xutil.display.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class EntranceGuardActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "EntranceGuardActivity"
        private const val encrypt = "RC4_KEY_PLACEHOLDER" //加密key
    }

    private var iv_tojubo: ImageView? = null
    private var iv_tojubo_bar: TextView? = null
    private var cl_bg: View? = null
    private var tv_refresh: TextView? = null
    private var iv_back: ImageView? = null
    private var entranceGuardViewModel: EntranceGuardViewModel? = null
    /**
     * 30 × 60 × 1000 = 1,800,000 ms (30 minutes), used by getKey as the length of the encoded
     * validity window.
     */
    private val delaytime: Long = 30 * 60 * 1000L // 二维码有效时间 单位毫秒
    /**
     * 1,800,000 − 180,000 = 1,620,000 ms (27 minutes). Because getKey backdates the window start
     * by 3 minutes, each refresh lands exactly when the previous code's window ends.
     */
    private val refreshtime: Long = delaytime - 180000 // 多长时间刷新一次二维码 单位毫秒
    /**
     * 200dp converted to pixels, used for both the width and the height of the QR image.
     */
    private val width147dp: Int = DensityUtils.dip2px(200f) // 二维码大小
    /**
     * Replaced in onRestart, since onStop cancels it and a cancelled Timer throws if scheduled
     * again.
     */
    var timer: Timer = Timer()
    var timetask: TimerTask? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entrance_guard)

        entranceGuardViewModel =
            ViewModelProvider(this).get(EntranceGuardViewModel::class.java)

        //禁止截屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        Utils.setStateBarTranslucent(this)
        tv_refresh = findViewById(R.id.tv_refresh)
        iv_back = findViewById(R.id.iv_back)
        iv_tojubo = findViewById(R.id.iv_tojubo)
        cl_bg = findViewById(R.id.cl_bg)
        iv_tojubo_bar = findViewById(R.id.iv_tojubo_bar)
        tv_refresh?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        // Exceptions from refreshCode are caught here so a failed redraw does not crash the
        // observer callback.
        entranceGuardViewModel?.PersonalInfoLD?.observe(this, { itBean ->
            itBean?.let {
                try {
                    refreshCode()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        //获取ecp code
        this.getEcpCode()


        //每27分钟刷新一次二维码
        try {
            // TimerTask runs on the Timer's background thread, so the redraw is posted to the UI
            // thread, and it is skipped once the activity is finishing.
            this.timetask = object : TimerTask() {
                override fun run() {
                    LogUtil.e(TAG, "定时刷新")
                    if (!isFinishing ) {
                        runOnUiThread { //回调处理
                            refreshCode()
                        }
                    }
                }
            }
            // The first tick comes one interval after start, not immediately, because getEcpCode
            // above has already drawn or requested the first code.
            timer.schedule(timetask, getRefreshTime(), getRefreshTime())
        } catch (e: Exception) {
        }

        Utils.initWaterBg(cl_bg,this)
    }

    /**
     * 获取ecp code
     */
    private fun getEcpCode() {
        if (TextUtils.isEmpty(SettingSPUtils.getInstance().hcmEmpCode)) {//刷新是需要更新hcm emp code
            entranceGuardViewModel?.queryPersonUnitMsgByAd()
        } else {
            refreshCode()
        }
    }

    override fun getViewModel(): BaseViewModel? {
        return entranceGuardViewModel
    }

    fun getRefreshTime(): Long {
        return refreshtime
    }

    override fun onClick(v: View) {
        if (v == tv_refresh) {
            //重新获取ecp code
            this.getEcpCode()
        } else if (v == iv_back) {
            finish()


        }
    }


    private fun refreshCode() {
        //获取ecp code
        val ecpCode = SettingSPUtils.getInstance().hcmEmpCode

        //拼接 id
        val key = getKey(
            ecpCode,
            "All_ViewId", delaytime
        )
        // Encrypted with the fixed key from the companion object.
        val succiencrypt = RC4Utils.encrypt(key, encrypt)//加密
        val qrCode = "CB01" + succiencrypt.uppercase(Locale.getDefault())

        // Only in debug builds, this logs the plaintext, the final code and a decrypt round trip
        // of the uppercased ciphertext.
        if (Constants.isDebug) {
            LogUtil.e(TAG, "加密字符串：$key")
            LogUtil.e(TAG, "加密：$qrCode")
            LogUtil.e(TAG, "解密：" + RC4Utils.decrypt(succiencrypt.uppercase(Locale.getDefault()), encrypt))
        }

        val bmpbg = BitmapFactory.decodeResource(resources, R.mipmap.ca_icon_code_bg)

        // The background colour 0x00FFFFFF has zero alpha, so the light areas of the QR image are
        // transparent.
        iv_tojubo!!.setImageBitmap(
            QRCodeUtil.addLogo(
                ImageUtil.createQRImage(
                    qrCode,
                    width147dp,
                    width147dp,
                    Color.BLACK,
                    0x00FFFFFF
                ), bmpbg
            )
        )

    }

    /**
     * 将ecp_code, 设备的key 以及过期时间组成用于加密的字符串
     *
     */
    private fun getKey(ecpCode: String, key: String, delaytime: Long): String {
        // For example, at 10:00:00 the window becomes 09:57:00 to 10:27:00, written in the key as
        // 14-digit timestamps, while sdf formats only the end time for the label.
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val sdf = SimpleDateFormat("yyyy/M/d HH:mm:ss 前有效", Locale.getDefault())
        //二维码开放时间往前推180000 毫秒
        val startTime = System.currentTimeMillis() - 180000
        //结束时间
        val endTime = startTime + delaytime
        //开始时间字符串
        val startTimeStr: String = formatter.format(Date(startTime))
        //结束时间字符串
        val endtimeStr: String = formatter.format(Date(endTime))
        // Side effect: updating the label means getKey, and so refreshCode, must run on the UI
        // thread.
        iv_tojubo_bar!!.text = sdf.format(Date(endTime))
        return "[$ecpCode,$key,$startTimeStr,$endtimeStr]"
    }


    override fun onRestart() {
        super.onRestart()
        //回到页面时重新开始定时刷新二维码
        try {
            timer = Timer()
            this.timetask = object : TimerTask() {
                override fun run() {
                    LogUtil.e(TAG, "定时刷新")
                    if (!isFinishing ) {
                        runOnUiThread { //回调处理
                            refreshCode()
                        }
                    }
                }
            }
            // Draws a new code at once, since the old one may have expired while the activity was
            // stopped.
            this.getEcpCode()
            timer.schedule(timetask, getRefreshTime(), getRefreshTime())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Stops both the pending task and the Timer's thread while the screen is not visible.
            timetask?.cancel()
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
