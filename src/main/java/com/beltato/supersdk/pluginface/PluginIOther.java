package com.beltato.supersdk.pluginface;

import com.beltato.supersdk.callback.KPActivityListener;

/**
 * Plugin contract adding a release() hook to the KPActivityListener callbacks.
 */
public interface PluginIOther extends KPActivityListener {
	
	public void release();
	
}
