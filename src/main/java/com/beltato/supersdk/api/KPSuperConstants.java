/*
 * Holds the SDK's shared process-wide settings: request type codes, intent extra keys, mutable
 * runtime values, config server URLs and storage folder paths. Most fields are plain public
 * statics, so other SDK code assigns them at runtime. Derived values such as GET_NET_ADDRESS_URL
 * and KP_DOWNLOAD_DIR are built once, when the class is first loaded.
 */
package com.beltato.supersdk.api;

import android.os.Environment;

import java.io.File;

public class KPSuperConstants {

    /************************************* Auth & pay Type开始 **************************************************************/
    public static final String TYPE_AUTH = "1";
    /**
     * The numeric codes are strings, "1" through "7", so they compare with equals rather than ==.
     * The plugin codes are descriptive words.
     */
    public static final String TYPE_LOGIN = "2";
    public static final String TYPE_PAY = "3";
    public static final String TYPE_GET_INFO = "4";
    public static final String TYPE_FLOATVIEW = "5";
    public static final String TYPE_OTHER = "6";
    public static final String TYPE_APP = "7";
    public static final String TYPE_PLUGIN_APP = "plugin_app";
    public static final String TYPE_PLUGIN_AUTH = "plugin_auth";
    public static final String TYPE_PLUGIN_OTHER = "plugin_other";
    /************************************* Auth & pay Type结束 **************************************************************/

    //对应IntentKey常量
    public static final String DEEP_CHANNEL_KEY = "KP_Channel";
    /**
     * These are key names for intent extras or map entries, not values. SWITCH_ACCOUNT_KEY's value
     * is spelled "swithAccount", and lookups must use that exact string.
     */
    public static final String NEXT_CHANNEL_KEY = "ChannelKey";
    public static final String PARAM_KEY = "param";
    public static final String GAME_NAME_KEY = "gameName";
    public static final String GAME_ID_KEY = "GameId";
    public static final String GAME_APPKEY_KEY = "AppKey";
    public static final String GAME_SECRET_KEY = "SecretKey";
    public static final String GAME_APPID_KEY = "AppId";
    public static final String GAME_APPVERSION_KEY = "AppVersion";
    public static final String SCREEN_TYPE_KEY = "screenType";        //游戏横竖屏类型
    public static final String FULL_SCREEN_KEY = "fullScreen";        //游戏是否为全屏
    public static final String SWITCH_ACCOUNT_KEY = "swithAccount";        //是否显示切换账号按钮

    /**
     * Not final: CHANNEL_KEY, GAME_NAME, IMEI and the other fields without an initializer stay
     * null until something assigns them.
     */
    public static String CHANNEL_KEY;//渠道


    /**
     * GAME_ID starts as "" rather than null, like USER_TOKEN and USER_OPENID below.
     */
    public static String GAME_ID = "";//游戏ID

    public static String GAME_NAME;//游戏名称
    public static String JAR_VERSION = "2.9";
    public static String BUILD_VERSION = "1.0";//jar包开发版本
    public static String IMEI;//手机IMEI
    public static String TAG;
    public static String TAG_ID;
    public static String PARAM;
    public static String APP_VERSION;//游戏版本
    public static String APPID = "1";
    public static String USER_TOKEN = "";
    public static String USER_OPENID = "";
    /**
     * A public, non-final array, so any code can replace the array or its entries at runtime.
     */
    public static String keys[] = {"KEY_PLACEHOLDER_1",
            "KEY_PLACEHOLDER_2",
            "KEY_PLACEHOLDER_3",
            "KEY_PLACEHOLDER_4",
            "KEY_PLACEHOLDER_5",
            "KEY_PLACEHOLDER_6",
            "KEY_PLACEHOLDER_7",
            "KEY_PLACEHOLDER_8"
    };
    public static String oauthkeys[] = {"OAUTH_KEY_PLACEHOLDER_1",
            "OAUTH_KEY_PLACEHOLDER_2",
            "OAUTH_KEY_PLACEHOLDER_3",
            "OAUTH_KEY_PLACEHOLDER_4"
    };
    public static String UC_KEY = "UC_KEY_PLACEHOLDER";
    //配置类型：1.内部配置 2.正式配置 3.调试配置
    private final static int CONFIG_TYPE_IN = 1;
    private final static int CONFIG_TYPE_OUT = 2;
    private final static int CONFIG_TYPE_XM = 3;
    private final static String OUT_URL = "http://config.example";//正式地址
    private static final String IN_URL = "http://192.168.86.3:8082";//内部地址
    private static final String XM_URL = "http://192.168.86.7:8082";//调试地址
    public static boolean HAVE_UPDATE = false;
    /**
     * getApi returns OUT_URL directly and never reads configType.
     */
    private final static int configType = CONFIG_TYPE_OUT;
    /**
     * Evaluated during class initialisation. It concatenates the API prefix with the path and
     * gives OUT_URL + "/api/GetInterfaceAddress".
     */
    public static final String GET_NET_ADDRESS_URL = getApi() + "/api/GetInterfaceAddress";//获取所有地址
    /**
     * Assigned from the context's package name in KPSuperSDK.onProxyAttachBaseContext. It is null
     * before that call.
     */
    public static String PACKAGE_NAME;


    /**
     * 请求配置的API前缀
     */
    private static final String getApi() {
        return OUT_URL;
    }


    //增量更新----------------------
    /* 根目录名 */
    public static String KP_FOLDER_PATH = "KPSuperSDK/";

    /* 子目录的目录名 */
    public static String KP_CRASH_PATH = KP_FOLDER_PATH + "Crash/";
    /**
     * Unlike KP_CRASH_PATH, these sub-folder names have no KP_FOLDER_PATH prefix, so callers must
     * join them to a base themselves.
     */
    public static String KP_LOG_PATH = "Log/";
    public static String KP_CHECK_PATH = "Check/";
    public static String KP_SCREEN_SHOT_PATH = "ScreenShort/";
    public static String KP_PUBLIC_PATH = "Public/";
    public static String KP_DB_PATH = "DataBase/";
    public static String KP_RES_PATH = "Resource/";
    public static String KP_UPDATA_PATH = "updata/";

    public static String KP_RES_NAME = "KPResApk.apk";
    /**
     * Built once from the current field values: "KPSuperSDK/" + "Resource/" + "KPResApk.apk" gives
     * "KPSuperSDK/Resource/KPResApk.apk". Reassigning KP_FOLDER_PATH later does not change it.
     */
    public static String KP_RES_URI = KP_FOLDER_PATH + KP_RES_PATH + KP_RES_NAME;


    /**
     * Computed once at class load from the external storage root, for example
     * "<root>/KPSuperSDK/updata/". Touching any static of this class triggers that lookup.
     */
    public static String KP_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + KP_FOLDER_PATH + KP_UPDATA_PATH;
    public static String KP_RES_PACKAGE_NAME = "com.beltato.res";
    //增量更新----------------------

}
