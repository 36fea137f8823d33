/*
 * Carries one environment check result that CheckRunEvn fills and serializes as JSON for upload;
 * the int flags use 1 for detected and 0 for not detected.
 */
package com.calrato.wps.application.runtime;

import com.media.runtime.scapp.AppInfo;

import java.util.List;

public class CheckBeanResult {
    public String record_type = "1";
    public int isRunVirtualDevice;// 1 模拟器 0非模拟器
    public String account;
    public int isDebug;// 1 开启调试 0未开启 安卓开发者选项
    public int isVirtualLocation;//1 开启虚拟位置 0未开启虚拟位置
    public int isHook;//1 hook 0非hook
    public int isDoubleVirtualOpen;//1 双开 0未双开
    public int isDoubleRunDir;// 1 文件注入 0非文件注入
    public int isXposed; //1 xposed
    public List<AppInfo> filterApp;//检测手机中的模拟器以及双开app
    /**
     * Holds the space-separated names built from AppUtils.FilterApp as one string, not a list.
     */
    public String isContainsAVDApp;//检测手机中的模拟器以及双开app
    public int isRoot;
}
