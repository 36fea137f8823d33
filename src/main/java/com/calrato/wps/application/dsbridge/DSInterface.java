/*
 * Bridges a WebView page to native Android features. Each @JavascriptInterface method gets the
 * page's argument, usually cast to a JSONObject, and most answer through a CompletionHandler with
 * a JSData object serialized to JSON: code 200 means success, and -1, 400, 404 or 504 mark
 * failures. The WebView calls these methods on its own bridge thread, so UI work and runtime
 * permission requests are posted with activity.runOnUiThread and guarded by RxPermissions before
 * native screens open. Many camera, file, audio and video calls hand the handler to the hosting
 * DSBaseActivity, while location, environment checks and face capture share state through the
 * MapLocationForNative, CheckRunEvn and IntentUtils singletons. onDestory must run when the host
 * goes away so those singletons drop the callbacks registered here.
 */
package com.calrato.wps.application.dsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.BaseApp;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.calrato.comm_lib.utils.JumpPermissionManagementUtils;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.UiUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.android_and_js_interface.LocalMapUtil;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.appadapter.MainInterface;
import com.calrato.wps.application.base.DSBaseActivity;
import com.calrato.wps.application.base.UploadImageParams;
import com.calrato.wps.application.base.bean.RecordParams;
import com.calrato.wps.application.download.DownloadShareFileUtils;
import com.calrato.wps.application.entity.JSData;
import com.calrato.wps.application.entity.LocationMap;
import com.calrato.wps.application.face.FaceVerificaActivity;
import com.calrato.wps.application.face.IntentUtils;
import com.calrato.wps.application.map.GooglePlayServicesUtil;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.map.MapLocationForNative;
import com.calrato.wps.application.map.OnLocationComplete;
import com.calrato.wps.application.runtime.CheckRunEvn;
import com.calrato.wps.application.selectphone.PhoneSelectUtils;
import com.calrato.wps.application.utils.DateUtil;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.OpenBrowserUtil;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.video.VideoRecordActivityV2;
import com.calrato.wps.application.watermark.TipDialog;
import com.calrato.wps.application.widget.ChooseMapDialog;
import com.calrato.wps.application.workphone.WorkPhoneCall;
import com.huawei.hms.common.ApiException;
import com.talvelor.list.LockListActivity;
import com.media.photocamera.CameraStart;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.ixletra.activity.CropIntent;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xutil.net.JsonUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WEB
 * native与js 交互的接口
 */
public class DSInterface extends DSBaseInterface {
    public static final String TAG="DSInterface";

    /**
     * Used for system services and routing, and cast to DSBaseActivity or FragmentActivity by most
     * methods; those casts throw ClassCastException for any other context, so in practice it has
     * to be the hosting DSBaseActivity.
     */
    private Context context;
    /**
     * Target of runOnUiThread, startActivity and the dialogs; several callbacks check isFinishing
     * on it first, because permission answers and check results can arrive after the screen has
     * started closing.
     */
    private Activity activity;

    /**
     * Both references are kept for the life of this object; onDestory has to be called before it
     * is dropped so the shared singletons stop pointing at it.
     */
    public DSInterface(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * 打开通讯录选择手机号
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void selectMobilePhoneNumber(Object arg, CompletionHandler<String> handler) {
        // When the activity is missing or already finishing, nothing is requested and the handler
        // is not completed.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {

                        // requestEachCombined emits one combined Permission whose granted flag is
                        // true only if every requested permission was granted; here only contacts
                        // read access is asked for.
                        new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.READ_CONTACTS)
                                .subscribe(permission -> {
                                    try {
                                        // On the granted path the handler is handed to the
                                        // activity before the contact picker starts with
                                        // REQUEST_SELECT_PHONE_NUMBER, and this method sends
                                        // nothing itself; a denial replies 400 through
                                        // DSUtils.dealResult with a localized message.
                                        if (permission.granted) {
                                            ((DSBaseActivity) context).setSelectMobilePhoneNumber(handler);
                                            PhoneSelectUtils.INSTANCE.startSelectPhone((DSBaseActivity) context, PhoneSelectUtils.REQUEST_SELECT_PHONE_NUMBER);
                                        } else {
                                            //未授权，返回错误
                                            DSUtils.dealResult(handler, 400, BaseApp.getLanguageChange().getStr("Xhr_noPermissionToOpenAddressBook", "没有打开通讯录权限"), null);
                                        }
                                    } catch (Exception e) {
                                    }
                                });
                    }
            );
        }
    }

    /**
     * 使用第三方地图打开地址
     *
     * @param context
     * @param arg
     */
    public void openLocalMapBase(Context context, Object arg) {
        // lat, lng and address are read with getDouble and getString, which throw when a key is
        // missing or not convertible, so a partial argument is only logged and no dialog appears;
        // for example {lat: 31.2, lng: 121.4} without address stops here. A non-object argument
        // fails the cast and is logged the same way.
        try {
            JSONObject object = (JSONObject) arg;
            final double lat = object.getDouble("lat");
            final double lng = object.getDouble("lng");
            final String address = object.getString("address");
            // The dialog is built and shown on the main thread because this method is reached from
            // the bridge thread through openLocation.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ChooseMapDialog dialog = new ChooseMapDialog(context);
                    // type is the option tapped: 0, 1 and 2 each check whether a specific
                    // navigation app is installed by its package name and open it at the given
                    // point, or show a localized toast asking the user to install it; 3 only
                    // dismisses the dialog.
                    dialog.viewClick((v, type) -> {
                        switch (type) {
                            case 0:
                                try {
                                    if (LocalMapUtil.checkMapAppsIsExist(context, "com.autonavi.minimap")) {
                                        LocalMapUtil.openGaoDeMap(context, lat, lng, address);
                                    } else {
                                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_pleaseInstallGaodeMapNavigationSoftwareFirst", "请先安装高德地图导航软件"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                try {
                                    if (LocalMapUtil.checkMapAppsIsExist(context, "com.baidu.BaiduMap")) {
                                        LocalMapUtil.openBaiduMap(context, lat, lng, address);
                                    } else {
                                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_pleaseInstallBaiduMapNavigationSoftwareFirst", "请先安装百度地图导航软件"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                try {
                                    if (LocalMapUtil.checkMapAppsIsExist(context, "com.tencent.map")) {
                                        LocalMapUtil.openTencentMap(context, lat, lng, address);
                                    } else {
                                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_pleaseInstallTencentMapNavigationSoftwareFirst", "请先安装腾讯地图导航软件"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 3://取消
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    });
                    dialog.show();
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 根据API字段分发处理（分享定位等）
     *
     * @param arg
     */
    @JavascriptInterface
    public void callHandler(Object arg, CompletionHandler<String> handler) {
        // Dispatches on the API string. getString throws when API is missing, which lands in the
        // catch at the end and replies -1 with the exception's message.
        try {
            JSONObject object = (JSONObject) arg;
            String api = object.getString("API");

            // shareLocation only opens the activity's share dialog; no reply is sent from this
            // branch.
            if (TextUtils.equals("shareLocation", api)) {
                //分享位置
                ((DSBaseActivity) context).showShareLocationDialog(arg);
            } else if (TextUtils.equals("changeLocationType", api)) {
                // These branches forward the same argument and handler to the public methods of
                // the same name below, which do their own replying.
                changeLocationType(arg, handler);
            } else if (TextUtils.equals("getCurrentLocationType", api)) {
                getCurrentLocationType(arg, handler);
            } else if (TextUtils.equals("getFaceLiveImage", api)) {
                getFaceLiveImage(arg, handler);
            } else if (TextUtils.equals("workPhoneCallPhone", api)) {
                workPhoneCallPhone(arg, handler);
            } else if (TextUtils.equals("jumpBluetoothLock", api)) {
                // optString gives an empty string for a missing key, so both fields are tested for
                // emptiness; either one empty replies -1 and the lock list is not opened.
                String warehouseCode = object.optString("warehouseCode");
                String warehouseName = object.optString("warehouseName");
                if (TextUtils.isEmpty(warehouseName) || TextUtils.isEmpty(warehouseCode)) {
                    JSData js = new JSData();
                    js.setCode(-1);
                    js.setMessage("参数异常");
                    handler.complete(JsonUtil.toJson(js));
                    return;
                }
                // On success the lock list screen starts and no reply is sent from here.
                LockListActivity.Companion.start(context, warehouseCode, warehouseName, false);
            } else {
                // Any API value not listed above replies -1 with a localized message asking the
                // user to upgrade the app.
                JSData js = new JSData();
                js.setCode(-1);
                js.setMessage(MyApp.getLanguageChange().getStr("upgreageAppVersion", "当前版本不支持,请升级示例APP 版本"));
                handler.complete(JsonUtil.toJson(js));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSData js = new JSData();
            js.setCode(-1);
            js.setMessage(e.getMessage());
            handler.complete(JsonUtil.toJson(js));
        }
    }

    /**
     * 使用前端传入的公钥获取加密结果（需已有AD账号）
     */
    @JavascriptInterface
    public void getADRSASecret(Object arg, CompletionHandler<String> handler) {
        // js is filled on every path and sent from the finally block, so the page gets one reply
        // whether encryption succeeds, no AD account is stored, or the cast or encryption throws.
        JSData js = new JSData();
        try {
            try {
                JSONObject object = (JSONObject) arg;
                String publickey = object.optString("publickey");
                // Encryption is tried only when a non-empty AD account is stored in settings; the
                // page's public key, an empty string if absent, goes to MyApp's encryptByPublicKey
                // and its result becomes data.
                if (!TextUtils.isEmpty(SettingSPUtils.getInstance().getAdAccount())) {
                    String result = MyApp.instance().encryptByPublicKey(publickey);
                    js.setCode(200);
                    js.setMessage(MyApp.getLanguageChange().getStr("Xhr_getSuccess", "获取成功"));
                    js.setData(result);
                } else {
                    js.setCode(-1);
                    js.setMessage("获取失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                js.setCode(-1);
                js.setMessage("获取失败");
            }
        } finally {
            try {
                // complete is wrapped on its own so an exception while serializing or delivering
                // the reply is only printed.
                handler.complete(JsonUtil.toJson(js));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 扫码
     *
     * @param handler
     */
    @JavascriptInterface
    public String scanQRCode(Object obj, CompletionHandler<String> handler) {

        // All work is posted to the main thread, where camera and both storage permissions are
        // requested together.
        try {
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {

                                           // request emits one boolean that is true only if all
                                           // three permissions were granted; a denial only shows a
                                           // toast.
                                           new RxPermissions((DSBaseActivity) context).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                                               try {
                                                   if (granted) {

                                                       // Defaults used when the argument is not a
                                                       // JSONObject or needResult is missing.
                                                       int needResult = 0;
                                                       int needServerRedirect = 0;
                                                       try {
                                                           JSONObject object = (JSONObject) obj;
                                                           // getInt throws when needResult is absent, which
                                                           // jumps to the fallback call below with needResult 0
                                                           // and needServerRedirect still 0, because
                                                           // needServerRedirect is read only after needResult
                                                           // succeeds.
                                                           needResult = object.getInt("needResult");
                                                           try {
                                                               // needServerRedirect is optional: its own try leaves
                                                               // it at 0 when missing or not an integer.
                                                               needServerRedirect = object.getInt("needServerRedirect");
                                                           } catch (Exception e) {
                                                           }
                                                           // Examples: {needResult: 1, needServerRedirect: 1}
                                                           // is passed on as (0, 1); {needResult: 1} as (1, 0);
                                                           // {needResult: 0, needServerRedirect: 1} as (0, 1).
                                                           try {
                                                               //需要服务端跳转时不返回扫码结果
                                                               if (needServerRedirect == 1) {
                                                                   needResult = 0;
                                                               }
                                                               ((DSBaseActivity) context).scanQRCode(handler, needResult, needServerRedirect);
                                                               // return keeps the fallback call from also running;
                                                               // the fallback is reached only when the cast, the
                                                               // needResult read or this call threw.
                                                               return;
                                                           } catch (Exception e) {
                                                           }
                                                       } catch (Exception e) {
                                                       }
                                                       //参数缺失或调用失败时按默认参数调用
                                                       ((DSBaseActivity) context).scanQRCode(handler, 0, needServerRedirect);
                                                   } else {
                                                       XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_pturnonCameraPermiss", "请打开相机权限"));
                                                   }
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                           });

                                       }
                                   }
            );

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        // The scan result is not returned here; the handler goes to the activity's scanQRCode, and
        // this method returns an empty string on every path.
        return "";
    }

    /**
     * True when either the GPS or the network provider is enabled: GPS off with network on gives
     * true, and only both off gives false.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 获取定位
     *
     * @param handler
     */
    @JavascriptInterface
    public void getLocation(Object arg, CompletionHandler<String> handler) {

        // Flow: system location services first, then the fine location permission, then a single
        // fix from MapLocationForNative whose success or failure is sent both to the page and to
        // analytics.
        try {
            // With both providers off the page gets 400 at once, before the dialog opens, so the
            // reply does not wait for the user's choice in the dialog.
            if (!isLocServiceEnable(context)) {
                JSData js = new JSData();
                js.setCode(400);
                js.setMessage(MyApp.getLanguageChange().getStr("Xhr_locationFailTurnonLocation", "定位失败,请打开手机定位服务"));
                handler.complete(JsonUtil.toJson(js));//定位失败
                TipDialog dialog = new TipDialog(activity, MyApp.getLanguageChange().getStr("Xhr_locationService", "位置服务"), MyApp.getLanguageChange().getStr("Xhr_pleaseTurnonLocation", "请您打开手机定位服务"), MyApp.getLanguageChange().getStr("Xhr_goToOpen", "去开启"), MyApp.getLanguageChange().getStr("Xhr_cancel", "取消"), false);
                dialog.setCallBack(new TipDialog.CustomDialogCallBack() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm(boolean isOpenWifiUpload) {
                        try {
                            // Utils.isLocServiceEnable is checked again when the user confirms: if
                            // it reports enabled the user goes to the app's permission settings,
                            // otherwise to the system location source settings. cancel and dismiss
                            // do nothing.
                            if (Utils.isLocServiceEnable()) {
                                //跳转到系统设置界面
                                JumpPermissionManagementUtils.GoToSetting(activity);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dismiss() {

                    }
                });
                dialog.show();
                return;
            }
            if (!(context instanceof FragmentActivity)) return;
            // The permission request and the location start are posted to the main thread, since
            // RxPermissions works through a fragment attached to the activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only ACCESS_FINE_LOCATION is requested; the emitted boolean is its grant
                        // result.
                        new RxPermissions((FragmentActivity) context).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                            try {
                                if (granted) {
                                    // Services are checked again after the permission answer, so a
                                    // change made while the permission prompt was showing is
                                    // caught here.
                                    if (Utils.isLocServiceEnable()) {
                                        MapLocationForNative mapLocationForNative = MapLocationForNative.getInstance();
                                        //1表示自动切换到其他定位
                                        boolean isEnable = false;
                                        try {
                                            // Only the value 1 turns on automatic fallback to
                                            // another location type; a missing key gives optInt 0
                                            // and leaves it off, and a non-object argument is
                                            // caught and also leaves it off.
                                            if (((JSONObject) arg).optInt("isAutoChangeLocation") == 1) {
                                                isEnable = true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        mapLocationForNative.setEnableAutoTryNext(isEnable);
                                        // The listener is registered under the key "DSInterface",
                                        // the same key onDestory removes; each outcome removes it
                                        // again in its finally block, so it is dropped after the
                                        // first result it receives.
                                        mapLocationForNative.addOnLocationComplete("DSInterface", new OnLocationComplete() {
                                            @Override
                                            public void onLocationSuccess(LocationAddress obj) {

                                                try {
                                                    LocationMap map = new LocationMap();
                                                    map.setLng(obj.longitude);
                                                    map.setLat(obj.latitude);
                                                    map.setMapLocationType(obj.locationType);
                                                    JSData js = new JSData();
                                                    js.setCode(200);
                                                    js.setMessage(MyApp.getLanguageChange().getStr("Xhr_locationSuccess", "定位成功"));
                                                    js.setData(map);
                                                    // The JSON string is built once and used both as the
                                                    // reply and as the analytics payload.
                                                    if (handler != null) {
                                                        String str = JsonUtil.toJson(js);
                                                        handler.complete(str);
                                                        getLocationPointEvent(str);
                                                    }
                                                    LogUtil.d(TAG, "onLocationSuccess:" + obj);
                                                } catch (Exception e5) {
                                                    e5.printStackTrace();
                                                } finally {
                                                    if (mapLocationForNative != null) {
                                                        mapLocationForNative.removeOnLocationComplete("DSInterface");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLocationFail(LocationAddress obj) {

                                                try {
                                                    LocationMap map = new LocationMap();
                                                    map.setMapLocationType(obj.locationType);
                                                    map.setErrorCodeType(obj.locationType);
                                                    JSData js = new JSData();
                                                    js.setCode(-1);
                                                    js.setMessage(MyApp.getLanguageChange().getStr("Xhr_locationError", "定位失败"));
                                                    js.setData(map);
                                                    if (handler != null) {
                                                        String str = JsonUtil.toJson(js);
                                                        handler.complete(str);
                                                        getLocationPointEvent(str);
                                                    }
                                                    LogUtil.d(TAG, "onLocationFail:" + obj);
                                                } catch (Exception e5) {
                                                    e5.printStackTrace();
                                                } finally {
                                                    if (mapLocationForNative != null) {
                                                        mapLocationForNative.removeOnLocationComplete("DSInterface");
                                                    }
                                                }
                                            }
                                        });
                                        mapLocationForNative.startLocation(-1);
                                    } else {
                                        // Permission granted but services off: toast and reply -1
                                        // with the same localized text.
                                        XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_locationFailRetryLocation", "请先打开手机定位服务或GPS"));
                                        JSData js = new JSData();
                                        js.setCode(-1);
                                        js.setMessage(MyApp.getLanguageChange().getStr("Xhr_locationFailRetryLocation", "请先打开手机定位服务或GPS"));
                                        if (handler != null) {
                                            handler.complete(JsonUtil.toJson(js));
                                        }
                                    }
                                } else {
                                    // Permission denied: reply -1, then open the activity's
                                    // settings dialog and show a toast.
                                    JSData js = new JSData();
                                    js.setCode(-1);
                                    js.setMessage(MyApp.getLanguageChange().getStr("Xhr_locationFailTurnonLocation", "定位失败,请打开定位权限"));
                                    if (handler != null) {
                                        handler.complete(JsonUtil.toJson(js));
                                    }
                                    //权限未打开，弹框去设置
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                    XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_locationFailTurnonLocation", "定位失败,请打开定位权限"));
                                }
                            } catch (Exception e3) {
                                JSData js = new JSData();
                                js.setCode(-1);
                                js.setMessage(e3.getMessage());
                                if (handler != null) {
                                    handler.complete(JsonUtil.toJson(js));
                                }
                            }
                        });
                    } catch (Exception e) {
                        JSData js = new JSData();
                        js.setCode(-1);
                        js.setMessage(e.getMessage());
                        handler.complete(JsonUtil.toJson(js));
                    }
                }
            });
        } catch (Exception e) {
            // Each nesting level has its own catch that replies -1 with the exception's message,
            // so a failure at any stage up to starting the fix reaches the page.
            JSData js = new JSData();
            js.setCode(-1);
            js.setMessage(e.getMessage());
            handler.complete(JsonUtil.toJson(js));
        }
    }

    /**
     * Sends the JSON result string given to the page as the resultStr property of an analytics
     * event named getLocationPointEvent, using MyApp.instance() as the context.
     */
    public void getLocationPointEvent(String resultStr) {
        //友盟埋点
        Map<String, Object> value = new HashMap<>();
        value.put("resultStr", resultStr);
        MobclickAgent.onEventObject(MyApp.instance(), "getLocationPointEvent",value);
    }

    /**
     * 获取时区
     *
     * @param handler
     */
    @JavascriptInterface
    public void getTimeZone(CompletionHandler<String> handler) {
        // Takes only a handler, so the page calls it without an argument; if anything throws, the
        // exception is printed and no reply is sent.
        try {
            JSData js = new JSData();
            js.setCode(200);
            js.setMessage(MyApp.getLanguageChange().getStr("Xhr_getSuccess", "获取成功"));

            HashMap<String, Object> item = new HashMap<>();
            // One Calendar supplies the device's default time zone and the current time in epoch
            // milliseconds; the zone is sent as its ID, such as "Europe/Berlin", not as an offset,
            // while formatTimeStr comes separately from DateUtil.getCurrentData.
            Calendar odCalendar = Calendar.getInstance();
            TimeZone timeZone = odCalendar.getTimeZone();

            //时间
            String currentData = DateUtil.getCurrentData();

            //时间戳
            long timeInMillis = odCalendar.getTimeInMillis();
            item.put("formatTimeStr", currentData);
            item.put("timeStamp", timeInMillis);
            item.put("timeZone", timeZone.getID());
            js.setData(item);
            handler.complete(JsonUtil.toJson(js));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取是否为伪装环境
     *
     * @param handler
     */
    @JavascriptInterface
    public void getSuspeciousInfo(Object arg, CompletionHandler<String> handler) {
        // Answers from CheckRunEvn's stored result when one exists; otherwise it starts a check
        // and answers from the success callback.
        try {
            if (CheckRunEvn.getInstance().checkBeanResult == null) {
                // The callback is a single field on the singleton, so each new assignment replaces
                // the previous one; onDestory sets it back to null.
                CheckRunEvn.getInstance().callBackCheck = new CheckRunEvn.CallBackCheck() {
                    @Override
                    public void checkSuccess() {
                        try {
                            // When the check finishes after the activity is gone or finishing, no
                            // reply is sent.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            // The answer is posted to the main thread before local_checkDeal reads
                            // the verdict.
                            activity.runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           local_checkDeal(handler);
                                                       }
                                                   }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                CheckRunEvn.getInstance().startCheck();


            } else {

                // The stored result is sent first; when it marks the environment as suspicious, a
                // new check is started so a later call can read a fresh result.
                local_checkDeal(handler);


                if (CheckRunEvn.getInstance().isSuspecious()) {
                    //可疑 ，就重新检测
                    CheckRunEvn.getInstance().startCheck();
                }
            }
        } catch (Exception e) {
            // Any exception here replies -1 with a fixed detection-failed message.
            JSData js = new JSData();
            js.setCode(-1);
            js.setMessage("检测失败");
            handler.complete(JsonUtil.toJson(js));
        }

    }


    /**
     * 切换定位方式
     */
    @JavascriptInterface
    public void changeLocationType(Object arg, CompletionHandler<String> handler) {
        // js is final so the listeners below can fill and send it after this method has returned.
        final JSData js = new JSData();
        JSONObject object;
        try {
            object = (JSONObject) arg;

            // optInt yields 0 for a missing locationType, and 0 is passed to changeLocationType
            // like any other value.
            final int locationType = object.optInt("locationType");
            boolean isSuc = true;
            //3为谷歌定位
            if (locationType == 3) {
                // Type 3 first needs MapLocationForNative to report Google as usable; if it does,
                // GooglePlayServicesUtil checks location settings asynchronously and the reply
                // comes from one of its two listeners.
                isSuc = MapLocationForNative.getInstance().isEnableGoogle();
                if (isSuc) {
                    GooglePlayServicesUtil.selectGoogleMap(activity, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            try {
                                // The type is switched only after the settings check succeeds, and
                                // the boolean result of the switch decides between 200 and -1.
                                if (MapLocationForNative.getInstance().changeLocationType(locationType)) {
                                    js.setCode(200);
                                    js.setMessage(BaseApp.getLanguageChange().getStr("Xhr_switchSuc", "切换成功"));
                                } else {
                                    js.setCode(-1);
                                    js.setMessage(BaseApp.getLanguageChange().getStr("Xhr_switchError", "切换失败"));
                                }
                                handler.complete(JsonUtil.toJson(js));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            try {
                                // A ResolvableApiException starts the system resolution flow with
                                // request code 9999; the imported ApiException type gets neither
                                // dialog nor toast; any other exception shows the
                                // Google-unavailable toast. Every branch then replies -1, even
                                // when resolution has started.
                                if (e instanceof ApiException || e instanceof ResolvableApiException) {
                                    try {
                                        if (e instanceof ResolvableApiException) {
                                            ((ResolvableApiException) e).startResolutionForResult(activity, 9999);
                                        }
                                    } catch (Exception e2) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_Googleservicesunavailable", "当前地区不支持谷歌地图服务"));
                                }
                                js.setCode(-1);
                                js.setMessage(BaseApp.getLanguageChange().getStr("Xhr_switchError", "切换失败"));
                                handler.complete(JsonUtil.toJson(js));
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                        }
                    });
                    // return keeps the synchronous reply below from also being sent while the
                    // settings check is pending.
                    return;
                }
            }

            // Reached for every type other than 3, and for type 3 when Google is not usable.
            // changeLocationType is evaluated before isSuc, so for type 3 with Google unusable the
            // switch is still attempted, yet the reply is -1 with the unavailable toast.
            if (MapLocationForNative.getInstance().changeLocationType(locationType) && isSuc) {
                js.setCode(200);
                js.setMessage(BaseApp.getLanguageChange().getStr("Xhr_switchSuc", "切换成功"));
            } else {
                if (locationType == 3) {
                    XToastUtils.show(MyApp.getLanguageChange().getStr("Xhr_Googleservicesunavailable", "当前地区不支持谷歌地图服务"));
                }
                js.setCode(-1);
                js.setMessage(BaseApp.getLanguageChange().getStr("Xhr_switchError", "切换失败"));
            }
            handler.complete(JsonUtil.toJson(js));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void workPhoneCallPhone(Object arg, CompletionHandler<String> handler) {
        JSData jsData = new JSData();
        try {
            JSONObject object = (JSONObject) arg;
            String phoneNumber = object.optString("phoneNumber");
            String reqId = object.optString("reqId");
            String ext = object.optString("ext");
            // phoneNumber is required; reqId and ext are passed on even when empty.
            if (TextUtils.isEmpty(phoneNumber)) {
                jsData.setCode(-1);
                jsData.setMessage("phoneNumber不能为空");
                handler.complete(JsonUtil.toJson(jsData));
                return;
            }
            // callPhoneIpc returns a status code; 6 is the only value mapped to 200, and any other
            // status is sent as the reply code with WorkPhoneCall's message for it, so a status of
            // 3 replies code 3.
            int status = WorkPhoneCall.callPhoneIpc(activity, phoneNumber, reqId, ext);
            if (status == 6) {
                jsData.setCode(200);
                jsData.setMessage("拨打成功");
            } else {
                jsData.setCode(status);
                jsData.setMessage(WorkPhoneCall.getMsgByCode(status));
            }
            handler.complete(JsonUtil.toJson(jsData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getCurrentLocationType(Object arg, CompletionHandler<String> handler) {
        // The reply is sent from finally, so the page receives either 200 with
        // {currentLocationType: n} or -1 when reading the type throws.
        final JSData js = new JSData();
        try {
            int locationType = MapLocationForNative.getInstance().getLocationType();
            js.setCode(200);
            HashMap<String, Integer> item = new HashMap<>();
            item.put("currentLocationType", locationType);
            js.setData(item);
            js.setMessage(BaseApp.getLanguageChange().getStr("Xhr_switchSuc", "获取成功"));
        } catch (Exception e) {
            e.printStackTrace();
            js.setCode(-1);
            js.setMessage(BaseApp.getLanguageChange().getStr("Xhr_switchError", "获取失败"));
        } finally {
            try {
                handler.complete(JsonUtil.toJson(js));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 多文件分享下载
     *
     * @param obj
     * @param handler
     */
    @JavascriptInterface
    public void multiFileShare(Object obj, CompletionHandler<String> handler) {
        // Downloads several files by URL, optionally packing them into a zip, and then shares
        // them; the reply is sent from the ShareCallBack, not when this method returns.
        JSData jsData = new JSData();
        final JSONObject jsonObject;
        try {
            jsonObject = (JSONObject) obj;
            // optJSONArray gives null for a missing key or a value that is not an array.
            JSONArray urlArray = jsonObject.optJSONArray("urls");
            JSONArray namesArray = jsonObject.optJSONArray("names");
            // ziptype defaults to 0, and only 0 is passed on as true to the download call; any
            // other number passes false.
            int ziptype = jsonObject.optInt("ziptype", 0);
            String zipName = jsonObject.optString("zipName");
            final String title = jsonObject.optString("title");
            // getListByJsonArray accepts a null array and returns an empty list, so building the
            // lists before the null checks below does not throw.
            final ArrayList<String> urlList = getListByJsonArray(urlArray);
            final ArrayList<String> namelList = getListByJsonArray(namesArray);
            // Neither array may be empty, and both the raw arrays and the filtered lists must
            // match in length. Example: urls ["a", ""] with names ["x", "y"] has equal raw lengths
            // of 2, but the filtered lists hold 1 and 2 items, so it is rejected with -1.
            if (urlArray == null || urlArray.length() == 0 || namesArray == null || namesArray.length() == 0 || (namesArray.length() != urlArray.length()) || (namelList.size() != urlList.size())) {
                jsData.setCode(-1);
                jsData.setMessage("参数异常");
                handler.complete(JsonUtil.toJson(jsData));
                return;
            }
            activity.runOnUiThread(() -> {
                Log.e(TAG, jsonObject.toString());
                DownloadShareFileUtils.INSTANCE.downloadOriginalShareFileV2(activity, title, urlList, namelList, ziptype == 0, zipName, new DownloadShareFileUtils.ShareCallBack() {
                    @Override
                    public void startDownload() {
                        // startDownload and finish toggle the activity's progress dialog, which
                        // needs activity to be a DSBaseActivity.
                        try {
                            ((DSBaseActivity) activity).showProgressDialog(true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void finish() {
                        ((DSBaseActivity) activity).showProgressDialog(false, true);
                    }

                    @Override
                    public void error(String msg) {
                        try {
                            jsData.setCode(-1);
                            // A null message from the downloader falls back to a generic failure
                            // text for both the reply and the toast.
                            jsData.setMessage((msg == null) ? "分享失败" : msg);
                            handler.complete(JsonUtil.toJson(jsData));
                            ToastUtils.toast((msg == null) ? "分享失败" : msg);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void showShareDialog() {
                        LogUtil.d(TAG, "multiFileShare:showShareDialog");
                        // The success reply, carrying a fixed note about the /Download/sharefile
                        // directory, is posted to the main thread rather than sent from the thread
                        // that calls showShareDialog.
                        activity.runOnUiThread(() -> {
                            jsData.setCode(200);
                            jsData.setMessage("文件已保存到 /Download/sharefile 目录下");
                            handler.complete(JsonUtil.toJson(jsData));
                        });
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
            jsData.setCode(-1);
            jsData.setMessage("分享失败");
            handler.complete(JsonUtil.toJson(jsData));
        }
    }


    //取出json数组中的非空字符串
    private ArrayList<String> getListByJsonArray(JSONArray arr) {
        // Keeps the non-empty strings in order, e.g. ["a", "", "b"] becomes ["a", "b"]; numbers
        // are kept as their string form, so 5 becomes "5". A null array throws inside the loop and
        // is caught, giving an empty list.
        ArrayList<String> list = new ArrayList<>();
        String filterStr;
        try {
            for (int i = 0; i < arr.length(); i++) {
                filterStr = arr.optString(i);
                if (!TextUtils.isEmpty(filterStr)) {
                    list.add(filterStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @JavascriptInterface
    public void AppLink(Object arg, CompletionHandler<String> handler) {
        // The reply is sent from finally: -1 for an empty applinkurl or any exception, 404 when
        // OpenBrowserUtil.isInstall rejects the intent, and 200 after startActivity.
        JSData js = new JSData();
        try {
            JSONObject object = (JSONObject) arg;
            String applinkurl = object.optString("applinkurl");
            if (TextUtils.isEmpty(applinkurl)) {
                js.setCode(-1);
                js.setMessage("参数异常");
            } else {
                // Uri.parse accepts any string without checking it, so whether the link can be
                // handled is decided only by the isInstall check and by startActivity.
                Uri uri = Uri.parse(applinkurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (OpenBrowserUtil.isInstall(intent)) {
                    activity.startActivity(intent);
                    js.setCode(200);
                    js.setMessage("打开成功");
                } else {
                    js.setCode(404);
                    js.setMessage("未找到对应app");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            js.setCode(-1);
            js.setMessage("打开失败");
        } finally {
            handler.complete(JsonUtil.toJson(js));
        }
    }

    private void local_checkDeal(CompletionHandler<String> handler) {
        // Replies 200 with {isSuspecious: true or false} from CheckRunEvn's current verdict; if
        // reading or sending throws, it replies -1 with a fixed message instead.
        JSData js = new JSData();
        try {
            boolean suspecious = CheckRunEvn.getInstance().isSuspecious();
            js.setCode(200);
            HashMap<String, Boolean> item = new HashMap<>();
            item.put("isSuspecious", suspecious);
            js.setData(item);
            js.setMessage("检测成功");
            handler.complete(JsonUtil.toJson(js));
        } catch (Exception e) {
            e.printStackTrace();
            js.setCode(-1);
            js.setMessage("检测失败");
            handler.complete(JsonUtil.toJson(js));
        }
    }


    @JavascriptInterface
    public void goToLogin(Object arg) {
        // Order: the stored token is cleared, the login route is opened from context, and the
        // current screen is finished; a failure at any step is only logged.
        try {
            SettingSPUtils.getInstance().clearToken();
            JumpUtils.toRoutePage(context, JumpUtils.Login);
            if (activity instanceof Activity)
                ((Activity) context).finish();
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    @JavascriptInterface
    public void refreshToken(Object arg, CompletionHandler<String> handler) {
        // Cookies are cleared before the activity's refreshToken takes over the handler; no reply
        // is sent from here.
        try {
            StorageUtils.clearCookie();
            ((DSBaseActivity) context).refreshToken(handler);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 人脸识别
     *
     * @param obj
     * @param handler
     */
    @JavascriptInterface
    public void getFaceLiveImage(Object obj, CompletionHandler<String> handler) {

        try {
            JSONObject object = (JSONObject) obj;

            //0是返回字节流，1是直接上传图片并返回链接
            final int datatype = object.optInt("datatype");
            // timeout and retrycount default to 0 when absent and are copied to the IntentUtils
            // singleton unchanged.
            final int timeout = object.optInt("timeout");
            final int retrycount = object.optInt("retrycount");
            final JSONArray arr = object.optJSONArray("LivenessType");
            String moduletip = object.optString("moduletip");

            activity.runOnUiThread(() -> {
                try {

                    new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                        try {
                            // The permission answer can arrive after the activity has started
                            // finishing; then nothing is launched.
                            if (activity == null || activity.isFinishing()) return;

                            // The result callback is set on the IntentUtils singleton before the
                            // face screen starts, so results from that screen reach this handler.
                            if (permission.granted) {
                                //设置界面回调
                                IntentUtils.getInstance().setResultCallBack(new IntentUtils.ResultCallBack() {
                                    @Override
                                    public void callReuslt() {
                                        try {
                                            JSData data = new JSData();
                                            // datatype 0 replies with the Base64 string held by
                                            // IntentUtils; any other value replies with its
                                            // uploaded image model. A null value in either case
                                            // replies -1 with IntentUtils' ErrorMessage, or a
                                            // generic text when that is null too.
                                            if (datatype == 0) {
                                                String str = IntentUtils.getInstance().getBase64Data();
                                                if (str != null) {
                                                    data.setCode(200);
                                                    data.setData(str);
                                                    data.setMessage(MyApp.getLanguageChange().getStr("Xhr_getSuccess", "获取成功"));
                                                } else {
                                                    data.setCode(-1);
                                                    data.setMessage((IntentUtils.getInstance().ErrorMessage == null) ? "获取失败" : IntentUtils.getInstance().ErrorMessage);
                                                }

                                            } else {
                                                if (IntentUtils.getInstance().uploadImageModel != null) {
                                                    data.setCode(200);
                                                    data.setData(IntentUtils.getInstance().uploadImageModel);
                                                    data.setMessage(MyApp.getLanguageChange().getStr("Xhr_getSuccess", "获取成功"));
                                                } else {
                                                    data.setCode(-1);
                                                    data.setMessage((IntentUtils.getInstance().ErrorMessage == null) ? "获取失败" : IntentUtils.getInstance().ErrorMessage);
                                                }
                                            }
                                            handler.complete(JsonUtil.toJson(data));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // clearResource runs in finally so the singleton's
                                            // data is released after each result, even if building
                                            // the reply threw.
                                            IntentUtils.getInstance().clearResource();
                                        }
                                    }

                                    @Override
                                    public void timeout(ArrayList<String> strList) {
                                        try {
                                            JSData data = new JSData();
                                            // A timeout replies 504 with the string list passed
                                            // in, then clears the same resources.
                                            data.setCode(504);
                                            data.setData(strList);
                                            data.setMessage("活体检测超时");
                                            handler.complete(JsonUtil.toJson(data));
                                            IntentUtils.getInstance().clearResource();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    @Override
                                    public void release() {
                                    }
                                });

                                // typeList stays null when LivenessType is missing or empty,
                                // unlike getListByJsonArray's empty list; a non-empty array whose
                                // items are all empty strings yields an empty list, not null.
                                ArrayList<String> typeList = null;
                                if (arr != null && arr.length() > 0) {
                                    typeList = new ArrayList<>();

                                    String str;
                                    for (int i = 0; i < arr.length(); i++) {

                                        str = arr.optString(i);
                                        if (!TextUtils.isEmpty(str)) {
                                            typeList.add(str);
                                        }
                                    }
                                }

                                // isShouldUpload follows datatype: 0 keeps the image local and
                                // returns bytes, any other value uploads it.
                                if (datatype == 0) {
                                    //不需要上传
                                    IntentUtils.getInstance().isShouldUpload = false;/*是否递交结果图片到服务端*/
                                } else {
                                    IntentUtils.getInstance().isShouldUpload = true;/*是否递交结果图片到服务端*/
                                }


                                // These values live on the shared singleton and must be written
                                // before startFaceVerificaActivity so the face screen sees this
                                // call's settings.
                                IntentUtils.getInstance().timeout = timeout;/*超时时间*/
                                IntentUtils.getInstance().retrycount = retrycount;/*重试次数*/

                                FaceVerificaActivity.startFaceVerificaActivity(activity, true, moduletip, typeList);
                            } else {

                                // Both branches open the same settings dialog; the rationale
                                // branch shows a toast first.
                                if (permission.shouldShowRequestPermissionRationale) {
                                    XToastUtils.toast("请打开摄像头权限");
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                } else {
                                    //全部拒绝 后 提示引导用户开启
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 抓拍现场方法
     *
     * @param obj
     * @param handler
     * @throws JSONException
     */
    @JavascriptInterface
    public void openFaceCamera(Object obj, CompletionHandler<String> handler) throws JSONException {

        try {
            JSONObject object = (JSONObject) obj;

            // optDouble returns NaN when scale is absent, and that value is passed to setFaceScale
            // unchanged.
            final double scale = object.optDouble("scale");//拍照比例
            final int isFront = object.optInt("isFront");//摄像头方向：0表示后摄像头，1表示前摄像头
            final int isSaveToAlbum = object.optInt("isSaveToAlbum");//是否开启保存到相册：0 表示不开启保存 ，1表示开启保存
            // maxSide defaults to 4000 and any value of 0 or less is replaced by 4000: 3000 stays
            // 3000, while 0 and -1 both become 4000.
            final int maxSideValue = object.optInt("maxSide", 4000);
            final int maxSide = maxSideValue <= 0 ? 4000 : maxSideValue;//检测照片最大边
            int limitValue = 1240;
            try {
                // limit defaults to 1240 and a negative value keeps 1240, while 0 is accepted as
                // is; uploadImage differs, treating 0 as the default.
                int tempLimit = object.optInt("limit", 1240);
                if (tempLimit >= 0) {
                    limitValue = tempLimit;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int limit = limitValue;//压缩最小边

            activity.runOnUiThread(() -> {
                try {

                    new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                        try {
                            if (activity == null || activity.isFinishing()) return;

                            if (permission.granted) {

                                ((DSBaseActivity) context).setHandler(handler);
                                // Face cropping, a 0.8 width scale, a single face and the light
                                // option are fixed; only scale, camera side, album saving, maxSide
                                // and limit come from the page.
                                CameraStart.CameraStartBuilder builder = new CameraStart.CameraStartBuilder().setFaceCut(true)
                                        .setFaceScale(scale)
                                        .setFaceWidthScale(0.8)
                                        .setMaxCount(1)//是否多人脸识别
                                        .setMaxSide(maxSide)
                                        .setLight(true)//是否开启光圈亮
                                        .setIsFrontFirst(isFront == 1)
                                        .setIsSaveToAlbum(isSaveToAlbum == 1)
                                        .setSizeLimit(limit);//压缩最小边
                                // The handler was handed to the activity just before this, and the
                                // camera then starts for a result with request code 400.
                                builder.build().startActivityForResult((DSBaseActivity) context, 400);
                            } else {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                } else {
                                    //全部拒绝 后 提示引导用户开启
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }

    }


    /**
     * 调用系统文件选择
     *
     * @param obj
     * @param handler
     */
    @JavascriptInterface
    public void selectMultipleFile(Object obj, CompletionHandler<String> handler) {

        try {
            JSONObject object = (JSONObject) obj;

            JSONArray arr = object.optJSONArray("types");
            // types may be absent; getListByJsonArray then yields an empty list and no MIME filter
            // is added.
            ArrayList<String> typeList = getListByJsonArray(arr);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Only READ_EXTERNAL_STORAGE is requested; on a grant the handler goes to
                        // the activity just before the picker starts with request code 768.
                        new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                            try {
                                LogUtil.e(TAG, "requestEachCombined");
                                if (permission.granted) {
                                    //全部权限通过
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    // 设置文件类型
                                    intent.setType("*/*");
                                    if (typeList != null && typeList.size() != 0) {
                                        String[] extraMimeTypes = new String[typeList.size()];
                                        extraMimeTypes = typeList.toArray(extraMimeTypes);
                                        intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeTypes);
                                    }
                                    // CATEGORY_OPENABLE limits results to content that can be
                                    // opened as a stream, and EXTRA_ALLOW_MULTIPLE lets the user
                                    // pick several files at once.
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);//这是多选文件的参数
                                    //开启Activity  768:requestCode
                                    ((DSBaseActivity) context).setSelectFileCallBack(handler);
                                    ((DSBaseActivity) context).startActivityForResult(intent, 768);
                                } else {

                                    //权限未打开，弹框去设置
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        ((DSBaseActivity) context).showSettingDialog(context);
                                    } else {
                                        //全部拒绝 后 提示引导用户开启
                                        ((DSBaseActivity) context).showSettingDialog(context);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 相机上传图片
     *
     * @param obj
     * @param handler
     * @throws JSONException
     */
    @JavascriptInterface
    public void uploadImage(Object obj, CompletionHandler<String> handler) throws JSONException {

        try {
            JSONObject object = (JSONObject) obj;

            // isFront, type, isSaveToAlbum, count, watermark and needLocationInfo default to 0
            // when missing, while needMirrorHandle defaults to 1.
            final int isFront = object.optInt("isFront");
            final int type = object.optInt("type");
            final int isSaveToAlbum = object.optInt("isSaveToAlbum");
            final int count = object.optInt("count");
            final int watermark = object.optInt("watermark");
            final int needLocationInfo = object.optInt("needLocationInfo");
            final int needMirrorHandle = object.optInt("needMirrorHandle", 1);//默认需要处理，前端传0时不处理
            int limitValue = 1000;
            try {
                // Only a positive limit replaces the default 1000: missing or 0 gives 1000, 800
                // gives 800, and -5 gives 1000.
                int tempLimit = object.optInt("limit");
                if (tempLimit > 0) {
                    limitValue = tempLimit;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int limit = limitValue;//压缩最小边

            activity.runOnUiThread(() -> {
                try {
                    new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                        try {
                            LogUtil.e(TAG, "requestEachCombined");
                            if (permission.granted) {
                                //全部权限通过
                                UploadImageParams params = new UploadImageParams(isSaveToAlbum, limit, count, watermark, needLocationInfo, isFront, needMirrorHandle);
                                // type 0 shows a chooser, 1 goes straight to shooting and 2 to the
                                // album; any other value falls through the switch and nothing is
                                // launched.
                                switch (type) {
                                    case 0:
                                        //底部弹框选择
                                        ((DSBaseActivity) context).showBottomDialog(handler, params);
                                        break;
                                    case 1:
                                        ((DSBaseActivity) context).showShoot(handler, params);
                                        break;
                                    case 2:
                                        //相册
                                        ((DSBaseActivity) context).showPhoto(handler, params);
                                        break;
                                }

                            } else {
                                //权限未打开，弹框去设置
                                if (permission.shouldShowRequestPermissionRationale) {
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                } else {
                                    //全部拒绝 后 提示引导用户开启
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                }
                            }

                        } catch (Exception e) {
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 上传语音文件
     *
     * @param obj
     * @param handler
     */
    @JavascriptInterface
    public void recordFile(Object obj, CompletionHandler<String> handler) {

        try {
            JSONObject object = (JSONObject) obj;

            // The page's sceneCode becomes the scene number in RecordParams, and sceneName is
            // passed alongside it.
            final String sceneNo = object.optString("sceneCode");
            final String sceneName = object.optString("sceneName");
            activity.runOnUiThread(() -> {
                try {
                    // Microphone and storage permissions are requested together; on a grant,
                    // recording and replying are left to the activity's recordFile.
                    new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                        try {
                            LogUtil.e(TAG, "requestEachCombined");
                            if (permission.granted) {
                                //全部权限通过
                                RecordParams params = new RecordParams(sceneNo, sceneName);
                                ((DSBaseActivity) context).recordFile(handler, params);

                            } else {

                                //权限未打开，弹框去设置
                                if (permission.shouldShowRequestPermissionRationale) {
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                } else {
                                    //全部拒绝 后 提示引导用户开启
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                }
                            }
                        } catch (Exception e) {

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 播放语音
     *
     * @param obj
     * @param handler
     */
    @JavascriptInterface
    public void playrecordFile(Object obj, CompletionHandler<String> handler) {

        try {
            JSONObject object = (JSONObject) obj;

            final String url = object.optString("url");
            final String fileName = object.optString("fileName");
            activity.runOnUiThread(() -> {
                try {
                    // Playback asks for the same microphone and storage permissions as recording
                    // before the activity's playrecordFile receives the handler and the url and
                    // fileName.
                    new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                        try {
                            LogUtil.e(TAG, "requestEachCombined");
                            if (permission.granted) {

                                //全部权限通过
                                RecordParams params = new RecordParams(url, fileName, -1);
                                ((DSBaseActivity) context).playrecordFile(handler, params);
                            } else {

                                //权限未打开，弹框去设置
                                if (permission.shouldShowRequestPermissionRationale) {
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                } else {
                                    //全部拒绝 后 提示引导用户开启
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                }
                            }

                        } catch (Exception e) {
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 相机上传图片
     *
     * @param obj
     * @param handler
     * @throws JSONException
     */
    @JavascriptInterface
    public void aiCount(Object obj, CompletionHandler<String> handler) throws JSONException {

        try {
            JSONObject object = (JSONObject) obj;
            //1默认需要处理，0时不处理
            final int needMirrorHandle = object.optInt("needMirrorHandle", 1);
            // The scene comes from CropIntent's static fields instead of the argument, so it is
            // whatever was last stored there; an empty senceNo selects the constructor without
            // scene fields.
            final String sceneNo = CropIntent.senceNo;
            final String sceneName = CropIntent.senceName;

            activity.runOnUiThread(() -> {
                try {

                    new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                        try {
                            LogUtil.e(TAG, "requestEachCombined");
                            if (permission.granted) {
                                UploadImageParams params;
                                if (TextUtils.isEmpty(sceneNo)) {
                                    // Fixed values in the argument order used by uploadImage:
                                    // isSaveToAlbum 0, limit 1000, count 1, watermark 1,
                                    // needLocationInfo 0, isFront 0, followed by the page's
                                    // needMirrorHandle.
                                    params = new UploadImageParams(0, 1000, 1, 1, 0, 0, needMirrorHandle);
                                } else {
                                    params = new UploadImageParams(0, 1000, 1, 1, 0, 0, needMirrorHandle, sceneNo, sceneName);
                                }

                                params.isScanCamera = 1;
                                params.setNeedSysAlbum("0");

                                //全部权限通过
                                ((DSBaseActivity) context).showWaterMarkShoot(handler, params);//调用相机

                            } else {

                                //权限未打开，弹框去设置
                                if (permission.shouldShowRequestPermissionRationale) {
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                } else {
                                    //全部拒绝 后 提示引导用户开启
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                }
                            }
                        } catch (Exception e) {

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    @JavascriptInterface
    public void openFailUploadedAlbum(Object obj) {
    }

    /**
     * 录制视频
     *
     * @param obj
     */
    @JavascriptInterface
    public void recordVideo(Object obj, CompletionHandler<String> handler) {

        try {

            // Uses the same location-service gate as getLocation: with both providers off it
            // replies 400 at once and shows a dialog whose confirm opens the settings.
            if (!isLocServiceEnable(context)) {
                JSData js = new JSData();
                js.setCode(400);
                js.setMessage("定位失败,请打开手机定位服务");
                handler.complete(JsonUtil.toJson(js));//定位失败
                TipDialog dialog = new TipDialog(activity, "位置服务", "位置服务未开启，是否开启位置服务？", "去开启", "取消", false);
                dialog.setCallBack(new TipDialog.CustomDialogCallBack() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm(boolean isOpenWifiUpload) {
                        try {
                            if (Utils.isLocServiceEnable()) {
                                //跳转到系统设置界面
                                JumpPermissionManagementUtils.GoToSetting(activity);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dismiss() {

                    }
                });
                dialog.show();
                return;
            }
            if (!(context instanceof FragmentActivity)) return;
            JSONObject object = (JSONObject) obj;

            // businessNo and businessType are both required; either one empty replies -1 and
            // nothing else happens.
            final String businessNo = object.optString("businessNo");
            final String businessType = object.optString("businessType");
            if (TextUtils.isEmpty(businessType) || TextUtils.isEmpty(businessNo)) {
                JSData js = new JSData();
                js.setCode(-1);
                js.setMessage("参数异常");
                handler.complete(JsonUtil.toJson(js));
                return;
            }

            // The optional params object is passed on as its JSON text; a missing params value, or
            // one that is not an object, leaves the extra out.
            final JSONObject paramsObj = object.optJSONObject("params");
            String paramsObjStr = null;
            if (paramsObj != null) {
                paramsObjStr = paramsObj.toString();
            }
            LogUtil.d("paramsStrtoString:", paramsObjStr);
            final String finalParamsObjStr = paramsObjStr;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Camera, fine location and both storage permissions are requested
                        // together, so refusing any one of them takes the denied branch.
                        new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                            try {
                                LogUtil.e(TAG, "requestEachCombined");
                                if (permission.granted) {
                                    //全部权限通过
                                    if (Utils.isLocServiceEnable()) {
                                        // A location fix is started before the recording screen
                                        // opens, and the screen receives the business fields and
                                        // params as extras; on this path no reply is sent from
                                        // here.
                                        MapLocationForNative.getInstance().startLocation(-1);
                                        Intent intent = new Intent(context, VideoRecordActivityV2.class);
                                        intent.putExtra("businessNo", businessNo);
                                        intent.putExtra("businessType", businessType);
                                        if (!TextUtils.isEmpty(finalParamsObjStr)) {
                                            intent.putExtra("params", finalParamsObjStr);
                                        }
                                        ((DSBaseActivity) context).startActivity(intent);

                                    } else {
                                        XToastUtils.toast("请先打开手机定位服务或GPS");
                                        JSData js = new JSData();
                                        js.setCode(-1);
                                        js.setMessage("定位失败,请先打开手机定位服务或GPS");
                                        if (handler != null) {
                                            handler.complete(JsonUtil.toJson(js));
                                        }
                                    }

                                } else {

                                    //权限未打开，弹框去设置
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        ((DSBaseActivity) context).showSettingDialog(context);
                                    } else {
                                        //全部拒绝 后 提示引导用户开启
                                        ((DSBaseActivity) context).showSettingDialog(context);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }


    /**
     * 带水印拍照上传
     *
     * @param obj
     */
    @JavascriptInterface
    public void uploadWatermarkImage(Object obj, CompletionHandler<String> handler) throws JSONException {

        try {
            JSONObject object = (JSONObject) obj;

            final int isFront = object.optInt("isFront");
            final int type = object.optInt("type");
            final int isSaveToAlbum = object.optInt("isSaveToAlbum");
            // needSysAlbum and the other string fields below default to empty strings when absent.
            final String needSysAlbum = object.optString("needSysAlbum");

            final int canAngularRotation = object.optInt("canAngularRotation");

            final int count = object.optInt("count");
            final int needMirrorHandle = object.optInt("needMirrorHandle", 1);//默认需要处理，前端传0时不处理

            final int needHideOCRCommitPage = object.optInt("needHideOCRCommitPage", 0);//是否隐藏ocr结果提交页，默认是不隐藏（显示）

            final String sceneNo = object.optString("sceneCode");
            final String sceneName = object.optString("sceneName");


            final String displayAlbumSource = object.optString("displayAlbumSource");
            final String showImportOnAlbum = object.optString("showImportOnAlbum");
            final String showAlbumInCamera = object.optString("showAlbumInCamera");

            final String discriminateType = object.optString("discriminateType");
            final String side = object.optString("side");
            final String outsideUrl = object.optString("outsideUrl");

            // Same positive-only limit rule as uploadImage: missing, 0 or negative gives 1000.
            int limitValue = 1000;
            try {
                int tempLimit = object.optInt("limit");
                if (tempLimit > 0) {
                    limitValue = tempLimit;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int limit = limitValue;//压缩最小边

            activity.runOnUiThread(() -> {
                try {
                    new RxPermissions((DSBaseActivity) context).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                        try {
                            LogUtil.e(TAG, "requestEachCombined");
                            if (permission.granted) {
                                //全部权限通过
                                UploadImageParams params;

                                // watermark is fixed at 1 and needLocationInfo at 0; the scene
                                // constructor is used only when sceneCode is non-empty.
                                if (TextUtils.isEmpty(sceneNo)) {
                                    params = new UploadImageParams(isSaveToAlbum, limit, count, 1, 0, isFront, needMirrorHandle);
                                } else {
                                    params = new UploadImageParams(isSaveToAlbum, limit, count, 1, 0, isFront, needMirrorHandle, sceneNo, sceneName);
                                }

                                // The page's needSysAlbum goes to setOcrVersionData; types 1 to 3
                                // below then call setNeedSysAlbum with a fixed value, while type 0
                                // leaves only the page's value in place.
                                params.setOcrVersionData(needSysAlbum, canAngularRotation, discriminateType, side, outsideUrl);
                                params.setNeedHideOCRCommitPage(needHideOCRCommitPage);
                                params.setDisplayAlbumSource(displayAlbumSource);
                                params.setShowAlbumInCamera(showAlbumInCamera);
                                params.setShowImportOnAlbum(showImportOnAlbum);

                                // 0 chooser, 1 watermark camera, 2 in-app album, 3 system album; 2
                                // and 3 both call showWaterMarkAlbum and differ only in
                                // needSysAlbum "0" versus "1". Any other value launches nothing.
                                switch (type) {
                                    case 0:
                                        //底部弹框选择
                                        ((DSBaseActivity) context).showWaterMarkBottomDialog(handler, params);
                                        break;
                                    case 1:
                                        //水印拍摄
                                        params.setNeedSysAlbum("0");
                                        ((DSBaseActivity) context).showWaterMarkShoot(handler, params);
                                        break;
                                    case 2:
                                        //相册
                                        params.setNeedSysAlbum("0");
                                        ((DSBaseActivity) context).showWaterMarkAlbum(handler, params);
                                        break;
                                    case 3:
                                        //系统相册
                                        params.setNeedSysAlbum("1");
                                        ((DSBaseActivity) context).showWaterMarkAlbum(handler, params);
                                        break;
                                }

                            } else {
                                //权限未打开，弹框去设置
                                if (permission.shouldShowRequestPermissionRationale) {
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                } else {
                                    //全部拒绝 后 提示引导用户开启
                                    ((DSBaseActivity) context).showSettingDialog(context);
                                }
                            }

                        } catch (Exception e) {

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 关闭WEB
     *
     * @param arg
     */
    @JavascriptInterface
    public void closeWindow(Object arg) {
        try {
            // Closing is posted to the main thread because the bridge call arrives on the
            // WebView's bridge thread.
            activity.runOnUiThread(() -> {
                ((DSBaseActivity) context).closeWindow();
            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 设置状态栏字体颜色
     *
     * @param obj
     */
    @JavascriptInterface
    public void setStatusBarModel(Object obj) {
        try {
            JSONObject object = (JSONObject) obj;
            final String model = object.optString("model");
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           // Matching ignores case, so "Light" works too; any
                                           // other value, including an empty one, leaves the
                                           // status bar unchanged.
                                           if ("light".equalsIgnoreCase(model)) { //黑色字体，白色背景
                                               QMUIStatusBarHelper.setStatusBarLightMode(activity);
                                           } else if ("dark".equalsIgnoreCase(model)) {//白色字体，黑色背景
                                               QMUIStatusBarHelper.setStatusBarDarkMode(activity);
                                           }
                                       }
                                   }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置整个webview的背景，并返回状态栏高度
     *
     * @param obj
     */
    @JavascriptInterface
    public void setWebViewModel(Object obj, CompletionHandler<String> handler) {
        try {
            JSONObject object = (JSONObject) obj;
            object.optString("model");
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           //暂不处理
                                       }
                                   }
            );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reply is sent from finally, so the status bar height is returned even when the
            // argument is not a JSONObject; data is the bare integer in pixels.
            try {

                //返回状态栏高度
                JSData jsData = new JSData();
                int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(activity);
                // A negative height from QMUIStatusBarHelper is replaced by 12dp converted to
                // pixels through UiUtil.dip2px.
                if (statusbarHeight < 0) {
                    statusbarHeight = UiUtil.dip2px(MyApp.instance(), 12);
                }
                jsData.setData(statusbarHeight);
                jsData.setCode(200);
                handler.complete(JsonUtil.toJson(jsData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印js
     *
     * @param obj
     */
    @JavascriptInterface
    public void jsConsole(Object obj) {
        try {
            JSONObject object = (JSONObject) obj;
            // Logs the whole JSON argument at error level; a non-object argument fails the cast
            // and only the exception is logged.
            Log.e(TAG, "js调原生jsConsole方法获取内容:" + object.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 当前页面是否为主界面：1是，0否
     *
     * @param obj
     * @param handler
     */
    @JavascriptInterface
    public void shouldOpenNewWeb(Object obj, CompletionHandler<String> handler) {
        try {
            JSData js = new JSData();
            js.setCode(200);
            js.setMessage("调用成功");
            HashMap<String, Integer> item = new HashMap<>();

            // Replies {data: 1} when the hosting activity implements MainInterface and {data: 0}
            // otherwise; with a null handler no reply is sent.
            if (activity instanceof MainInterface) {
                item.put("data", 1);
            } else {
                item.put("data", 0);
            }
            js.setData(item);

            if (handler != null) {
                handler.complete(JsonUtil.toJson(js));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开web页面
     *
     * @param obj
     */
    @JavascriptInterface
    public void openWebUrl(Object obj) {
        try {
            JSONObject object = (JSONObject) obj;
            // The target is read from the params key with getString, so a missing key throws and
            // is only logged; the string is passed to JumpUtils.toRoutePage as the route.
            if (object != null) {
                String url = object.getString("params");
                Log.e(TAG, "js调原生openWebUrl方法获取url:" + url);
                JumpUtils.toRoutePage(context, url);
            } else {
                Log.e(TAG, "js调原生openWebUrl方法获取url为空");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 打开邮箱
     *
     * @param arg
     */
    @JavascriptInterface
    public void openEmail(Object arg) {
        // The methods from here through openLocation forward the argument and the stored context
        // to helpers; openLocation's helper is openLocalMapBase above, and the rest come from the
        // base class.
        openEmailBase(context, arg);
    }

    /**
     * 发送邮件
     *
     * @param arg
     */
    @JavascriptInterface
    public void sendEmail(Object arg) {
        sendEmailBase(context, arg);
    }

    /**
     * h5发送 邮件
     *
     * @param arg
     */
    @JavascriptInterface
    public void sendEmailtwo(Object arg) {
        sendEmailtwoBase(context, arg);
    }

    /**
     * 第三方浏览器打开相应链接
     *
     * @param arg
     */
    @JavascriptInterface
    public void openBrowser(Object arg) {
        openBrowserBase(context, arg);
    }

    /**
     * 图片预览
     *
     * @param arg
     */
    @JavascriptInterface
    public void previewImage(Object arg) {
        previewImageBase(context, arg);
    }

    /**
     * 文件预览
     *
     * @param arg
     */
    @JavascriptInterface
    public void previewFile(Object arg) {
        previewFileBase(context, arg);
    }

    /**
     * 使用第三方地图打开地址
     *
     * @param arg
     */
    @JavascriptInterface
    public void openLocation(Object arg) {
        openLocalMapBase(context, arg);
    }


    /**
     * Removes what this object left in the shared singletons: the location listener under the
     * "DSInterface" key, the environment-check callback, and IntentUtils' state. Those anonymous
     * callbacks hold references to this interface and its activity, so without this call they stay
     * reachable.
     */
    public void onDestory() {
        //移除定位回调
        MapLocationForNative.getInstance().removeOnLocationComplete("DSInterface");

        CheckRunEvn.getInstance().callBackCheck = null;
        IntentUtils.getInstance().clearAll();
    }

}
