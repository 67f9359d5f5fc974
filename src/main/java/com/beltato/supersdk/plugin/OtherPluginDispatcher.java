/*
 * Passes Activity lifecycle, intent, result, key and permission events to every PluginIOther that
 * ComponentFactory creates for TYPE_PLUGIN_OTHER. A lazily created singleton holds the list, which
 * init() must fill before any forwarding method does work. Until then the list is null and each
 * method returns at once, with onKeyDown returning false. Each plugin call is wrapped on its own,
 * so an exception is logged with the event name and the remaining plugins still receive the event.
 */
package com.beltato.supersdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.pluginface.PluginIOther;
import com.beltato.supersdk.utils.LogUtil;

import java.util.List;

public final class OtherPluginDispatcher {
    private List<PluginIOther> plugins;

    private static OtherPluginDispatcher instance;

    public static OtherPluginDispatcher getInstance() {
        if (instance == null)
            instance = new OtherPluginDispatcher();
        return instance;
    }

    /**
     * Calling init again swaps in a fresh list from the factory, so later events reach only those
     * new plugin objects.
     */
    public void init() {
        plugins = ComponentFactory.getInstance().createPlugins(KPSuperConstants.TYPE_PLUGIN_OTHER);
    }

    /**
     * Asks each plugin to release its resources; the list itself is kept, so later events still
     * reach the same plugins.
     */
    public void release() {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.release();
            } catch (Exception ex) {
                LogUtil.e("plugin release: " + ex.getMessage());
            }
        }
    }

    /**
     * Each lifecycle method below has the same shape: a null-list guard, then every plugin in list
     * order, with per-plugin exception logging.
     */
    public void onCreate(Activity activity) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onCreate(activity);
            } catch (Exception ex) {
                LogUtil.e("plugin onCreate: " + ex.getMessage());
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onNewIntent(intent);
            } catch (Exception ex) {
                LogUtil.e("plugin onNewIntent: " + ex.getMessage());
            }
        }
    }

    public void onStart(Activity activity) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onStart(activity);
            } catch (Exception ex) {
                LogUtil.e("plugin onStart: " + ex.getMessage());
            }
        }
    }

    public void onPause(Activity activity) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onPause(activity);
            } catch (Exception ex) {
                LogUtil.e("plugin onPause: " + ex.getMessage());
            }
        }
    }

    public void onRestart(Activity activity) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onRestart(activity);
            } catch (Exception ex) {
                LogUtil.e("plugin onRestart: " + ex.getMessage());
            }
        }
    }

    public void onStop(Activity activity) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onStop(activity);
            } catch (Exception ex) {
                LogUtil.e("plugin onStop: " + ex.getMessage());
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onDestroy(activity);
            } catch (Exception ex) {
                LogUtil.e("plugin onDestroy: " + ex.getMessage());
            }
        }
    }

    public void onResume(Activity activity) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onResume(activity);
            } catch (Exception ex) {
                LogUtil.e("plugin onResume: " + ex.getMessage());
            }
        }
    }

    /**
     * Request and result codes are passed unchanged to every plugin; no plugin can claim a result
     * and stop the rest.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                LogUtil.e("plugin onActivityResult: " + ex.getMessage());
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (plugins == null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onConfigurationChanged(newConfig);
            } catch (Exception ex) {
                LogUtil.e("plugin onConfigurationChanged: " + ex.getMessage());
            }
        }
    }

    /**
     * Plugins' own results from onKeyDown are ignored; all plugins see the event whether or not an
     * earlier one handled it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (plugins != null) {
            for (PluginIOther plugin : plugins) {
                try {
                   plugin.onKeyDown(keyCode, event);
                } catch (Exception ex) {
                   LogUtil.e("plugin onKeyDown: " + ex.getMessage());
                }
            }
        }
        // Always false, so the caller never treats the key event as consumed by a plugin.
        return false;
    }

    /**
     * Arrays are passed as received, so each plugin sees the same permissions and grantResults
     * objects.
     */
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults){
        if (plugins==null)
            return;
        for (PluginIOther plugin : plugins) {
            try {
                plugin.onRequestPermissionsResult(requestCode,permissions,grantResults);
            } catch (Exception ex) {
                LogUtil.e("plugin onRequestPermissionsResult: " + ex.getMessage());
            }
        }
    }

}
