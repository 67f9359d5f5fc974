/*
 * Application subclass that forwards attach, create and configuration-change callbacks to the
 * static proxy hooks in KPSuperSDK. Each hook runs after the framework's own super call.
 */
package com.beltato.supersdk.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class KPSuperApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        KPSuperSDK.onProxyCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        KPSuperSDK.onProxyAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KPSuperSDK.onProxyConfigurationChanged(newConfig);
    }
}
