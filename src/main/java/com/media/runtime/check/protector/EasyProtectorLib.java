/*
 * Emulator and Xposed probes: emulator device files and missing light sensor / Bluetooth adapter;
 * the Xposed bridge class reachable from the system class loader.
 */
package com.media.runtime.check.protector;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.File;

public class EasyProtectorLib {

    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"
    };

    /** Emulator files count alone; without them, no light sensor and no Bluetooth adapter together count. */
    public static boolean checkIsRunningInEmulator(Context context, VirtualCheckCallback callback) {
        boolean suspect = false;
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                suspect = true;
                break;
            }
        }
        if (!suspect) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            boolean noLight = sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
            suspect = noLight && BluetoothAdapter.getDefaultAdapter() == null;
        }
        if (suspect && callback != null) {
            callback.findSuspect();
        }
        return suspect;
    }

    public static boolean checkIsXposedExist() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers").newInstance();
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Throwable e) {
            // The class is there but can't be made: the framework is loaded.
            return true;
        }
    }
}
