/*
 * Holds one download's settings and its live progress, shared between the DownloadWorker thread
 * that writes dSize, fSize and state and the code that reads them for display. The sizes and state
 * are volatile, so a reader on another thread sees the newest value written. The state is kept as
 * a DownloadState object built by BaseDownloadStateFactory from a State. display delegates to that
 * object.
 */
package com.beltato.supersdk.download;

import com.beltato.supersdk.utils.download.BaseDownloadClickHelper;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.DownloadState;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;
import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;

/**
 * 一个下载任务：url 下载到 saveDir/saveName，identification 区分任务；dSize 已下载，fSize 文件总大小
 */
public class DownloadInfo {
	private String url;
	private String saveDir;
	private String saveName;
	private String identification;
	private String gameName;
	/**
	 * Kept as a Class object, so a caller can create the worker type named here.
	 */
	private Class<DownloadWorker> downloadWorkerClassName;
	private volatile long dSize;
	private volatile long fSize;
	/**
	 * Starts in NEW. setState replaces this object with a fresh one from the factory rather than
	 * changing it.
	 */
	private volatile DownloadState state = BaseDownloadStateFactory.create(State.NEW);

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/** 执行下载的线程类 */
	public Class<DownloadWorker> getDownloadWorkerClassName() {
		return downloadWorkerClassName;
	}

	public void setDownloadWorkerClassName(Class<DownloadWorker> downloadWorkerClassName) {
		this.downloadWorkerClassName = downloadWorkerClassName;
	}

	public long getdSize() {
		return dSize;
	}

	public void setdSize(long dSize) {
		this.dSize = dSize;
	}

	public long getfSize() {
		return fSize;
	}

	public void setfSize(long fSize) {
		this.fSize = fSize;
	}

	public DownloadState getState() {
		return state;
	}

	/**
	 * Takes a State enum value, while getState returns the DownloadState built from it, so the two
	 * types differ.
	 */
	public void setState(State state) {
		this.state = BaseDownloadStateFactory.create(state);
	}

	/** 按当前状态显示 */
	public void display(ADownloadDisplayHelper<?> helper) {
		// What is shown depends only on the current state object, which the worker swaps in
		// through report.
		state.display(helper);
	}

	/** 按当前状态处理点击 */
	public void onClick(BaseDownloadClickHelper<?> helper) {
		// The helper alone decides what a click does; the info's state is not consulted here.
		helper.onClick();
	}
}
