package com.beltato.supersdk.callback;

/**
 * 获取认证需要的url地址回调
 */
public interface KPGetCheckUrlCallBack {

    /**
     * 得到认证url
     * @param url
     */
    void onGetCheckUrlSuccess(String url);

    /**
     * 得到Url失败回调
     */
    void onGetCheckUrlFailed();
}
