package com.beltato.supersdk.callback;

/**
 * 注销回调
 */
public interface KPLogoutCallBack {

    /**
     * isSwitch is true when the account is switched, false on a plain logout.
     */
    void onLogout(boolean isSwitch);
}
