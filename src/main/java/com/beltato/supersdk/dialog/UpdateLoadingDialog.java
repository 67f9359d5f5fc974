/*
 * Shows download progress while the update downloads. onCreateView binds the DownloadButton to
 * DialogManager's download info and wires its progress callback to the progress bar. Each onResume
 * queues the download task through BaseDownloadOperate, and the stop icon opens the pause dialog
 * on top without dismissing this one.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.callback.ProgressBarCallBack;
import com.beltato.supersdk.download.DownloadButton;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 此类用于更新中的UI
 */
@SuppressLint("ValidFragment")
public class UpdateLoadingDialog extends BaseDialog implements View.OnClickListener {
	View contentView;
	DownloadButton kp_download_info_tv;// 显示状态
	ProgressBar kp_download_pb;// 进度条
	ImageView kp_stop_down_iv;// 停止下载

	public UpdateLoadingDialog(Context context) {
		super(context);
	}

	@Override
	public void initListener() {
		super.initListener();
		// Only the stop icon gets a click listener; the status button and the progress bar are
		// driven by the download callback.
		kp_stop_down_iv.setOnClickListener(this);
	}

	@Override
	public void removeListener() {
		super.removeListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_loading");
		kp_download_info_tv = (DownloadButton) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_download_info_tv");
		kp_download_pb = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_download_pb");
		kp_stop_down_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_stop_down_iv");
		kp_download_info_tv.setDownloadInfo(DialogManager.getInstance().getDownloadInfo());
		kp_download_info_tv.setContext(mContext);
		kp_download_pb = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_download_pb");
		// The button reports progress through this callback, and the value is passed unchanged to
		// setProgress.
		kp_download_info_tv.setmProgressBarCallBack(new ProgressBarCallBack() {
			@Override
			public void forward(int value) {
				kp_download_pb.setProgress(value);
			}
		});
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so coming back to this screen queues the task
		// again.
		BaseDownloadOperate.addNewDownloadTask(mContext, DialogManager.getInstance().getDownloadInfo());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == kp_stop_down_iv.getId()) {
			DialogManager.getInstance().showPauseDialog(mContext);
		}
	}
}
