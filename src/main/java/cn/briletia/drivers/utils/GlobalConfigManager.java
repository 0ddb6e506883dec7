/*
 * Holds the app's global config as a process-wide singleton, with an in-memory copy backed by JSON
 * in PrefStore. startConfigTask runs a ConfigFetchTask inside a PeriodicTask. The fetch calls
 * downloadConfig, which also pre-caches images and the JS file, and ConfigLoadListener then hands
 * the result to updateConfig, which matches the daily-push flag to the user's preference and saves
 * the config. Readers such as getValidAd, getBottomAd and getJsUrl go through getGlobalConfig,
 * which loads the saved copy on first use.
 */
package cn.briletia.drivers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import cn.briletia.common.cache.BitmapCache;
import cn.briletia.common.exception.CustomException;
import cn.briletia.common.task.TaskListener;
import cn.briletia.common.util.PrefStore;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.model.json.BottomAd;
import cn.briletia.drivers.model.json.GlobalConfig;
import cn.briletia.drivers.model.json.ShareConfig;
import cn.briletia.drivers.task.PeriodicTask;

import java.io.File;

/**
 * 全局配置类
 */
public class GlobalConfigManager {
    private Context appContext;
    private static GlobalConfigManager instance;
    private GlobalConfig globalConfig;
    private BitmapDrawable cachedAdDrawable;
    /**
     * Latest fetch task. It is package-visible because ConfigLoadListener reads the downloaded
     * config from this field, so it must not be replaced while a fetch is running.
     */
    ConfigFetchTask configTask;
    private ConfigCheckTask checkTask;

    private GlobalConfigManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation: the first caller's context only supplies the application context,
     * and contexts passed later are ignored.
     */
    public static GlobalConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalConfigManager.class) {
                if (instance == null) {
                    instance = new GlobalConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * An ad is valid when the current Unix time in seconds lies in [start_time, end_time). With
     * start 100 and end 200, time 100 is valid and time 200 is not. A null ad is invalid.
     */
    private boolean isAdValid(GlobalConfig.Ad ad) {
        boolean result = false;
        if (ad != null) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            if (currentTime >= ad.getStart_time() && currentTime < ad.getEnd_time()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Null is ignored, so a failed fetch never clears the stored config. Otherwise the in-memory
     * copy is replaced, the cached ad drawable is dropped and the JSON is written under
     * key_global_config.
     */
    final void saveConfig(GlobalConfig globalConfig) {
        if (globalConfig != null) {
            this.globalConfig = globalConfig;
            cachedAdDrawable = null;
            PrefStore.getInstance(appContext).putString("key_global_config", JsonBeanSerializer.serialize(globalConfig));
        }
    }

    /**
     * @return 本地缓存的配置，无配置则返回null
     */
    private GlobalConfig loadConfig() {
        String config = PrefStore.getInstance(appContext).getString("key_global_config");
        if (config == null) {
            return null;
        }
        try {
            return (GlobalConfig) JsonBeanSerializer.deserialize(GlobalConfig.class, config);
        } catch (Exception e) {
            return null;
        }
    }

    public GlobalConfig getGlobalConfig() {
        // Loads from preferences only while no config is in memory, and a null load is retried on
        // the next call.
        if (globalConfig == null) {
            globalConfig = loadConfig();
        }
        return globalConfig;
    }

    /**
     * @return 返回当前在线的配置
     * @throws cn.briletia.common.exception.CustomException
     */
    public GlobalConfig downloadConfig(int cityId) throws CustomException {
        GlobalConfig config = (GlobalConfig) HttpsRequestManager.fetchWithCache(ApiRequests.getConfigRequest(cityId), -1, -1);
        if (config == null) {
            return null;
        }
        // Images are fetched into BitmapCache only when they are not already cached, so
        // getAdDrawable can later read them from disk.
        if (config.getBackground_image() != null) {
            String backgroundUrl = config.getBackground_image();
            if (BitmapCache.getInstance().getFile(backgroundUrl) == null)
                BitmapCache.getInstance().fetch(backgroundUrl, null);
        }
        GlobalConfig.AdList adList = config.getAds();
        if (adList != null && !adList.isEmpty()) {
            for (GlobalConfig.Ad ad : adList) {
                if (ad != null && ad.getAd_pic_url() != null) {
                    String url = ad.getAd_pic_url();
                    if (BitmapCache.getInstance().getFile(url) == null)
                        BitmapCache.getInstance().fetch(url, null);
                }
            }
        }
        // The JS file is deleted from DownloadCache and downloaded again on every non-null fetch,
        // so its content follows the server even when the URL is unchanged.
        String js = config.getJs_url();
        File cachedFile = DownloadCache.getInstance(appContext).getCachedFile(js);
        if (cachedFile != null && cachedFile.exists()) {
            cachedFile.delete();
        }
        if (js != null)
            DownloadCache.getInstance(appContext).fetch(js, null);

        ShareConfig shareConfig = config.getReferral_share_config();
        if (shareConfig != null) {
            String imageUrl = shareConfig.getShare_image_url();
            // The share image is requested through fetchAsync, and only when it is not cached yet.
            if (DownloadCache.getInstance(appContext).getCachedFile(imageUrl) == null)
                DownloadCache.getInstance(appContext).fetchAsync(imageUrl, null);
        }
        return config;
    }

    public void updateConfig(GlobalConfig globalConfig){
        boolean isStartScheduler = false;
        if (globalConfig != null) {
            // The preference is per user and defaults to true, which corresponds to an
            // onroad_daily_push value of 1.
            boolean dailyPush = PreferenceUtils.getBoolean(appContext, "onroad_push_dialy_" + ProfileHolder.getInstance(appContext).getUserIdentifier(appContext), true);
            // When the server value differs from the preference, it is flipped: the new value is 1
            // only when the old one was 0, and 0 otherwise. For example, with the preference off
            // and a server value of 1, the value becomes 0 and a config check is scheduled.
            if (globalConfig.getOnroad_daily_push() != (dailyPush ? 1 : 0)) {
                globalConfig.setOnroad_daily_push(globalConfig.getOnroad_daily_push() == 0 ? 1 : 0);
                isStartScheduler = true;
            }

            saveConfig(globalConfig);
            if (isStartScheduler) {
                scheduleConfigCheck(globalConfig);
            }
        }
    }

    public void refreshConfig(boolean showProgress) {
        startConfigTask(showProgress, null);
    }
    public void startConfigTask(boolean showProgress, TaskListener taskListener) {
        // A new fetch starts only when there is no task yet or the previous one is not RUNNING.
        // Calls made while a fetch is running do nothing, and their listener is not attached.
        if(configTask == null || configTask.getStatus() != AsyncTask.Status.RUNNING ) {
            configTask = new ConfigFetchTask(this, appContext);
            configTask.setListener(new ConfigLoadListener(this));
            configTask.setSecondaryListener(taskListener);
            PeriodicTask task = new PeriodicTask(appContext, configTask);
            // one day in milliseconds
            task.setMaxAge(DateUtils.DAY_IN_MILLIS);
            task.setShowProgress(false);
            task.setForceRefresh(showProgress);
            task.execute();
        }
    }
    public Drawable getAdDrawable() {
        // Uses the first ad inside its time window. The drawable is built only from an image
        // already in BitmapCache, so nothing is downloaded here.
        GlobalConfig.Ad ad = getValidAd();
        if (ad == null || !isAdValid(ad)) return null;
        if (ad.getAd_pic_url() == null) return null;
        String url = ad.getAd_pic_url();
        File cache = BitmapCache.getInstance().getFile(url);
        Bitmap bitmap = null;
        if (cache != null) {
            // Throwable is caught, so decoding errors of any kind, including out-of-memory errors,
            // give a null drawable.
            try {
                bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
            } catch (Throwable e) {
            }
        }
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }


    /**
     * The config is saved before the check task runs, and ConfigSaveListener saves the same object
     * again when the task succeeds.
     */
    public void scheduleConfigCheck(GlobalConfig globalConfig) {
        if (globalConfig != null) {
            checkTask = new ConfigCheckTask(this, appContext, globalConfig);
            checkTask.setListener(new ConfigSaveListener(this, globalConfig));
            saveConfig(globalConfig);
            PeriodicTask task = new PeriodicTask(appContext, checkTask);
            // one day in milliseconds
            task.setMaxAge(DateUtils.DAY_IN_MILLIS);
            task.setShowProgress(false);
            task.setForceRefresh(true);
            task.execute();
        }
    }

    public BottomAd getBottomAd() {
        GlobalConfig config = getGlobalConfig();
        if (config == null) return null;
        BottomAd bottomAd = config.getBottom_ad();
        return bottomAd != null && bottomAd.isTimeValid() ? bottomAd : null;
    }

    public GlobalConfig.Ad getValidAd() {
        GlobalConfig config = getGlobalConfig();
        if (config == null) return null;
        GlobalConfig.AdList ads = config.getAds();
        if (ads == null || ads.isEmpty()) return null;
        // List order decides which ad is returned when several are valid.
        for (GlobalConfig.Ad ad : ads) {
            if (isAdValid(ad)) {
                return ad;
            }
        }
        return null;

    }

    public String getJsUrl() {
        GlobalConfig gc = getGlobalConfig();
        if (gc == null) return null;
        return gc.getJs_url();
    }
}
