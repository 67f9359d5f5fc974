/*
 * Activity lifecycle callbacks that a host forwards to this plugin. Each method only logs its own
 * name under the "plugin_reyun" tag. None of them keep state or change the Activity, Intent or
 * Configuration they receive.
 */
package com.beltato.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.pluginface.PluginIOther;
import com.beltato.supersdk.utils.CLog;

public class PluginOther implements PluginIOther {

    @Override
    public void release() {
        // Nothing is held, so release has nothing to free and only logs.
        CLog.d("plugin_reyun", "release");
    }

    @Override
    public void onPause(Activity activity) {
        CLog.d("plugin_reyun", "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        CLog.d("plugin_reyun", "onResume");
    }

    @Override
    public void onRestart(Activity activity) {
        CLog.d("plugin_reyun", "onRestart");
    }

    @Override
    public void onStop(Activity activity) {
        CLog.d("plugin_reyun", "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        CLog.d("plugin_reyun", "onDestroy");
    }

    @Override
    public void onCreate(Activity activity) {
        CLog.d("plugin_reyun", "onCreate");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CLog.d("plugin_reyun", "onActivityResult");
    }

    @Override
    public void onNewIntent(Intent intent) {
        CLog.d("plugin_reyun", "onNewIntent");
    }

    @Override
    public void onStart(Activity activity) {
        CLog.d("plugin_reyun", "onStart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CLog.d("plugin_reyun", "onConfigurationChanged");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CLog.d("plugin_reyun", "onKeyDown");
        // False reports the key event as not consumed by this plugin, so handling stays with the
        // caller.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CLog.d("plugin_reyun", "onRequestPermissionsResult");
    }
}
