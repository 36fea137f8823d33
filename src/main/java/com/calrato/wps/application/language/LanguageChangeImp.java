/*
 * Supplies translated UI strings for the global build from a key-to-text map held in the field
 * map. init fills it from the disk cache for the saved language index, falling back to the bundled
 * Chinese or English JSON assets, and saveMap writes it back under the same cache key. getStr
 * looks keys up with an Xhr_ prefix and returns the caller's default when the build is not global,
 * the map is absent or the entry is empty. For languages other than Chinese and English, empty
 * values or the whole map can be replaced by English text.
 */
package com.calrato.wps.application.language;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.home.DiskCacheManager;
import com.calrato.wps.application.http.GsonUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.garmedor.LanguageChange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LanguageChangeImp implements LanguageChange {
    public static final String TAG = "LanguageChangeImp";
    Application application;

    public LanguageChangeImp(Application application) {
        this.application = application;
    }

    @Override
    public void init() {
        if (MyApp.isGlobal) {
            // Only the global build loads a map; otherwise map stays null and every getStr call
            // returns its default.
            map = getLanguageByIndexFromCacheAndDefault(SettingSPUtils.getInstance().getLanguageIndex(), "ZH_CN");
        }
    }

    @Override
    public void saveMap() {
        // The key is langemap plus the current language index, the same key
        // getLanguageByIndexFromCacheAndDefault reads first.
        DiskCacheManager.getInstance().toJsonByCache("langemap" + SettingSPUtils.getInstance().getLanguageIndex(), map);
    }

    /**
     * changeLanguageMapData mutates this same instance, so anything holding a reference sees the
     * new values.
     */
    HashMap<String, String> map;

    /**
     * Only ZH_CN and EN have bundled assets; any other index, or a non-global build, yields null.
     */
    @Override
    public HashMap<String, String> changeLanguage(String languageIndex) {
        HashMap<String, String> map = null;
        try {
            if (!MyApp.isGlobal) {
                return null;
            }
            if ("ZH_CN".equals(languageIndex)) {
                map = getStringByAssets("lange_cn.json");
                return map;
            }
            if ("EN".equals(languageIndex)) {
                map = getStringByAssets("lange_en.json");
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ArrayList<String> getAllLanguageList() {
        return null;
    }

    /**
     * Tries the cache entry for this language, then the unsuffixed langemap entry, which is
     * deleted once the first lookup comes back empty, then the assets. Example: index FR with
     * nothing cached loads lange_en.json, while index EN with default ZH_CN and nothing cached
     * loads lange_cn.json.
     */
    @Override
    public HashMap<String, String> getLanguageByIndexFromCacheAndDefault(String languageIndex, String locaDefault) {
        HashMap<String, String> map = null;
        if (MyApp.isGlobal) {
            try {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                map = (HashMap<String, String>) DiskCacheManager.getInstance().fromJsonByTypeCache("langemap" + languageIndex, type);
                if (map == null || map.size() == 0) {
                    map = (HashMap<String, String>) DiskCacheManager.getInstance().fromJsonByTypeCache("langemap", type);
                    DiskCacheManager.getInstance().removeByKey("langemap");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (map == null || map.size() == 0) {
                    if (isNeedGetDefalutEN(languageIndex)) {
                        map = changeLanguage("EN");
                    } else {
                        map = changeLanguage(locaDefault);
                    }
                }
                return map;
            }
        }

        return map;
    }

    /**
     * Fills empty values in map with English text, in place. Returns true without changes in a
     * non-global build, and false when map is empty or the language is ZH_CN or EN. Example: with
     * index JA and entry Xhr_ok empty, the value becomes the English map's Xhr_ok, or null if that
     * key is absent there.
     */
    @Override
    public boolean checkValueEmptyGetDefaultEn() {
        try {
            if (!MyApp.isGlobal) {//不是全球版，不对值为空的属性，获取默认英文语言值
                return true;
            }
            if (map == null || map.size() == 0) {
                return false;
            }
            if (!isNeedGetDefalutEN()) {//当前语言为中文或英文，不获取英文语言默认值
                return false;
            }
            HashMap<String, String> defMp = getLanguageByIndexFromCacheAndDefault("EN", "EN");
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    try {
                        // A failure for one entry, such as a null English map, is caught here so
                        // the remaining entries are still visited.
                        entry.setValue(defMp.get(entry.getKey()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void changeDefaultEn() {
        try {
            //当前语言不是中文或英文时，加载英文默认语言
            if (isNeedGetDefalutEN()) {
                HashMap<String, String> mapDefault = MyApp.getLanguageChange().getLanguageByIndexFromCacheAndDefault("EN", "EN");
                MyApp.getLanguageChange().changeLanguageMapData(mapDefault);//替换
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean changeLanguageMapData(HashMap<String, String> mapNew) {
        // Nothing is copied when map is null, and the result is false in every case.
        if (map != null) {
            map.clear();
            map.putAll(mapNew);
        }
        return false;
    }

    @Override
    public String getCurrentLanguage() {
        return SettingSPUtils.getInstance().getLanguageIndex();
    }

    @Override
    public boolean isNeedGetDefalutEN() {
        return isNeedGetDefalutEN(SettingSPUtils.getInstance().getLanguageIndex());
    }

    /**
     * Case-insensitive: ZH_CN and EN give false, and any other value, including null, gives true.
     * For example zh_cn gives false and JA gives true.
     */
    public boolean isNeedGetDefalutEN(String languageIndex) {
        if ("ZH_CN".equalsIgnoreCase(languageIndex)) {//中文无需获取英文默认值
            return false;
        }
        if (!"EN".equalsIgnoreCase(languageIndex)) {//当前全球版，也没有被设置EN的语言,需获取英文默认值
            return true;
        } else {//当前语言是EN时候，无需获取EN语言默认值
            return false;
        }
    }

    @Override
    public boolean isVosPage() {
        return MyApp.isVosPage;
    }

    @Override
    public String getStr(String strCode, String defaultStr) {
        // Example: strCode home looks up Xhr_home; a missing or empty value returns defaultStr.
        if ((!TextUtils.isEmpty(strCode) && MyApp.isGlobal) && map != null) {
            String ok1 = map.get(getKeyStr(strCode));
            if (TextUtils.isEmpty(ok1)) {
                return defaultStr;
            }
            return ok1;
        }
        return defaultStr;
    }

    /**
     * Prefixes Xhr_ unless it is already present, so home and Xhr_home reach the same entry; null
     * or empty codes pass through unchanged.
     */
    private String getKeyStr(String strCode) {
        if (!TextUtils.isEmpty(strCode) && !strCode.startsWith("Xhr_")) {
            strCode = "Xhr_" + strCode;
        }
        return strCode;
    }

    /**
     * defaultStr is a string resource id, and -1 means no fallback, so a missing translation then
     * returns null instead of application.getString. With no application it returns null.
     */
    @Override
    public String getStr(String strCode, int defaultStr) {
        if (application == null) {
            return null;
        }
        if (map != null && ((!TextUtils.isEmpty(strCode) && MyApp.isGlobal) || defaultStr == -1)) {
            String ok2 = map.get(getKeyStr(strCode));
            if (TextUtils.isEmpty(ok2)) {
                if (defaultStr != -1) {
                    return application.getString(defaultStr);
                }
                return null;
            }
            return ok2;
        }
        if (defaultStr == -1) {
            return null;
        }
        return application.getString(defaultStr);
    }

    public HashMap<String, String> getStringByAssets(String fileName) {
        if (!MyApp.isGlobal) {
            return null;
        }

        InputStream in = null;
        BufferedReader reader = null;
        StringBuilder sb;

        try {
            sb = new StringBuilder();
            in = MyApp.instance().getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // Gson builds the map straight from the asset text. An IOException while reading
            // returns null after the finally block closes both streams.
            HashMap<String, String> map = (HashMap<String, String>) GsonUtils.fromJson(sb.toString(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            return map;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
