/*
 * Holds process-wide SDK state: the current context, the decoded game config in developInfo, and a
 * handler on the main looper. Startup has two steps. init stores the context, loads the component
 * map and game config, then starts the account, pay, role, float view, session and app components
 * and the three plugin dispatchers, in that order. initActivityContext then switches to an
 * Activity context, applies caller overrides, records device data, copies config values into
 * KPSuperConstants and sets up the image loader. The getters load the config on demand and
 * otherwise fall back to "" or fixed defaults.
 */
package com.beltato.supersdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.components.AccountComponent;
import com.beltato.supersdk.components.AccountManager;
import com.beltato.supersdk.components.FloatViewComponent;
import com.beltato.supersdk.components.GameRoleManager;
import com.beltato.supersdk.components.GameSessionManager;
import com.beltato.supersdk.components.KPApp;
import com.beltato.supersdk.components.PayManager;
import com.beltato.supersdk.plugin.AppPluginDispatcher;
import com.beltato.supersdk.plugin.AuthPluginDispatcher;
import com.beltato.supersdk.plugin.OtherPluginDispatcher;
import com.beltato.supersdk.model.SDKConfigObject;
import com.beltato.supersdk.utils.FileUtil;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class KPSuperSDKManager {
	/**
	 * 配置文件中的参数
	 */
	private SDKConfigObject developInfo;
	private static KPSuperSDKManager instance = null;
	private Context context;

	private KPSuperSDKManager() {
	}

	/**
	 * Runs only until the library reports it is initialized, so later calls keep the first
	 * configuration. The debug branch uses priority NORM_PRIORITY - 1 = 4 and a memory cache of
	 * 13% of available memory. The release branch uses 5 - 2 = 3 and MD5-based disk file names.
	 * Both use a 500 * 1024 * 1024 = 524,288,000 byte disk cache and LIFO order, so the newest
	 * request loads first.
	 */
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config;
			if (ReflectResource.isSourceDebug()) {
				config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCacheSizePercentage(13)
						.diskCacheSize(500 * 1024 * 1024).build();
			} else {
				config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).diskCacheSize(500 * 1024 * 1024) // 缓冲大小
						.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
			}

			ImageLoader.getInstance().init(config);
		}
	}

	public static KPSuperSDKManager getInstance() {
		if (instance == null) {
			instance = new KPSuperSDKManager();
		}
		return instance;
	}

	/**
	 * Created with the instance, so a post from any thread runs on the main thread.
	 */
	public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * Points ReflectResource at a copy of the resource package in the app's files directory. If
	 * the copy exists, its MD5 is compared with resmd5 from the KPRES.ini asset and the file is
	 * replaced on mismatch. If the copy is missing, it is copied from assets.
	 */
	public void initResourceApk(Context context) throws FileNotFoundException {
		String resPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + KPSuperConstants.KP_RES_URI;
		ReflectResource.setKpResDexpath(resPath);
		ReflectResource.setKpResPackageName(KPSuperConstants.KP_RES_PACKAGE_NAME);
		ReflectResource.setSourceDebug(false);
		File file = new File(resPath);
		if (file.exists()) {
			String nowMd5 = MD5Util.getMd5ByFile(file);
			try {
				Properties properties = new Properties();
				Resources resources = context.getResources();
				AssetManager assets = resources.getAssets();
				try (InputStream inputStream = assets.open("KPRES.ini")) {
					properties.load(inputStream);
				}
				// A missing resmd5 key makes toString throw. That, like any other failure in this
				// block, is swallowed, and the existing file stays in place.
				String md5 = properties.get("resmd5").toString();
				LogUtil.e("资源md5读取结果:" + md5 + "; nowmd5:" + nowMd5);
				if (!nowMd5.equals(md5)) {
					file.delete();
					FileUtil.assetFile2sd(context, KPSuperConstants.KP_RES_NAME, resPath);
				}
			} catch (Exception e) {
			}
		} else {
			FileUtil.assetFile2sd(context, KPSuperConstants.KP_RES_NAME, resPath);
		}
	}

	/**
	 * Must run after init. If developInfo is still null and params is non-empty, the
	 * NullPointerException from retryLoadConfigData is caught below. That skips device data,
	 * request data and image loader setup.
	 */
	public void initActivityContext(Activity context, HashMap<String, String> params) {
		this.context = context;
		try {
			// Overrides come first so that initRequestData copies the caller's gameName and param
			// rather than the asset values.
			this.retryLoadConfigData(params);
			KPSuperSDKManager.initStatDeviceData(this.context);
			initRequestData(this.context);
			initImageLoader(context);

		} catch (Exception e) {
			LogUtil.d("init", e.toString());
		}
	}

	public void init(Context context) {
		// Set before anything else because ComponentFactory opens its assets through getContext.
		this.context = context;
		try {
			ComponentFactory.getInstance().init();
			// Loaded before the components start, so getters called during their init return this
			// object rather than decoding the asset again.
			developInfo = ComponentFactory.getInstance().loadGameConfig();
			AccountComponent.getInstance().init();
			AccountManager.getInstance().init();
			PayManager.getInstance().init();
			GameRoleManager.getInstance().init();
			FloatViewComponent.getInstance().init();
			GameSessionManager.getInstance().init();
			KPApp.getInstance().init();
			// All steps share one catch, so a failure in any component skips every later step,
			// including the plugins.
			this.initPlugin();
		} catch (Exception e) {
			LogUtil.e("KPSuperSDKManager.init: " + e.getMessage());
		}
	}

	/**
	 * 各插件初始
	 */
	private void initPlugin() {
		try {
			AppPluginDispatcher.getInstance().init();
			AuthPluginDispatcher.getInstance().init();
			OtherPluginDispatcher.getInstance().init();
		} catch (Exception e) {
			Log.e("beltato_error", "插件初始化失败" + e);
			LogUtil.e("KPSuperSDKManager.init: " + e.getMessage());
		}
	}

	/**
	 * Device details are written only once. After DeviceBrandName is stored, later calls return at
	 * once, so values such as the network type keep what was first recorded.
	 */
	private static void initStatDeviceData(Context context) {
		if (KPAppSetting.getInstance(context).contains(KPAppSetting.DeviceBrandName))
			return;

		KPAppSetting.getInstance(context).saveKey(KPAppSetting.DeviceBrandName, TelephoneUtil.getDeviceBrandName());
		KPAppSetting.getInstance(context).saveKey(KPAppSetting.DeviceName, TelephoneUtil.getDeviceModel());
		KPAppSetting.getInstance(context).saveKey(KPAppSetting.Resolution, TelephoneUtil.getDisplayMetrics(context));
		KPAppSetting.getInstance(context).saveKey(KPAppSetting.OSTypeVersion, TelephoneUtil.getSystemVersion());
		KPAppSetting.getInstance(context).saveKey(KPAppSetting.MobileNetworkTypeId, TelephoneUtil.getNetType(context));
		KPAppSetting.getInstance(context).saveKey(KPAppSetting.ProductSDKVersion, TelephoneUtil.getAndroidSDKVersion() + "");
		KPAppSetting.getInstance(context).saveKey(KPAppSetting.DeviceMac, TelephoneUtil.getLocalMacAddress(context));
		KPAppSetting.getInstance(context).saveKey(KPAppSetting.NetWorkOperator, TelephoneUtil.getNetworkOperators(context));

	}

	/**
	 * Only these five keys can be overridden; other entries are ignored, and a null or empty map
	 * changes nothing. The key "swithAccount" matches the spelling getSwitchAccount reads.
	 */
	private void retryLoadConfigData(HashMap<String, String> params) {
		if (params == null || params.size() == 0)
			return;

		if (params.containsKey("gameName")) {
			developInfo.remove("gameName");
			developInfo.put("gameName", params.get("gameName"));
		}
		if (params.containsKey("screenType")) {
			developInfo.remove("screenType");
			developInfo.put("screenType", params.get("screenType"));
		}

		if (params.containsKey("fullScreen")) {
			developInfo.remove("fullScreen");
			developInfo.put("fullScreen", params.get("fullScreen"));
		}

		if (params.containsKey("param")) {
			developInfo.remove("param");
			developInfo.put("param", params.get("param"));
		}

		if (params.containsKey("swithAccount")) {
			developInfo.remove("swithAccount");
			developInfo.put("swithAccount", params.get("swithAccount"));
		}
	}

	/**
	 * Copies config values into static fields of KPSuperConstants, and each getter may itself load
	 * the config if it is null. A null IMEI becomes "NoImei", and an empty param becomes "". Other
	 * fields hold "" when their key is absent.
	 */
	private void initRequestData(Context context) {
		KPSuperConstants.IMEI = TelephoneUtil.getIMEI(context);
		if (KPSuperConstants.IMEI == null) {
			KPSuperConstants.IMEI = "NoImei";
		}
		KPSuperConstants.TAG=KPSuperSDKManager.getInstance().getAppKey();
		KPSuperConstants.TAG_ID=KPSuperSDKManager.getInstance().getSecretKey();
		KPSuperConstants.GAME_NAME=KPSuperSDKManager.getInstance().getGameName();

		KPSuperConstants.APP_VERSION=KPSuperSDKManager.getInstance().getAppVersion();
		KPSuperConstants.APPID=KPSuperSDKManager.getInstance().getAppId();
		if(TextUtils.isEmpty(KPSuperSDKManager.getInstance().getOtherParam())) {
			KPSuperConstants.PARAM="";
		}else {
			KPSuperConstants.PARAM=KPSuperSDKManager.getInstance().getOtherParam();
		}
		KPSuperConstants.GAME_ID=KPSuperSDKManager.getInstance().getGameId();
		KPSuperConstants.CHANNEL_KEY=KPSuperSDKManager.getInstance().getNextChannel();
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * The handler is assigned at construction, so the Activity branch runs only if the public
	 * field has been set to null. In that case, a non-Activity context drops the runnable.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (mainThreadHandler != null) {
			mainThreadHandler.post(runnable);
		} else if (context != null && context instanceof Activity) {
			((Activity) context).runOnUiThread(runnable);
		}
	}

	public SDKConfigObject getSDKParams() {
		return developInfo;
	}

	// ---------------------- GetJsonData 渠道标识
	public String getDeepChannel() {
		// Each string getter loads the config on first use if init has not stored it, and returns
		// "" when its key is absent; for example, with no KP_Channel entry this returns "".
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();
		}
		if (developInfo != null && developInfo.contains("KP_Channel")) {
			return developInfo.getString("KP_Channel");
		} else {
			return "";
		}
	}

	// ---------------------- GetJsonData 渠道号
	public String getNextChannel() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();
		}
		if (developInfo != null && developInfo.contains("ChannelKey")) {
			return developInfo.getString("ChannelKey");
		} else {
			return "";
		}
	}

	// ---------------------- GetJsonData 游戏名
	public String getGameName() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();
		}
		if (developInfo != null && developInfo.contains("gameName")) {
			return developInfo.getString("gameName");
		} else {
			return "";
		}
	}

	// ---------------------- GetJsonData 游戏ID
	public String getGameId() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();

		}
		if (developInfo != null && developInfo.contains("GameId")) {
			return developInfo.getString("GameId");
		} else {
			return "";
		}
	}

	// ---------------------- GetJsonData 应用ID
	public String getAppId() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();
		}
		if (developInfo != null && developInfo.contains("AppId")) {
			return developInfo.getString("AppId");

		} else {
			return "";
		}
	}

	// ---------------------- GetJsonData 应用Key
	public String getAppKey() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();
		}

		if (developInfo != null && developInfo.contains("AppKey")) {
			return developInfo.getString("AppKey");
		} else {
			return "";
		}
	}

	// ---------------------- GetJsonData , SecretKey
	public String getSecretKey() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();

		}
		if (developInfo != null && developInfo.contains("SecretKey")) {
			return developInfo.getString("SecretKey");
		} else {
			return "";
		}
	}

	// ---------------------- GetJsonData 获取游戏的版本号
	public String getAppVersion() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();
		}
		if (developInfo != null && developInfo.contains("AppVersion")) {
			return developInfo.getString("AppVersion");
		} else {
			return "";
		}
	}

	// ---------------------- GetJsonData 获取横竖屏模式
	public int getScreenType() {
		try {
			if (developInfo == null) {
				developInfo = ComponentFactory.getInstance().loadGameConfig();
			}

			// The value must parse as an int; a missing key or a value like "land" falls through
			// to the default 1.
			if (developInfo != null && developInfo.contains("screenType"))
				return Integer.parseInt(developInfo.getString("screenType"));

		} catch (Exception e) {

		}
		return 1;
	}

	// ---------------------- GetJsonData 获取是否是全屏幕模式
	public boolean getFullScreen() {
		try {
			if (developInfo == null) {
				developInfo = ComponentFactory.getInstance().loadGameConfig();
			}

			// parseBoolean is true only for "true" in any letter case, so "yes" or "1" gives
			// false, while a missing key gives true.
			if (developInfo != null && developInfo.contains("fullScreen"))
				return Boolean.parseBoolean(developInfo.getString("fullScreen"));

		} catch (Exception e) {

		}
		return true;
	}

	// ---------------------- GetJsonData 获取是否是切换账号
	public boolean getSwitchAccount() {
		try {
			if (developInfo == null) {
				developInfo = ComponentFactory.getInstance().loadGameConfig();
			}

			// Same rule as getFullScreen, applied to the swithAccount key: absent means true, and
			// anything but "true" means false.
			if (developInfo != null && developInfo.contains("swithAccount"))
				return Boolean.parseBoolean(developInfo.getString("swithAccount"));

		} catch (Exception e) {

		}
		return true;
	}

	// ---------------------- GetJsonData 其他参数
	public String getOtherParam() {
		if (developInfo == null) {
			developInfo = ComponentFactory.getInstance().loadGameConfig();
		}
		if (developInfo != null && developInfo.contains("param")) {
			return developInfo.getString("param");
		} else {
			return "";
		}
	}
}
