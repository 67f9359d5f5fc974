package com.beltato.supersdk.callback;

/**
 * 基类请求回调接口
 */
public interface BaseRequestCallBack
{
    /**
     * 全局成功返回后执行
     */
    void onSuccess(Object result);

    /**
     * 全局失败返回后执行
     */
    void onfailure(Object result);

    /**
     * 全局取消回调后执行
     */
    void onCancle(Object result);

    /**
     * 执行后台任务
     *
     * @return
     */
    Object doInBackground();

    /**
     * 后台任务执行前的准备
     */
    void onPreExecute();

}
