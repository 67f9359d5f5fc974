/*
 * Holds a public initialized flag that starts false and is not set anywhere in this class. A
 * static initializer runs once, when the class is first initialized, and reads the external
 * storage state.
 */
package com.beltato.supersdk.state;

import android.os.Environment;

import com.beltato.supersdk.api.KPSuperConstants;

import java.io.File;

public final class StoragePaths {
	
	public static boolean initialized = false;
	
	static {
		new StringBuilder().append(KPSuperConstants.GAME_NAME).append(".apk");
		new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(KPSuperConstants.KP_FOLDER_PATH).append(KPSuperConstants.KP_PUBLIC_PATH);
		new StringBuilder().append(Environment.getDownloadCacheDirectory().toString()).append(File.separator).append(KPSuperConstants.KP_FOLDER_PATH).append(KPSuperConstants.KP_PUBLIC_PATH);
		// Only a state equal to Environment.MEDIA_MOUNTED takes the first branch; any other state,
		// such as read-only, takes the download-cache branch.
		boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isExternalStorageAvailable) {
			new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(KPSuperConstants.KP_FOLDER_PATH).append(KPSuperConstants.KP_PUBLIC_PATH);
		}
		else {
			new StringBuilder().append(Environment.getDownloadCacheDirectory().toString()).append(File.separator).append(KPSuperConstants.KP_FOLDER_PATH).append(KPSuperConstants.KP_PUBLIC_PATH);
		}
	}
}
