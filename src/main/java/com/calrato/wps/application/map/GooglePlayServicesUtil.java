/*
 * Wraps two Google Play services checks: whether the services are usable on this device, and
 * whether its location settings can support a single high-accuracy fix. The second check runs
 * asynchronously, and its outcome arrives only through the listeners the caller passes in.
 */
package com.calrato.wps.application.map;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class GooglePlayServicesUtil {
    /**
     * 判断 GooglePlayServices 是否可用
     *
     * @param context
     * @return GooglePlayServices是否存在
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable, including ones the user could
        // resolve by updating.
        return (resultCode == ConnectionResult.SUCCESS);
    }

    // 检查定位设置是否满足 google 定位要求
    public static void selectGoogleMap(Activity activity,
                                       OnSuccessListener<LocationSettingsResponse> onSuccessListener,
                                       OnFailureListener onFailureListener) {
        // Exceptions thrown while building or starting the check are printed and swallowed, and
        // then neither listener is ever called.
        try {
            SettingsClient client = LocationServices.getSettingsClient(activity);
            // The builder argument is the desired interval of 3000 ms. With one maximum update,
            // the request describes a single fix no older than 10 seconds.
            LocationRequest locationRequest = new LocationRequest.Builder(3000)
                    .setPriority(Priority.PRIORITY_HIGH_ACCURACY)     //设置定位优先级，使用高精度定位模式
                    .setMinUpdateIntervalMillis(1000)
                    .setMaxUpdates(1)		//设置最大更新位置次数，更新一次
                    .setMaxUpdateAgeMillis(10000)	//设置位置可接受的最大历史缓存时间
                    .setWaitForAccurateLocation(false)			//设置是否等待精确定位结果
                    .setMaxUpdateDelayMillis(3000)			//设置位置更新的最大延迟
                    .build();
            LocationSettingsRequest.Builder builder =
                    new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Only checks the settings and requests no location. On failure, the exception may be
            // a ResolvableApiException that the caller can use to ask the user to change settings.
            client.checkLocationSettings(builder.build())
                    .addOnSuccessListener(onSuccessListener)
                    .addOnFailureListener(onFailureListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
