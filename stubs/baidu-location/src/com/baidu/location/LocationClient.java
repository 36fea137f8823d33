/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: it locates through Android's LocationManager. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Locates through Android's LocationManager: start() and requestLocation() ask the enabled providers (GPS when
 * the option opens it, and the network provider) for a fix and hand it to the listeners on the main thread.
 * When no fix comes within the option's time-out, or no provider may be asked (off, or no permission), the
 * listeners get a BDLocation of TypeCriteriaException instead. With the address option, Android's Geocoder
 * fills the address.
 */
public class LocationClient {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean waiting;
    private final Runnable timeOut = () -> {
        if (waiting) {
            waiting = false;
            if (option.scanSpan < 1000) {
                stopUpdates();
            }
            BDLocation none = new BDLocation();
            none.locType = BDLocation.TypeCriteriaException;
            deliver(none);
        }
    };
    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            requestLocation();
        }
    }

    public void stop() {
        started = false;
        waiting = false;
        handler.removeCallbacks(timeOut);
        stopUpdates();
    }

    /** Asks for a fix now (once started). */
    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.removeCallbacks(timeOut);
        stopUpdates();
        waiting = true;
        boolean asked = false;
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        for (String provider : providers) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0f, fixListener, Looper.getMainLooper());
                    asked = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // this provider may not be asked
            }
        }
        handler.postDelayed(timeOut, asked ? option.timeOut : 0);
    }

    private void stopUpdates() {
        manager.removeUpdates(fixListener);
    }

    private void onFix(Location fix) {
        handler.removeCallbacks(timeOut);
        waiting = false;
        if (option.scanSpan < 1000) {
            stopUpdates();
        }
        BDLocation location = new BDLocation();
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        double lat = fix.getLatitude(), lon = fix.getLongitude();
        boolean inChina = lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
        location.locationWhere = inChina ? 1 : 0;
        location.latitude = lat;
        location.longitude = lon;
        // Only "gcj02" is converted here. Baidu's SDK returns BD-09 coordinates for "bd09ll", but
        // here that type, like any other, leaves the WGS-84 point as it is.
        if (inChina && "gcj02".equalsIgnoreCase(option.coorType)) {
            toGcj02(location);
        }
        location.hasAltitude = option.isNeedAltitude && fix.hasAltitude();
        location.altitude = fix.getAltitude();
        location.speed = fix.getSpeed() * 3.6f;
        // Baidu's SDK reports the satellite count itself. Here it is whatever the provider put in
        // the fix's extras under "satellites", and 0 when there are no extras.
        location.satelliteNumber = fix.getExtras() != null ? fix.getExtras().getInt("satellites") : 0;
        // The address comes from Android's Geocoder, not Baidu's reverse geocoding, so it is
        // skipped on devices without a geocoding backend. It is looked up from the unconverted
        // WGS-84 point.
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(lat, lon, 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.addrStr = address.getAddressLine(0);
                    location.province = address.getAdminArea();
                    location.city = address.getLocality();
                    location.district = address.getSubLocality();
                }
            } catch (IOException e) {
                // no address for this fix
            }
        }
        deliver(location);
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /** WGS-84 to GCJ-02 by the standard public formula (Krasovsky ellipsoid). */
    private static void toGcj02(BDLocation location) {
        double lat = location.latitude, lon = location.longitude;
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        location.latitude = lat + (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        location.longitude = lon + (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
    }
}
