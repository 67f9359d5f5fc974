/*
 * Keeps the last reported set of game role and server fields and decides whether newly reported
 * data differs from it. The fields are stored one per key in a private SharedPreferences file,
 * with a copy in upLoadData. isUpdata compares incoming data against that copy. When the data
 * differs, or on the first call, it writes every field through writeUpLoadData and then rebuilds
 * the copy with readUpLoadData, and returns false. Unchanged or null input returns true. The
 * key/value helpers commit each write immediately, like the other preference singletons.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.beltato.supersdk.model.UpLoadData;

public class UploadCacheUtils {

	public static final String SettingFile = "UploadCacheFile";
	/**
	 * Null until getUpLoadData, isUpdata or readUpLoadData fills it. After every write it is
	 * rebuilt from the file, so it mirrors what is stored rather than the object passed in.
	 */
	private UpLoadData upLoadData=null;
	
	/**
	 * Each key holds one UpLoadData field. readUpLoadData and writeUpLoadData must list the same
	 * keys, or that field would not survive a round trip.
	 */
	public static final String SERVER_ID_KEY = "serverID";
	public static final String SERVER_NAME_KEY = "serverName";
	public static final String GAMEROLE_BALANCE_KEY = "gameRoleBalance";
	public static final String VIP_LEVEL_KEY = "vipLevel";
	public static final String PARTY_NAME_KEY = "partyName";
	public static final String ROLE_ID_KEY = "roleId";
	public static final String ROLE_NAME_KEY = "roleName";
	public static final String ROLE_CTIME_KEY = "roleCTime";
	public static final String ROLE_LEVEL_KEY = "roleLevel";
	public static final String ROLE_LEVELMTIME_KEY = "roleLevelMTime";
	public static final String GUILD_ID_KEY = "guildId";
	public static final String GUILD_NAME_KEY = "guildName";
	public static final String GUILD_LEADER_KEY = "guildLeader";
	public static final String GUILD_LEVEL_KEY = "guildLevel";
	public static final String POWER_KEY = "power";
	
	protected SharedPreferences mSettings;
	protected SharedPreferences.Editor mEditor;
	
	private static UploadCacheUtils mInstance = null;
	private Context mContext;
	private UploadCacheUtils(Context context) {
		mContext = context;
		mSettings = mContext.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
	}
	
	/**
	 * singleton
	 * @param context
	 * @return
	 */
	public static UploadCacheUtils getInstance(Context context) {
		if (mInstance == null) {
			synchronized (UploadCacheUtils.class) {
				if (mInstance == null) {
				// Keeps only the application context, so no Activity is retained by the singleton.
				mInstance = new UploadCacheUtils(context.getApplicationContext());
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
	
	public String loadKey(String key) {
		// Returns "" for an absent key, which isEquals treats the same as a null field.
		String keyVal = mSettings.getString(key, "");
		if(!TextUtils.isEmpty(keyVal)) {
		}
		return mSettings.getString(key, "");
	}

	public void saveKey(String key, String mValue) {
		mEditor.putString(key, mValue);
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
	
	//----------------------------------------------------------
	
	/**
	 * 获取上传缓存数据类
	 * @return
	 */
	public UpLoadData getUpLoadData(){
		// Loads from the file on first use. When nothing was ever saved, it yields 0 for power and
		// level and "" for every text field.
		if(upLoadData==null)readUpLoadData();
		return upLoadData;
	}
	
	/**
	 * 判断是否更新上传数据
	 * @param ldata
	 * @return 数据未变化时返回 true
	 */
	public boolean isUpdata(UpLoadData ldata){ 
		// The first comparison in a process stores the data and returns false without checking the
		// file, even when the file already holds equal values. Calling getUpLoadData beforehand
		// avoids this.
		if(upLoadData==null && ldata!=null)
		{
			//首次加载缓存数据
			writeUpLoadData(ldata);
			// Rereading after the write makes the cache hold what the file really stores; for
			// example, a null text field comes back as "".
			readUpLoadData();
			return false;
		}
		try{
			if(ldata!=null) 
			{
				// Example: cached roleLevel 10 with incoming 11 is a difference, so the data is
				// written, reread and false is returned. A second call with the same 11 returns
				// true.
				if(!upLoadDataEquals(ldata)){
					writeUpLoadData(ldata);
					readUpLoadData();
					return false;
				}else{
					return true;
				}
			}else {
				// A null argument counts as unchanged, so nothing is written.
				return true;
			}
				
			
		}catch(Exception e)
		{
			// Any exception during the comparison is treated as a change. ldata is never null
			// here, because only the non-null branch runs code that can throw.
			writeUpLoadData(ldata);
			readUpLoadData();
			return false;
		}
	}
	/**
	 * 比较新对象与缓存对象是否相等
	 * @param ldata
	 * @return
	 */
	private boolean upLoadDataEquals(UpLoadData ldata){
		// Compares field by field and stops at the first difference. Text fields go through
		// isEquals, so null and "" match.
		if(!isEquals(ldata.getGameRoleBalance(),upLoadData.getGameRoleBalance()))
			return false;
		if(!isEquals(ldata.getGuildLevel(),upLoadData.getGuildLevel()))
			return false;
		if(!isEquals(ldata.getGuildLeader(),upLoadData.getGuildLeader()))
			return false;
		if(!isEquals(ldata.getGuildId(),upLoadData.getGuildId()))
			return false;
		if(!isEquals(ldata.getRoleId(),upLoadData.getRoleId()))
			return false;
		if(!isEquals(ldata.getRoleCTime(),upLoadData.getRoleCTime()))
			return false;
		if(!isEquals(ldata.getPartyName(),upLoadData.getPartyName()))
			return false;
		if(!isEquals(ldata.getGuildName(),upLoadData.getGuildName()))
			return false;
		
		if(!isEquals(ldata.getServerName(),upLoadData.getServerName()))
			return false;
		if(!isEquals(ldata.getServerID(),upLoadData.getServerID()))
			return false;
		if(!isEquals(ldata.getVipLevel(),upLoadData.getVipLevel()))
			return false;
		if(!isEquals(ldata.getRoleName(),upLoadData.getRoleName()))
			return false;
		if(!isEquals(ldata.getRoleLevelMTime(),upLoadData.getRoleLevelMTime()))
			return false;
		// The two numeric fields use != instead of isEquals; they are loaded through loadIntKey
		// and loadLongKey.
		if(ldata.getRoleLevel()!=upLoadData.getRoleLevel())
			return false;
		if(ldata.getPower()!=upLoadData.getPower())
			return false;
		return true;
	}
	
	private boolean isEquals(String v1,String v2){
		// ("a","a") gives true, (null,"") gives true, ("a","") gives false and ("a","b") gives
		// false.
		if(!TextUtils.isEmpty(v1)&&!TextUtils.isEmpty(v2)&&v1.equals(v2))
			return true;
		else
			if(TextUtils.isEmpty(v1)&&TextUtils.isEmpty(v2))
				return true;
		return false;
		
	}
	
	public void readUpLoadData(){ 
		// Replaces the cache with a new object instead of updating it, so any reference obtained
		// earlier keeps the old values.
		upLoadData=new UpLoadData();
		upLoadData.setPower(loadLongKey(POWER_KEY,0));
		upLoadData.setRoleLevel(loadIntKey(ROLE_LEVEL_KEY,0));
		upLoadData.setPartyName(loadKey(PARTY_NAME_KEY));
		upLoadData.setVipLevel(loadKey(VIP_LEVEL_KEY));
		upLoadData.setGuildName(loadKey(GUILD_NAME_KEY));
		upLoadData.setGuildLevel(loadKey(GUILD_LEVEL_KEY));
		upLoadData.setGuildLeader(loadKey(GUILD_LEADER_KEY));
		upLoadData.setGameRoleBalance(loadKey(GAMEROLE_BALANCE_KEY));
		
		upLoadData.setServerID(loadKey(SERVER_ID_KEY));
		upLoadData.setServerName(loadKey(SERVER_NAME_KEY));
		upLoadData.setRoleId(loadKey(ROLE_ID_KEY));
		upLoadData.setRoleName(loadKey(ROLE_NAME_KEY));
		upLoadData.setRoleCTime(loadKey(ROLE_CTIME_KEY));
		upLoadData.setRoleLevelMTime(loadKey(ROLE_LEVELMTIME_KEY));
		upLoadData.setGuildId(loadKey(GUILD_ID_KEY));
	}
	
	public void writeUpLoadData(UpLoadData ldata){
		// Each save commits separately, so one call makes fifteen synchronous writes, and an
		// exception part way leaves the earlier fields stored. ldata must not be null.
		saveLongKey(POWER_KEY, ldata.getPower());
		saveIntKey(ROLE_LEVEL_KEY, ldata.getRoleLevel());
		saveKey(PARTY_NAME_KEY, ldata.getPartyName());
		saveKey(VIP_LEVEL_KEY, ldata.getVipLevel());
		saveKey(GUILD_NAME_KEY, ldata.getGuildName());
		saveKey(GUILD_LEVEL_KEY, ldata.getGuildLevel());
		saveKey(GUILD_LEADER_KEY, ldata.getGuildLeader());
		saveKey(GAMEROLE_BALANCE_KEY, ldata.getGameRoleBalance());
		
		saveKey(SERVER_ID_KEY, ldata.getServerID());
		saveKey(SERVER_NAME_KEY, ldata.getServerName());
		saveKey(ROLE_ID_KEY, ldata.getRoleId());
		saveKey(ROLE_NAME_KEY, ldata.getRoleName());
		saveKey(ROLE_CTIME_KEY, ldata.getRoleCTime());
		saveKey(ROLE_LEVELMTIME_KEY, ldata.getRoleLevelMTime());
		saveKey(GUILD_ID_KEY, ldata.getGuildId());
	}
	
}
