/*
 * Downloads the images for a server-provided skin (five bottom-tab icon pairs plus two bottom
 * background images) into Glide's disk cache on a worker thread. The skin is marked usable only
 * once every image is confirmed cached. addNetData builds the tab list from a SkinModel and hands
 * it to download. download stores the list under "mainnavigator" and the model under "homeskin" in
 * DiskCacheManager, then re-verifies through tracDownLoad, which sets the SettingSPUtils
 * custom-skin flag. Any failure clears both keys and the flag, and getTabData and getSkinData then
 * fall back to the built-in resource tabs.
 */
package com.calrato.wps.application.skin;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.entity.SkinModel;
import com.calrato.wps.application.home.DiskCacheManager;
import com.calrato.wps.application.http.GsonUtils;
import com.calrato.wps.application.http.interceptor.utils.ThreadPoolManager;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NavigatorNetIconService {

    public static volatile NavigatorNetIconService sInstance;
    public static final String TAG = "NavigatorIconService";
    /**
     * Makes Glide answer from its cache alone, so checkDownload reports whether a file is already
     * present instead of fetching it.
     */
    RequestOptions requestOptions = new RequestOptions()
            .onlyRetrieveFromCache(true); // 仅从磁盘缓存中获取
    /**
     * One row per tab in display order: column 0 is the unselected icon and column 1 the selected
     * one. Its length (5) is the size a cached tab list must have for getTabData to accept it.
     */
    public int[][] defaulticonres = new int[][]{
            {R.mipmap.home_page_unselected, R.mipmap.home_page_selected},
            {R.mipmap.application_unselected, R.mipmap.application_selected},
            {R.mipmap.report_unselected, R.mipmap.report_selected1},
            {R.mipmap.chal_unselected, R.mipmap.chal_selected},
            {R.mipmap.company_circle_unselected, R.mipmap.company_circle_selected},
    };
    /**
     * Labels for the same five tabs, indexed in step with defaulticonres and with the tab list
     * built in addNetData.
     */
    public String[] defaulticonText = new String[]{
            "首页",
            "应用",
            "报告",
            "茶吧",
            "同事圈"
    };

    private NavigatorNetIconService() {
    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock so two threads
     * arriving together don't each build one.
     */
    public static NavigatorNetIconService getInstance() {
        if (sInstance == null) {
            synchronized (NavigatorNetIconService.class) {
                if (sInstance == null) {
                    sInstance = new NavigatorNetIconService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Work runs on the thread pool because each Glide get() blocks until the file is on disk. This
     * method returns at once and reports its outcome only through the cache entries and the
     * custom-skin flag.
     */
    public void download(final ArrayList<TabBean> data, SkinModel model) {
        if (data == null) {
            return;
        }

        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                try {
                    // If the cached skin and every image are already present, the flag is set and
                    // nothing is downloaded again. On a first run there is no "homeskin" entry, so
                    // tracDownLoad clears state and returns false, and the downloads proceed.
                    if (tracDownLoad(data, model)) {
                        Log.e("-------------", "第一次判断glide缓存");
                        DiskCacheManager.getInstance().addDiskCache("homeskin", GsonUtils.toJson(model));
                        NBSRunnableInstrumentation.sufRunMethod(this);
                        return;
                    }
                    // Each tab's images are fetched in order, selected (srcUsed) then unselected
                    // (src). The first failure clears the keys and flag and abandons the rest, so
                    // a partly downloaded skin is never marked usable.
                    for (TabBean tabBean : data) {
                        try {
                            File src = Glide.with(MyApp.instance().getApplicationContext()).load(tabBean.srcUsed)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            LogUtil.d(TAG, " tabBean.srcUsed 下载成功:" + src.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.d(TAG, " tabBean.srcUsed 下载失败:" + tabBean.srcUsed);
                            downLoadAll(false);
                            NBSRunnableInstrumentation.sufRunMethod(this);
                            return;
                        }
                        try {
                            File src = Glide.with(MyApp.instance().getApplicationContext()).load(tabBean.src)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            LogUtil.d(TAG, " tabBean.src 下载成功:" + src.getAbsolutePath());

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.d(TAG, " tabBean.src 下载失败:" + tabBean.src);
                            downLoadAll(false);
                            NBSRunnableInstrumentation.sufRunMethod(this);
                            return;
                        }
                    }

                    // The tab list is stored before the background images are fetched; if those
                    // then fail, downLoadAll removes it again.
                    DiskCacheManager.getInstance().addDiskCache("mainnavigator", GsonUtils.toJson(data));


                    try {
                        File src = Glide.with(MyApp.instance().getApplicationContext()).load(model.getHomePageBottom())
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        LogUtil.d(TAG, " tabBean.srcUsed 下载成功:" + src.getAbsolutePath());
                        src = Glide.with(MyApp.instance().getApplicationContext()).load(model.getPersonalCenterBottom())
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        LogUtil.d(TAG, " tabBean.srcUsed 下载成功:" + src.getAbsolutePath());

                    } catch (Exception e) {
                        downLoadAll(false);
                        NBSRunnableInstrumentation.sufRunMethod(this);
                        return;
                    }


                    // The model must be stored before the second tracDownLoad, because
                    // tracDownLoad treats a missing "homeskin" entry as failure and would clear
                    // everything.
                    DiskCacheManager.getInstance().addDiskCache("homeskin", GsonUtils.toJson(model));
                    // Re-checks all twelve images against the cache and, if all are found, sets
                    // the custom-skin flag to true; the result is not used here.
                    tracDownLoad(data, model);
                } catch (Exception e) {
                    downLoadAll(false);
                    e.printStackTrace();


                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });

    }

    //下载失败
    private void downLoadAll(boolean isDownLoad) {
        // With false, drops both cached entries so getTabData and getSkinData fall back to
        // defaults. In either case the flag is set to the given value. Only ever called with false
        // in this class.
        try {
            if (!isDownLoad) {
                DiskCacheManager.getInstance().removeByKey("mainnavigator");
                DiskCacheManager.getInstance().removeByKey("homeskin");

            }
            SettingSPUtils.getInstance().setIsCSkin(isDownLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a skin model is cached and all ten tab images plus both background
     * images are in Glide's cache. On success it sets the flag and rewrites "mainnavigator" from
     * data. Otherwise it clears the flag and the tab entry, or both entries when the model is
     * missing.
     */
    private boolean tracDownLoad(ArrayList<TabBean> data, SkinModel model) {

        if (getSkinData() == null) {
            downLoadAll(false);
            return false;
        }

        boolean checkDownloadTab = checkDownloadTab(data, null);

        boolean checkDownload = checkDownload(model.getPersonalCenterBottom());

        boolean checkDownload1 = checkDownload(model.getHomePageBottom());

        if (checkDownloadTab && checkDownload && checkDownload1) {
            SettingSPUtils.getInstance().setIsCSkin(true);
            DiskCacheManager.getInstance().toJsonByCache("mainnavigator", data);
        } else {
            SettingSPUtils.getInstance().setIsCSkin(false);
            DiskCacheManager.getInstance().removeByKey("mainnavigator");
            return false;
        }
        return true;
    }


    /**
     * The five TabBeans follow the order of defaulticonText, with each tab's selected URL as
     * srcUsed and unselected URL as src. If the theme colour string can't be parsed,
     * Color.parseColor throws, the exception is caught and no download starts.
     */
    public void addNetData(SkinModel model) {
        ArrayList<TabBean> data = new ArrayList<>();

        try {
            data.add(new TabBean(defaulticonText[0],
                    Color.parseColor(model.getThemeColor()),
                    model.getIconHomeSelect(),
                    model.getIconHomeUnselect()));
            data.add(new TabBean(defaulticonText[1],
                    Color.parseColor(model.getThemeColor()),
                    model.getIconAppSelect(),
                    model.getIconAppUnselect()));
            data.add(new TabBean(defaulticonText[2],
                    Color.parseColor(model.getThemeColor()),
                    model.getIconReportSelect(),
                    model.getIconReportUnselect()));
            data.add(new TabBean(defaulticonText[3],
                    Color.parseColor(model.getThemeColor()),
                    model.getTeaBarSelect(),
                    model.getTeaBarUnselect()));
            data.add(new TabBean(defaulticonText[4],
                    Color.parseColor(model.getThemeColor()),
                    model.getIconWorkerSelect(),
                    model.getIconWorkerUnselect()));
            download(data, model);

        } catch (Exception e) {
        }


    }

    /**
     * With only set, the built-in tabs are returned without reading the cache.
     */
    public ArrayList<TabBean> getTabData(boolean only) {
        if (only) {
            return getTabBeans();
        }
        ArrayList<TabBean> list = null;
        try {
            Type type1 = new TypeToken<ArrayList<TabBean>>() {
            }.getType();
            try {
                list = (ArrayList<TabBean>) DiskCacheManager.getInstance().fromJsonByTypeCache("mainnavigator", type1);
                // A cached list is accepted only with exactly one entry per default tab; for
                // example, a stored list of 4 tabs is discarded and the five built-in tabs are
                // returned instead.
                if (list != null && list.size() == defaulticonres.length) {
                } else {
                    list = null;
                }
            } catch (Exception e) {
                list = null;
                e.printStackTrace();
            }


            if (list == null) {
                list = getTabBeans();
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = getTabBeans();
        }

        return list;


    }

    /**
     * Returns null when no skin is cached or the stored JSON can't be read; tracDownLoad relies on
     * that null to detect an unusable skin.
     */
    public SkinModel getSkinData() {
        SkinModel model = null;
        try {
            Type type1 = new TypeToken<SkinModel>() {
            }.getType();
            try {
                model = (SkinModel) DiskCacheManager.getInstance().fromJsonByTypeCache("homeskin", type1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public ArrayList<TabBean> getTabData() {

        return getTabData(false);
    }

    /**
     * 默认的
     */
    private ArrayList<TabBean> getTabBeans() {
        // Built from local resources: defaulticonres[i][1] (selected) is passed as srcUsed and
        // [i][0] (unselected) as src. __type is set to 1 to mark the tab as resource-based.
        ArrayList<TabBean> data = new ArrayList<>();
        for (int i = 0; i < defaulticonres.length; i++) {
            TabBean tabBean = new TabBean(defaulticonText[i], MyApp.instance().getResources().getColor(R.color.mainColor), defaulticonres[i][1], defaulticonres[i][0]);
            tabBean.__type = 1;
            data.add(tabBean);
        }
        return data;
    }

    /**
     * Only the first two tabs, labelled through the language lookup with the Chinese text as
     * fallback.
     */
    public ArrayList<TabBean> getTabBeansGlobal() {
        ArrayList<TabBean> data = new ArrayList<>();
        data.add(new TabBean(MyApp.getLanguageChange().getStr("home", "首页"), MyApp.instance().getResources().getColor(R.color.mainColor), defaulticonres[0][1], defaulticonres[0][0], 1));
        data.add(new TabBean(MyApp.getLanguageChange().getStr("application", "应用"), MyApp.instance().getResources().getColor(R.color.mainColor), defaulticonres[1][1], defaulticonres[1][0], 1));
        return data;
    }


    /**
     * Removes both entries but reports only whether the "mainnavigator" removal succeeded.
     */
    public boolean removeData() {
        DiskCacheManager.getInstance().removeByKey("homeskin");
        return DiskCacheManager.getInstance().removeByKey("mainnavigator");
    }

    /**
     * Because requestOptions limits Glide to its cache, this blocks only on a cache lookup. An
     * empty path, a miss or any exception gives false.
     */
    private boolean checkDownload(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File src = (File) Glide.with(MyApp.instance())
                    .downloadOnly()
                    .load(path)
                    .apply(requestOptions)
                    .submit().get();
            if (src != null && src.exists()) {
                return true;
            } else {
                LogUtil.d(TAG, " tabBean.srcUsed 下载不成功:" + path);
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, " tabBean.srcUsed 下载不成功:" + path);
            return false;
        }
    }

    /**
     * Stops at the first tab whose selected or unselected image is missing. When a callback is
     * given, it hears of success only after every tab passes; tracDownLoad passes null, so nothing
     * fires there.
     */
    private boolean checkDownloadTab(final List<TabBean> data, final CheckDownloadCallBack checkDownloadCallBack) {
        if (data == null && checkDownloadCallBack != null) {
            checkDownloadCallBack.error(" check data is null ");
        }
        for (TabBean tabBean : data) {
            boolean downloaded = checkDownload(tabBean.srcUsed);
            if (!downloaded) {
                return false;
            }
            downloaded = checkDownload(tabBean.src);
            if (!downloaded) {
                return false;
            }

        }
        LogUtil.d(TAG, " 全部下载成功");

        if (checkDownloadCallBack != null) {
            checkDownloadCallBack.allDownloadSuccess();
        }
        return true;
    }


    /**
     * Glide clears its disk cache only off the main thread, so a main-thread call is moved to the
     * pool and returns before the clear finishes.
     */
    public void clearImageDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ThreadPoolManager.getInstance().executeTask(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        Glide.get(context).clearDiskCache();
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
            } else//only clear disk cache at its own thread
            {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide clears memory only on the main thread, so a call from any other thread does nothing.
     */
    public void clearImageMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) //only clear memory cache at main thread
            {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
