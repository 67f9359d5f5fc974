/*
 * Stores app settings as typed key/value pairs in one private SharedPreferences file named by
 * SettingFile, reached through a single lazily created instance. Callers get the instance from
 * getInstance, then read with the load methods and write with the save, remove and clear methods.
 * Every write goes through one shared Editor and is committed at once before the method returns.
 * The string constants are key names that callers can pass in.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class KPAppSetting {

    public static final String SettingFile = "KPAppConfig";

    public static final String DeviceBrandName = "DeviceBrandName";
    public static final String DeviceName = "DeviceName";
    public static final String Resolution = "Resolution";
    public static final String OSTypeVersion = "OSTypeVersion";
    public static final String MobileNetworkTypeId = "MobileNetworkTypeId";
    public static final String ProductSDKVersion = "ProductSDKVersion";

    public static final String DeviceMac = "devicemac";
    public static final String NetWorkOperator = "networkoperator";
    public static final String APP_STATES_TIME_STAR = "status_time_star";
    public static final String APP_STATES_TIME_END = "status_time_end";

    public static final String APP_ANALYS_STATUS = "analys_status";
    public static final String RNZIP_INIT_STATUS = "rnzip_status";
    public static final String UC_ADERT_STATUS = "uc_adert_status";
    public static final String COPY_ACCOUNT_STATUS = "copy_account_status";

    /**
     * mSettings serves every read, while mEditor is created once in the constructor and reused by
     * every write method, so edits from all callers pass through this one editor.
     */
    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;

    private static KPAppSetting mInstance = null;

    private KPAppSetting(Context context) {
        mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    /**
     * The outer null test skips locking once the instance exists, and the inner test stops two
     * threads that both saw null from each building an instance. Only the first call's context is
     * used, and its application context is the one kept, so the stored preferences do not pin a
     * caller's Activity.
     */
    public static KPAppSetting getInstance(Context context) {
        if (mInstance == null) {
            synchronized (KPAppSetting.class) {
                if (mInstance == null) {
                    mInstance = new KPAppSetting(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public boolean contains(String key) {
        return mSettings.contains(key);
    }

    /**
     * Returns an empty string when the key is absent, so an empty result can mean either a missing
     * key or a stored empty value.
     */
    public String loadKey(String key) {
        TextUtils.isEmpty(mSettings.getString(key, ""));
        return mSettings.getString(key, "");
    }

    public void saveKey(String key, String value) {
        mEditor.putString(key, value);
        // commit writes synchronously, blocking the calling thread until the change is stored.
        mEditor.commit();
    }

    public void removeKey(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * Removes every key in the SettingFile file, not only the keys named by this class's
     * constants.
     */
    public void clearkeys() {

        mEditor.clear();
        mEditor.commit();
    }

    public boolean loadBooleanKey(String key, boolean defaultValue) {
        return mSettings.getBoolean(key, defaultValue);
    }

    public void saveBooleanKey(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public int loadIntKey(String key, int defaultValue) {
        return mSettings.getInt(key, defaultValue);
    }

    public void saveIntKey(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public long loadLongKey(String key, long defaultValue) {
        return mSettings.getLong(key, defaultValue);
    }

    public void saveLongKey(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

}
