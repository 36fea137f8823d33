package com.talvelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.location.LocationManager;

import com.calrato.wps.application.AppsTestSupport;
import com.dratenex.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The lock's side of the Bluetooth link, on Robolectric's shadows: it shows up in the app's scan, takes the GATT
 * connection, reads every frame the app writes (checking header, length and XOR byte) and answers it: the key request
 * 0x01 with a new session key, any other command with "00" (done), except the one it is told to leave unanswered.
 */
final class LockSide {
    static final int KEY = 0x5A;
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    final List<String> heard = new ArrayList<>();
    int silentCmd = -1;
    private final LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private final BluetoothLeScanner scanner;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    LockSide(Application context, String mac) {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        scanner = adapter.getBluetoothLeScanner();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** A new GATT link: the lock offers its service and hears the app's writes. */
    private void accept(BluetoothGatt link) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        out.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(out);
        shadowOf(link).addDiscoverableService(service);
        BluetoothGattCallback helper = shadowOf(link).getGattCallback();
        shadowOf(link).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                helper.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                frames.add(DataUtils.bytesToHex(c.getValue()));
            }
        });
        gatt = link;
        app = helper;
        notify = out;
    }

    /** Waits for the app's scan, is found and takes the connection. */
    void appear() {
        AppsTestSupport.waitFor(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        for (ScanCallback scan : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Answers the app's frames (its main looper running meanwhile) until the condition holds. */
    void answerUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            AppsTestSupport.waitFor(() -> true);
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; heard " + heard);
            String frame = frames.poll(50, TimeUnit.MILLISECONDS);
            if (frame != null) answer(frame);
        }
    }

    /** Once the app has nothing more to send, the lock drops the link. */
    void leave() throws InterruptedException {
        long[] quietSince = {System.currentTimeMillis()};
        int[] count = {heard.size()};
        answerUntil(() -> {
            if (heard.size() != count[0]) {
                count[0] = heard.size();
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 600;
        });
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    private void answer(String frame) throws InterruptedException {
        byte[] b = DataUtils.hexToByteArray(frame);
        assertEquals("header", 0xA5, b[0] & 0xFF);
        assertEquals("length", b.length, 5 + (b[3] & 0xFF));
        assertEquals("check", check(frame.substring(0, frame.length() - 2)), frame.substring(frame.length() - 2));
        heard.add(frame);
        int cmd = b[1] & 0xFF;
        if (cmd == silentCmd) return;
        String reply = "A5" + DataUtils.getHexStr(cmd) + DataUtils.getHexStr(KEY) + (cmd == 0x01 ? "00" : "0100");
        Thread.sleep(200); // a lock takes a moment to answer (and the app arms its reply timer after the write)
        notify.setValue(DataUtils.hexToByteArray(reply + check(reply)));
        app.onCharacteristicChanged(gatt, notify);
    }

    private static String check(String hex) {
        int x = 0;
        for (byte v : DataUtils.hexToByteArray(hex)) x ^= v & 0xFF;
        return DataUtils.getHexStr(x);
    }
}
