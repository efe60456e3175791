package com.norletia.ilens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.alibaba.android.arouter.utils.Consts;
import com.alibaba.android.arouter.utils.PackageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.norletia.base.BaseApiApp;
import com.norletia.base.config.UserSettings;
import com.norletia.ilens.react.PushNativePackage;
import com.umeng.socialize.UMShareAPI;
import com.zc.core.glide.card.PictureCardLoaderFactory;
import com.zc.core.glide.card.PictureCardModel;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.norletia.common.util.util.NetworkUtils;

/**
 * The application: the shared start in {@link BaseApiApp}, the device id, the share SDK, network
 * changes posted on EventBus, the React Native packages, the Glide loaders for pictures and cards,
 * and WorkManager's configuration (WorkManager starts on first use).
 */
public class MainApplication extends BaseApiApp implements ReactApplication, Configuration.Provider {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new PushNativePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        cacheRouteTable();
        super.onCreate();
        UserSettings.getDeviceId();
        UMShareAPI.get(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(NetworkUtils.getNetworkType());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * ARouter finds the route classes that arouter-compiler generates by scanning the APK's dex
     * files when the app version changed, and reads them from its own cache otherwise. The
     * generated classes are known by name, so the cache is written here.
     */
    private void cacheRouteTable() {
        if (!PackageUtils.isNewVersion(this)) {
            return;
        }
        Set<String> routes = new HashSet<>();
        for (String module : new String[]{"app", "arouterapi"}) {
            for (String kind : new String[]{Consts.SUFFIX_ROOT, Consts.SUFFIX_PROVIDERS, Consts.SUFFIX_INTERCEPTORS}) {
                String name = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR
                        + kind + Consts.SEPARATOR + module;
                try {
                    Class.forName(name);
                    routes.add(name);
                } catch (ClassNotFoundException ignored) {
                    // no routes of this kind in that module
                }
            }
        }
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, routes).commit();
        PackageUtils.updateVersion(this);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(PictureLoadMo.class, InputStream.class, new PictureModelLoaderFactory());
        registry.prepend(PictureCardModel.class, InputStream.class, new PictureCardLoaderFactory());
    }
}
