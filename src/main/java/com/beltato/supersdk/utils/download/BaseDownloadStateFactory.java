/*
 * Wraps a download status value in an immutable DownloadState and routes it to one display
 * callback of an ADownloadDisplayHelper. States are built only through create, since the
 * constructor is private, and display switches on the stored value so each state calls exactly one
 * helper method.
 */
package com.beltato.supersdk.utils.download;

import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;

/**
 * 下载状态：State 是状态值，DownloadState 是 DownloadInfo 持有的状态对象
 */
public final class BaseDownloadStateFactory {

	public enum State {
		NEW, // 未开始，或已取消
		WAIT, // 任务已加入，线程未开始
		CONNECT, // 连接中
		DOWNLOADING, // 下载中
		PAUSING, // 暂停中，线程读完当前一块后停下
		PAUSED, // 已暂停，临时文件保留
		CANCELING, // 取消中
		DOWNLOADED, // 下载完成
		FAILED, // 网络或文件出错
		NONE // 未知错误
	}

	public static DownloadState create(State state) {
		return new DownloadState(state);
	}

	public static final class DownloadState {
		private final State mState;

		private DownloadState(State state) {
			mState = state;
		}

		public State getState() {
			return mState;
		}

		/** 调用与状态对应的 onDownload*Display */
		public void display(ADownloadDisplayHelper<?> helper) {
			switch (mState) {
			case NEW:
				helper.onDownloadNewDisplay();
				break;
			case WAIT:
				helper.onDownloadWaitDisplay();
				break;
			case CONNECT:
				helper.onDownloadConnectDisplay();
				break;
			case DOWNLOADING:
				helper.onDownloadingDisplay();
				break;
			case PAUSING:
				helper.onDownloadPausingDisplay();
				break;
			case PAUSED:
				helper.onDownloadPausedDisplay();
				break;
			case CANCELING:
				helper.onDownloadCancelingDisplay();
				break;
			case DOWNLOADED:
				helper.onDownloadedDisplay();
				break;
			case FAILED:
				helper.onDownloadFailedDisplay();
				break;
			// NONE and any value without its own case fall through here, so an enum constant added
			// later without a case is displayed as NONE.
			default:
				helper.onDownloadNoneDisplay();
			}
		}
	}
}
