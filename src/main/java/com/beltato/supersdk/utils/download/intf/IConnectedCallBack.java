/*
 * Declares one no-argument hook, doTask, for work that waits on the connection.
 */
package com.beltato.supersdk.utils.download.intf;

/**
 * 连接成功(已取得文件大小)后在主线程回调
 */
public interface IConnectedCallBack {

	void doTask();
}
