/*
 * Contract for the translation source that LangApp exposes. Implementations are prepared with
 * init, report and switch the current language type (such as Type_CN or Type_EN), return
 * key-to-text maps, and resolve single keys through getStr with a caller-supplied default.
 */
package com.garmedor;

import java.util.ArrayList;
import java.util.HashMap;

public interface LanguageChange {
    String Type_CN = "ZH_CN";
    String Type_EN = "EN";
    void init();

    /**
     * 获取所有语言种类
     */
    ArrayList<String> getAllLanguageList();

    /**
     * 获取当前的语言种类
     */
    String getCurrentLanguage();

    /**
     * 切换语言
     */
    HashMap<String, String> changeLanguage(String languageType);

    HashMap<String, String> getLanguageByIndexFromCacheAndDefault(String languageType, String dataJson);

    /**
     * 获取对应key的国际化字符
     */
    String getStr(String key, int defalutValue);

    String getStr(String key, String defalutValue) ;

    /**
     * 回传国际化的Map的对应关系
     */
    boolean changeLanguageMapData(HashMap<String, String> dataJson);

    boolean isVosPage();

    void changeDefaultEn();

    boolean isNeedGetDefalutEN();

    boolean checkValueEmptyGetDefaultEn();

    void saveMap();
}
