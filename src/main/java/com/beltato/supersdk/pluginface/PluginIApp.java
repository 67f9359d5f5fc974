package com.beltato.supersdk.pluginface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Callbacks a plugin implements to hook application creation, base-context attachment and
 * configuration changes.
 */
public interface PluginIApp {

	/**
	 * 注意：在该方法中初始化其它渠道的参数
	 */
	public void onProxyCreate();

	public void onProxyAttachBaseContext(Context base);

	public void onProxyConfigurationChanged(Configuration newConfig);
}
