package com.beltato.supersdk.callback;

/**
 * 启动或授权回调
 */
public interface KPAuthCallBack {

    /**
     * 授权成功回调
     */
    public void onAuthSuccess();

    /**
     * 授权失败回调
     */
    public void onAuthFailed();
}
