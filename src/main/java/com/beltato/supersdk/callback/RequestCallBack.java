package com.beltato.supersdk.callback;

/**
 * 请求回调接口
 */
public interface RequestCallBack {

    /**
     * 成功回调
     */
    void onSuccess(Object result);

    /**
     * 失败回调
     */
    void onfailure(Object result);

    /**
     * 取消回调
     */
    void onCancle(Object result);

}
