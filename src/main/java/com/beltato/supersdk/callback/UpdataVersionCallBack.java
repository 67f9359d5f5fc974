/*
 * Reports which of three choices was clicked, carrying no data.
 */
package com.beltato.supersdk.callback;

public interface UpdataVersionCallBack
{
    /**
     * 成功点击回调
     */
    void onSuccess();

    /**
     * 失败点击回调
     */
    void onFailure();

    /**
     * 取消点击回调
     */
    void onCancel();

}
