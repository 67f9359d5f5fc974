/*
 * The single void method takes a Context and a KPAuthCallBack, so an implementer reports its
 * outcome through the callback only.
 */
package com.beltato.supersdk.pluginface;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;

/**
 * Plugin hook matching IAuth.auth.
 */
public interface PluginIAuth {

	public void auth(Context context, KPAuthCallBack callBack);
}
