package com.beltato.supersdk.callback;

/**
 * 支付回调用接口
 */
public interface KPPayCallBack {

    /**
     * 支付成功回调.
     */
    void onPaySuccess();

    /**
     * 支付失败回调.
     */
    void onPayFailed();

    /**
     * 用户取消支付.
     */
    void onPayCancel();
}
