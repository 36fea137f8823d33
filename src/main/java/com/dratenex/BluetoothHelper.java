/*
 * Drives one Bluetooth Low Energy link: it scans for a single MAC address, opens a GATT
 * connection, finds a fixed service, turns on notifications and then exchanges hex-encoded command
 * frames with the device. Every outgoing command is a RequestData placed in a priority queue.
 * dealRequest sends one only when the link is up and currentSyncCmd is 0. The reply comes back
 * either as a notification or as a synthetic CMD -1 from a 3000 ms timer, and in both cases it
 * goes through callDataResult, which clears the in-flight state and sends the next request. The
 * first exchange is always the key request (CMD 0x01); its reply supplies KEY_once, which every
 * later frame uses. UI events go to the main thread and then to every listener in callbackList.
 * Call init, then onBHCreate, before anything else.
 */
package com.dratenex;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.dratenex.callback.BLConnectResult;
import com.dratenex.callback.BluetoothManager;
import com.dratenex.data.RequestData;
import com.dratenex.data.ResponseData;
import com.dratenex.data.SyncPwd;
import com.dratenex.utils.DataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Singleton that is both the GATT callback for its own connections and, through blConnectResult =
 * this, the BLConnectResult that passes each event on to all registered listeners.
 */
public class BluetoothHelper extends BluetoothGattCallback implements BluetoothManager, BLConnectResult {

    public static final String TAG = "BluetoothHelper";
    /**
     * Created on the first getInstance call and never replaced, so all state below is shared by
     * every caller in the process.
     */
    private static volatile BluetoothHelper instance = null;
    /* 蓝牙最大重试次数 */
    private static int maxRetryCount = 2;
    /* 蓝牙mtu */
    private int mtu = 20;
    /* 蓝牙命令超时时间 单位毫秒 */
    private int timeoutMill = 3000;
    /* 蓝牙扫描超时时间 单位毫秒 */
    private int scanTimeoutMill = 15000;
    /**
     * Response timeout for the request in flight. writeData replaces it after each successful
     * write, and onCharacteristicChanged cancels it when a notification arrives, so a reply and a
     * timeout are not both delivered for the same frame.
     */
    private TimerTask timeOut = null;
    /**
     * Created once and reposted on each connect attempt. After scanTimeoutMill (15000 ms) it ends
     * the attempt unless a connection exists by then. onScanResult, onScanFailed,
     * onServicesDiscovered and disconnectBH remove it.
     */
    private Runnable connectTimeOut = null;
    /**
     * Main-looper handler created in init. Every listener notification is posted through it, so
     * init must run before showMToast, checkEnable or dealRequest are reached.
     */
    private Handler handler = null;
    /***************************************** 蓝牙权限 ******************************************************/
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT
    };
    /**
     * Set checked below API 31. The BLUETOOTH_SCAN, BLUETOOTH_CONNECT and BLUETOOTH_ADVERTISE
     * runtime permissions only exist from Android 12 (S) on.
     */
    private String[] permissionsAnd10 = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH
    };
    /**
     * Scratch list rebuilt on every check. It holds only the permissions not yet granted, and
     * these are what get requested.
     */
    private ArrayList<String> mPermissionList = new ArrayList<>();
    /**
     * Registered in onBHCreate. checkPermissionAndShowRequestPermission calls launch on it
     * whenever a permission is missing, so onBHCreate must have run first.
     */
    private ActivityResultLauncher<String[]> registerForActivityResult = null;
    /**
     * Service holding the write and notify characteristics. onServicesDiscovered looks it up by
     * this UUID, and if it is absent no characteristic is set.
     */
    private UUID mServiceUUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /* 写通道 */
    private UUID mCharacteristicWirteUUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /* 通知通道 */
    private UUID mCharacteristicNotifyUUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Standard Client Characteristic Configuration descriptor. Writing ENABLE_NOTIFICATION_VALUE
     * to it makes the device push notifications, which arrive in onCharacteristicChanged.
     */
    private UUID mCharacteristicNotifyChildUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Set in onServicesDiscovered and nulled by resetConnect. writeData treats null as a lost link
     * and calls resetConnect instead of writing.
     */
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic readCharacteristic = null;
    private BluetoothGattCharacteristic notifyCharacteristic = null;
    /******************************** 蓝牙数据 **********************************************/
    private BluetoothGatt mBluetoothGatt = null;
    /* 蓝牙连接状态 */
    boolean mConnectionState = false;
    /**
     * Always the application context (see init), so holding it in this long-lived singleton keeps
     * no activity alive.
     */
    private Context context = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private android.bluetooth.BluetoothManager bluetoothManager = null;
    /* 蓝牙是否在扫描 */
    boolean mScanning = false;
    /**
     * Obtained from the adapter on the first connect and reused afterwards. Its presence decides
     * whether connectBHByAddress stops a previous scan first.
     */
    private BluetoothLeScanner mBLEScanner = null;
    /**
     * Built once on the first connect and reused for every later scan. It reads the field address
     * at match time, so a new target address takes effect without a new callback.
     */
    private ScanCallback scanCallback = null;
    /**
     * Events such as showLoading or connectError called through this reference reach this class's
     * own overrides near the end, which loop over callbackList.
     */
    private BLConnectResult blConnectResult = this;
    /**
     * Request awaiting a reply. callDataResult attaches it to the response and the timeout task
     * checks it, and callDataResult's finally block clears it.
     */
    private RequestData currentRequestData = null;
    /**
     * Background thread for the 200 ms delayed writes and the response timeouts. onBHDestory
     * cancels it and makes a new one, because a cancelled Timer refuses new tasks.
     */
    private Timer timer = new Timer();
    /**
     * CMD of the frame in flight; 0 means idle. writeData sets it before the delayed write, so a
     * second dealRequest call sends nothing until callDataResult resets it. For example, after
     * getInfoLock is sent it holds 49 until the reply or the timeout.
     */
    private int currentSyncCmd = 0;
    /**
     * Responses collected during a password sync. When its size equals syncPwdArrayList's size,
     * the whole list is posted to syncPwdCallBack. For example, three entries complete after the
     * third 0x54 response.
     */
    private ArrayList<ResponseData> syncPwdArrayListResponseData = new ArrayList<>();
    private ArrayList<? extends SyncPwd> syncPwdArrayList = new ArrayList<>();
    /********************************** callback ****************************************/
    ConcurrentHashMap<String, BLConnectResult> callbackList = new ConcurrentHashMap<String, BLConnectResult>();
    /************************************ 蓝牙接口 **************************************/
    private BlockingQueue<RequestData> mTaskQueue = new PriorityBlockingQueue<>();
    /**
     * Paging index for getAllOpenList: reset to 0, sent as hex, then left at 1.
     */
    int startIndex = 0;
    /**
     * Target MAC in the ':' form produced by DataUtils.formatMac. The scan filter, onScanResult's
     * match and every ResponseData use it.
     */
    private String address;
    /**
     * Session value taken from the CMD 0x01 reply. It is passed to each RequestData constructor
     * and read again in writeData when the frame is built. Until the first key reply it is the int
     * default 0.
     */
    private int KEY_once;
    /**
     * Receives the collected sync responses. It is replaced, not added to, on each
     * sycnPwdArrayList call.
     */
    private SyncPwdCallBack syncPwdCallBack;

    /**
     * Private so getInstance is the only way to obtain the helper.
     */
    private BluetoothHelper() {

    }

    /**
     * Double-checked creation: the outer test avoids locking on later calls, and the inner test
     * stops two threads that both saw null from creating two instances.
     */
    public static BluetoothHelper getInstance() {
        if (BluetoothHelper.instance == null) {
            synchronized (BluetoothHelper.class) {
                if (BluetoothHelper.instance == null) {
                    BluetoothHelper.instance = new BluetoothHelper();
                }
            }
        }
        return BluetoothHelper.instance;
    }

    /**
     * Keeps the application context, not the passed one, and creates the main-thread handler only
     * once, so calling init again from another activity is harmless.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (this.handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Returns true and loads the adapter when every required permission is granted. Otherwise it
     * launches the system request for only the missing ones and returns false, and the answer
     * arrives in the callback registered in onBHCreate. For example, on API 30 with only fine
     * location denied, it requests just ACCESS_FINE_LOCATION and returns false.
     */
    public boolean checkPermissionAndShowRequestPermission() {
        /* 获取权限 */
        mPermissionList.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //判断权限
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
        } else {
            //判断权限
            for (int i = 0; i < permissionsAnd10.length; i++) {
                if (ActivityCompat.checkSelfPermission(context, permissionsAnd10[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissionsAnd10[i]);
                }
            }
        }
        if (mPermissionList.size() > 0)//有权限没有通过，需要申请
        {
            // This local array shadows the permissions field and contains only the missing entries
            // gathered above.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            registerForActivityResult.launch(permissions);
            return false;
        } else {
            initAdapter();
        }
        return true;
    }

    /**
     * Loads the system BluetoothManager and its adapter. It runs once permissions are confirmed,
     * from here or from the permission result callback.
     */
    private void initAdapter() {
        bluetoothManager = (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public void onBHCreate(ComponentActivity activity) {
        // AndroidX requires registerForActivityResult to be called before the activity is started,
        // so this belongs in the activity's creation. The result callback re-runs initAdapter when
        // everything is granted.
        registerForActivityResult = (ActivityResultLauncher<String[]>) activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                log(TAG, "onActivityResult 权限获取结果： -> result:" + result);
                // An empty or null result, such as a cancelled request, does nothing at all: no
                // adapter and no denial message.
                if (result != null && result.size() > 0) {
                    try {
                        // flag stays true only if every requested permission came back granted;
                        // the first denial ends the loop.
                        boolean flag = true;
                        for (Map.Entry<String, Boolean> entify : result.entrySet()) {
                            if (entify.getValue() == false) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            initAdapter();//权限请求成功
                        } else {
                            String msg = "";
                            // A location denial takes precedence in the message. Any other denial
                            // is reported as a nearby-devices or scan permission problem.
                            if (Boolean.FALSE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION)) || Boolean.FALSE.equals(result.get(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                                msg = "定位权限已拒绝，请手动打开权限";
                            } else {
                                msg = "蓝牙扫描权限已拒绝，请手动打开权限" + "\n" + "华为/鸿蒙系统，手动打开附近设备权限";
                            }
                            if (blConnectResult != null) {
                                blConnectResult.permissionDenied(msg);
                            }
                            showMToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Checks right after registering, so on first launch the missing permissions are requested
        // at once.
        checkPermissionAndShowRequestPermission();
    }

    /**
     * Cancelling the timer drops any pending delayed write or response timeout. A fresh Timer is
     * made so the singleton can still send after the next onBHCreate. The GATT connection itself
     * is left open here.
     */
    @Override
    public void onBHDestory() {
        try {
            timer.cancel();
            timer = new Timer();
            currentSyncCmd = 0;
            currentRequestData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (registerForActivityResult != null) {
            registerForActivityResult.unregister();
        }
    }

    @Override
    public boolean isBHConnect() {
        return mConnectionState;
    }

    /**
     * Connect flow: check permissions, normalize the address, drop any other connection, start a
     * filtered scan, and arm the 15000 ms scan timeout. The GATT connection is made from
     * onScanResult when the device is seen.
     */
    @Override
    public void connectBHByAddress(String addressTemp) {
        try {
            // Requests queued for an earlier session are dropped so they are not sent to the new
            // device.
            mTaskQueue.clear();
            if (!checkPermissionAndShowRequestPermission()) {
                return;
            }
            log(TAG, "connectBHByAddress->addresstemp:" + addressTemp);
            // Addresses that formatMac turns into an empty string end the attempt with no message.
            addressTemp = DataUtils.formatMac(addressTemp, ":");
            if (TextUtils.isEmpty(addressTemp)) {
                return;
            }
            // Switching to a different address, or connecting for the first time, tears down the
            // current link. Reconnecting to the same address skips this, and onScanResult's
            // resetConnect closes the old GATT instead.
            if (!addressTemp.equalsIgnoreCase(address) || TextUtils.isEmpty(address)) {
                disconnectBH();
            }
            address = addressTemp;
            if (bluetoothAdapter == null) {
                initAdapter();
            }
            /* 如果蓝牙没有打开 */
            if (!checkEnable()) {
                return;
            }
            // On API 31 and above both runtime permissions are checked again, because the general
            // check above may have been answered asynchronously.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    showMToast("没有扫描权限");
                    return;
                }
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    showMToast("没有链接权限");
                    return;
                }
            }
            // Stopping the earlier scan with the same callback before restarting means only one
            // scan with scanCallback runs at a time.
            if (mBLEScanner == null) {
                mBLEScanner = bluetoothAdapter.getBluetoothLeScanner();
            } else {
                mBLEScanner.stopScan(scanCallback);
            }
            // Filtering by exact MAC means onScanResult only hears from the target device.
            ArrayList<ScanFilter> filters = new ArrayList<>();
            ScanFilter filter = new ScanFilter.Builder()
                    .setDeviceAddress(address).build();
            filters.add(filter);
            ScanSettings.Builder builder = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            // From API 23: report every match, match aggressively and accept a single
            // advertisement, so the first sighting of the device triggers the callback as soon as
            // possible.
            if (Build.VERSION.SDK_INT >= 23) {
                builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
                builder.setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT);
            }
            ScanSettings settings = builder.build();
            if (scanCallback == null) {
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        try {
                            log(TAG, Thread.currentThread().getName() + "onScanResult->callbackType:" + callbackType + " result:" + result);
                            if (checkNoPermission()) {
                                return;
                            }
                            // The address is compared again because the callback object is shared
                            // across attempts and the field may have changed since the scan began.
                            if (result != null && result.getDevice() != null && result.getDevice().getAddress().equalsIgnoreCase(address)) {
                                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                                if (device == null) {
                                    log(TAG, "设备没找到，不能连接");
                                    return;
                                }
                                // Scanning stops before connecting, and resetConnect closes any
                                // previous GATT so its late events fail the mBluetoothGatt == gatt
                                // tests. autoConnect false asks for a direct connection, and this
                                // object receives the GATT events.
                                mScanning = false;
                                mBLEScanner.stopScan(scanCallback);
                                resetConnect();
                                mBluetoothGatt = result.getDevice().connectGatt(context, false, BluetoothHelper.this);
                                if (blConnectResult != null && mBluetoothGatt != null) {
                                    blConnectResult.showLoading(1, true, "请先唤醒蓝牙锁");
                                }
                                // The scan phase has succeeded, so the scan timeout is cancelled.
                                // Any failure from here on comes through onConnectionStateChange
                                // or the response timeout.
                                if (connectTimeOut != null) {
                                    handler.removeCallbacks(connectTimeOut);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                        log(TAG, "onBatchScanResults->results:" + results.size());
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                        try {
                            if (checkNoPermission()) {
                                return;
                            }
                            // An already-started scan is stopped and its timeout removed. Every
                            // error code, including this one, is reported to listeners as a scan
                            // failure.
                            if (errorCode == ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
                                mBLEScanner.stopScan(scanCallback);
                                if (connectTimeOut != null) {
                                    handler.removeCallbacks(connectTimeOut);
                                }
                            }
                            log(TAG, "onScanFailed->errorCode:" + errorCode);
                            if (blConnectResult != null) {
                                blConnectResult.showLoading(1, false, "扫描失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
            mBLEScanner.startScan(filters, settings, scanCallback);
            // Posted to the main thread because listeners drive UI. Type 1 loading appears to mark
            // the connect phase, and type 2 in dealRequest the command phase.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (blConnectResult != null) {
                        blConnectResult.showLoading(1, true, "请先唤醒蓝牙锁");
                    }
                }
            });
            // Removing the runnable before reposting it ensures only one scan timeout is pending,
            // however many times connect is called.
            if (connectTimeOut != null) {
                handler.removeCallbacks(connectTimeOut);
            } else {
                connectTimeOut = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The timeout does nothing if the connection came up in time, so a
                            // late firing cannot tear down a working link.
                            if (isBHConnect()) {
                                return;
                            }
                            if (checkNoPermission()) {
                                return;
                            }
                            mScanning = false;
                            mBLEScanner.stopScan(scanCallback);
                            resetConnect();
                            if (blConnectResult != null) {
                                blConnectResult.scanTimeOut("蓝牙扫描超时，请重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
            handler.postDelayed(connectTimeOut, scanTimeoutMill);
            mScanning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the link as gone and releases the GATT. Clearing the characteristics makes writeData
     * refuse to write until services are found again. Without BLUETOOTH_CONNECT on API 31+ it
     * changes nothing.
     */
    private void resetConnect() {
        if (checkNoPermission()) {
            return;
        }
        readCharacteristic = null;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        this.mConnectionState = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Toasts always go through the main thread to every listener's showTost.
     */
    private void showMToast(String toast) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (blConnectResult != null) {
                    blConnectResult.showTost(toast);
                }
            }
        });
    }

    /**
     * Returns false with no message when the adapter is missing, for example before permissions
     * were granted. When Bluetooth is off it shows a toast and posts bluetoothEnableCallBack so a
     * listener can ask the user to turn it on.
     */
    private boolean checkEnable() {
        if (bluetoothAdapter == null) {
            /* 蓝牙错误 */
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            /* 手机蓝牙没有打开 */
            showMToast("请打开蓝牙");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (blConnectResult != null) {
                        blConnectResult.bluetoothEnableCallBack();
                    }
                }
            });
            return false;
        }
        if (checkNoPermission()) {
            showMToast("打开蓝牙功能失败，请到“系统设置”中手动开启蓝牙功能！");
            return false;
        }
        return true;
    }

    /**
     * The queue and the in-flight state are cleared before the permission test, so pending work is
     * dropped even when the GATT cannot be touched. It also runs when the device drops the link,
     * via onConnectionStateChange.
     */
    @Override
    public void disconnectBH() {
        try {
            log(TAG, "断开链接");
            mTaskQueue.clear();
            currentRequestData = null;
            currentSyncCmd = 0;
            if (checkNoPermission()) {
                return;
            }
            if (mBLEScanner != null && scanCallback != null) {
                mBLEScanner.stopScan(scanCallback);
                if (connectTimeOut != null) {
                    handler.removeCallbacks(connectTimeOut);
                }
            }
            mConnectionState = false;
            resetConnect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (blConnectResult != null) {
                        blConnectResult.connectClose();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The negotiated MTU includes the 3-byte ATT header, so 247 is stored as 244 usable
            // bytes. The default of 20 is the same figure for the 23-byte minimum MTU.
            this.mtu = mtu - 3;
        } else {
            log(TAG, "设置mtu 失败");
        }
    }

    /**
     * Events are acted on only for the current mBluetoothGatt, so a stale connection closed by
     * resetConnect cannot change the state. A connect marks the link up and starts service
     * discovery, and a disconnect runs the full disconnectBH teardown.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        try {
            log(TAG, "onConnectionStateChange -> status: " + status + " newSatate:" + newState);
            if (checkNoPermission()) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mBluetoothGatt == gatt) {
                    // mConnectionState becomes true before services are known, so dealRequest
                    // also waits for writeCharacteristic before dequeuing.
                    mConnectionState = true;
                    mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    //开始发现可用服务
                    mBluetoothGatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (mBluetoothGatt == gatt) {
                    disconnectBH();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙服务发现回调
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        try {
            if (checkNoPermission()) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mBluetoothGatt == gatt) {
                    // When the service is present, the write and notify characteristics are
                    // stored, notifications are enabled both locally and on the device through the
                    // descriptor, and the key request is queued. writeData delays the key frame by
                    // 200 ms after the descriptor write is issued.
                    BluetoothGattService gattService = mBluetoothGatt.getService(mServiceUUID);
                    log(TAG, "onServicesDiscovered -》 gattService：" + gattService);
                    if (gattService != null) {
                        writeCharacteristic = gattService.getCharacteristic(mCharacteristicWirteUUID);
                        notifyCharacteristic = gattService.getCharacteristic(mCharacteristicNotifyUUID);
                        mBluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(mCharacteristicNotifyChildUUID);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mBluetoothGatt.writeDescriptor(descriptor);
                        log(TAG, "onServicesDiscovered -》 writeCharacteristicArrayList" + writeCharacteristic);
                        log(TAG, "onServicesDiscovered -》 notifyCharacteristicArrayList" + notifyCharacteristic);
                        log(TAG, "onServicesDiscovered -》 descriptor " + descriptor);
                        getKey();
                    }
                    // Connection setup has finished either way, so the scan timeout is cancelled
                    // even when the service was not found.
                    if (connectTimeOut != null) {
                        handler.removeCallbacks(connectTimeOut);
                    }
                }
            } else {
                log(TAG, "onServicesDiscovered received: " + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the session-key request. It is called after service discovery and again whenever a
     * reply reports a missing or wrong key.
     */
    private void getKey() {
        getKeyCMD();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // Reads are only logged; replies to commands arrive as notifications, not reads.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            try {
                log(TAG, "onCharacteristicRead:" + characteristic.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        log(TAG, "onDescriptorWrite");
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    /**
     * Every notification from the current GATT is taken as the reply to the request in flight. The
     * bytes are hex-encoded, parsed by ResponseData.dealData and passed to callDataResult together
     * with the current address.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        try {
            //这里接收到了数据，我们开放出去
            byte[] value = characteristic.getValue();
            if (mBluetoothGatt == gatt) {
                // Cancelling first stops the timer from also delivering a CMD -1 reply for the
                // same request.
                timeOut.cancel();
                String str = DataUtils.bytesToHex(value);
                log(TAG, "接收原始数据:" + str);
                ResponseData data = new ResponseData(str, address);
                data.dealData();
                callDataResult(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every reply, both from notifications on the Bluetooth callback thread and from the
     * timeout on the timer thread. The retry, key and sync branches below only queue new requests.
     * Those are sent from the finally block, because currentSyncCmd is still non-zero while they
     * are added, so addRequest's dealRequest call does not send them.
     */
    private void callDataResult(ResponseData finalResponseData) {
        try {
            // Tags the reply with the command and request it answers, so listeners can match it
            // even when its own CMD is -1 or 0x10.
            finalResponseData.CurrentCMD = currentSyncCmd;
            finalResponseData.requestData = currentRequestData;
            log(TAG, "onCharacteristicChanged->responseData:" + finalResponseData.toString());
            // Password-sync branch: entered when the reply is 0x54 or the in-flight command was
            // 0x54. This includes the requests from clearAllPwdLock and configTimePwdLock, whose
            // replies also count toward the sync total.
            if (finalResponseData.CMD == 0x54 || currentSyncCmd == 0x54) {
                // A timeout (CMD -1) retries with no limit. A 0x10 reply retries while retryCount
                // is below maxRetryCount (2). The key request and the same request are queued
                // again, with retryCount raised by one. For example, 0x10 replies at counts 0 and
                // 1 cause retries, and the third one is recorded as a result.
                if (finalResponseData.CMD == -1 || (finalResponseData.CMD == 0x10 && finalResponseData.requestData.retryCount < maxRetryCount)) {
                    getKey();
                    finalResponseData.requestData.retryCount += 1;
                    log(TAG, "添加重试" + finalResponseData.requestData.toString());
                    addRequest(finalResponseData.requestData);
                } else {
                    syncPwdArrayListResponseData.add(finalResponseData);
                    // The sync is complete when one response per submitted entry has been
                    // collected. Retried attempts are not counted until they finally land here.
                    if (syncPwdCallBack != null && syncPwdArrayListResponseData.size() == syncPwdArrayList.size()) {
                        /* 回调已经全部设置完成 */
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (syncPwdCallBack != null) {
                                    syncPwdCallBack.syncPwdCallBack(syncPwdArrayListResponseData);
                                }
                            }
                        });
                    }
                }
            }
            // A timeout while the key request (CMD 1) was in flight is reported to listeners as an
            // authentication timeout.
            if (finalResponseData.CMD == -1 && currentSyncCmd == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (blConnectResult != null) {
                            blConnectResult.connectError("认证超时，请重试");
                        }
                    }
                });
            }
            // A key reply stores KEY_once and queues the info request (CMD 49), which is built
            // with the new key. The finally block below also reports connectSuccess for this
            // reply.
            if (finalResponseData.CMD == 0x01) {
                KEY_once = finalResponseData.KEY_once;
                getInfoLock(null);
            } else if (finalResponseData.CMD == 0x10) {
                if ("01".equalsIgnoreCase(finalResponseData.targetData)) {
                    log(TAG, "CRC 认证错误:" + finalResponseData.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (blConnectResult != null) {
                                blConnectResult.connectError("认证错误，请重试");
                            }
                        }
                    });
                } else if ("02".equalsIgnoreCase(finalResponseData.targetData)) {
                    log(TAG, "未获取通信 KEY:" + finalResponseData.toString());
                    /* 发送获取KEY命令 */
                    getKey();
                } else if ("03".equalsIgnoreCase(finalResponseData.targetData)) {
                    log(TAG, "已获取通信 KEY，但是通信 KEY 错误:" + finalResponseData.toString());
                    /* 发送获取KEY命令 */
                    getKey();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the in-flight state here, on both the success and the exception path, is
            // what lets dealRequest send the next queued request.
            currentSyncCmd = 0;
            currentRequestData = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (blConnectResult != null && finalResponseData != null) {
                            blConnectResult.callResult(finalResponseData);
                        }
                        if (finalResponseData.CMD == 0x01) {
                            if (blConnectResult != null) {
                                blConnectResult.connectSuccess();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Continues the queue, sending any request queued by the branches above or by callers
            // while this one was in flight.
            dealRequest();
        }
    }

    /**
     * 设置同步密码数组
     */
    public void sycnPwdArrayList(ArrayList<? extends SyncPwd> syncPwdArrayList, SyncPwdCallBack syncPwdCallBack) {
        try {
            // Replaces the pending sync set and its callback and resets the collected responses.
            // It then queues one 0x54 request per entry: "01"+hex(userID)+"01"+twelve zeros to
            // delete, or "03"+hex(userID)+"01"+the password hex to set. A non-numeric user ID
            // throws at parseInt, which leaves earlier entries queued and skips the rest.
            this.syncPwdArrayList = syncPwdArrayList;
            this.syncPwdCallBack = syncPwdCallBack;
            syncPwdArrayListResponseData.clear();
            if (this.syncPwdArrayList != null && this.syncPwdArrayList.size() > 0) {
                for (SyncPwd tagpartypwdinfo : this.syncPwdArrayList) {
                    int userID = Integer.parseInt(tagpartypwdinfo.getUserID());
                    if (tagpartypwdinfo.isDelete()) {
                        syncSetPwdLock("01" + DataUtils.getHexStr(userID) + "01" + "000000000000", tagpartypwdinfo);
                    } else {
                        syncSetPwdLock("03" + DataUtils.getHexStr(userID) + "01" + DataUtils.pwd2HexString(tagpartypwdinfo.getPwd()), tagpartypwdinfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The PriorityBlockingQueue is unbounded, so put does not block; it orders requests by
     * RequestData's own ordering. dealRequest sends the request at once only if the link is idle.
     */
    public void addRequest(RequestData data) {
        try {
            mTaskQueue.put(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dealRequest();
    }

    /**
     * Sends the head of the queue when connected and idle, otherwise does nothing. When the queue
     * is empty or a command is in flight, it posts a hidden type-2 loading indicator instead.
     */
    public synchronized void dealRequest() {
        try {
            if (!isBHConnect()) {
                return;
            }
            // currentSyncCmd == 0 keeps at most one frame in flight, because writeData sets it
            // synchronously before its delayed write.
            if (mTaskQueue.size() > 0 && currentSyncCmd == 0 && writeCharacteristic != null) {
                RequestData poll = mTaskQueue.poll();
                currentRequestData = poll;
                if (poll != null) {
                    writeData(poll);
                }
                if (isBHConnect()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The runnable reads currentRequestData when it runs on the main
                                // thread, not when it is posted. If the reply has already cleared
                                // it, the exception is caught and no loading text appears.
                                String cmdMsg = currentRequestData.getCMDMsg("处理");
                                if (!TextUtils.isEmpty(cmdMsg)) {
                                    cmdMsg += "中";
                                }
                                if (blConnectResult != null) {
                                    blConnectResult.showLoading(2, true, cmdMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (blConnectResult != null) {
                            blConnectResult.showLoading(2, false, "处理完成");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the busy flag right away, then writes 200 ms later on the timer thread. Frames other
     * than the key request are built from KEY_once at send time, so a key received after queuing
     * is used. A failed write clears the flag and moves on without retrying that request. A
     * successful write arms the 3000 ms reply timeout.
     */
    @Override
    public void writeData(RequestData request) {
        if (checkNoPermission()) {
            return;
        }
        log(TAG, "\n");
        if (writeCharacteristic != null) {
            currentSyncCmd = request.CMD;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (checkNoPermission()) {
                        return;
                    }
                    log(TAG, Thread.currentThread().getName() + ":writeData");
                    String reuestData = request.getReuestData(KEY_once);
                    BluetoothGattCharacteristic characteristic = writeCharacteristic;
                    if (characteristic == null) {
                        currentSyncCmd = 0;
                        return;
                    }
                    characteristic.setValue(DataUtils.hexToByteArray(reuestData));
                    boolean writeResult = mBluetoothGatt.writeCharacteristic(characteristic);
                    if (!writeResult) {
                        currentSyncCmd = 0;
                        dealRequest();
                    } else {
                        if (timeOut != null) {
                            timeOut.cancel();
                        }
                        // If no notification cancels it first, this synthesizes a reply with no
                        // data and CMD -1. callDataResult then treats it as a timeout, which may
                        // trigger a retry or an authentication-timeout error.
                        timeOut = new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    if (currentRequestData != null) {
                                        ResponseData data = new ResponseData(null, address);
                                        data.requestData = currentRequestData;
                                        data.CMD = -1;
                                        callDataResult(data);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        timer.schedule(timeOut, timeoutMill);
                    }
                    String msg = "";
                    if (request.retryCount > 0) {
                        msg = "  重试" + request.retryCount;
                    }
                    log(TAG, "指令:" + DataUtils.getHex(request.CMD) + msg + "\n"
                            + "数据:" + request.DATA + "\n"
                            + "发送全部数据:" + request.sendResult + "\n"
                            + "发送结果:" + writeResult);
                }
            }, 200);
        } else {
            // With no write characteristic (never discovered or already reset), the link is
            // treated as gone. currentSyncCmd is left unchanged because it is only set inside the
            // branch above.
            log(TAG, "链接已经断开");
            resetConnect();
        }
    }


    /**
     * The key request uses CMD 0x01 with key 0 and a fixed payload. Its retryCount starts at 2,
     * equal to maxRetryCount, so the count test in callDataResult's retry condition is already
     * false for it.
     */
    @Override
    public void getKeyCMD() {
        RequestData request = new RequestData(0x01, 0);
        request.setReuestData("4F6D6E6957344758");
        request.retryCount = 2;
        addRequest(request);
    }

    @Override
    public void openLock(String pwd) {
        // CMD 33 with payload "01", eight zeros, then the current Unix time in seconds as unpadded
        // lowercase hex (255 seconds would give "ff").
        RequestData request = new RequestData(33, KEY_once);
        String time = Long.toHexString(System.currentTimeMillis() / 1000);
        request.setReuestData("01" + "00000000" + time);
        addRequest(request);
    }

    @Override
    public void closeLock(String pwd) {
        // Same frame as openLock but with CMD 34.
        RequestData request = new RequestData(34, KEY_once);
        String time = Long.toHexString(System.currentTimeMillis() / 1000);
        request.setReuestData("01" + "00000000" + time);
        addRequest(request);
    }

    @Override
    public void getInfoLock(String pwd) {
        // Info request, CMD 49 with payload "01". It is queued automatically after each key reply.
        RequestData request = new RequestData(49, KEY_once);
        request.setReuestData("01");
        addRequest(request);
    }

    @Override
    public void syncTimeLock(String pwd) {
        // CMD 2 whose payload is only the current Unix seconds as unpadded hex.
        RequestData request = new RequestData(2, KEY_once);
        String time = Long.toHexString(System.currentTimeMillis() / 1000);
        request.setReuestData(time);
        addRequest(request);
    }

    @Override
    public void syncSetPwdLock(String pwd, SyncPwd tagpartypwdinfo) {
        // Attaching the SyncPwd lets the listener tie each 0x54 reply back to the entry that
        // produced it.
        RequestData request = new RequestData(0x54, KEY_once);
        request.syncPwd = tagpartypwdinfo;
        request.setReuestData(pwd);
        addRequest(request);
    }

    @Override
    public void clearAllPwdLock(String pwd) {
        // A 0x54 frame with the caller's raw hex as payload and no SyncPwd attached.
        RequestData request = new RequestData(0x54, KEY_once);
        request.setReuestData(pwd);
        addRequest(request);
    }

    @Override
    public void configTimePwdLock(String pwd) {
        // Same shape as clearAllPwdLock: a 0x54 frame carrying the caller's hex payload.
        RequestData data = new RequestData(0x54, KEY_once);
        data.setReuestData(pwd);
        addRequest(data);
    }

    @Override
    public void getAllOpenList() {
        // Sends only the first page: "01"+"00"+hex(0)+"01". startIndex is left at 1, but only this
        // request is queued here.
        startIndex = 0;
        RequestData data = new RequestData(0x51, KEY_once);
        data.setReuestData("01" + "00" + DataUtils.getHexStr(startIndex) + "01");
        addRequest(data);
        startIndex++;
    }


    /**
     * 检查是否有权限， true 没有权限，否则有权限
     */
    private boolean checkNoPermission() {
        // True only on API 31+ without BLUETOOTH_CONNECT; below API 31 it is always false. Most
        // GATT and scan calls above return early when it is true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    /**
     * Removes every listener whose key starts with the prefix. For example, "Main" removes "Main"
     * and "MainList". Removing through the iterator is supported by ConcurrentHashMap while
     * iterating.
     */
    public void removeOnBLConnectResultCompleteByStartWith(String key) {
        if (callbackList != null) {
            try {
                Iterator<Map.Entry<String, BLConnectResult>> iterator = callbackList.entrySet().iterator();
                while (iterator.hasNext()) {
                    String key1 = iterator.next().getKey();
                    if (key1.startsWith(key)) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any listener already under the key, then runs checkEnable so a newly attached
     * screen is prompted if Bluetooth is off.
     */
    public void addOnBLConnectResultComplete(String key, BLConnectResult listener) {
        if (callbackList != null) {
            callbackList.remove(key);
            callbackList.put(key, listener);
            checkEnable();
        }
    }

    /**
     * Only acts while a scan started by connectBHByAddress is running. It drops queued requests
     * but leaves connectTimeOut posted.
     */
    public void cancelScan() {
        if (mScanning == true) {
            mScanning = false;
            mTaskQueue.clear();
            if (checkNoPermission()) {
                return;
            }
            mBLEScanner.stopScan(scanCallback);
        }
    }

    @Override
    public void showTost(String toast) {
        try {
            // Each fan-out below wraps the whole loop in one try, so an exception from one
            // listener skips the listeners after it.
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().showTost(toast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void log(String tag, String logContent) {
        // Writes to Logcat first, then mirrors the line to every listener, even when callbackList
        // is empty.
        Log.d(tag, logContent);
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().log(tag, logContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bluetoothEnableCallBack() {
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().bluetoothEnableCallBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void permissionDenied(String toast) {
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().permissionDenied(toast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectSuccess() {
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().connectSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectClose() {
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().connectClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callResult(ResponseData result) {
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().callResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(int type, boolean isShow, String msg) {
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().showLoading(type, isShow, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectError(String toast) {
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().connectError(toast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scanTimeOut(String toast) {
        try {
            for (Map.Entry<String, BLConnectResult> entify : callbackList.entrySet()) {
                entify.getValue().scanTimeOut(toast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every collected response of one password sync, posted on the main thread once the
     * count matches the submitted list.
     */
    public interface SyncPwdCallBack {
        public void syncPwdCallBack(ArrayList<ResponseData> syncPwdArrayListResponseData);
    }
}
