/*
 * Screen for trying several ways of getting the device location, with every outcome appended to
 * tv_result as text. bt_getLocation and bt_fangda use the Play services fused client: the first
 * asks for one update delivered to locationCallback, the second asks for a single
 * getCurrentLocation result. bt_all and bt_auto hand the work to
 * MapLocationForNative.startLocation, passing type 3 or -1. Both fused paths check permission,
 * then providers, then location settings. A RESOLUTION_REQUIRED failure opens a dialog whose
 * result comes back through onActivityResult. Fixes go through showLocation and getAddress, and
 * stopLocationUpdates runs before each fused request and in onDestroy.
 */
package com.calrato.wps.application.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.amap.api.maps.model.LatLng
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.application.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.utils.ClipboardUtils
import com.calrato.wps.application.utils.XToastUtils
import com.garmedor.BaseLanguageActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import java.util.Locale

@NBSInstrumented
class GoogleMapActivity : BaseLanguageActivity(), View.OnClickListener {
    private var toolbar_title: TextView? = null
    private var iv_more: ImageView? = null
    private var ivBack: ImageView? = null
    private var iv_go_to_home: ImageView? = null
    private var iv_finish: ImageView? = null
    /**
     * Created in onCreate and null until then, which is why every use goes through a ?. call.
     */
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private val TAG = javaClass.simpleName
    /**
     * Request code given to startResolutionForResult and matched in onActivityResult; both fused
     * paths share it.
     */
    private var REQUEST_CHECK_SETTINGS = 100
    /**
     * Replaced on every getCurrentLocation attempt. stopLocationUpdates cancels only the latest
     * source, which drops a pending getCurrentLocation task when another request starts or the
     * screen is destroyed.
     */
    var cancellationTokenSource: CancellationTokenSource? = null
    /**
     * One request, shared by the settings check and requestLocationUpdates. It asks for high
     * accuracy at a 5000 ms interval. setMaxUpdates(1) ends the request after one delivery, and a
     * cached fix up to 10000 ms old may answer it. A max delay equal to the interval means updates
     * are not held back for batching.
     */
    val locationRequest: LocationRequest = LocationRequest.Builder(5000).setPriority(Priority.PRIORITY_HIGH_ACCURACY).setMaxUpdates(1).setMaxUpdateAgeMillis(10000).setWaitForAccurateLocation(false).setMaxUpdateDelayMillis(5000).build()
    val REQUEST_PHOTO_CODE = 3002
    var tv_result: TextView? = null
    private var currentLocation: Location? = null
    /**
     * Start time of the getCurrentLocation path; showLocation subtracts it to print elapsed
     * milliseconds.
     */
    private var currentLocationTime: Long = 0L
    override fun onCreate(savedInstanceState: Bundle?) {

        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_googlemap)

        val context = this
        StatusBarUtil.transparencyBar(context)
        val ll_status_bar = findViewById<LinearLayout>(R.id.ll_status_bar)
        StatusBarUtil.setStatusBarHeight(ll_status_bar)
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff")
            Utils.setLightNavigationBar(this, true)
        }
        // initView must run first: initListener attaches to ivBack, which initView assigns, and a
        // null ivBack would make the ?. call skip the listener silently.
        initView()
        initListener()
        Utils.showActivity(this@GoogleMapActivity)

        // Must be set before any button can reach the fused paths, which only call through this
        // field.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // Clearing the old callback registration and token first keeps a single fused request
        // active, and the cleared text shows only this attempt.
        findViewById<View>(R.id.bt_getLocation).setOnClickListener {
            tv_result?.setText("")
            stopLocationUpdates()
            startLocationUpdates()

        }
        findViewById<View>(R.id.bt_fangda).setOnClickListener {
            tv_result?.setText("")
            stopLocationUpdates()
            startCurrentLocation()

        }
        // The type values 3 and -1 are passed straight to MapLocationForNative.startLocation,
        // which decides what they mean.
        findViewById<View>(R.id.bt_all).setOnClickListener {
            startMyLocation(3)

        }
        findViewById<View>(R.id.bt_auto).setOnClickListener {
            startMyLocation(-1)

        }
        // The click lambdas above read tv_result only when tapped, by which time this assignment
        // has run.
        tv_result = findViewById<TextView>(R.id.tv_result)
        // Tapping the result copies all the accumulated text, and the toast appears only when
        // ClipboardUtils.copy reports success.
        tv_result!!.setOnClickListener {
            if (ClipboardUtils.copy(context, tv_result!!.text.toString())) {
                XToastUtils.show("已复制")
            }
        }
    }

    /**
     * The listener is registered under TAG before startLocation runs, so an early callback is not
     * missed. Each callback removes the TAG entry before doing anything else, which makes the
     * listener fire once per press.
     */
    private fun startMyLocation(type: Int) {
        tv_result?.setText("")
        val startTime = System.currentTimeMillis()
        val mapLocationForNative = MapLocationForNative.getInstance()
        mapLocationForNative?.apply {
            addOnLocationComplete(TAG, object : OnLocationComplete {
                override fun onLocationSuccess(address: LocationAddress?) {
                    try {
                        MapLocationForNative.getInstance()?.removeOnLocationComplete(TAG)
                        tv_result?.apply {
                            // Elapsed time is measured from startTime, taken when the button was
                            // pressed: started at 1000 and called back at 1850 prints 850.
                            val startTime1 = System.currentTimeMillis() - startTime;
                            append("耗时:${startTime1}" + " \n" + address)
                        }


                        LogUtil.e(TAG, "$address")
                        address?.apply {
                            // Reverse-geocodes the reported coordinates. The return value is
                            // ignored, because getAddress appends its own summary to tv_result.
                            Thread { getAddress(latitude, longitude) }.start()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onLocationFail(address: LocationAddress?) {
                    try {
                        MapLocationForNative.getInstance()?.removeOnLocationComplete(TAG)
                        tv_result?.apply {
                            val startTime1 = System.currentTimeMillis() - startTime;
                            append("onLocationFail :${startTime1}" + " \n" + address)
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
        }
        MapLocationForNative.getInstance()?.startLocation(type)
    }

    fun getAddress(latitude: Double, longitude: Double): String? {
        val geocoder = Geocoder(this@GoogleMapActivity, Locale.getDefault())
        try {

            val result = geocoder.getFromLocation(
                latitude, longitude,
                1 /* maxResults */
            )
            val address = result
            var locationInfo = "\nGeocoder位置 $address\n"
            locationInfo += "经度：" + address!![0].longitude
            locationInfo += "纬度：" + address!![0].latitude + "\n"
            locationInfo += "国家：" + address!![0].countryName + "\n"
            locationInfo += "code：" + address!![0].countryCode + "\n"
            locationInfo += "province(getAdminArea)：" + address!![0].adminArea + "\n"
            locationInfo += "city(getLocality)：" + address!![0].locality + "\n"
            locationInfo += "district(getSubLocality)：" + address!![0].subLocality + "\n"
            locationInfo += "address：" + address!![0].getAddressLine(0) + address!![0].getAddressLine(
                1
            ) + "\n"
            locationInfo += "名称(AddressLine(1))：" + address!![0].getAddressLine(1) + "\n"
            locationInfo += "街道(AddressLine(0))：" + address!![0].getAddressLine(0)
            LogUtil.d(
                "onCameraChange",
                locationInfo
            )
            runOnUiThread { tv_result?.append(locationInfo) }
            return address!![0].getAddressLine(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Nothing on this screen acts on the grant result. The start methods only check existing
     * permissions and show a toast when both are missing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }


    /**
     * Start time of the requestLocationUpdates path; locationCallback passes it to showLocation
     * for the elapsed-time text.
     */
    private var startUpdateTime = 0L
    /**
     * Gates the request on permission and enabled providers. It then checks location settings
     * against locationRequest and, on success, registers locationCallback on the main looper.
     * Because of setMaxUpdates(1), the result arrives once, and locationCallback then removes
     * itself.
     */
    private fun startLocationUpdates() {

        // 检查权限
        if (
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            XToastUtils.show("无定位权限")
            return
        }
        // When neither GPS nor the network provider is on, a dialog that cannot be dismissed
        // offers the system location settings. Nothing restarts the request on return, so the user
        // has to tap again.
        if (!isLocationEnabled(this)) {

            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("GPS")
            alertDialog.setMessage("打开GPS")
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton("去打开") { _, _ -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            alertDialog.show()


            return
        }
        startUpdateTime = System.currentTimeMillis()
        fusedLocationProviderClient?.getLastLocation()
        // 请求位置设置
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(this)

        val locationSettingsRequest = builder.build()
        // The settings check uses the same locationRequest as the update request, so success means
        // that exact request can be served.
        client.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener { locationSettingsResponse: LocationSettingsResponse? ->
                LogUtil.e(TAG, "LOCATIONSETTING :${locationSettingsResponse}")
                // 设置已经满足，可以使用位置服务
                fusedLocationProviderClient?.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    Looper.getMainLooper()
                )
            }
            .addOnFailureListener { e: Exception ->
                e.printStackTrace()

                val statusCode = (e as ApiException).statusCode;

                LogUtil.e(TAG, "statusCode:${statusCode}")
                // Only RESOLUTION_REQUIRED leads to an action; any other status code is just
                // logged.
                when (statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        // Location settings are not satisfied, but this can
                        // be fixed by showing the user a dialog.
                        try {
                            // Cast to a resolvable exception.
                            val resolvable = e as ResolvableApiException
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult(
                                this,
                                REQUEST_CHECK_SETTINGS
                            )
                        } catch (sendEx: IntentSender.SendIntentException) {
                            LogUtil.e(TAG, "PendingIntent unable to execute request.")
                        }
                    }
                }
            }
    }

    /**
     * Same permission, provider and settings gates as startLocationUpdates, but it asks for one
     * high-accuracy getCurrentLocation fix instead of registering locationCallback. After a
     * successful settings resolution, onActivityResult calls requestLocationUpdates, so that fix
     * arrives through locationCallback and is timed from startUpdateTime, not currentLocationTime.
     */
    private fun startCurrentLocation() {
        // 检查权限
        if (
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            XToastUtils.show("无定位权限")
            return
        }
        if (!isLocationEnabled(this)) {

            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("GPS")
            alertDialog.setMessage("打开GPS")
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton("去打开") { _, _ -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            alertDialog.show()


            return
        }
        currentLocationTime = System.currentTimeMillis()

        // 请求位置设置
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(this)

        val locationSettingsRequest = builder.build()
        client.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener { locationSettingsResponse: LocationSettingsResponse? ->
                LogUtil.e(TAG, "LOCATIONSETTING :${locationSettingsResponse}")
                // 设置已经满足，可以使用位置服务
                cancellationTokenSource = CancellationTokenSource()
                val currentLocationTask: Task<Location>? =
                    fusedLocationProviderClient?.getCurrentLocation(
                        LocationRequest.PRIORITY_HIGH_ACCURACY,
                        cancellationTokenSource!!.token
                    )
                currentLocationTask?.addOnSuccessListener { location: Location? ->
                    try {
                        // A null location makes !! throw; the catch swallows it, so nothing is
                        // appended for that attempt.
                        showLocation(location!!, currentLocationTime)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                currentLocationTask?.addOnFailureListener { exception: Exception ->
                    exception.printStackTrace()
                }


            }
            .addOnFailureListener { e: Exception ->
                e.printStackTrace()

                val statusCode = (e as ApiException).statusCode;

                LogUtil.e(TAG, "statusCode:${statusCode}")
                when (statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        // Location settings are not satisfied, but this can
                        // be fixed by showing the user a dialog.
                        try {
                            // Cast to a resolvable exception.
                            val resolvable = e as ResolvableApiException
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult(
                                this,
                                REQUEST_CHECK_SETTINGS
                            )
                        } catch (sendEx: IntentSender.SendIntentException) {
                            LogUtil.e(TAG, "PendingIntent unable to execute request.")
                        }
                    }
                }
            }


    }

    /**
     * One instance is shared by both requestLocationUpdates calls and by removeLocationUpdates, so
     * removal matches what was registered. A result can carry several locations, and each is shown
     * with the same start time before updates are removed.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            LogUtil.e(TAG, "LocationResult:::${locationResult}")
            locationResult.locations.forEach { location ->
                showLocation(location, startUpdateTime)

            }
            stopLocationUpdates()
        }
    }

    /**
     * Appends elapsed time and the raw fix. It then passes the fix to getGCJ02ByWGS84 and
     * reverse-geocodes the returned LatLng, not the raw coordinates. Example: time 2000 and now
     * 2600 prints 600.
     */
    private fun showLocation(location: Location, time: Long) {

        tv_result?.append("耗时:${(System.currentTimeMillis() - time)}" + " \n" + location)
        LogUtil.e(TAG, "$location")

        val gcJ02ByWGS84: LatLng =
            MapLocationForNative.getInstance().getGCJ02ByWGS84(
                location.latitude,
                location.longitude
            )

        LogUtil.e(TAG, "$gcJ02ByWGS84")
        tv_result?.append("\ngcJ02ByWGS84：" + gcJ02ByWGS84)
        Thread { getAddress(gcJ02ByWGS84.latitude, gcJ02ByWGS84.longitude) }.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK for the settings request code restarts updates; a cancelled dialog leaves
        // everything stopped.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            // 用户成功更改了位置设置，可以再次请求位置更新
            if (
                ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Permissions can change while the resolution dialog is open; if both are gone,
                // the method returns without requesting or showing anything.
                return
            }
            fusedLocationProviderClient?.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            );
        }
    }

    /**
     * Cancels any pending getCurrentLocation and unregisters locationCallback, covering both fused
     * paths in one call.
     */
    private fun stopLocationUpdates() {
        cancellationTokenSource?.cancel()
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops fused deliveries after destruction, when they would otherwise still append to this
        // screen's views.
        stopLocationUpdates()
    }

    private fun initListener() {
        ivBack?.setOnClickListener(this)

    }


    private fun initView() {

        toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        ivBack = findViewById<ImageView>(R.id.iv_back)
        iv_go_to_home = findViewById<ImageView>(R.id.iv_go_to_home)
        iv_finish = findViewById<ImageView>(R.id.iv_finish)
        iv_more = findViewById<ImageView>(R.id.iv_more)
        toolbar_title?.text = "googleMap 测试"
        iv_finish?.visibility = View.GONE
        iv_go_to_home?.visibility = View.GONE
        iv_more?.visibility = View.GONE
    }

    /**
     * Only the back icon has this listener; the other toolbar icons are hidden in initView and
     * never registered.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * True when either provider is on. For example, GPS off with network location on still returns
     * true, so the settings dialog is skipped and the settings check decides next.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager: LocationManager =
            context.getSystemService(LOCATION_SERVICE) as LocationManager
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    }
}
