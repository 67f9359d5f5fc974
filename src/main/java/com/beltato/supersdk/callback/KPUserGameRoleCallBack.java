package com.beltato.supersdk.callback;

/**
 * 用户角色回调
 */
public interface KPUserGameRoleCallBack {

    /**
     * 注册成功
     */
    void onGameRoleSuccess();

    /**
     * 注册失败
     */
    void onGameRoleFailed();
}
