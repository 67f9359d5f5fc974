/*
 * Routes game login through the channel login implementation that init() gets from
 * ComponentFactory, and passes login-state queries, logout and logout-listener registration to it;
 * these return false or do nothing while no implementation exists. login() shows a pending notice
 * dialog instead of logging in when one was set through setNotifyInfo. Otherwise it wraps the
 * caller's callback: failure and cancel pass straight through, while success either records the
 * user and starts tracking on the beltato channel or sends the user id and token to LoginControl
 * on other channels.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.dialog.NotifyDialog;
import com.beltato.supersdk.face.ILogin;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.manager.StartupHelper;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.receiver.UserOnlineActiveReceiver;
import com.beltato.supersdk.request.LoginControl;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.KPAppSetting;
import com.reyun.sdk.ReYunGame;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountManager {
    private static AccountManager instance;
    private ILogin loginImpl;
    public boolean loginEnabled = true;

    public void setNotifyInfo(NotifyInfo notifyInfo) {
        this.notifyInfo = notifyInfo;
    }

    /**
     * While non-null, every login() call shows this notice and starts no login; login() never
     * clears it, so logins stay blocked until setNotifyInfo(null) is called.
     */
    private NotifyInfo notifyInfo = null;

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public final void init() {
        loginImpl = (ILogin) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_LOGIN);
    }

    public final void login(final Activity activity, final KPLoginCallBack callBack, String game_attach) {
        if (loginImpl == null) {
            return;
        }
        if (notifyInfo != null) {
            NotifyDialog notifyDialog = new NotifyDialog(activity);
            // Appending an empty string turns a null title or content into the text "null", so the
            // dialog never receives null.
            notifyDialog.setShowContent(notifyInfo.getTitle() + "", notifyInfo.getContent() + "", notifyInfo.isCanClose());
            notifyDialog.show();
        } else {

            CheckSDKUtils.setSuperCheckEnable("kpsuper_login");
            // The caller's callback is stored before login starts. On non-beltato channels,
            // wrappedCallBack never calls the caller's onLoginSuccess itself.
            CallbackManager.getInstance().setLoginCallBack(callBack);
            KPLoginCallBack wrappedCallBack = new KPLoginCallBack() {
                @Override
                public void onLoginFailed() {
                    callBack.onLoginFailed();
                }

                @Override
                public void onLoginCanceled() {
                    callBack.onLoginCanceled();
                }

                @Override
                public void onLoginSuccess(final UserInfo userInfo) {
                    String channel = KPSuperSDK.getDeepChannel();
                    // On the beltato channel, openid and token are stored globally before the caller
                    // is notified. ReYun reporting and online-time tracking then start.
                    if (channel.equals("beltato")) {
                        KPSuperConstants.USER_OPENID = userInfo.getOpenid();
                        KPSuperConstants.USER_TOKEN = userInfo.getToken();
                        //设置SDK用户ID
                        userInfo.setShowUserIDLog(true);
                        callBack.onLoginSuccess(userInfo);
                        //热云数据接口（以下内容在登录成功后运行）
                        CLog.d("reyun", "开始热云数据");
                        // Reports the login to ReYun keyed by the openid, together with the game
                        // id and username.
                        ReYunGame.setLoginWithAccountID(userInfo.getOpenid(),
                                0, KPSuperConstants.GAME_ID, userInfo.getUsername(), ReYunGame.Gender.UNKNOWN, "");
                        // 热云数据结束
                        // 设置在线时长监听
                        BroadcastReceiver mUserOnlineActiveReceiver = UserOnlineActiveReceiver.getUserOnlineActiveReceiver();
                        // Tracking is set up only when no receiver exists yet: the session start
                        // time is saved, any old end time and analysis status are removed, and a
                        // receiver is registered on the application context for ACTION_TIME_TICK,
                        // which Android sends once a minute.
                        if (mUserOnlineActiveReceiver == null) {
                            KPAppSetting.getInstance(activity).saveLongKey(KPAppSetting.APP_STATES_TIME_STAR, System.currentTimeMillis());
                            KPAppSetting.getInstance(activity).removeKey(KPAppSetting.APP_STATES_TIME_END);
                            KPAppSetting.getInstance(activity).removeKey(KPAppSetting.APP_ANALYS_STATUS);
                            mUserOnlineActiveReceiver = UserOnlineActiveReceiver.getInstance();
                            activity.getApplicationContext().registerReceiver(mUserOnlineActiveReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
                        }
                    } else {
                        // On other channels the caller is not notified here; LoginControl gets the
                        // game attach and the channel's deep attach as one JSON string, for
                        // example {"gameattach":"g1","dkpattach":"d1"}.
                        JSONObject object = new JSONObject();
                        try {
                            // With org.json, putting a null value removes the key, so a null
                            // game_attach leaves only dkpattach in the string.
                            object.put("gameattach", game_attach);
                            object.put("dkpattach", userInfo.getDeepattatch() + "");
                        } catch (JSONException e) {
                        }
                        StartupHelper.getInstance();
                        LoginControl loginControl = new LoginControl(activity);
                        loginControl.login(userInfo.getUserid(), userInfo.getToken(), object.toString());
                    }
                }
            };
            // The channel login receives the wrapper, never the caller's callback directly.
            loginImpl.LoginDefault(activity, wrappedCallBack);
        }
    }

    /**
     * isLogin asks the implementation without a context and isLogged passes one; both record the
     * same kpsuper_isLogin check key.
     */
    public final boolean isLogin() {
        if (loginImpl == null) {
            return false;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_isLogin");
        return loginImpl.isLogin();
    }

    public final boolean isLogged(Context context) {
        if (loginImpl == null) {
            return false;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_isLogin");
        return loginImpl.isLogged(context);
    }

    public final void logoutAccount() {
        if (loginImpl == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_logoutAccount");
        loginImpl.logoutAccount();
    }

    /**
     * The listener goes straight to the implementation; before init() it is dropped.
     */
    public final void registerLogoutCallBack(KPLogoutCallBack callBack) {
        if (loginImpl == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_registerLogoutCallBack");
        loginImpl.registerLogoutCallBack(callBack);
    }
}
