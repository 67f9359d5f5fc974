/*
 * Lazily created singleton whose only state is the activity from onCreate, which exit needs. Auth
 * builds an SDKConfigInfo from KPSuperSDK settings, login and loginDefault copy the returned user
 * record field by field, and pay splits PayParams into an order and a display setting. Logout
 * events reach the game through two managers: registerLogoutCallBack stores the game's callback in
 * one and gives BeltatoMainPay the relay from the other, which looks the callback up on each
 * event.
 */
package com.beltato.dkp;

import android.app.Activity;
import android.content.Context;

import com.cyjh.pay.callback.AuthCallBack;
import com.cyjh.pay.callback.ExitCallBack;
import com.cyjh.pay.callback.LoginCallBack;
import com.cyjh.pay.callback.PayCallBack;
import com.cyjh.pay.callback.RegisterCallBack;
import com.cyjh.pay.main.BeltatoMainPay;
import com.cyjh.pay.model.PayOrder;
import com.cyjh.pay.model.PaySetting;
import com.cyjh.pay.model.SDKConfigInfo;
import com.cyjh.pay.model.UserInfo;
import com.cyjh.pay.model.response.RegisterResult;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.LogUtil;

/**
 * Bridges the super SDK interfaces to BeltatoMainPay. It converts config, user and order models and
 * relays each callback to its same-named counterpart.
 */
public class DKPSDK {

    private static DKPSDK instance;
    /**
     * Set only by onCreate, so it stays null until that runs.
     */
    private Activity mContext = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * activity saved by onCreate is visible to exit.
     */
    public static DKPSDK getInstance() {

        if (instance == null) {
            instance = new DKPSDK();
        }
        return instance;
    }

    /**
     * Each setting is read from KPSuperSDK at call time, so those values must be ready before
     * auth; the channel key comes from getNextChannel, not from the deep channel that DKPOther
     * checks.
     */
    public void auth(Context context, KPAuthCallBack callBack) {
        SDKConfigInfo sdkConfigInfo = new SDKConfigInfo();
        sdkConfigInfo.setScreenType(KPSuperSDK.getScreenType());
        sdkConfigInfo.setFullScreen(KPSuperSDK.getFullScreen());
        sdkConfigInfo.setGameName(KPSuperSDK.getGameName());
        sdkConfigInfo.setGameId(KPSuperSDK.getKPGameId());
        sdkConfigInfo.setParam(KPSuperSDK.getOtherParam());
        sdkConfigInfo.setChannelKey(KPSuperSDK.getNextChannel());
        sdkConfigInfo.setAppKey(KPSuperSDK.getKPAppKey());
        sdkConfigInfo.setSecretKey(KPSuperSDK.getKPSecretKey());
        sdkConfigInfo.setAppVersion(KPSuperSDK.getKPAppVersion());
        sdkConfigInfo.setAppId(KPSuperSDK.getKPAppId());
        sdkConfigInfo.setSwitchAccount(KPSuperSDK.getSwitchAccount());
        // Success and failure map one to one onto the caller's callback, and no data is carried.
        BeltatoMainPay.authorization(context, sdkConfigInfo, new AuthCallBack() {

            @Override
            public void onAuthSuccess() {
                callBack.onAuthSuccess();
            }

            @Override
            public void onAuthFailed() {
                callBack.onAuthFailed();
            }
        });
    }

    /**
     * On success the BeltatoMainPay UserInfo is rebuilt as the super SDK UserInfo, with each of
     * its sixteen fields copied through a matching getter and setter.
     */
    public void login(Activity activity, KPLoginCallBack callBack) {
        BeltatoMainPay.login(activity, new LoginCallBack() {

            @Override
            public void onLoginSuccess(UserInfo info) {
                // Fully qualified because the imported BeltatoMainPay model already takes the
                // simple name UserInfo.
                com.beltato.supersdk.model.UserInfo userInfo = new com.beltato.supersdk.model.UserInfo();
                userInfo.setAppid(info.getAppid());
                userInfo.setChannelKey(info.getChannelKey());
                userInfo.setDescription(info.getDescription());
                userInfo.setDevicetype(info.getDevicetype());
                userInfo.setIconurl(info.getIconurl());
                userInfo.setImei(info.getImei());
                userInfo.setOpenid(info.getOpenid());
                userInfo.setR(info.getR());
                userInfo.setSign(info.getSign());
                userInfo.setTag(info.getTag());
                userInfo.setTagid(info.getTagid());
                userInfo.setToken(info.getToken());
                userInfo.setUserid(info.getUserid());
                userInfo.setUsername(info.getUsername());
                userInfo.setVersion(info.getVersion());
                userInfo.setVerifyurl(info.getVerifyurl());
                // The game receives the copy, never the BeltatoMainPay object.
                callBack.onLoginSuccess(userInfo);
            }

            @Override
            public void onLoginFailed() {
                callBack.onLoginFailed();
            }

            @Override
            public void onLoginCanceled() {
                callBack.onLoginCanceled();
            }
        }, new RegisterCallBack() {

            // Register outcomes are dropped, so the game hears only of login success, failure or
            // cancel.
            @Override
            public void onRegisterSuccess(RegisterResult registerResult) {

            }

            @Override
            public void onRegisterFailed() {

            }
        });
    }

    /**
     * This does the same mapping as login but starts through BeltatoMainPay.loginDefault.
     */
    public void loginDefault(Activity activity, KPLoginCallBack callBack) {
        // This copy block is separate from the one in login, so a field added to either model must
        // be mapped in both places.
        BeltatoMainPay.loginDefault(activity, new LoginCallBack() {

            @Override
            public void onLoginSuccess(UserInfo info) {
                com.beltato.supersdk.model.UserInfo userInfo = new com.beltato.supersdk.model.UserInfo();
                userInfo.setAppid(info.getAppid());
                userInfo.setChannelKey(info.getChannelKey());
                userInfo.setDescription(info.getDescription());
                userInfo.setDevicetype(info.getDevicetype());
                userInfo.setIconurl(info.getIconurl());
                userInfo.setImei(info.getImei());
                userInfo.setOpenid(info.getOpenid());
                userInfo.setR(info.getR());
                userInfo.setSign(info.getSign());
                userInfo.setTag(info.getTag());
                userInfo.setTagid(info.getTagid());
                userInfo.setToken(info.getToken());
                userInfo.setUserid(info.getUserid());
                userInfo.setUsername(info.getUsername());
                userInfo.setVersion(info.getVersion());
                userInfo.setVerifyurl(info.getVerifyurl());
                callBack.onLoginSuccess(userInfo);
            }

            @Override
            public void onLoginFailed() {
                callBack.onLoginFailed();
            }

            @Override
            public void onLoginCanceled() {
                callBack.onLoginCanceled();
            }
        }, new RegisterCallBack() {

            @Override
            public void onRegisterSuccess(RegisterResult registerResult) {

            }

            @Override
            public void onRegisterFailed() {

            }
        });
    }

    /**
     * Amount, game name, server, role name and order id go into PayOrder; currency name,
     * proportion and the custom price flag and text go into PaySetting, and both go to
     * BeltatoMainPay.pay together.
     */
    public void pay(Activity activity, PayParams params, KPPayCallBack callBack) {
        PayOrder payOrder = new PayOrder();
        payOrder.setAmount(params.getAmount());
        payOrder.setGamename(params.getGamename());
        payOrder.setGameserver(params.getGameserver());
        payOrder.setRolename(params.getRolename());
        payOrder.setOrderid(params.getOrderid());
        PaySetting setting = new PaySetting();
        setting.setCurrencyname(params.getCurrencyname());
        setting.setProportion(params.getProportion());
        setting.setCustomPrice(params.isCustomPrice());
        setting.setCustomText(params.getCustomText());
        BeltatoMainPay.pay(activity, payOrder, setting, new PayCallBack() {

            @Override
            public void onPaySuccess() {
                callBack.onPaySuccess();
            }

            @Override
            public void onPayFailed() {
                callBack.onPayFailed();
            }

            @Override
            public void onPayCancel() {
                callBack.onPayCancel();
            }
        });
    }

    /**
     * The activity is passed on as given, and DKPLogin always passes null.
     */
    public void logoutAccount(Activity activity) {
        BeltatoMainPay.logoutAccount(activity);
    }


    /**
     * The game callback is stored before the relay is registered, so an event arriving right after
     * registration already finds it; calling again replaces the stored callback.
     */
    public void registerLogoutCallBack(KPLogoutCallBack callBack) {
        KPSuperCallBackManager.getIncetance().setKPLogoutCallBack(callBack);
        BeltatoMainPay.registerLogoutCallBack(DeepCallBackManager.getIncetance().getLogoutCallBack());
    }

    public void showFloatView(Context context) {
        BeltatoMainPay.showSdkFloatWindow(context, null);
    }

    public void closeFloatView(Context context) {
        BeltatoMainPay.closeSdkFloatWindow(context, null);
    }

    public void setUserGameRole(Context context, String roleId, String roleName, String serverName, int roleLevel) {
        BeltatoMainPay.setUserGameRole(context, roleId, roleName, serverName, roleLevel);
    }

    public void release(){
        BeltatoMainPay.release();
    }

    public boolean isLogin(){return BeltatoMainPay.isLogin();}

    public boolean isLogged(Context context){return BeltatoMainPay.isLogged(context);}

    /**
     * DKPAuth calls this after a successful authorization, before the game is told of the success.
     */
    public void showGuide(Context context){
        BeltatoMainPay.startGuideForDialog(context);
    }

    /**
     * Must run before exit, which uses the activity saved here rather than one supplied by the
     * caller.
     */
    public void onCreate(Activity context) {
        mContext = context;
        BeltatoMainPay.onCreate(context);
    }

    public void exit(final KPExitCallBack exitCallBack) {
        // Exits through the activity from the latest onCreate; with none saved, or with it
        // finishing, only an error is logged and exitCallBack is never called.
        if (mContext != null && !mContext.isFinishing())
            BeltatoMainPay.exit(mContext, new ExitCallBack() {
                @Override
                public void onExitSueecss() {
                    exitCallBack.exitSuccess();
                }
            });
        else LogUtil.e("对接异常! 调用退出Context异常");
    }


}
