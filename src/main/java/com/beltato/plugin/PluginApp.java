/*
 * Application-level hooks for a plugin: when the host forwards attachBaseContext, it initializes
 * the ReYunGame SDK with a fixed key and the channel id "beltato". The create and
 * configuration-change hooks only log.
 */
package com.beltato.plugin;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.pluginface.PluginIApp;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.LogUtil;
import com.reyun.sdk.ReYunGame;

/**
 * 插件Application
 */

public class PluginApp implements PluginIApp {


    @Override
    public void onProxyCreate() {
        CLog.d("plugin_reyun", "onApplicationCreate");
    }


    @Override
    public void onProxyAttachBaseContext(Context base) {
        // 在attachBaseContext阶段初始化热云sdk
        LogUtil.d("plugin_reyun", "onProxyAttachBaseContext");
        // Uses the base Context passed to this hook, because no context is stored anywhere in this
        // class.
        ReYunGame.initWithKeyAndChannelId(base,"YOUR_REYUN_APP_KEY","beltato");
    }


    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        CLog.d("plugin_reyun", "onProxyConfigurationChanged");
    }
}
