/*
 * Tests the location engine against Robolectric's shadow LocationManager. setUp grants location
 * permissions, enables GPS, clears the singleton, and registers one listener that writes both
 * success and failure results into got. A fix is fed in by simulating a device location and idling
 * the main looper. The tests start type 1 directly, or choose type 2 or the Google screen's button
 * and move the looper clock past the time-out. They then check the toast and that type 1 delivers
 * the device's fix. One test checks that stopAllLocation drops the pending time-out.
 */
package com.calrato.wps.application.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import android.widget.TextView;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.utils.SettingSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Location engine and its Google test screen: a fix from the device's LocationManager, and a failing provider handing over to the next. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationForNativeTest {
    /**
     * A one-element array lets the anonymous listener store its result. JUnit makes a new instance
     * for each test, so it starts null, which the stop test asserts.
     */
    private final LocationAddress[] got = new LocationAddress[1];
    private ShadowLocationManager device;
    private MapLocationForNative engine;

    @Before
    public void setUp() throws Exception {
        // Fine and coarse location are both granted on the application so the engine finds them
        // granted.
        shadowOf(MyApp.instance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        device = shadowOf((LocationManager) MyApp.instance().getSystemService(Context.LOCATION_SERVICE));
        // Only GPS is enabled, and the simulated fixes below come from that provider.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Runs the teardown first, so each test starts without an engine even if an earlier
        // teardown did not run; getInstance then builds a new one.
        forgetEngine();
        engine = MapLocationForNative.getInstance();
        // Success and failure both store the address, so the asserts tell results apart by
        // locationType and coordinates, not by which callback ran.
        engine.addOnLocationComplete("test", new OnLocationComplete() {
            @Override
            public void onLocationSuccess(LocationAddress address) {
                got[0] = address;
            }

            @Override
            public void onLocationFail(LocationAddress address) {
                got[0] = address;
            }
        });
        // The hand-over tests rely on this being on.
        engine.setEnableAutoTryNext(true);
    }

    /** The engine is a singleton bound to the application of the test that made it: each test makes it anew. */
    @After
    public void forgetEngine() throws Exception {
        // Nulls the private static singleInstance by reflection; the null first argument of set
        // addresses the static field.
        java.lang.reflect.Field single = MapLocationForNative.class.getDeclaredField("singleInstance");
        single.setAccessible(true);
        single.set(null, null);
    }

    private LocationAddress fixFromDevice() {
        // These coordinates are the ones the tests assert back, to within 1e-9.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        // Idling the main looper runs any callbacks the delivery posted, so got is filled before
        // it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    @Test
    public void baiduProviderReturnsTheDevicesFix() {
        // Type 1 is started before the fix is simulated, so the engine is listening when the fix
        // arrives.
        engine.startLocation(1);
        LocationAddress address = fixFromDevice();
        assertNotNull(address);
        assertEquals(1, address.locationType);
        assertEquals(48.8566, address.latitude, 1e-9);
        assertEquals(2.3522, address.longitude, 1e-9);
        // The engine's last address equals the one it delivered.
        assertEquals(address, engine.getLastLocationAddress());
    }

    @Test
    public void tencentChosenTimesOutAndHandsOverToBaidu() {
        // the Tencent SDK loads its engine from a dex in its assets, which the JVM host cannot run: no Tencent fix comes
        SettingSPUtils.getInstance().setMapLocationType(2);
        engine.startLocation(-1);
        // Six seconds of looper time pass without real waiting, carrying the engine past its
        // time-out. The expected toast then reports the hand-over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("当前腾讯定位失败，尝试切换百度定位", ShadowToast.getTextOfLatestToast());
        // After the hand-over, a device fix arrives as type 1.
        assertEquals(1, fixFromDevice().locationType);
    }

    @Test
    public void stoppingAllLocationDropsThePendingTencentTimeOut() {
        SettingSPUtils.getInstance().setMapLocationType(2);
        engine.startLocation(-1);
        // Stopping before the clock moves must cancel the posted time-out: after the same six
        // seconds neither a toast nor a callback appears.
        engine.stopAllLocation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(got[0]);
    }

    @Test
    public void debugScreensGoogleLocationFailsAndHandsOverToBaidu() throws Exception {
        // the Google location test screen asks the engine for provider 3
        GoogleMapActivity screen = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
        // Clicking bt_all starts location from the screen.
        screen.findViewById(R.id.bt_all).performClick();
        // Play services are not on the device: the Google settings check fails (on a worker thread)
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertEquals("当前Google定位失败，尝试切换百度定位", ShadowToast.getTextOfLatestToast());
        // The engine has already switched to type 1 before any fix arrives.
        assertEquals(1, engine.getLocationType());
        LocationAddress address = fixFromDevice();
        assertNotNull(address);
        assertEquals(1, address.locationType);
        assertEquals(2.3522, address.longitude, 1e-9);
        // The screen prints the delivered address into tv_result. The text is also the assert
        // message, so a failure shows what was printed.
        String shown = ((TextView) screen.findViewById(R.id.tv_result)).getText().toString();
        assertTrue(shown, shown.contains("locationType=1") && shown.contains("latitude=48.8566"));
    }
}
