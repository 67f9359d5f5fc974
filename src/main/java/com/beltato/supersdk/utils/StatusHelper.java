package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 状态判断存储
 */
public class StatusHelper {
	/**
	 * Kept in a separate preferences file from NetAddressUriSetting, so these keys never collide
	 * with the numbered address keys.
	 */
	public static final String SettingFile = "KPStatusHelper";
	
	protected SharedPreferences mSettings;
	protected SharedPreferences.Editor mEditor;
	
	private static StatusHelper mInstance = null;

	public static final String PAY_INTERFACE_STATUS = "pay_interface_status";	
	public static final String PATCH_BUILD_VERSION = "patch_build_version"; // 存储上一个patch的编译版本
	public static final String PATCH_PATH_NOW = "patch_path_now";
	
	private StatusHelper(Context context) {
		// Private mode, so only this app can read the file.
		mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
	}
	
	/**
	 * singleton
	 * @param context
	 * @return
	 */
	public static StatusHelper getInstance(Context context) {
		if (mInstance == null) {
			synchronized (KPAppSetting.class) {
				if (mInstance == null) {
				// The application context is kept so the long-lived singleton does not retain an
				// Activity; during Application.attachBaseContext it is still null, so the base is kept.
				mInstance = new StatusHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
				}
			}
		}
		return mInstance;
	}

	
	// 具体使用
	/**
	 * if the key is exists
	 * @param key
	 */
	public boolean contains(String key) {
		return mSettings.contains(key);
	}
	
	/**
	 * Returns "" both when the key is absent and when an empty string is stored.
	 */
	public String loadKey(String key) {
		String keyVal = mSettings.getString(key, "");
		if(!TextUtils.isEmpty(keyVal)) {
		}
		return mSettings.getString(key, "");
	}

	public void saveKey(String key, String mValue) {
		mEditor.putString(key, mValue);
		// Synchronous commit: each save blocks the caller until the value is written.
		mEditor.commit();
	}	
	
	/**
	 * remove a key
	 * @param key
	 */
	public void removeKey(String key){
		mEditor.remove(key);
		mEditor.commit();
	}
	
	/**
	 * clear all keys
	 */
	public void clearkeys(){
		mEditor.clear();
		mEditor.commit();
	}
	
	public boolean loadBooleanKey(String key, boolean defaultVal) {
		return mSettings.getBoolean(key, defaultVal);
	}

	public void saveBooleanKey(String key, boolean mValue) {
		mEditor.putBoolean(key, mValue);
		mEditor.commit();
	}

	public int loadIntKey(String key, int defaultVal) {
		return mSettings.getInt(key, defaultVal);
	}

	public void saveIntKey(String key, int mValue) {
		mEditor.putInt(key, mValue);
		mEditor.commit();
	}
	
	public long loadLongKey(String key, long defaultVal) {
		return mSettings.getLong(key, defaultVal);
	}

	public void saveLongKey(String key, long mValue) {
		mEditor.putLong(key, mValue);
		mEditor.commit();
	}
}
