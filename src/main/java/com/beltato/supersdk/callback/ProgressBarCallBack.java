package com.beltato.supersdk.callback;

/**
 * 下载进度回调
 */
public interface ProgressBarCallBack {

    /**
     * 进度前进, value 为当前进度
     */
    void forward(int value);
}
