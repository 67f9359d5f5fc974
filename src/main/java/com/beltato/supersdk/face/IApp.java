/*
 * Hooks an application proxy receives on creation, base-context attachment and configuration
 * change.
 */
package com.beltato.supersdk.face;

import android.content.Context;
import android.content.res.Configuration;

public interface IApp {
	void onProxyCreate();

	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration configuration);
}
