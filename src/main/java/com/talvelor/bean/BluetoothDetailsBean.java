/*
 * The details of one lock.
 */
package com.talvelor.bean;

public class BluetoothDetailsBean {
    public BluetoothLockBean deviceInfo;
}
