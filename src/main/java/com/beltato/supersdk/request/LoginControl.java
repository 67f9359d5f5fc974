/*
 * Sends a login request built from an openid, a user token and a deep-link attachment on a
 * background task. The server's reply is decrypted and its signature checked, then turned into a
 * signed UserInfo that goes to the registered login callback. login shows a progress dialog and
 * replaces any unfinished earlier task. The task reports back through onSuccess or onFailure, and
 * both dismiss that dialog. A verified reply with data also writes the openid and token into
 * shared static constants, may start online-time tracking and shows the float view. Every failure
 * path ends in onLoginFailed when a login callback is registered.
 */
package com.beltato.supersdk.request;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.components.AccountManager;
import com.beltato.supersdk.components.FloatViewComponent;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.response.LoginResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.receiver.UserOnlineActiveReceiver;
import com.beltato.supersdk.task.LoginTask;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.ToastUtil;
import com.reyun.sdk.ReYunGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录请求管理类
 *
 */
public final class LoginControl extends BaseControl implements KPRequestCallBack {

    // 登录线程
    private LoginTask loginTask;
    /**
     * Kept as an Activity because the progress dialog is shown against it. The same object is also
     * passed to the base class as the context.
     */
    private Activity activity;

    public LoginControl(Activity context) {
        super(context);
        activity = context;
    }

    /**
     * A null deepattach becomes an empty string, so all three parameters are always sent.
     */
    public void login(String openid, String usertoken, String deepattach) {
        try {
            if (deepattach == null)
                deepattach = "";

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("useropenid", openid));
            params.add(new BasicNameValuePair("usertoken", usertoken));
            params.add(new BasicNameValuePair("deepattach", deepattach));

            DialogManager.getInstance().showProgressDialog("正在登录中...",
                    activity);
            // Only one login task is kept. An earlier task that has not finished is cancelled and
            // dropped before the new one starts.
            if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
                loginTask.cancel(true);
                loginTask = null;
            }
            // This object is the task's callback, so the reply arrives in onSuccess, onFailure or
            // onCancel below.
            loginTask = new LoginTask(params, this, mContext);
            loginTask.execute();

        } catch (Exception e) {
            // Errors while building or starting the task are only logged.
            LogUtil.e("LoginControl.login:" + e.getMessage());
        }
    }

    @Override
    public void onSuccess(Object result) {
        try {
            String ret = (String) result;
            // The reply is parsed and decrypted into a LoginResult, then its signature is checked.
            // Only a verified reply reaches the branches below.
            ResultWrapper rw = HttpRequester.parseAndDecryptResult(ret,
                    LoginResult.class);
            boolean isOk = HttpRequester.verifySuperSdkSignature(rw, mContext);
            if (isOk) {
                // Null data on a verified reply counts as a rejected login: the account is logged
                // out, the server message is shown and failure is reported.
                if (rw.getData() != null) {
                    // Without a registered login callback no UserInfo is built and the static
                    // openid and token are not updated. Online tracking and the float view below
                    // still run.
                    if (CallbackManager.getInstance().getLoginCallBack() != null) {
                        // These static fields are shared state that other SDK code can read after
                        // login.
                        KPSuperConstants.USER_OPENID = ((LoginResult) rw.getData())
                                .getOpenid();
                        KPSuperConstants.USER_TOKEN = ((LoginResult) rw
                                .getData()).getAccesstoken();

                        UserInfo info = new UserInfo();
                        info.setAppid(KPSuperConstants.APPID);
                        info.setChannelKey(KPSuperConstants.CHANNEL_KEY);
                        info.setDevicetype("android");
                        info.setImei(KPSuperConstants.IMEI);
                        info.setOpenid(((LoginResult) rw.getData()).getOpenid());
                        // A random index picks one of the oauthkeys. For example, with four keys
                        // the index is 0 to 3. The index is sent as R and also mixed into the
                        // signature.
                        Random rand = new Random();
                        int oauthkeyindex = rand
                                .nextInt(KPSuperConstants.oauthkeys.length);
                        info.setR(oauthkeyindex);
                        info.setTag(KPSuperConstants.TAG);
                        info.setTagid(KPSuperConstants.TAG_ID);
                        info.setToken(((LoginResult) rw.getData())
                                .getAccesstoken());
                        info.setVersion(KPSuperConstants.APP_VERSION);
                        info.setDeepattatch(((LoginResult) rw.getData())
                                .getDeepattach());
                        LogUtil.d("login", "附加字段:" + info.getDeepattatch());
                        // The sign input joins these fields in a fixed order with no separators:
                        // appid, channel key, "android", IMEI, openid, key index, tag, tag id,
                        // access token and the chosen key. The index goes in as decimal text, so
                        // index 2 adds "2". Changing the order or any field changes the MD5.
                        String md5key = KPSuperConstants.APPID
                                + KPSuperConstants.CHANNEL_KEY
                                + "android"
                                + KPSuperConstants.IMEI
                                + ((LoginResult) rw.getData()).getOpenid()
                                + oauthkeyindex + KPSuperConstants.TAG
                                + KPSuperConstants.TAG_ID
                                + ((LoginResult) rw.getData()).getAccesstoken()
                                + KPSuperConstants.oauthkeys[oauthkeyindex];
                        info.setSign(MD5Util.MD5(md5key));
                        info.setUsername(((LoginResult) rw.getData())
                                .getUsername());
                        info.setUserid(((LoginResult) rw.getData()).getUserid());
                        info.setIconurl(((LoginResult) rw.getData()).getImg());
                        info.setDescription(((LoginResult) rw.getData())
                                .getDescription());
                        // The verify URL is vurl, then "?", then vdata. The "?" is always added.
                        info.setVerifyurl(((LoginResult) rw.getData())
                                .getVurl()
                                + "?"
                                + ((LoginResult) rw.getData()).getVdata());
                        info.setShowUserIDLog(true);

                        // 返回给游戏回调
                        CallbackManager.getInstance().getLoginCallBack()
                                .onLoginSuccess(info);

                        // After the game callback, the login is reported to the analytics SDK with
                        // the openid as account ID, the game id and the username, with gender
                        // unknown.
                        Log.d("csl_reyun", "开始热云数据");
                        ReYunGame.setLoginWithAccountID(info.getOpenid(),
                                0, KPSuperConstants.GAME_ID,
                                info.getUsername(), ReYunGame.Gender.UNKNOWN, "");
                    }

                    // 在线时长分析
                    if (UserOnlineActiveReceiver.getUserOnlineActiveReceiver() == null) {
                        // Before a receiver is registered, the start time is reset and any stored
                        // end time and analysis status are cleared, so tracking starts fresh.
                        KPAppSetting.getInstance(this.mContext)
                                .saveLongKey(KPAppSetting.APP_STATES_TIME_STAR,
                                        System.currentTimeMillis());
                        KPAppSetting.getInstance(this.mContext).removeKey(
                                KPAppSetting.APP_STATES_TIME_END);
                        KPAppSetting.getInstance(this.mContext).removeKey(
                                KPAppSetting.APP_ANALYS_STATUS);
                        UserOnlineActiveReceiver onlineReceiver = UserOnlineActiveReceiver
                                .getInstance();
                        // Registered on the application context for ACTION_TIME_TICK, which the
                        // system broadcasts every minute.
                        this.mContext.getApplicationContext().registerReceiver(
                                onlineReceiver,
                                new IntentFilter(
                                        Intent.ACTION_TIME_TICK));
                    }

                    // The float view is shown for any verified reply that has data, whether or not
                    // a login callback is registered.
                    FloatViewComponent.getInstance().showFloatView(mContext);
                } else {
                    AccountManager.getInstance().logoutAccount();
                    ToastUtil.showToast(rw.getMsg(), mContext);
                    notifyLoginFailed();
                }
            } else {
                // A failed signature reports failure and shows a toast. Unlike the null-data case,
                // it does not log the account out.
                if (CallbackManager.getInstance().getLoginCallBack() != null) {
                    CallbackManager.getInstance().getLoginCallBack()
                            .onLoginFailed();
                }
                ToastUtil.showToast("非法签名！", mContext);
            }

        } catch (Exception e) {
            // This catches cast, parse and decrypt errors. The user sees a generic error toast and
            // failure is reported.
            LogUtil.e("LoginControl.onSuccess:" + e.getMessage());
            ToastUtil.showToast("登录出错了！", mContext);
            notifyLoginFailed();
        }

        // Placed after the try/catch, so the dialog is dismissed on every path through onSuccess.
        DialogManager.getInstance().dismissProgressDialog();
    }

    /**
     * All failure paths report through this helper, which does nothing when no login callback is
     * registered.
     */
    private static void notifyLoginFailed() {
        if (CallbackManager.getInstance().getLoginCallBack() != null) {
            CallbackManager.getInstance().getLoginCallBack().onLoginFailed();
        }
    }

    @Override
    public void onFailure(Object result) {
        ToastUtil.showToast("登录请求异常！", mContext);
        notifyLoginFailed();
        DialogManager.getInstance().dismissProgressDialog();
    }


    /**
     * Cancellation is ignored here.
     */
    @Override
    public void onCancel(Object result) {

    }
}
