/*
 * Runs the auth step of every PluginIAuth that ComponentFactory creates for TYPE_PLUGIN_AUTH,
 * through a lazily created singleton. authenticate does nothing until init() has filled the list,
 * and a plugin that throws is logged without stopping the others.
 */
package com.beltato.supersdk.plugin;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.pluginface.PluginIAuth;
import com.beltato.supersdk.utils.LogUtil;

import java.util.List;

public final class AuthPluginDispatcher{

    private List<PluginIAuth> plugins;

    private static AuthPluginDispatcher instance;

    public static AuthPluginDispatcher getInstance() {
        if (instance == null)
            instance = new AuthPluginDispatcher();
        return instance;
    }

    public void init() {
        plugins = ComponentFactory.getInstance().createPlugins(KPSuperConstants.TYPE_PLUGIN_AUTH);
    }

    public void authenticate(Context context) {
        if (plugins == null)
            return;
        for (PluginIAuth plugin : plugins) {
            try {
                // Each plugin gets the caller's context and always null as its second argument.
                plugin.auth(context,null);
            } catch (Exception ex) {
                LogUtil.e("plugin auth: " + ex.getMessage());
            }
        }
    }
}
