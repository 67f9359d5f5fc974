/*
 * Passes application-level proxy lifecycle calls to every PluginIApp that ComponentFactory creates
 * for TYPE_PLUGIN_APP. init() must run before the forwarding methods; until then the list is null
 * and each call does nothing. Each plugin call has its own try/catch, so one plugin throwing is
 * logged and the rest still run.
 */
package com.beltato.supersdk.plugin;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.pluginface.PluginIApp;
import com.beltato.supersdk.utils.LogUtil;

import java.util.List;

public final class AppPluginDispatcher implements PluginIApp{

    private List<PluginIApp> plugins;

    private static AppPluginDispatcher instance;
    /**
     * Lazily created on first call and shared by all later callers.
     */
    public static AppPluginDispatcher getInstance(){
        if(instance==null)
            instance=new AppPluginDispatcher();
        return instance;
    }

    /**
     * Replaces the plugin list on every call with whatever the factory returns now.
     */
    public void init(){
        plugins= ComponentFactory.getInstance().createPlugins(KPSuperConstants.TYPE_PLUGIN_APP);

    }

    @Override
    public void onProxyCreate() {
        if(plugins==null)
            return;

        // Plugins are called in the order the factory's list gives.
        for(PluginIApp plugin:plugins){
            try {
                plugin.onProxyCreate();
            }catch (Exception ex){
                LogUtil.e("执行插件出错:"+ex.getMessage());
            }
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        if(plugins==null)
            return;
        for(PluginIApp plugin:plugins){
            try {
                plugin.onProxyAttachBaseContext(base);
            }catch (Exception ex){
                LogUtil.e("执行插件出错:"+ex.getMessage());
            }
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        if(plugins==null)
            return;
        for(PluginIApp plugin:plugins){
            try {
                plugin.onProxyConfigurationChanged(newConfig);
            }catch (Exception ex){
                LogUtil.e("执行插件出错:"+ex.getMessage());
            }
        }
    }
}
