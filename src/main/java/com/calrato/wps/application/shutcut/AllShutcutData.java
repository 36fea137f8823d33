/*
 * Carries one shortcut-list load result: every item, the selected items, a string-keyed item map,
 * and a success flag.
 */
package com.calrato.wps.application.shutcut;

import java.util.ArrayList;
import java.util.HashMap;

public class AllShutcutData {

    public ArrayList<AppShutcutItemEntity> allShutcutData;

    public ArrayList<AppShutcutItemEntity> selectList;

    //快捷按钮数据key
    public HashMap<String, AppShutcutItemEntity> selectAPPKey;

    //Api请求是否成功
    public boolean isLoadSuccess;

}
