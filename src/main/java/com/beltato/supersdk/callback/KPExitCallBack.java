package com.beltato.supersdk.callback;

/**
 * 退出游戏回调
 */
public interface KPExitCallBack {

    /**
     * 退出成功
     */
    void exitSuccess();
}
