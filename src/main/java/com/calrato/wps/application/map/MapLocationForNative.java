/*
 * Gets one device location from one of four location SDKs (AMap, Baidu, Tencent, Google Play
 * services) or from a built-in failure path, then passes the outcome to the registered callbacks.
 * startLocation picks a provider code: -1 system, 0 AMap, 1 Baidu, 2 Tencent, 3 Google. That code
 * can be resolved from the stored setting and the static enable flags, and startLocationByType
 * then launches the matching provider. Each provider's listener stops its own updates on the first
 * result and ends in callLocationSuccess or callLocationFail, which clear the pending timeouts on
 * the shared main-thread handler. When auto-retry is on, callLocationFail moves to the next
 * provider instead of notifying, up to a limit derived from the enable flags, and it stores each
 * choice in the settings.
 */
package com.calrato.wps.application.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one client per provider, each created on its first start and reused afterwards. The static
 * Map_* flags are shared by every caller and decide which providers may be chosen or must be
 * stopped.
 */
public class MapLocationForNative implements IMapLocation {

    public static final String TAG ="MapLocationForNative" ;
    private static volatile MapLocationForNative singleInstance;
    /**
     * Every listener reads this before converting. Google results are converted whenever it is
     * true; the other SDKs convert only when they report a WGS84-type result.
     */
    public static boolean Map_NeedChange = false;//WGS84 坐标是否需要转换为 GCJ02
    public static boolean Map_AMapEnable = true;//高德定位开关
    public static boolean Map_BaiduEnable = true;//百度定位开关
    public static boolean Map_TencentEnable = true;//腾讯定位开关
    public static boolean Map_GoogleEnable = true;//谷歌定位开关
    /**
     * Only isEnableGoogle reads this. configDisableLocation leaves it unchanged, unlike the other
     * four flags.
     */
    public static boolean Map_GoogleNetWorkEnable = true;//谷歌网络开关

    /**
     * Stores the context used for the Geocoder, the permission checks, the coordinate converter
     * and the Google clients.
     */
    private MapLocationForNative(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance on first use, with double-checked locking on the class and
     * MyApp.instance() as the context. Later calls return the same object.
     */
    public static MapLocationForNative getInstance() {
        if (singleInstance == null) {
            synchronized (MapLocationForNative.class) {
                if (singleInstance == null) {
                    singleInstance = new MapLocationForNative(MyApp.instance());
                }
            }
        }
        return singleInstance;
    }
    /**
     * Returns the result last passed to callLocationSuccess, or null before any success. Failures
     * never overwrite it.
     */
    public LocationAddress getLastLocationAddress() {
        return lastLocationAddress;
    }

    /****************************************************************************************
     * 腾讯 地图定位 start
     ****************************************************************************************/
    private TencentLocationManager tencentmLocationManager;
    /**
     * Created together with the manager in initTencentLocationMap. stopTencentLocation does
     * nothing while it is null.
     */
    private TencentLocationListener tencentLocationListener = null;

    /**
     * Single-shot Tencent listener. The first callback removes the updates and all pending handler
     * timeouts before it builds the result, so later updates from the 2000 ms interval do not
     * reach the callbacks.
     */
    public class MyTencentLocationListener implements TencentLocationListener {

        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            try {
                stopTencentLocation(tencentLocationListener);
                removeAllTimeOut();
                if (Constants.isDebug) {
                    Log.e(TAG, "腾讯地图获取定位结果:" + "(精度lng度=" + tencentLocation.getLongitude() + ",经度=" + tencentLocation.getLatitude() + ",精度=" + tencentLocation.getAccuracy() + "), "
                            + "来源=" + tencentLocation.getProvider() + ", "
                            + "地址=" + tencentLocation.getAddress()
                            + "定位是否失败: " + reason);
                }
                // Tag 2 matches the Tencent case in startLocationByType. The SDK error code and
                // reason are copied onto the result even when it succeeds.
                LocationAddress locationAddress = new LocationAddress(2);
                locationAddress.tencent_errorCode = error;
                locationAddress.tencent_failReason = reason;
                // Any error code other than ERROR_OK reports a failure, with that code and reason
                // attached.
                if (error == TencentLocation.ERROR_OK) {
                    double lon = tencentLocation.getLongitude();//经度
                    double lat = tencentLocation.getLatitude();//纬度
                    // A position of exactly 0,0 counts as no position and is reported as a
                    // failure.
                    if (lon == 0 && lat == 0) {
                        callLocationFail(locationAddress);
                    } else {
                        if (Map_NeedChange) {
                            // The manager asks for GCJ02 output, so the WGS84 conversion runs only
                            // when Map_NeedChange is set and the SDK reports area status 1.
                            if (tencentLocation.getAreaStat() == 1) {
                                LatLng gcj02 = getGCJ02ByWGS84(lat, lon);
                                lon = gcj02.longitude;
                                lat = gcj02.latitude;
                            }
                        }
                        locationAddress.latitude = (lat);//纬度
                        locationAddress.altitude = (tencentLocation.getAltitude());//高度
                        locationAddress.longitude = (lon);//经度
                        locationAddress.province = tencentLocation.getProvince();
                        locationAddress.city = tencentLocation.getCity();
                        locationAddress.district = tencentLocation.getDistrict();
                        locationAddress.address = tencentLocation.getAddress();
                        callLocationSuccess(locationAddress);
                    }
                } else {
                    callLocationFail(locationAddress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Status updates are ignored; only onLocationChanged ends a Tencent request.
         */
        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    }

    /**
     * Synchronized so that concurrent starts create only one manager. It also creates the shared
     * handler if Google has not already done so, and the Tencent timeout needs that handler.
     */
    private synchronized void initTencentLocationMap(Context context) {
        if (tencentmLocationManager == null) {
            tencentmLocationManager = TencentLocationManager.getInstance(context);
            tencentmLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
            tencentLocationListener = new MyTencentLocationListener();

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
    }

    /**
     * Takes the listener as a parameter; every caller in this class passes the field. Updates are
     * removed only when both the manager and the listener are non-null.
     */
    public void stopTencentLocation(TencentLocationListener tencentLocationListener) {
        if (tencentmLocationManager != null && tencentLocationListener != null) {
            tencentmLocationManager.removeUpdates(tencentLocationListener);
        }
    }

    /**
     * Starts a Tencent request guarded by a 6000 ms timeout. If device location services are off,
     * it shows a toast and returns, so no callback fires and no retry starts.
     */
    public void startTencentLocation() {
        try {
            if (!Utils.isLocServiceEnable()){
                XToastUtils.toast("定位失败,请打开手机定位");
                return;
            }

            initTencentLocationMap(context);
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setInterval(2000);
            request.setAllowGPS(true);
            request.setIndoorLocationMode(true);
            // Asks for administrative-area detail, which is where province, city and district in
            // the result come from.
            request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);

            if (tencentmLocationManager != null) {
                tencentmLocationManager.requestLocationUpdates(request, tencentLocationListener);
                if (handler != null) {
                    // Timeout: after 6000 ms with no result, updates are removed and a Tencent
                    // failure is reported, which can start auto-retry. Any earlier result calls
                    // removeAllTimeOut first, which cancels this runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopTencentLocation(tencentLocationListener);
                            LocationAddress locationAddress = new LocationAddress(2);
                            callLocationFail(locationAddress);
                        }
                    }, 6000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************************************************************************
     * 百度 地图定位 start
     ****************************************************************************************/
    public LocationClient baiduLocationClient = null;
    /**
     * One listener instance is reused. It is registered on every start and unregistered in
     * stopBaiduMapLocation.
     */
    private BaiDuLocationListener baiduLocationListener = new BaiDuLocationListener();

    /**
     * Single-shot Baidu listener: it stops the client at the top, then classifies the result. The
     * debug block only builds a log string and does not change the outcome.
     */
    public class BaiDuLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                stopBaiduMapLocation();
                if (Constants.isDebug) {
                    StringBuffer sb = new StringBuffer(256);
                    sb.append("\n百度地图定位详细结果:");
                    sb.append("\ngetLocType : " + location.getLocType());
                    sb.append("\nlatitude : ");
                    sb.append(location.getLatitude());
                    sb.append("\nlongtitude : ");
                    sb.append(location.getLongitude());

                    if (location.getLocType() == BDLocation.TypeGpsLocation) {
                        sb.append("\nspeed : ");
                        sb.append(location.getSpeed());
                        sb.append("\nsatellite : ");
                        sb.append(location.getSatelliteNumber());
                        sb.append("\nheight : ");
                        sb.append(location.getAltitude());
                        sb.append("\ngps status : ");
                        sb.append(location.getGpsAccuracyStatus());
                        sb.append("\ndescribe : ");
                        sb.append("gps定位成功");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        if (location.hasAltitude()) {
                            sb.append("\nheight : ");
                            sb.append(location.getAltitude());

                        }
                        sb.append("\noperationers : ");
                        sb.append(location.getOperators());
                        sb.append("\ndescribe : ");
                        sb.append("网络定位成功");
                    } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                        sb.append("\ndescribe : ");
                        sb.append("离线定位成功，离线定位结果也是有效的");
                    } else if (location.getLocType() == BDLocation.TypeServerError) {
                        sb.append("\ndescribe : ");
                        sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                        sb.append("\ndescribe : ");
                        sb.append("网络不同导致定位失败，请检查网络是否通畅");

                    } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        sb.append("\ndescribe : ");
                        sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");

                    } else {
                        sb.append("\n定位失败 : ");
                        sb.append("错误码:errorCode=" + location.getLocType() + "," + "具体信息可参照类参考中BDLocation类中的定位错误返回码说明");
                    }
                    LogUtil.e(TAG, sb.toString());
                }
                // Tag 1 matches the Baidu case. A server-error type fails at once. Other error
                // types, such as network or criteria exceptions, fall through to the coordinate
                // check below.
                LocationAddress locationAddress = new LocationAddress(1);
                if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                    callLocationFail(locationAddress);
                } else {
                    double lon = location.getLongitude();//经度
                    double lat = location.getLatitude();//纬度
                    // Rejects 0,0 and any coordinate whose text form is 4.9E-324, which is how
                    // Double.MIN_VALUE prints. The early return keeps the success call from
                    // running.
                    if (lon == 0 && lat == 0 || String.valueOf(location.getLongitude()).equalsIgnoreCase("4.9E-324") || String.valueOf(location.getLatitude()).equalsIgnoreCase("4.9E-324")) {
                        callLocationFail(locationAddress);
                        return;
                    }
                    if (Map_NeedChange) {
                        // Converted only when Map_NeedChange is set and getLocationWhere() returns
                        // 0. All other results keep the GCJ02 type requested in the options.
                        if (location.getLocationWhere() == 0) {
                            LatLng gcj02 = getGCJ02ByWGS84(lat, lon);
                            lon = gcj02.longitude;
                            lat = gcj02.latitude;
                        }
                    }
                    locationAddress.latitude = (lat);//纬度
                    locationAddress.longitude = (lon);//经度
                    // When the result carries no altitude, altitude keeps the LocationAddress
                    // default.
                    if (location.hasAltitude()) {
                        locationAddress.altitude = (location.getAltitude());//高度
                    }
                    locationAddress.province = location.getProvince();
                    locationAddress.city = location.getCity();
                    locationAddress.district = location.getDistrict();
                    locationAddress.address = location.getAddrStr();
                    callLocationSuccess(locationAddress);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduLocationMap() {
        // The client is built only once, so any option change below takes effect only on a newly
        // created instance.
        if (baiduLocationClient != null) {
            return;
        }
        baiduLocationClient = new LocationClient(MyApp.instance());   //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("GCJ02"); //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(1000);  //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setOpenGps(true);    //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setIsNeedAltitude(true); //可选，设置是否需要海拔高度信息，默认不需要，即参数为false

        option.setLocationNotify(true); //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        option.setIgnoreKillProcess(true);  //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);  //可选，是否收集CRASH信息，默认收集，即参数为false

        option.setWifiCacheTimeOut(5 * 60 * 1000);  //可选
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位

        option.setEnableSimulateGps(false); //可选，设置是否需要过滤gps仿真结果，默认需要，即参数为false
        option.setNeedNewVersionRgc(true); //可选，设置是否需要最新版本的地址信息。默认需要，即参数为true

        option.setIsNeedAddress(true);  //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);  //可选，设置是否需要地址描述
        // Baidu gets no handler timeout, unlike Tencent and Google, so a request that never
        // answers reports nothing from this class.
        option.setTimeOut(8000);
        baiduLocationClient.setLocOption(option);
    }

    /**
     * Registers the listener on every call. If the client is already running it asks for one more
     * result; otherwise start() begins the scan cycle. The listener stops the client on its first
     * result.
     */
    public void startBaiduMapLocation() {
        try {
            if (!Utils.isLocServiceEnable()){
                XToastUtils.toast("定位失败,请打开手机定位");
                return;
            }
            initBaiduLocationMap();
            if (baiduLocationClient != null) {
                baiduLocationClient.registerLocationListener(baiduLocationListener);    //注册监听函数
                if (baiduLocationClient.isStarted()) {
                    baiduLocationClient.requestLocation();
                } else {
                    baiduLocationClient.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the shared listener and stops the client; startBaiduMapLocation registers the
     * listener again on the next start.
     */
    public void stopBaiduMapLocation() {
        if (baiduLocationClient != null) {
            baiduLocationClient.unRegisterLocationListener(baiduLocationListener);
            baiduLocationClient.stop();
        }
    }

    /****************************************************************************************
     * 高德 地图定位 start
     ****************************************************************************************/
    private AMapLocationClient aMapLocationClient = null;
    /**
     * Created and cleared together with aMapLocationClient, in initGaoDeLocation and
     * destroyAllLocation.
     */
    private AMapLocationClientOption aMapLocationOption = null;
    /**
     * Main-thread handler shared by the Tencent and Google timeouts, created by whichever of the
     * two initialises first. It stays null if only AMap or Baidu has run, and removeAllTimeOut
     * then does nothing.
     */
    private Handler handler = null;
    /**
     * Single-shot AMap listener. The client runs continuous 1000 ms updates, so this listener
     * stops it on the first callback. A null result or an error code other than 0 reports an AMap
     * failure.
     */
    AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            try {
                stopGaoDeLocation();
                // Tag 0 matches the AMap case in startLocationByType.
                LocationAddress locationAddress = new LocationAddress(0);
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        double lon = aMapLocation.getLongitude();//经度
                        double lat = aMapLocation.getLatitude();//纬度

                        if (Constants.isDebug) {
                            LogUtil.e(TAG, aMapLocation.getAddress() + "高德地图获取的，经度GaoDeLon:" + lon
                                    + ",纬度GaoDeLat:" + lat
                                    + ",高德地图定位精准度accuracy:" + aMapLocation.getAccuracy()
                                    + "getAltitude：" + aMapLocation.getAltitude()
                                    + "locationAddress=" + locationAddress);
                        }

                        if (lon == 0 && lat == 0) {
                            callLocationFail(locationAddress);
                        } else {
                            if (Map_NeedChange) {
                                // Converted only when Map_NeedChange is set and the SDK labels the
                                // coordinate type as WGS84.
                                if ("WGS84".equals(aMapLocation.getCoordType())) {
                                    LatLng gcj02 = getGCJ02ByWGS84(lat, lon);
                                    lon = gcj02.longitude;
                                    lat = gcj02.latitude;
                                }
                            }

                            locationAddress.latitude = (lat);//纬度
                            locationAddress.longitude = (lon);//经度

                            if (aMapLocation.hasAltitude()) {
                                locationAddress.altitude = (aMapLocation.getAltitude());//高度
                            }

                            locationAddress.province = aMapLocation.getProvince();
                            locationAddress.city = aMapLocation.getCity();
                            locationAddress.district = aMapLocation.getDistrict();
                            locationAddress.address = aMapLocation.getAddress();

                            callLocationSuccess(locationAddress);
                        }
                    } else {
                        callLocationFail(locationAddress);
                    }
                } else {
                    callLocationFail(locationAddress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates the client once, setting the privacy flags before the constructor. Any exception
     * here reports an AMap failure at once, which can start auto-retry.
     */
    private void initGaoDeLocation() {
        try {
            if (aMapLocationClient == null) {
                MapsInitializer.updatePrivacyShow(MyApp.instance(), true, true);
                MapsInitializer.updatePrivacyAgree(MyApp.instance(), true);
                aMapLocationClient = new AMapLocationClient(MyApp.instance());
                aMapLocationOption = getDefaultOption();
                aMapLocationClient.disableBackgroundLocation(true);
                aMapLocationClient.setLocationOption(aMapLocationOption);
                aMapLocationClient.setLocationListener(aMapLocationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LocationAddress locationAddress = new LocationAddress(0);
            callLocationFail(locationAddress);
        }
    }

    /**
     * Chooses continuous mode, so single-shot behaviour depends on the listener calling
     * stopGaoDeLocation.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        mOption.setLocationMode(mode);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(8000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(1000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static, so it sets the protocol for the AMap location client
        // process-wide, not only for mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(true);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true);//可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false);//可选，设置是否使用缓存定位，默认为true
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
        return mOption;
    }

    /**
     * Like the other starters, it shows a toast and returns when location services are off,
     * without reporting a failure, so auto-retry does not run.
     */
    public void startGaoDeLocation() {
        try {
            if (!Utils.isLocServiceEnable()){
                XToastUtils.toast("定位失败,请打开手机定位");
                return;
            }
            initGaoDeLocation();
            if (aMapLocationClient != null) {
                aMapLocationClient.startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用系统无法获取经纬度，直接返回失败
     */
    public void startSysLocation(){
        // Reports a failure tagged -1 at once, with no location request. It reuses the Tencent
        // error fields to carry code -1 and a fixed reason.
        try {
            LocationAddress locationAddress = new LocationAddress(-1);
            locationAddress.tencent_errorCode = -1;
            locationAddress.tencent_failReason = "无可用定位";
            callLocationFail(locationAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops updates. The client is kept for the next start; destroyAllLocation is what
     * releases it.
     */
    public void stopGaoDeLocation() {
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
        }
    }

    /**
     * Stops all four providers. Each stop method checks its own client for null, so providers that
     * were never started are skipped. Pending handler timeouts are removed too, so a queued
     * Tencent or Google timeout does not run.
     */
    public void stopAllLocation() {
        try {
            LogUtil.d(TAG, "停止所有定位");
            removeAllTimeOut();
            stopGaoDeLocation();
            stopBaiduMapLocation();
            stopTencentLocation(tencentLocationListener);
            stopGoogleLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases only the AMap client and its options, so the next AMap start rebuilds them through
     * initGaoDeLocation. The Baidu, Tencent and Google clients stay alive.
     */
    public void destroyAllLocation() {
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
            aMapLocationOption = null;
        }
    }


    /****************************************************************************************
     * 谷歌 地图定位 start
     ****************************************************************************************/
    private FusedLocationProviderClient fusedLocationProviderClient = null;
    /**
     * Receives the updates requested after the settings check. It clears all timeouts and stops
     * the Google requests, then reads the result: it prefers the first entry of getLocations() and
     * falls back to getLastLocation().
     */
    private LocationCallback googleLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            try {
                LogUtil.e(TAG, "Google地图 onLocationResult:" + locationResult.toString());
                removeAllTimeOut();
                stopGoogleLocation();
                // Tag 3 matches the Google case in startLocationByType.
                LocationAddress locationAddress = new LocationAddress(3);
                if (locationResult != null) {
                    Location location = null;
                    if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                        location = locationResult.getLocations().get(0);
                    }

                    if (location == null) {
                        location = locationResult.getLastLocation();
                    }

                    // If neither source yields a location, execution falls through to a Google
                    // failure.
                    if (location != null) {
                        googleLocationResult(locationAddress, location);
                        return;
                    }
                }

                callLocationFail(locationAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 谷歌地图定位
     */
    private void googleLocationResult(LocationAddress locationAddress, Location location) {
        // Shared by the update callback and the getCurrentLocation fallback. Like the Baidu
        // listener, it rejects 0,0 and coordinates that print as Double.MIN_VALUE.
        double lon = location.getLongitude();//经度
        double lat = location.getLatitude();//纬度
        if (lon == 0 && lat == 0 || "4.9E-324".equalsIgnoreCase(String.valueOf(location.getLongitude())) || "4.9E-324".equalsIgnoreCase(String.valueOf(location.getLatitude()))) {
            callLocationFail(locationAddress);
        } else {
            // No coordinate type is checked here, so Google results are converted whenever
            // Map_NeedChange is set.
            if (Map_NeedChange) {
                LatLng gcj02 = getGCJ02ByWGS84(lat, lon);
                lon = gcj02.longitude;
                lat = gcj02.latitude;
            }
            locationAddress.latitude = (lat);//纬度
            locationAddress.longitude = (lon);//经度

            if (location.hasAltitude()) {
                locationAddress.altitude = (location.getAltitude());//高度
            }

            // Timeouts are cleared first, since the result now arrives after the lookup.
            removeAllTimeOut();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reverse geocoding reads the original coordinates from location, not the possibly
                        // converted lat and lon stored above. getFromLocation is synchronous, so it runs on
                        // this worker thread and the result is posted back to the main looper.
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        //1.获得位置信息（需要谷歌地图的支持，国内的只能获取最基本的经纬度，详细信息不支持）
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                        // When geocoding throws or finds nothing, the result is still reported as a
                        // success, with coordinates and altitude only.
                        if (addresses != null && addresses.size() > 0) {
                            //2.按照索引读取周边的位置信息
                            Address address = addresses.get(0);
                            //获取位置的详细信息所在的省份、城市、区县、地址
                            locationAddress.province = address.getAdminArea();
                            locationAddress.city = address.getLocality();
                            locationAddress.district = address.getSubLocality();
                            locationAddress.address = address.getAddressLine(0)+(address.getAddressLine(1) != null ? address.getAddressLine(1) : "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (Constants.isDebug) {
                        LogUtil.e(TAG, "Google地图定位详细结果:" + locationAddress.toString());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callLocationSuccess(locationAddress);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Starts a Google request with two handler fallbacks. First it clears all timeouts and any
     * earlier Google request, creates the clients and a one-update high-accuracy request if
     * needed, and checks permission. At 6000 ms a getCurrentLocation call replaces the update
     * request, and at 8000 ms a failure is reported. The settings check runs alongside: on success
     * it requests updates on the main looper; on failure it reports at once.
     */
    private void startGoogleLocation() {
        try {
            removeAllTimeOut();
            //检查定位服务是否开启
            if (!Utils.isLocServiceEnable()){
                XToastUtils.toast("定位失败,请打开手机定位");
                return;
            }

            stopGoogleLocation();

            if (fusedLocationProviderClient == null) {
                //位置信息服务的接口
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
                settingsClient = LocationServices.getSettingsClient(context);
                // Built only together with the clients on first use, so later changes to these
                // values apply only after fusedLocationProviderClient is set back to null.
                googleLocationRequest = new LocationRequest.Builder(4200)
                        .setPriority(Priority.PRIORITY_HIGH_ACCURACY) //设置优先级
                        .setMaxUpdates(1) //设置可获得的位置信息更新次数
                        .setMaxUpdateAgeMillis(7500) //指定时间内返回最后一个位置
                        .setWaitForAccurateLocation(false) //不等待精确位置
                        .setMaxUpdateDelayMillis(4200)
                        .build();

                // Creates the shared handler here if Tencent has not already done so.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }

            //检查定位权限
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The method stops here only when both fine and coarse permission are missing;
                // either one is enough to go on. This return reports no failure to the callbacks.
                XToastUtils.toast("定位失败,请打开定位权限");
                return;
            }

            // Cleared before scheduling so the 6000 ms fallback creates a fresh token;
            // stopGoogleLocation above has already cancelled the previous one.
            cancellationTokenSource = null;
            if (handler != null) {
                // Overall 8000 ms timeout: it stops the updates, cancels getCurrentLocation and
                // reports a Google failure. Any earlier result or failure calls removeAllTimeOut,
                // which removes both this runnable and the 6000 ms one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopGoogleLocation();
                        LocationAddress locationAddress = new LocationAddress(3);
                        callLocationFail(locationAddress);
                        if (Constants.isDebug) {
                            LogUtil.e(TAG, "Google地图定位超时:" + locationAddress.toString());
                        }
                    }
                }, 8000);
                // 6000 ms fallback for when no update has arrived. It removes the update request
                // and asks for a single current location instead, leaving the 8000 ms timeout to
                // report failure if this also produces nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Constants.isDebug) {
                                LogUtil.e(TAG, "Google开启 getCurrentLocation");
                            }
                            stopGoogleLocation();
                            cancellationTokenSource = new CancellationTokenSource();
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            ) {
                                XToastUtils.toast("定位失败,请打开定位权限");
                                return;
                            }
                            // A null location in onSuccess counts as a failure. onFailure only
                            // logs, so the pending 8000 ms timeout decides the outcome.
                            fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, cancellationTokenSource.getToken()).addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    try {
                                        if (Constants.isDebug) {
                                            LogUtil.e(TAG, "Google定位，onSuccess getCurrentLocation" + location);
                                        }
                                        LocationAddress locationAddress = new LocationAddress(3);
                                        if (location == null) {
                                            callLocationFail(locationAddress);
                                        } else {
                                            googleLocationResult(locationAddress, location);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    if (Constants.isDebug) {
                                        LogUtil.e(TAG, "Google定位，onFailure getCurrentLocation");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 6000);
            }

            // Checks that the device settings satisfy googleLocationRequest before asking for
            // updates.
            LocationSettingsRequest locationSettingRequest = new LocationSettingsRequest.Builder().addLocationRequest(googleLocationRequest).build();
            settingsClient.checkLocationSettings(locationSettingRequest).
                    addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Permission is checked again inside the callback because
                            // requestLocationUpdates needs it at the time of the call.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                XToastUtils.toast("定位失败,请打开定位权限");
                                return;
                            }
                            try {
                                fusedLocationProviderClient.requestLocationUpdates(googleLocationRequest,
                                        googleLocationCallback, Looper.getMainLooper());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A settings failure ends the attempt at once, and callLocationFail
                            // also clears both pending runnables.
                            stopGoogleLocation();
                            LocationAddress locationAddress = new LocationAddress(3);
                            callLocationFail(locationAddress);
                            if (Constants.isDebug) {
                                LogUtil.e(TAG, "Google地图定位超时:" + locationAddress.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the update callback and cancels any pending getCurrentLocation. It runs at the start
     * of each Google attempt and on every Google outcome path.
     */
    private void stopGoogleLocation() {
        try {
            if (fusedLocationProviderClient != null && googleLocationCallback != null) {
                fusedLocationProviderClient.removeLocationUpdates(googleLocationCallback);
            }
            if (cancellationTokenSource != null) {
                cancellationTokenSource.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************************************************************************
     * 通用 地图定位 start
     ****************************************************************************************/

    ConcurrentHashMap<String, OnLocationComplete> callbackList = new ConcurrentHashMap<>();
    /**
     * Written only in callLocationSuccess. It is public and is also returned by
     * getLastLocationAddress.
     */
    public LocationAddress lastLocationAddress;
    /**
     * When true, a failure switches to the next provider instead of notifying callbacks. A
     * success, or reaching the retry limit, sets it back to false.
     */
    private boolean isEnableAutoTryNext = false;
    /**
     * Number of provider switches in the current retry chain, compared against
     * getTryNextEnableCount().
     */
    private int TryNextCount = 0;

    //自定义定位回调
    public void addOnLocationComplete(String key, OnLocationComplete onLocationComplete) {
        // Removing and then putting leaves one callback per key, so registering the same key again
        // replaces the old callback. ConcurrentHashMap rejects null keys and values with a
        // NullPointerException.
        if (callbackList != null) {
            callbackList.remove(key);
            callbackList.put(key, onLocationComplete);
        }
    }

    public void removeOnLocationComplete(String key) {
        if (callbackList != null) {
            callbackList.remove(key);
        }
    }


    /**
     * Removes every callback whose key starts with the given prefix; for example, prefix "map_"
     * removes "map_a" and "map_b" but keeps "a_map_". ConcurrentHashMap supports removal through
     * its entry iterator.
     */
    public void removeOnLocationCompleteByStartWith(String key) {
        if (callbackList != null) {
            try {
                Iterator<Map.Entry<String, OnLocationComplete>> iterator = callbackList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, OnLocationComplete> next = iterator.next();
                    if (next.getKey().startsWith(key)) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the timeouts, records the result, ends any retry chain and notifies every callback.
     * The try wraps the whole loop, so an exception from one callback skips the callbacks after
     * it.
     */
    private void callLocationSuccess(LocationAddress locationAddress) {
        try {
            removeAllTimeOut();
            lastLocationAddress = locationAddress;
            isEnableAutoTryNext = false;
            TryNextCount = 0;
            for (ConcurrentHashMap.Entry<String, OnLocationComplete> item : callbackList.entrySet()) {
                item.getValue().onLocationSuccess(locationAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before startLocation to take effect for that request. callLocationFail reads it
     * on every failure and clears it once retries run out.
     */
    public void setEnableAutoTryNext(boolean enableAutoTryNext) {
        isEnableAutoTryNext = enableAutoTryNext;
    }

    /**
     * With auto-retry on, failures are hidden from callbacks while TryNextCount is below
     * getTryNextEnableCount(). Example with AMap, Baidu and Tencent all enabled, so the limit is
     * 2: AMap fails at count 0 and Tencent starts (count 1). Tencent fails and Google or Baidu
     * starts (count 2). That failure finds 2 < 2 false, resets the state and notifies callbacks
     * with the last provider's result.
     */
    private void callLocationFail(LocationAddress locationAddress) {
        try {
            removeAllTimeOut();
            if (Constants.isDebug) {
                Log.d(TAG, "callLocationFail isEnableAutoTryNext:" + isEnableAutoTryNext + " TryNextCount：" + TryNextCount);
            }

            if (isEnableAutoTryNext) {
                if (TryNextCount < getTryNextEnableCount()) {
                    startLocationAutoTryNext();
                    return;
                } else {
                    isEnableAutoTryNext = false;
                    TryNextCount = 0;
                }
            }

            for (ConcurrentHashMap.Entry<String, OnLocationComplete> item : callbackList.entrySet()) {
                item.getValue().onLocationFail(locationAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing a null token removes every runnable and message on the shared handler, which covers
     * the Tencent timeout and both Google runnables at once.
     */
    private void removeAllTimeOut() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************************************************************************
     * 通用 定位方法定位 start
     ****************************************************************************************/
    int requestMapLocationType = 0;//请求的定位类型
    /**
     * Set once in the constructor and used by every provider that needs a Context.
     */
    private Context context;
    private SettingsClient settingsClient;
    private LocationRequest googleLocationRequest;
    private CancellationTokenSource cancellationTokenSource;

    /**
     * Passing -1 resolves the provider from the stored setting through checkSafeMapLocationType.
     * Any other value is used as given, even if that provider is disabled; for example,
     * startLocation(2) starts Tencent even when Map_TencentEnable is false.
     */
    public void startLocation(int mapType) {
        requestMapLocationType = mapType;
        if (mapType == -1) {
            requestMapLocationType = checkSafeMapLocationType();
        }
        startLocationByType();
    }

    //按请求的定位类型开始定位
    private void startLocationByType() {
        // Clears timeouts left by a previous attempt before starting the next one.
        removeAllTimeOut();
        // Codes outside -1..3 fall back to 0 (AMap) without checking Map_AMapEnable.
        if (!checkLocationTypeSafe(requestMapLocationType)) {
            requestMapLocationType = 0;
        }
        if (Constants.isDebug) {
            Log.d(TAG, "startLocationByType:" + requestMapLocationType);
            Iterator<String> iterator = callbackList.keySet().iterator();
            StringBuilder keys = new StringBuilder();
            keys.append("回调key:");
            while (iterator.hasNext()) {
                keys.append(iterator.next());
                keys.append(",");
            }
            Log.e(TAG, "startLocationByType:" + keys.toString());
        }
        switch (requestMapLocationType) {
            case -1://系统定位
                startSysLocation();
                break;
            case 0://高德定位
                startGaoDeLocation();
                break;
            case 1://百度定位
                startBaiduMapLocation();
                break;
            case 2://腾讯定位
                startTencentLocation();
                break;
            case 3://谷歌定位
                startGoogleLocation();
                break;
        }
    }

    //自动切换定位方法：高德失败切腾讯，百度失败切高德，腾讯失败切谷歌（谷歌不可用时切百度），谷歌失败切百度
    public void startLocationAutoTryNext() {
        // Starts at -1, so a current code not covered by the switch leads to the system path,
        // because -1 passes checkLocationTypeSafe.
        int tryNextType = -1;
        switch (requestMapLocationType) {
            case 0://高德定位
                tryNextType = 2;//腾讯定位
                break;
            case 1://百度定位
                tryNextType = 0;//高德定位
                break;
            case 2://腾讯定位
                if (!isEnableGoogle()) {
                    tryNextType = 1;//回到百度定位
                } else {
                    tryNextType = 3;//切换谷歌
                }
                break;
            case 3://谷歌定位
                isEnableAutoTryNext = true;
                tryNextType = 1;//百度定位
                break;
            case -1://系统定位
                tryNextType = -1;
                break;
        }

        // Each switch is stored as the user's provider setting, counted and announced by toast
        // before the restart. For the system code the retry runs startSysLocation again, which
        // fails at once and recurses until the count reaches the limit.
        if (checkLocationTypeSafe(tryNextType)) {
            tryNextType = changeNextDefaultLocation(tryNextType);//切换后也要检查是否可用
            int resTypeSafe = tryNextType;
            SettingSPUtils.getInstance().setMapLocationType(resTypeSafe);
            TryNextCount++;
            String toastStr = "当前" + getLocationTypeStr(requestMapLocationType) + "失败，尝试切换" + getLocationTypeStr(resTypeSafe);
            XToastUtils.toast(toastStr);
            if (Constants.isDebug) {
                Log.d(TAG, "startLocationAutoTryNext:" + resTypeSafe + " 尝试次数：" + TryNextCount + toastStr);
            }
            //再次定位
            requestMapLocationType = resTypeSafe;
            startLocationByType();
        }
    }


    /**
     * Google is not counted. All three enabled gives 2. Only AMap enabled gives 0, and none
     * enabled gives -1; in both cases a count starting at 0 is never below the limit, so no retry
     * happens.
     */
    public synchronized int getTryNextEnableCount() {
        int enableCount = 0;
        if (Map_AMapEnable) {
            enableCount++;
        }
        if (Map_BaiduEnable) {
            enableCount++;
        }
        if (Map_TencentEnable) {
            enableCount++;
        }
        return enableCount - 1;//－1 表示不包括当前使用的定位方式
    }

    /**
     * Returns the stored provider code. The in-memory request type is used only when reading the
     * setting throws.
     */
    public int getLocationType() {
        try {
            return SettingSPUtils.getInstance().getMapLocationType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestMapLocationType;
    }

    /**
     * Stores the code only when it is in range and enabled. -1 is never enabled, so the system
     * path cannot be chosen here.
     */
    public boolean changeLocationType(int changeLocationType) {
        //切换地图定位方法
        if (checkLocationTypeSafe(changeLocationType) && checkLocationEnable(changeLocationType)) {
            SettingSPUtils.getInstance().setMapLocationType(changeLocationType);
            return true;
        }
        return false;
    }

    /**
     * -1 and out-of-range codes always return false. Google also needs Play services to be
     * available and the network flag to be set.
     */
    public boolean checkLocationEnable(int changeLocationType) {
        //检查定位方法是否可用
        if (changeLocationType == 1 && Map_BaiduEnable) {
            return true;
        } else if (changeLocationType == 0 && Map_AMapEnable) {
            return true;
        } else if (changeLocationType == 2 && Map_TencentEnable) {
            return true;
        } else if (changeLocationType == 3 && isEnableGoogle()) {
            return true;
        }
        return false;
    }

    /**
     * Only -1 is resolved, to the first enabled of Baidu, AMap, Tencent and Google in that order.
     * Any other code comes back unchanged even if disabled, and -1 stays -1 when nothing is
     * enabled.
     */
    public int selectEnableLocationType(int forTypeSafe) {
        //返回可用的定位类型
        if (forTypeSafe == -1) {
            if (checkLocationEnable(1)) {
                forTypeSafe = 1;
            } else if (checkLocationEnable(0)) {
                forTypeSafe = 0;
            } else if (checkLocationEnable(2)) {
                forTypeSafe = 2;
            } else if (checkLocationEnable(3)) {
                forTypeSafe = 3;
            }
        }
        return forTypeSafe;
    }

    //系统定位最后设置
    public int checkSafeMapLocationType() {
        // Resolves the stored code in two steps: -1 becomes the first enabled provider, then the
        // fallback chain moves off disabled ones. The setting is rewritten only if the code
        // changed. Example: stored 1, with Baidu and AMap disabled and Tencent enabled, becomes
        // 1→0→2, and 2 is stored.
        int mapType = SettingSPUtils.getInstance().getMapLocationType();
        mapType = selectEnableLocationType(mapType);
        mapType = changeNextDefaultLocation(mapType);
        if (SettingSPUtils.getInstance().getMapLocationType() != mapType) {
            SettingSPUtils.getInstance().setMapLocationType(mapType);
        }
        return mapType;
    }


    /**
     * Fallback chain: Baidu to AMap to Tencent, then Google or the first enabled provider. The
     * checks run in order, so one call can move several steps: 1 with Baidu and AMap off becomes
     * 0, then 2. selectEnableLocationType(3) returns 3 unchanged, and -1 passes through untouched.
     */
    private int changeNextDefaultLocation(int nextLocationType) {
        if (nextLocationType == 1 && !Map_BaiduEnable) {
            nextLocationType = 0;
        }
        if (nextLocationType == 0 && !Map_AMapEnable) {
            nextLocationType = 2;
        }
        if (nextLocationType == 2 && !Map_TencentEnable) {
            //腾讯地图不可用时
            if (isEnableGoogle()) {
                nextLocationType = selectEnableLocationType(3);
            } else {
                nextLocationType = selectEnableLocationType(-1);
            }
        }

        if (nextLocationType == 3 && !isEnableGoogle()) {
            nextLocationType = selectEnableLocationType(-1);
        }
        return nextLocationType;
    }

    /**
     * Turns each switch value of 1 into enabled and any other value into disabled, then stops the
     * providers that are now disabled. A null config or mapConfig leaves every flag as it was.
     */
    public void configDisableLocation(LocationConfig locationConfig) {
        if (locationConfig != null && locationConfig.mapConfig != null) {
            Map_AMapEnable = locationConfig.mapConfig.lbsAmapSwitch == 1;
            Map_BaiduEnable = locationConfig.mapConfig.baiduSwitch == 1;
            Map_TencentEnable = locationConfig.mapConfig.tencentSwitch == 1;
            Map_GoogleEnable = locationConfig.mapConfig.googleSwitch == 1;
            stopDisableLocation();
        }
    }

    /**
     * 停止未勾选中的定位
     */
    public void stopDisableLocation() {
        // Stops only the clients of disabled providers; pending handler timeouts stay queued and
        // can still report a failure.
        try {
            if (!Map_BaiduEnable) {
                stopBaiduMapLocation();
            }
            if (!Map_AMapEnable) {
                stopGaoDeLocation();
            }
            if (!Map_TencentEnable) {
                stopTencentLocation(tencentLocationListener);
            }
            if (!isEnableGoogle()) {
                stopGoogleLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play services availability is queried on every call, and all three conditions must hold.
     */
    public boolean isEnableGoogle() {
        boolean googleMapAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        return Map_GoogleEnable && Map_GoogleNetWorkEnable && googleMapAvailable;
    }

    /**
     * Converts a GPS (WGS84) coordinate with the AMap converter, building a new converter on each
     * call. Callers use it only when Map_NeedChange is set.
     */
    public LatLng getGCJ02ByWGS84(double latitude, double longitude) {
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(latitude, longitude));
        return converter.convert();
    }

    /**
     * Accepts only the codes -1 to 3 that startLocationByType handles.
     */
    private boolean checkLocationTypeSafe(int mapType) {
        if (mapType >= -1 && mapType <= 3) {
            return true;
        }
        return false;
    }

    /**
     * Builds the names shown in retry toasts. Any code not listed, including -1, gets the Baidu
     * label.
     */
    private String getLocationTypeStr(int locationType) {
        String typeStr = "百度定位";
        switch (locationType) {
            case 0:
                typeStr = "高德定位";
                break;
            case 1:
                typeStr = "百度定位";
                break;
            case 2:
                typeStr = "腾讯定位";
                break;
            case 3:
                typeStr = "Google定位";
                break;
        }
        return typeStr;
    }

}
