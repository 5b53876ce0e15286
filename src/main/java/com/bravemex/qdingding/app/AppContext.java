/*
 * Sets up process-wide services once, when the application starts and before any activity: xUtils,
 * the API client with the configured key, secret and URL, and the image loader with a disk cache
 * in the configured folder.
 */
package com.bravemex.qdingding.app;

import android.app.Application;
import android.content.pm.PackageManager;

import com.bravemex.qdingding.app.config.AppConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.io.File;

import pelvirel.smklib.http.api.smkapi.xutils3.XiaomaClient;

/**
 * The application: starts xUtils, the API client and the image loader before any screen.
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this assignment runs.
        instance = this;
        x.Ext.init(this);
        XiaomaClient.registerAndroidClient(this, AppConfig.AppKEY, AppConfig.AppSECRET, AppConfig.APIURL);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(AppConfig.UIL_Cache_Dir)))
                .build());
        try {
            // Stores the installed version code in AppConfig; if the package lookup fails, the
            // exception is only printed and localVersion keeps its previous value.
            AppConfig.localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
