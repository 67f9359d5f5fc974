/*
 * Turns a tap on a download control into the next download action, chosen from the current state
 * of the DownloadInfo set on it. Subclasses decide what a tap on a finished download does.
 */
package com.beltato.supersdk.utils.download;

import android.content.Context;
import android.view.View;

import com.beltato.supersdk.download.DownloadInfo;

/**
 * 下载控件的点击：按 DownloadInfo 的状态分发
 */
public abstract class BaseDownloadClickHelper<T extends DownloadInfo> {
	private final View mView;
	private T mInfo;

	/** @param view 被点击的控件，用它的 Context 操作下载 */
	public BaseDownloadClickHelper(View view) {
		mView = view;
	}

	public void setDownloadInfo(T downloadInfo) {
		mInfo = downloadInfo;
	}

	/** 下载完成后的点击 */
	public abstract void onDownloadedClick();

	/**
	 * 完成 -> onDownloadedClick；等待、连接、下载中 -> 暂停；暂停中、取消中 -> 不处理；其余 -> 开始(续传)
	 */
	public void onClick() {
		Context context = mView.getContext();
		// mInfo must be set with setDownloadInfo before the first click; while it is still null
		// this line throws NullPointerException.
		switch (mInfo.getState().getState()) {
		case DOWNLOADED:
			onDownloadedClick();
			break;
		case WAIT:
		case CONNECT:
		case DOWNLOADING:
			BaseDownloadOperate.pauseDownloadTask(context, mInfo);
			break;
		case PAUSING:
		case CANCELING:
			break;
		default:
			BaseDownloadOperate.addNewDownloadTask(context, mInfo);
		}
	}
}
