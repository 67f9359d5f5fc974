/*
 * Static facade between the game and the SDK's internal managers. Its proxy hooks receive the
 * Application callbacks, and auth stores the caller's map before account and plugin auth start.
 * Login, pay, role upload, logout and exit then go to the account, pay, role and session managers.
 * Activity lifecycle and permission callbacks usually go to GameSessionManager first and then to
 * OtherPluginDispatcher. Most getters read from KPSuperSDKManager or GameSessionManager.
 */
package com.beltato.supersdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.cyjh.droidfixcore.dexloader.DroidFix;
import com.beltato.supersdk.activity.CustomerServiceActivity;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetCheckUrlCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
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
import com.beltato.supersdk.task.InitTask;
import com.beltato.supersdk.manager.ApiManager;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.StartupHelper;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.request.CheckUrlControl;
import com.beltato.supersdk.utils.BaseCrashHandler;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;

public class KPSuperSDK {

    /**
     * 代理application初始化 ----此方法请不要修改
     */
    public static void onProxyAttachBaseContext(Context context) {
        // PACKAGE_NAME is set first, so later steps already find it in KPSuperConstants. The crash
        // handler is set up before the SDK manager, the app component and the plugin dispatcher.
        KPSuperConstants.PACKAGE_NAME = context.getPackageName();
        LogUtil.d("csl_app", "onAttachBase:" + context + ";app:" + context.getApplicationContext());
        BaseCrashHandler.getInstance().init(context);
        KPSuperSDKManager.getInstance().init(context);
        KPApp.getInstance().onProxyAttachBaseContext(context);
        // App plugins get the context only after the core KPApp component has handled it.
        AppPluginDispatcher.getInstance().onProxyAttachBaseContext(context);
    }

    /**
     * 代理application初始化 ----此方法请不要修改
     */
    public static void onProxyCreate() {
        LogUtil.d("csl_app", "oncreate");
        // The core app component runs before the app plugins, in the same order as the attach
        // hook.
        KPApp.getInstance().onProxyCreate();
        AppPluginDispatcher.getInstance().onProxyCreate();
    }

    /**
     * 代理application初始化 ----此方法请不要修改
     */
    public static void onProxyConfigurationChanged(Configuration newConfig) {
        LogUtil.d("csl_app", "onConfiguration");
        // Same order again: core component first, then app plugins.
        KPApp.getInstance().onProxyConfigurationChanged(newConfig);
        AppPluginDispatcher.getInstance().onProxyConfigurationChanged(newConfig);

    }

    /**
     * 登陆前的调用
     */
    public static void auth(final Activity context, final HashMap<String, String> map, KPAuthCallBack callBack) {
        LogUtil.d("", "superSDK auth begin");
        // The caller's map goes to the SDK manager before account auth and plugin authentication
        // start. KPSuperSDKManager's getters below read from that same manager.
        KPSuperSDKManager.getInstance().initActivityContext(context, map);
        AccountComponent.getInstance().auth(context, callBack);
        // Plugin authentication runs after account auth is started with the callback. Any result
        // comes only through that callback.
        AuthPluginDispatcher.getInstance().authenticate(context);
    }

    /**
     * 登录
     */
    public static void login(Activity activity, KPLoginCallBack callBack, String sessionId) {
        // A straight pass-through; sessionId is forwarded unchanged.
        loginDefault(activity, callBack, sessionId);
    }

    /**
     * 默认登录
     */
    public static void loginDefault(final Activity activity, KPLoginCallBack callBack, String sessionId) {
        // When login is disabled, it returns at once and the callback is never invoked, so the
        // caller gets no success or failure signal.
        if (!AccountManager.getInstance().loginEnabled) {
            return;
        }
        AccountManager.getInstance().login(activity, callBack, sessionId);
    }

    /**
     * 支付
     */
    public static void pay(final Activity activity, PayParams payParams, String sessionId, KPPayCallBack
            payCallBack) {
        // All pay work, including goods mapping, happens in PayManager; results arrive on
        // payCallBack.
        PayManager.getInstance().payWithGoodsMapping(activity, payParams, sessionId, payCallBack);
    }

    /**
     * 提交用户游戏信息
     */
    @Deprecated
    public static void setUserGameRole(final Context context, String roleID, String roleName, String serverID, int level) {
        // This older overload takes separate role fields. upLoadUserGameData passes an UpLoadData
        // object and a method number instead.
        GameRoleManager.getInstance().setUserGameRole(context, roleID, roleName, serverID, level);
    }

    /**
     * 提交用户游戏信息
     */
    public static void upLoadUserGameData(final Context context, UpLoadData uploadata, int methodNum) {
        // If either argument is null, it shows a toast and returns; the role manager is not
        // called.
        if (uploadata == null || context == null) {
            ToastUtil.showToast(context, "收集数据不能传空", 0);
            return;
        }
        GameRoleManager.getInstance().setUserGameRole(context, uploadata, methodNum);
    }

    /**
     * @return 返回是否登录成功
     */
    public static boolean isLogin() {
        // isLogin takes no context, while isLogged reads through a Context. The two are answered
        // by separate AccountManager methods.
        return AccountManager.getInstance().isLogin();
    }

    /**
     * @return 返回是否已登录过
     */
    public static boolean isLogged(Context context) {
        return AccountManager.getInstance().isLogged(context);
    }

    /**
     * 注册退出登录回调
     */
    public static void registerLogoutCallBack(KPLogoutCallBack logoutCallBack) {
        AccountManager.getInstance().registerLogoutCallBack(logoutCallBack);
    }

    private static void startGuide(Context activity) {
    }

    /**
     * 设置通知回调类
     */
    @Deprecated
    public static void setGetCheckUrlCallBack(KPGetCheckUrlCallBack getCheckUrlCallBack) {
        // The callback is stored in CallbackManager, and release() later clears it with reset().
        CallbackManager.getInstance().setGetCheckUrlCallBack(getCheckUrlCallBack);
    }

    /**
     * 获取增量地址请求
     */
    @Deprecated
    public static void getCheckUrl() {
        // getInstance is called only to create the helper's singleton; the returned instance is
        // not kept.
        StartupHelper.getInstance();
        CheckUrlControl control = new CheckUrlControl();
        InitTask task = new InitTask(control);
        // The check-URL request is wrapped in an InitTask and started here. This method returns
        // without waiting for a result.
        task.execute();
    }

    /**
     * 安装热补丁
     */
    public static void installDroidPatch(Context context) {
        // Reads the path of the currently saved patch from StatusHelper's stored keys.
        String savePath = StatusHelper.getInstance(context).loadKey(StatusHelper.PATCH_PATH_NOW);
        File file = new File(savePath);
        // It returns silently when no path is stored or the file is gone, so calling this with no
        // pending patch does nothing.
        if (TextUtils.isEmpty(savePath) || !file.exists()) {
            return;
        } else {
            CLog.d("hotfix", "installDroidPath:" + context + ";;" + file);
            try {
                // Any exception from the patch install is caught and dropped, and the caller gets
                // no indication of success or failure.
                DroidFix.installPatch(context, file);
            } catch (Exception e) {
                // 补丁安装失败时忽略
            }
        }
    }

    /**
     * 显示浮动菜单
     */
    private static void showFloatView(Context context) {
        FloatViewComponent.getInstance().showFloatView(context);
    }

    /**
     * 关闭浮动菜单
     */
    private static void closeFloatView(Context context) {
        FloatViewComponent.getInstance().closeFloatView(context);
    }

    /**
     * 调用退出游戏
     */
    public static void exitGame(KPExitCallBack exitCallBack) {
        Log.i("KPSuperSDK", "exitGame-----------------------------");
        // The exit result is delivered through exitCallBack.
        GameSessionManager.getInstance().exitGame(exitCallBack);
    }

    /**
     * 退出登录
     */
    public static void logoutAccount() {
        // Logout goes to AccountManager, where registerLogoutCallBack stores its listener.
        AccountManager.getInstance().logoutAccount();
    }


    /**
     * 释放SDK内资源
     */
    @Deprecated
    public static void release() {
        // Callbacks are cleared first, then session resources, then other plugins.
        CallbackManager.getInstance().reset();
        GameSessionManager.getInstance().release();
        OtherPluginDispatcher.getInstance().release();
    }

    /**
     * @return 获取用户id
     */
    public static String getUserId() {
        // getUserId, getGameId and getSessionId read from GameSessionManager. The getters from
        // getDeepChannel onward read from KPSuperSDKManager, which auth hands its map to.
        return GameSessionManager.getInstance().getUserId();
    }

    /**
     * @return 获取游戏id
     */
    public static String getGameId() {
        return GameSessionManager.getInstance().getGameId();
    }

    /**
     * @return 获取sessionid
     */
    public static String getSessionId() {
        return GameSessionManager.getInstance().getSessionId();
    }

    /**
     * @return 获取渠道
     */
    public static String getDeepChannel() {
        return KPSuperSDKManager.getInstance().getDeepChannel();
    }


    /**
     * @return 获取渠道
     */
    public static String getNextChannel() {
        return KPSuperSDKManager.getInstance().getNextChannel();
    }

    /**
     * @return 获取GameName
     */
    public static String getGameName() {
        return KPSuperSDKManager.getInstance().getGameName();
    }

    /**
     * @return 获取AppId
     */
    public static String getKPAppId() {
        return KPSuperSDKManager.getInstance().getAppId();
    }

    /**
     * @return 获取AppKey
     */
    public static String getKPAppKey() {
        return KPSuperSDKManager.getInstance().getAppKey();
    }

    /**
     * @return 获取SecretKey
     */
    public static String getKPSecretKey() {
        return KPSuperSDKManager.getInstance().getSecretKey();
    }

    /**
     * @return 获取AppVersion
     */
    public static String getKPAppVersion() {
        return KPSuperSDKManager.getInstance().getAppVersion();
    }

    /**
     * @return 获取GameId
     */
    public static String getKPGameId() {
        return KPSuperSDKManager.getInstance().getGameId();
    }

    /**
     * @return 获取Screen横竖屏-----屏幕方向
     */
    public static int getScreenType() {
        // Returns the screen orientation as an int, not as the string SCREEN_TYPE_KEY names.
        return KPSuperSDKManager.getInstance().getScreenType();
    }

    /**
     * 横竖屏是否为沉浸式全屏
     */
    public static boolean getFullScreen() {
        return KPSuperSDKManager.getInstance().getFullScreen();
    }

    /**
     * 是否显示切换按钮
     */
    public static boolean getSwitchAccount() {
        return KPSuperSDKManager.getInstance().getSwitchAccount();
    }

    /**
     * 获取预留功能其他参数
     */
    public static String getOtherParam() {
        return KPSuperSDKManager.getInstance().getOtherParam();
    }

    /**
     * 在主线程执行
     */
    public static void runOnMainThread(Runnable runnable) {
        // The runnable is handed to KPSuperSDKManager, which decides how it reaches the main
        // thread.
        KPSuperSDKManager.getInstance().runOnMainThread(runnable);
    }

    /**
     * 获取debug状态，读取失败时返回true
     */
    public static boolean getDebug(Context context) {
        try {
            // Boolean.parseBoolean gives true only for "true" in any case. A missing value (null)
            // or "yes" gives false, so true comes either from a stored "true" or from an
            // exception.
            return Boolean.parseBoolean(NetAddressUriSetting.getInstance(context).loadKey(NetAddressUriSetting.DEEP_IS_DEBUG));
        } catch (Exception e) {
            LogUtil.e("KPSuperSDK.getDebug()获取debug状态异常   " + e.getMessage());
            // The method falls back to true when reading the setting throws.
            return true;
        }
    }

    /**
     * 获取服务器回调地址
     */
    public static String getPayCallBackUrl(Context context) {
        // Returns whatever value is stored under the callback URL key; nothing here checks it.
        return NetAddressUriSetting.getInstance(context).loadKey(NetAddressUriSetting.DEEP_LOAD_CALLBACK_URL_KEY);
    }

    /**
     * SDK-----onActivityResult生命周期,请放置到游戏的响应位置
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle forwarder below calls GameSessionManager first and OtherPluginDispatcher
        // second.
        GameSessionManager.getInstance().onActivityResult(requestCode, resultCode, data);
        OtherPluginDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * SDK-----onStop生命周期,请放置到游戏的响应位置
     */
    public static void onStop(Activity activity) {
        GameSessionManager.getInstance().onStop(activity);
        OtherPluginDispatcher.getInstance().onStop(activity);
    }

    /**
     * SDK-----onDestroy生命周期,请放置到游戏的响应位置
     */
    public static void onDestroy(Activity activity) {
        GameSessionManager.getInstance().onDestroy(activity);
        OtherPluginDispatcher.getInstance().onDestroy(activity);
    }

    /**
     * SDK-----onPause生命周期,请放置到游戏的响应位置
     */
    public static void onPause(Activity activity) {
        GameSessionManager.getInstance().onPause(activity);
        OtherPluginDispatcher.getInstance().onPause(activity);
    }

    /**
     * SDK-----onResume生命周期,请放置到游戏的响应位置
     */
    public static void onResume(Activity activity) {
        GameSessionManager.getInstance().onResume(activity);
        OtherPluginDispatcher.getInstance().onResume(activity);
    }

    /**
     * SDK-----onRestart生命周期,请放置到游戏的响应位置
     */
    public static void onRestart(Activity activity) {
        GameSessionManager.getInstance().onRestart(activity);
        OtherPluginDispatcher.getInstance().onRestart(activity);
    }

    /**
     * SDK-----onCreate生命周期,请放置到游戏的响应位置
     */
    public static void onCreate(Activity activity) {
        GameSessionManager.getInstance().onCreate(activity);
        OtherPluginDispatcher.getInstance().onCreate(activity);
    }

    /**
     * SDK-----onNewIntent生命周期,请放置到游戏的响应位置
     */
    public static void onNewIntent(Intent intent) {
        GameSessionManager.getInstance().onNewIntent(intent);
        OtherPluginDispatcher.getInstance().onNewIntent(intent);
    }

    /**
     * SDK-----onStart生命周期,请放置到游戏的响应位置
     */
    public static void onStart(Activity activity) {
        GameSessionManager.getInstance().onStart(activity);
        OtherPluginDispatcher.getInstance().onStart(activity);
    }

    /**
     * SDK-----onConfigurationChanged生命周期,请放置到游戏的响应位置
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        GameSessionManager.getInstance().onConfigurationChanged(newConfig);
        OtherPluginDispatcher.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * SDK-----onKeyDown生命周期,请放置到游戏的响应位置
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // Plugins see the key event first, but their result is ignored. The return value comes
        // only from GameSessionManager, so only it can report the key as handled.
        OtherPluginDispatcher.getInstance().onKeyDown(keyCode, event);
        return GameSessionManager.getInstance().onKeyDown(keyCode, event);
    }

    /**
     * 打开客服中心
     * 请保证gameRole参数准确性
     */
    public static boolean openService(final Activity context, String serverID, String serverName, final String roleID, final String rolename, String avatar) {
        // When not logged in, it returns false after only a log line; no toast is shown.
        if (!isLogin()) {
            LogUtil.i("请先登录！");
            return false;
        } else {
            // getInstance is called for its side effect of creating the singleton; the result is
            // not used.
            ApiManager.getInstance();
            // Server id, server name, role id and role name must be non-empty. avatar is not
            // checked, so it may be null or empty.
            if (TextUtils.isEmpty(serverID) || TextUtils.isEmpty(serverName) || TextUtils.isEmpty(roleID) || TextUtils.isEmpty(rolename)) {
                LogUtil.i("参数不能为空");
                ToastUtil.showToast("参数不能为空", context);
                return false;
            }
            // The four checked fields and avatar go into one Bundle under the "data" extra.
            // CustomerServiceActivity reads them by these lowercase keys, e.g. "serverid".
            Intent intent = new Intent(context, CustomerServiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("serverid", serverID);
            bundle.putString("servername", serverName);
            bundle.putString("roleid", roleID);
            bundle.putString("rolename", rolename);
            bundle.putString("avatar", avatar);
            intent.putExtra("data", bundle);
            // The activity starts from the caller's Activity. The method returns true once
            // startActivity has been called.
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * 危险权限授权request接口返回
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results follow the same order: GameSessionManager first, then the other
        // plugins.
        GameSessionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        OtherPluginDispatcher.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
