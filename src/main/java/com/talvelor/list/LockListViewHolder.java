/*
 * One lock card of the list: number, MAC, battery, state, warehouse and last connection, with the open and
 * close buttons the adapter wires.
 */
package com.talvelor.list;

import android.view.View;
import android.widget.TextView;

import com.calrato.wps.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvelor.bean.BluetoothLockBean;

public class LockListViewHolder extends BaseViewHolder {
    public TextView tv_lock_close;
    public TextView tv_lock_open;

    public LockListViewHolder(View view) {
        super(view);
        tv_lock_close = view.findViewById(R.id.tv_lock_close);
        tv_lock_open = view.findViewById(R.id.tv_lock_open);
    }

    public void showInfo(BluetoothLockBean item) {
        setText(R.id.tv_dialog_messagetitle, item.deviceNo);
        setText(R.id.tv_address, item.getMac());
        setText(R.id.tv_power, item.getBatteryLevelStr());
        setText(R.id.tv_status, item.getStatusStr());
        setText(R.id.tv_warehouse, item.warehouseName);
        setText(R.id.tv_timestr, item.lastConnectTime);
    }
}
