/*
 * Contract for a view bound to one download task: read it, replace it, and match another against
 * it.
 */
package com.beltato.supersdk.utils.download.intf;

/**
 * 显示下载状态的控件
 */
public interface IDownloadView<T> {

	T getDownloadInfo();

	void setDownloadInfo(T downloadInfo);

	/** 是否与本控件的下载任务相同 */
	boolean checkDownloadState(T downloadInfo);
}
