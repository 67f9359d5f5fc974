// Stand-in for the sign-in and billing SDK (not available here). It keeps its state in static
// fields and logs in a local account of this device; no window is drawn. Payment answers unpaid
// unless a test has set the next outcome (setPayOutcome); login succeeds unless a test has set the
// next outcome (setLoginOutcome). switchAccount stands for the user pressing "switch" in the float
// window.
package com.cyjh.pay.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.cyjh.pay.callback.AuthCallBack;
import com.cyjh.pay.callback.ExitCallBack;
import com.cyjh.pay.callback.LoginCallBack;
import com.cyjh.pay.callback.LogoutCallBack;
import com.cyjh.pay.callback.PayCallBack;
import com.cyjh.pay.callback.RegisterCallBack;
import com.cyjh.pay.model.PayOrder;
import com.cyjh.pay.model.PaySetting;
import com.cyjh.pay.model.SDKConfigInfo;
import com.cyjh.pay.model.UserInfo;
import com.cyjh.pay.util.UserUtil;

import java.util.UUID;

public final class BeltatoMainPay {

    public enum Outcome { SUCCESS, FAILED, CANCELED }

    private static SDKConfigInfo config = new SDKConfigInfo();
    private static LogoutCallBack logoutCallBack;
    /** Number of this device's local account; a switch moves to the next one. */
    private static int account = 1;
    private static Outcome loginOutcome = Outcome.SUCCESS;
    private static Outcome payOutcome = Outcome.FAILED;
    private static boolean floatWindowShown;
    private static boolean guideShown;
    private static Object[] gameRole;
    private static Activity createdActivity;
    private static Configuration configuration;

    public static void authorization(Context context, SDKConfigInfo info, AuthCallBack callBack) {
        config = info;
        callBack.onAuthSuccess();
    }

    public static void login(Activity activity, LoginCallBack callBack, RegisterCallBack registerCallBack) {
        Outcome outcome = loginOutcome;
        loginOutcome = Outcome.SUCCESS;
        if (outcome == Outcome.FAILED) {
            callBack.onLoginFailed();
        } else if (outcome == Outcome.CANCELED) {
            callBack.onLoginCanceled();
        } else {
            UserInfo user = new UserInfo();
            user.setAppid(config.getAppId());
            user.setChannelKey(config.getChannelKey());
            user.setVersion(config.getAppVersion());
            user.setDevicetype("android");
            user.setUserid(String.valueOf(account));
            user.setUsername("guest" + account);
            user.setOpenid(UUID.nameUUIDFromBytes(user.getUsername().getBytes()).toString());
            user.setToken(UUID.randomUUID().toString());
            UserUtil.setLoginResult(user);
            callBack.onLoginSuccess(user);
        }
    }

    public static void loginDefault(Activity activity, LoginCallBack callBack, RegisterCallBack registerCallBack) {
        login(activity, callBack, registerCallBack);
    }

    public static void pay(Activity activity, PayOrder order, PaySetting setting, PayCallBack callBack) {
        Outcome outcome = payOutcome;
        payOutcome = Outcome.FAILED;
        if (outcome == Outcome.SUCCESS) {
            callBack.onPaySuccess();
        } else if (outcome == Outcome.CANCELED) {
            callBack.onPayCancel();
        } else {
            callBack.onPayFailed();
        }
    }

    public static void logoutAccount(Activity activity) {
        UserUtil.setLoginResult(null);
        if (logoutCallBack != null) {
            logoutCallBack.onLogout();
        }
    }

    public static void registerLogoutCallBack(LogoutCallBack callBack) {
        logoutCallBack = callBack;
    }

    public static void showSdkFloatWindow(Context context, Object extra) {
        floatWindowShown = true;
    }

    public static void closeSdkFloatWindow(Context context, Object extra) {
        floatWindowShown = false;
    }

    public static void setUserGameRole(Context context, String roleId, String roleName, String serverName, int roleLevel) {
        gameRole = new Object[]{roleId, roleName, serverName, roleLevel};
    }

    /** Ends the session: the account, role, float window and recorded activity are dropped. */
    public static void release() {
        UserUtil.setLoginResult(null);
        gameRole = null;
        floatWindowShown = false;
        guideShown = false;
        createdActivity = null;
        configuration = null;
    }

    public static boolean isLogin() {
        return UserUtil.getLoginResult() != null;
    }

    public static boolean isLogged(Context context) {
        return isLogin();
    }

    public static void startGuideForDialog(Context context) {
        guideShown = true;
    }

    public static void onCreate(Activity activity) {
        createdActivity = activity;
    }

    public static void exit(Activity activity, ExitCallBack callBack) {
        callBack.onExitSueecss();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        configuration = newConfig;
    }

    /** The user presses "switch" in the float window: the account is logged out and the next one is used. */
    public static void switchAccount() {
        account++;
        UserUtil.setLoginResult(null);
        if (logoutCallBack != null) {
            logoutCallBack.onSwitch();
        }
    }

    // Test-only: the outcome of the next login / pay call; each falls back to its default after one use.
    public static void setLoginOutcome(Outcome outcome) { loginOutcome = outcome; }

    public static void setPayOutcome(Outcome outcome) { payOutcome = outcome; }

    // Read access to the recorded state.
    public static boolean isFloatWindowShown() { return floatWindowShown; }

    public static boolean isGuideShown() { return guideShown; }

    /** {roleId, roleName, serverName, roleLevel} of the last setUserGameRole, or null. */
    public static Object[] getUserGameRole() { return gameRole; }

    public static Activity getCreatedActivity() { return createdActivity; }

    public static Configuration getConfiguration() { return configuration; }
}
