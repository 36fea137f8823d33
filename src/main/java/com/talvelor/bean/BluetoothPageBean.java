/*
 * One page of a device list: the rows and the total the server holds.
 */
package com.talvelor.bean;

import java.util.ArrayList;

public class BluetoothPageBean<T> {
    public ArrayList<T> list;
    public int total;
}
