/*
 * Keeps JSON strings on disk in a lazily opened DiskLruCache under the app's files directory,
 * behind a double-checked singleton. Callers write with addDiskCache or toJsonByCache and read
 * with getDiskCache or the Gson-based fromJson methods; keys are lowercased before use, so keys
 * differing only in case share one entry. Failures are printed and become null, false or a silent
 * no-op instead of being thrown.
 */
package com.calrato.wps.application.home;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.http.GsonUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * 缓存json
 */
public class DiskCacheManager {
    private DiskLruCache diskLruCache =null;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static DiskCacheManager mInstance=null;

    private DiskCacheManager(){
    }
    public static DiskCacheManager getInstance() {
        if (mInstance == null) {
            synchronized (DiskCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new DiskCacheManager();
                }
            }
        }
        return mInstance;
    }




    // 缓存大小的设置为30M
    private static final int maxSize = 30*1024*1024;
    // 版本号
    private static final int appVersion = 1;
    // 节点数量
    private static final int valueCount = 1;

    /**
     * Per-account key prefixes; deleteByAcount appends the current account name to each before
     * removing.
     */
    public final static String queryPersonUnitMsgByAd = "qypnitmsgbyad";
    public final static String findListByAdAcount = "fdltbyadacount";
    public final static String findMyDatablock = "fdmydatablock";
    public final static String findAppList = "fdapplist";
    public final static String findAppSetupList = "fdappsetuplist";
    public final static String findDatablockList = "fddatabklist";
    public final static String findMyApp = "fdmyapp";
    /**
     * Keys used without an account suffix; delete removes the first three as they are, relying on
     * them already being lowercase.
     */
    public static final String MapConfig = "mapconfig";
    public static final String mainnavigator = "mainnavigator";
    public static final String homeSkin = "homeskin";
    public static final String langemap = "langemap";

    /**
     * synchronized so writers take turns; the string is written as the entry's only value and
     * committed, and on any exception the open editor is aborted so an earlier committed value, if
     * any, stays readable.
     */
    public synchronized void addDiskCache(String key, String cache){
        DiskLruCache.Editor editor = null;
        try {
        String key_hex = key.toLowerCase();
        editor = getDLCache().edit(key_hex);
        OutputStream out = editor.newOutputStream(0);
        try {
            out.write(cache.getBytes());
        } finally {
            out.close();
        }
        editor.commit();
        } catch (Exception e) {
        e.printStackTrace();
        if (editor != null) {
            try {
                editor.abort();
            } catch (Exception ignored) {
            }
        }
        }
    }

    /**
     * Returns null when the key is absent or the stored JSON cannot be parsed into classOfT.
     */
    public <T> T fromJsonByCache(String key, Class<T> classOfT){
        T value=null;
        try {
            String json=getDiskCache(key);
            if (json==null)
                return value;
            value = (T) GsonUtils.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Same as fromJsonByCache but takes a Type, so generic targets such as lists can be restored;
     * the cast to T is unchecked.
     */
    public <T> T fromJsonByTypeCache(String key, Type type){
        T value=null;
        try {
            String json=getDiskCache(key);
            if (json==null)
                return value;
            value = (T) GsonUtils.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public void toJsonByCache(String key,Object object){
        if (object==null){
            return ;
        }
        try {
            addDiskCache(key,GsonUtils.toJson(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when nothing was stored under the key and when the cache throws.
     */
    public boolean removeByKey(final String key){
        try {
        return getDLCache().remove(key.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getDiskCache(String key) {
        String result = null;
        try {
            String key_hex = key.toLowerCase();
            DiskLruCache.Snapshot snapshot = getDLCache().get(key_hex);
            if (snapshot == null) {
                return null;
            }
            result = snapshot.getString(0);
        } catch (Exception e) {
        e.printStackTrace();
        }

        return result;
    }
    //Returns the DiskLruCache object
    private DiskLruCache getDLCache() throws IOException {
        // Opened on first use rather than in the constructor; the wpsc folder is created first if
        // missing.
        if(diskLruCache == null) {
            synchronized (DiskCacheManager.class) {
                if(diskLruCache == null) {
                    File filesDir = MyApp.instance().getFilesDir();
                    File file = new File(filesDir, "wpsc");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    diskLruCache = DiskLruCache.open(file, appVersion, valueCount, maxSize);
                }
            }
        }
        return diskLruCache;
    }


    /**
     * Removes only the account-suffixed entries of the account currently stored in settings; an
     * exception on one removal skips the remaining ones.
     */
    public void deleteByAcount(){
        try {
            String ac= SettingSPUtils.getInstance().getAdAccount();
            //删除当前账号按需刷新数据（键与写入时一样转为小写）
            getDLCache().remove((queryPersonUnitMsgByAd+ac).toLowerCase());
            getDLCache().remove((findListByAdAcount+ac).toLowerCase());

            getDLCache().remove((findMyDatablock+ac).toLowerCase());
            getDLCache().remove((findAppList+ac).toLowerCase());
            getDLCache().remove((findAppSetupList+ac).toLowerCase());
            getDLCache().remove((findDatablockList+ac).toLowerCase());
            getDLCache().remove((findMyApp+ac).toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the current account's entries first, then the map, navigator and skin entries;
     * langemap is left in place.
     */
    public void delete() {
        try {
            deleteByAcount();

            getDLCache().remove(MapConfig);
            getDLCache().remove(mainnavigator);
            getDLCache().remove(homeSkin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
