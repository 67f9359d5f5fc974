/*
 * Keeps one update-version callback in a singleton created on first use, so the code that
 * registers it and the code that reads it share one slot; getCallback returns null until set.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.callback.UpdataVersionCallBack;

public final class UpdateCallbackHolder {

	private static UpdateCallbackHolder instance = null;
	private UpdataVersionCallBack callback;

	public static UpdateCallbackHolder getInstance() {
		if (instance == null) {
			instance = new UpdateCallbackHolder();
		}
		return instance;
	}

	private UpdateCallbackHolder() {
	}

	public final UpdataVersionCallBack getCallback() {
		return callback;
	}

	public final void setCallback(UpdataVersionCallBack callback) {
		this.callback = callback;
	}
}
