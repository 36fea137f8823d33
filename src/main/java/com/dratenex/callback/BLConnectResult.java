/*
 * What a Bluetooth lock link reports to the screens that listen to it.
 */
package com.dratenex.callback;

import com.dratenex.data.ResponseData;

public interface BLConnectResult {
    void showTost(String toast);

    void log(String tag, String logContent);

    void bluetoothEnableCallBack();

    void permissionDenied(String toast);

    void connectSuccess();

    void connectClose();

    void callResult(ResponseData result);

    void showLoading(int type, boolean isShow, String msg);

    void connectError(String toast);

    void scanTimeOut(String toast);
}
