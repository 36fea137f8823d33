/*
 * The commands a Bluetooth lock link offers.
 */
package com.dratenex.callback;

import androidx.activity.ComponentActivity;

import com.dratenex.data.RequestData;
import com.dratenex.data.SyncPwd;

/**
 * Every method except isBHConnect returns void, so no command gives a result back to its caller
 * directly.
 */
public interface BluetoothManager {
    void onBHCreate(ComponentActivity activity);

    void onBHDestory();

    boolean isBHConnect();

    void connectBHByAddress(String address);

    void disconnectBH();

    void writeData(RequestData request);

    /**
     * getKeyCMD and getAllOpenList take no password, unlike the lock commands below.
     */
    void getKeyCMD();

    void openLock(String pwd);

    void closeLock(String pwd);

    void getInfoLock(String pwd);

    void syncTimeLock(String pwd);

    /**
     * The only lock command that takes more than pwd: a SyncPwd as well.
     */
    void syncSetPwdLock(String pwd, SyncPwd syncPwd);

    void clearAllPwdLock(String pwd);

    void configTimePwdLock(String pwd);

    void getAllOpenList();
}
