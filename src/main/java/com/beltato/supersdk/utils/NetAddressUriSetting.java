/*
 * Stores request addresses for each feature in a private SharedPreferences file named by
 * SettingFile, filed under the numeric string keys declared below. getInstance builds one
 * process-wide instance from the application context. That instance holds one SharedPreferences
 * handle and one Editor, and every write method shares the Editor. Reads go straight to the
 * preferences. Every save, remove or clear commits at once, so the value is on disk when the call
 * returns. The boolean, int and long helpers use the same file and key space as the string
 * methods.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 请求地址存储
 * 功能: 
 * 1, 本地缓存各个功能的请求地址
 */
public class NetAddressUriSetting {
	/**
	 * Any code that opens preferences under this name reaches the same stored entries, including
	 * those written by the typed helpers.
	 */
	public static final String SettingFile = "NetAddressUriSetting";
	
	/**
	 * Reads use mSettings directly; they never touch the Editor, so a read never sees a change
	 * that is still pending.
	 */
	protected SharedPreferences mSettings;
	/**
	 * The constructor creates this Editor once and every write method reuses it. Each write
	 * commits straight away, so no change stays pending between calls.
	 */
	protected SharedPreferences.Editor mEditor;
	
	/**
	 * Holds the single instance once getInstance has run. Context arguments passed on later calls
	 * are ignored.
	 */
	private static NetAddressUriSetting mInstance = null;
	private Context mContext;
	
	/**
	 * Each constant is the key one stored address is filed under. Numbers missing from the
	 * sequence are simply unused. Two constants with the same string read and write one shared
	 * entry.
	 */
	public static final String LOGIN_URL_KEY = "1";
	public static final String SEND_EMAIL_URL_KEY = "3";
	public static final String GET_USERINFO_URL_KEY = "4";
	public static final String UPDAET_PWD_URL_KEY = "6";
	public static final String RECHARGE_RECORD_URL_KEY = "7";
	public static final String GET_MESSAGELIST_URL_KEY = "8";
	public static final String ALIPAY_URL_KEY = "10";
	public static final String TENPAY_URL_KEY = "11";
	public static final String ONLINE_PAY_URL_KEY = "12";
	public static final String YEE_PAY_URL_KEY = "13";
	public static final String GET_AMOUNTLIST_URL_KEY = "14";
	public static final String CONSUME_AMOUNT_URL_KEY = "15";
	public static final String AUTH_URL_KEY = "19";
	public static final String SET_EMAIL_URL_KEY = "20";
	public static final String READ_MSG_URL_KEY = "21";
	public static final String SET_USERGAMEROLE_URL_KEY = "22";
	public static final String UPDATE_VERSION_URL_KEY = "23";//update sdk version
	public static final String QUERY_MSG_URL_KEY = "24";
	public static final String REGISTER_URL_KEY = "26";
	public static final String REGISTER_CHENCK_CODE_URL_KEY = "27";
	public static final String REGISTER_USER_NAME_URL_KEY = "28";
	public static final String REGISTER_TEL_URL_KEY = "29";
	public static final String LOGIN_PHONE_URL_KEY = "30";
	public static final String BINGD_TEL_URL_KEY = "31";
	public static final String BINGD_EMAIL_URL_KEY = "32";
	public static final String CHANGE_PASSWD_URL_KEY = "33";
	public static final String CHANGE_PASSWD_BY_TEL_URL_KEY = "34";
	public static final String CHANGE_PASSWD_BY_EMAIL_URL_KEY = "35";
	public static final String FIND_PASSWD_BY_TEL_URL_KEY = "36";
	public static final String FIND_PASSWD_BY_EMAIL_URL_KEY = "37";
	public static final String FIND_ACCOUNT_BY_TEL_URL_KEY = "38";
	public static final String FIND_ACCOUNT_BY_EMAIL_URL_KEY = "39";
	public static final String CHANGE_USER_INFO_URL_KEY = "40";
	public static final String GET_BINDING_INFO_URL_KEY = "41";
	public static final String CHANGE_EMAIL_URL_KEY = "42";
	public static final String GET_TEL_CHECKCODE_URL_KEY = "43";		
	public static final String VALID_TEL_CODE_URL_KEY = "44";
	public static final String CHANGE_TEL_BY_EMAIL_URL_KEY = "45";
	public static final String CHECK_EMAIL_CHANGE_TEL_URL_KEY = "46";
	public static final String USER_UNBIND_EMAIL = "47";
	
	public static final String DEEP_LOGIN_KEY = "49";
	public static final String DEEP_CREATE_ORDER_KEY = "50";
	public static final String DEEP_LOAD_CALLBACK_URL_KEY = "51";
	public static final String UC_LOGIN_URL_KEY = "52";
	public static final String VOUCHERS_CREATE_ORDER_KEY = "53"; 
	public static final String GET_VOUCHERS_LIST_KEY = "54"; 
	public static final String GET_USABLE_VOUCHER_KEY = "55"; 
	public static final String GET_USER_GAME_LIST_KEY = "56";
	public static final String VOUCHERS_RECHARGE_KEY = "57";
	public static final String GET_ADVERT_LIST_KEY = "58";
	public static final String USER_CLICK_ADVERT_KEY = "59";
	public static final String USER_ONLINE_ACTIVE_KEY = "60";
	public static final String UC_PAY_WEB_ALIPAY_KEY = "62";
	public static final String UC_PAY_WEB_BANK_CARD_KEY = "63";
	public static final String UC_GET_EMAIL_CODE_KEY = "64";
	public static final String UC_VALIDATA_EMAIL_CODE_KEY = "65";
	public static final String UC_USER_BD_EMAIL_BY_CODE_KEY = "66";
	public static final String UC_EMAIL_CHANGE_PASSWD_BY_CODE_KEY = "67";
	public static final String UC_GET_USERINFO_KEY = "68";
	/**
	 * "102" is also the value of CALLBACK_KPB, so both names address the same stored entry.
	 */
	public static final String UC_RECHARGE_PINGTAI_KEY = "102";
	public static final String UC_RECHARGE_RESULT_KEY = "70";
	public static final String UC_RECHARGE_RESULT_ALIPAY_KEY = "71";
	public static final String UC_RECHARGE_RESULT_BANK_KEY = "72";
	public static final String UC_RECHARGE_RESULT_WEIXIN_KEY = "73";
	public static final String UC_RECHARGE_RESULT_WEIXIN_CALLBACK_KEY = "74";
	public static final String GET_VOUCHERS_COUNT_KEY = "75";
	
	public static final String CREATE_ORDER_NEW_KEY = "76";
	public static final String GET_VOUCHER_USER_OR_NOT_KEY = "77";	
	public static final String GET_VOUCHER_CODE_INFO_KEY = "78";
	/**
	 * "103" is also the value of CALLBACK_PAY, so both names address the same stored entry.
	 */
	public static final String RECHARGE_ALL_KEY = "103";
	public static final String GET_SDKFILECHECK_KEY = "80";
	public static final String GET_USERGROWTH_KEY = "81";
	public static final String GET_PRIVILEGETYPE_KEY = "82";
	public static final String GET_PRIVILEGELIST_KEY = "83";
	public static final String GET_SETPRIVILEGELIST_KEY = "84";	
	public static final String GET_VIPCONFIG_KEY = "85";
	public static final String GET_ALLPRIVILEGE_KEY = "86";
	public static final String GET_USERBUBBLE_KEY = "87";
	public static final String GET_USERPRIVILEGEINFO_KEY = "88";
	public static final String GET_SETPRIVATESERVICE_KEY = "89";
	public static final String GET_ACTIVITYLIST_KEY = "90";
	public static final String GET_GIFTLIST_KEY = "91";
	public static final String GET_MYGIFTDETAILS_KEY = "92";
	public static final String GET_USERGIFTDETAILS_KEY = "93";
	public static final String GET_PAY_CONFIG_KEY = "94";
	public static final String GET_USERSIGN_KEY = "95";
	public static final String CHANGEUSERINFOV2_KEY = "96";
	public static final String GET_USER_SIGNINFO_KEY = "97";	
	public static final String GET_CHECK_CODE_KEY ="98";
	public static final String GET_SOURCE_URL_CONFIG_KEY ="99";
	public static final String GET_LUCKY_ACTLIST = "100";
	public static final String USER_KPCOIN_CHARGELIST = "101";
	public static final String USER_RESET_NAME = "104";
	/**
	 * Same string as UC_RECHARGE_PINGTAI_KEY; saving under either name overwrites the other.
	 */
	public static final String CALLBACK_KPB = "102";
	public static final String CALLBACK_PAY = "103";
	public static final String GET_PAY_RESULT = "105";
	public static final String GET_KPB_RESULT = "106";
	
	public static final String GET_SDK_EXTEND_PARAM = "107";
	public static final String GET_SUPER_NOTICE = "109";
	public static final String ANTI_ADDICTION = "110";
	public static final String DOWNLOAD_WEIXIN = "111";
	public static final String USERROLE_UPLOAD_URL_KEY = "116";

	public static final String SUPER_GET_PAYPARAM ="124";	
	public static final String SUPER_PAY ="125";
	
	public static final String CUSTOMER_SERVICE_KEY = "129"; 
	public static final String CUSTOMER_PICTURE_UPLOAD_KEY = "130"; 
	public static final String LOG_COLLECT = "131"; 
	public static final String SUPERSDK_PARAM = "138";
	public static final String SUPERDK_GOODSID_MAP = "141";
	public static final String GET_SUPER_NOTICE_V2 = "142";
	/**
	 * The 9999x values sit apart from the numbered run above, so they cannot collide with any key
	 * declared earlier.
	 */
	public static final String GET_VOUCHERS_URL_KEY = "99997";
	public static final String VOUCHERS_SHOW_STATUS_KEY = "99998";
	public static final String DEEP_IS_DEBUG = "99999";

	
	/**
	 * Private so instances are only made through getInstance, which passes the application
	 * context.
	 */
	private NetAddressUriSetting(Context context) {
		mContext = context;
		// Private mode, so only this app can read the file.
		mSettings = mContext.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
		// The editor is obtained once here; every later write goes through it.
		mEditor = mSettings.edit();
	}
	
	/**
	 * singleton
	 * @param context
	 * @return
	 */
	public static NetAddressUriSetting getInstance(Context context) {
		// The unsynchronized check skips the lock once the instance exists. The second check
		// inside the lock stops two threads that both saw null from each building an instance.
		if (mInstance == null) {
			synchronized (NetAddressUriSetting.class) {
				if (mInstance == null) {
				// Storing the application context rather than the caller's keeps the singleton
				// from holding an Activity for the life of the process.
				mInstance = new NetAddressUriSetting(context.getApplicationContext());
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
		// True even when the stored value is an empty string or was saved through a boolean, int
		// or long helper.
		return mSettings.contains(key);
	}
	
	/**
	 * Returns the stored string, or "" when the key is absent. A stored empty string looks the
	 * same, so only contains can tell the two apart. A key holding a non-string value makes
	 * getString throw ClassCastException.
	 */
	public String loadKey(String key) {
		String keyVal = mSettings.getString(key, "");
		if(!TextUtils.isEmpty(keyVal)) {
		}
		return mSettings.getString(key, "");
	}

	public void saveKey(String key, String mValue) {
		mEditor.putString(key, mValue);
		// commit writes to disk on the calling thread before returning. Passing a null value
		// removes the key, after which loadKey returns "".
		mEditor.commit();
	}	
	
	/**
	 * remove a key
	 * @param key
	 */
	public void removeKey(String key){
		mEditor.remove(key);
		// Removing a key that is not present leaves the file unchanged.
		mEditor.commit();
	}
	
	/**
	 * clear all keys
	 */
	public void clearkeys(){
		// Empties every key in this file, including values written through the typed helpers.
		mEditor.clear();
		mEditor.commit();
	}
	
	public boolean loadBooleanKey(String key, boolean defaultVal) {
		// Returns defaultVal when the key is missing. A key stored with a different type throws
		// ClassCastException.
		return mSettings.getBoolean(key, defaultVal);
	}

	public void saveBooleanKey(String key, boolean mValue) {
		// Overwrites any earlier value under the key whatever its type, so a later loadKey on that
		// key would then throw.
		mEditor.putBoolean(key, mValue);
		mEditor.commit();
	}

	public int loadIntKey(String key, int defaultVal) {
		// Returns defaultVal when absent; a key stored as another type throws ClassCastException.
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
		// Commits at once like every other save here.
		mEditor.putLong(key, mValue);
		mEditor.commit();
	}
}
