package com.calrato.wps.application.video.list.bean;

/**
 * 视频UUID签名 数据类
 */
public class SinUUID {
    //UUID
    public String uuid;

    //视频签名
    public String signature;
}
