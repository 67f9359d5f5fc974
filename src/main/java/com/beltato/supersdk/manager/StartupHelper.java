/*
 * Starts a patch version check by building a PatchUpdateControl for the given context; launch is
 * static, so callers need no getInstance call first.
 */
package com.beltato.supersdk.manager;

import android.content.Context;

import com.beltato.supersdk.request.PatchUpdateControl;

public final class StartupHelper {

	private static StartupHelper instance = null;

	public static StartupHelper getInstance() {
		if (instance == null) {
			instance = new StartupHelper();
		}
		return instance;
	}

	private StartupHelper() {
	}

	public static void launch(final Context context) {
		new PatchUpdateControl(context).checkPatchVersion();
	}

}
