/*
 * Holds one Bluetooth lock row of the device list and turns its raw string fields into display
 * text: status codes into localized words, an empty battery level into "--", the battery
 * percentage into a low-charge flag, and the MAC into a colon-separated form.
 */
package com.talvelor.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dratenex.utils.DataUtils;
import com.garmedor.LangApp;

/**
 * 设备管理列表--蓝牙锁实体类
 */
public class BluetoothLockBean implements MultiItemEntity {

    //蓝牙锁Mac
    public String deviceMac;
    //设备id
    public String id;
    //设备编号（长名）
    public String deviceNo;
    //设备型号
    public String model;
    //电量（0.00v）
    public String batteryVoltage;
    //电量(0%)
    public String batteryLevel;
    //最后连接时间
    public String lastConnectTime;
    //设备状态(1.开锁 2.闭锁 3.异常)
    public String deviceStatus;
    //创建时间
    public String createTime;

    public String warehouseCode;

    public String warehouseName;

    public boolean accessFlag;

    public String getStatusStr(){
        // Codes are compared as strings, so any value other than "1", "2" or "3", including null,
        // shows "--".
        if ("1".equals(deviceStatus)) {
            return LangApp.instance.getLanguageChange().getStr("unlock","开锁");
        } else if ("2".equals(deviceStatus)) {
            return LangApp.instance.getLanguageChange().getStr("lock","闭锁");
        } else if ("3".equals(deviceStatus)) {
            return LangApp.instance.getLanguageChange().getStr("abnormal","异常");
        } else {
            return "--";
        }
    }

    public String getBatteryLevelStr(){
        if (TextUtils.isEmpty(batteryLevel)){
            return "--";
        }else{
            return batteryLevel;
        }
    }

    public boolean isLow(){
        boolean low = false;
        try{
            // For example "25%" becomes 25 and counts as low; a null, empty or non-integer level
            // such as "25.5%" throws, and the swallowed exception reports not low.
            int battery = Integer.parseInt(batteryLevel.replace("%",""));
            if (battery < 30){
                low = true;
            }
        }catch (Exception e){
        }
        return low;
    }

    public String getMac(){
        return DataUtils.formatMac(deviceMac, ":");
    }

    @Override
    public int getItemType() {
        // Fixed view type the multi-item adapter uses to pick this row's layout.
        return 100;
    }
}
