/*
 * The app's Application. onCreate sets up what the code expects: XUtil's context, the log library,
 * the translation source (LangApp.instance, read by the language base screens and BaseApp/MyApp),
 * the camera module (CameraInit), the base URLs of the HTTP layer (changEnvironment), the wps://login
 * and wps://main routes, and the foreground/background tracking. SDKs that must wait for the privacy
 * consent start in checkInit. The base URLs come from SettingSPUtils, whose defaults are the
 * production URLs below.
 */
package com.calrato.wps.application

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import cn.jpush.android.api.JPushInterface
import com.BaseApp
import com.CameraInit
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.appadapter.PushAdapter
import com.calrato.wps.application.entity.CommHeader
import com.calrato.wps.application.http.ApiNetWork
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.language.LanguageChangeImp
import com.calrato.wps.application.manager.TokenManager
import com.calrato.wps.application.map.MapLocationForNative
import com.calrato.wps.application.myinterface.BackGroundListener
import com.calrato.wps.application.ovs.GlobalLoginActivity
import com.calrato.wps.application.utils.JumpUtils
import com.calrato.wps.application.utils.HeaderUtil
import com.calrato.wps.application.utils.SettingSPUtils
import com.garmedor.LangApp
import com.garmedor.LanguageChange
import com.lib.log.LogUtilsLib
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.XHttpSDK
import com.xuexiang.xhttp2.callback.SimpleCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.XUtil
import com.xuexiang.xutil.net.JsonUtil
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.LinkedList
import java.util.UUID
import javax.crypto.Cipher

class MyApp : BaseApp() {

    companion object {
        private const val TAG = "MyApp"

        /** RSA key (X.509, Base64) that encryptByPublicKey uses when the caller gives none. */
        private const val DEFAULT_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD1frMxjJpZBCCHbFMFUQQTMZT5FbBj0rIBDvpy4+Oe1wp1cv6S0G7zeHPXQBL1" +
                "j7xStDlTPtwC1TNOl7DhEgvvHm8xvHiR96+JpZOUgRHohcIZ//b5svPacro64YzabTEO/IJpOMod4ppFqMd9OmYpfQU7Iwq50" +
                "srieQ9T9NpgLQIDAQAB"

        /** Binds (type 1) or unbinds (type 2) the push registration id to an AD account. */
        const val JPUSH_BIND_PATH = "/api-msg/api/jpush/bind"

        private lateinit var app: MyApp

        @JvmStatic
        fun instance(): MyApp = app

        @JvmStatic
        fun getLanguageChange(): LanguageChange = BaseApp.getLanguageChange()

        /** Kotlin callers' name for getLanguageChange(). */
        val languageChange: LanguageChange
            @JvmName("languageChangeOfLangApp") get() = BaseApp.getLanguageChange()

        /** Started by the work phone's launcher (StorageUtils.getArgument), with its user below. */
        @JvmField
        var isFromWorkPhone = false

        /** Any language but Chinese (SettingSPUtils keeps it in step with the saved language). */
        @JvmField
        var isVosPage = false

        @JvmField
        var username: String? = ""

        @JvmField
        var imei1: String? = ""

        @JvmField
        var imei2: String? = ""

        @JvmStatic
        fun getRegistrationID(): String? = JPushInterface.getRegistrationID(app)
    }

    val deFaultHomeUrl = "https://portal.example/"
    val deFaultOpenApiUrl = "https://openapi.example"
    val deFaultUPApiUrl = "https://upfile.example"

    /** The web and business server the settings point at (deFaultHomeUrl unless changed). */
    fun getHomeUrl(): String = SettingSPUtils.getInstance().homeUrl

    /** Kotlin callers' name for getHomeUrl(). */
    val homeUrl: String
        @JvmName("homeUrlOfSettings") get() = getHomeUrl()

    /** App id -> unread count, from the badge request. */
    @JvmField
    var badgeCount: HashMap<String, Int>? = null

    /** The push SDK's notification helper, over JPush. */
    @JvmField
    var pushadapter: PushAdapter? = object : PushAdapter {
        override fun reportNotificationOpened(context: Context?, notificationId: String?, msgType: Byte) =
            JPushInterface.reportNotificationOpened(context, notificationId, msgType)

        override fun EXTRA_NOTIFICATION_URL(): String = JPushInterface.EXTRA_EXTRA
    }

    /** When the app last went to the background; 0 when unset. */
    @JvmField
    var currentMillions: Long = 0

    @JvmField
    var isForeground = false

    /** When onCreate began. */
    @JvmField
    var starttime: Long = 0

    private val activities = LinkedList<Activity>()
    private val backGroundListeners = LinkedHashMap<String, BackGroundListener>()
    private var startedCount = 0
    private var aliveCount = 0
    private var initDone = false

    override fun onCreate() {
        super.onCreate()
        app = this
        starttime = System.currentTimeMillis()
        XUtil.init(this)
        LogUtilsLib.init(filesDir.absolutePath, "Log", TAG, 7)
        LogUtilsLib.debug(Constants.isDebug, Constants.isDebug)
        SettingSPUtils.getInstance().languageIndex
        val language = LanguageChangeImp(this)
        LangApp.instance.languageChange = language
        language.init()
        CameraInit.getInstance().init(this, object : CameraInit.DataProvider {
            override fun getHomeUrl(): String = this@MyApp.homeUrl
            override fun isNetConnected(): Boolean {
                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                return cm?.activeNetworkInfo?.isConnected == true
            }
            override fun resetRefreshTokenCount() = TokenManager.getInstance().resetRefreshTokenCount()
            override fun log(fileName: String?, msg: String?) = LogUtilsLib.d(fileName, msg)
        })
        CameraInit.updateHttpDNSEnable(SettingSPUtils.getInstance().iS_HttpDns)
        changEnvironment()
        // wps://login and wps://main are not in JumpUtils' own table
        JumpUtils.addMap(JumpUtils.Login, GlobalLoginActivity::class.java)
        JumpUtils.addMap(JumpUtils.Main, MainActivity::class.java)
        registerActivityLifecycleCallbacks(Lifecycle())
        if (SettingSPUtils.getInstance().isAgreePrivacy) checkInit()
    }

    /** Points XHttp, NetConstant, the Retrofit clients and the video upload at the URLs now in the settings. */
    fun changEnvironment() {
        XHttpSDK.setBaseUrl(homeUrl)
        // both rebuild RetrofitClient's base URLs, then the service proxies made before
        ApiNetWork.newInstance().updateService()
        CameraApiNetWork.newInstance().updateService()
        TXUGCPublish.setUploadBase(SettingSPUtils.getInstance().getUPFile_URL())
    }

    /** Starts what waits for the privacy consent (the location source), once: a call is the consent. */
    fun checkInit() {
        if (initDone) return
        initDone = true
        CameraInit.getInstance().mapLocation = MapLocationForNative.getInstance()
    }

    /** The device id sent with logins and token renewals: made once, then kept in the settings. */
    fun UUID(): String {
        var id = SettingSPUtils.getInstance().uuid
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString()
            SettingSPUtils.getInstance().uuid = id
        }
        return id
    }

    fun getBadgeCount(appId: String): Int = badgeCount?.get(appId) ?: 0

    /**
     * The signed-in AD account, RSA-encrypted (PKCS#1) with the given public key (X.509, Base64) or
     * the app's own when null, as Base64: the ssoToken of the report pages. Null without an AD
     * account or when the key can't be used.
     */
    fun encryptByPublicKey(publicKey: String?): String? {
        val account = SettingSPUtils.getInstance().adAccount
        if (TextUtils.isEmpty(account)) return null
        return try {
            val der = Base64.decode(if (TextUtils.isEmpty(publicKey)) DEFAULT_PUBLIC_KEY else publicKey, Base64.DEFAULT)
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            Base64.encodeToString(cipher.doFinal(account.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            LogUtil.e(TAG, "encryptByPublicKey: $e")
            null
        }
    }

    /** Tells the server to send this device's pushes to adAccount (type 1) or to stop (type 2). */
    fun bindOrUnBindJPushRequest(adAccount: String?, type: Int) {
        val registrationId = getRegistrationID()
        if (TextUtils.isEmpty(adAccount) || TextUtils.isEmpty(registrationId)) return
        val body = hashMapOf("adAccount" to adAccount, "registrationId" to registrationId,
            "type" to type.toString(), "platform" to "ANDROID")
        XHttp.post(JPUSH_BIND_PATH)
            .headers(HeaderUtil.getGlobalHeader(body, true, CommHeader.getCommHeaderBean(null)))
            .upJson(JsonUtil.toJson(body))
            .keepJson(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(response: String?) {
                    LogUtil.d(TAG, "bindOrUnBindJPushRequest $type: $response")
                }

                override fun onError(e: ApiException?) {
                    LogUtil.e(TAG, "bindOrUnBindJPushRequest $type: ${e?.message}")
                }
            })
    }

    fun addActivity_(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun removeActivity_(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every activity added with addActivity_. */
    fun removeALLActivity_() {
        for (activity in ArrayList(activities)) activity.finish()
        activities.clear()
    }

    fun setBackGroundListener(key: String, listener: BackGroundListener) {
        synchronized(backGroundListeners) { backGroundListeners[key] = listener }
    }

    fun removeBackGroundListener(key: String) {
        synchronized(backGroundListeners) { backGroundListeners.remove(key) }
    }

    /** Activities created and not yet destroyed. */
    fun getAliveActivityCount(): Int = aliveCount

    private fun notifyBackGround(foreground: Boolean) {
        val listeners = synchronized(backGroundListeners) { ArrayList(backGroundListeners.values) }
        for (listener in listeners) {
            try {
                listener.backGround(foreground)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private inner class Lifecycle : ActivityLifecycleCallbacks {
        private var changingConfig = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            aliveCount++
        }

        override fun onActivityStarted(activity: Activity) {
            if (startedCount++ == 0 && !changingConfig) {
                isForeground = true
                notifyBackGround(true)
            }
            changingConfig = false
        }

        override fun onActivityStopped(activity: Activity) {
            changingConfig = activity.isChangingConfigurations
            if (--startedCount == 0 && !changingConfig) {
                isForeground = false
                currentMillions = System.currentTimeMillis()
                notifyBackGround(false)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            aliveCount--
        }

        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
