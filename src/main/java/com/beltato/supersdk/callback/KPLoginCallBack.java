package com.beltato.supersdk.callback;

import com.beltato.supersdk.model.UserInfo;

/**
 * 登录回调接口
 */
public interface KPLoginCallBack {
    /**
     * 登入失败
     */
    void onLoginFailed();

    /**
     * 取消登录
     */
    void onLoginCanceled();

    /**
     * 登录成功，userInfo 为登录用户信息
     */
    void onLoginSuccess(final UserInfo userInfo);
}
