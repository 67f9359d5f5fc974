/*
 * Shown when the user closes an update dialog partway through; it lets the user quit the update or
 * go back to it. Quitting cancels the system download recorded in preferences, pauses the SDK's
 * own download task and kills the process. Continuing reopens the dialog that matches
 * DialogManager's current dialog type and then dismisses this one.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 此类用于下载进行中点击关闭按钮的对话框
 */
@SuppressLint("ValidFragment")
public class UpdataPauseDialog extends BaseDialog implements View.OnClickListener {
	View contentView;
	ImageView kp_close_updata_iv;// 右上角的X叉叉
	TextView kp_esc_updata_tv;// 退出更新
	TextView kp_continue_updata_tv;// 继续更新

	public UpdataPauseDialog(Context context) {
		super(context);
	}

	@Override
	public void initListener() {
		super.initListener();
		kp_close_updata_iv.setOnClickListener(this);
		kp_esc_updata_tv.setOnClickListener(this);
		kp_continue_updata_tv.setOnClickListener(this);
	}

	@Override
	public void removeListener() {
		super.removeListener();
		kp_close_updata_iv.setOnClickListener(null);
		kp_esc_updata_tv.setOnClickListener(null);
		kp_continue_updata_tv.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The corner X and the quit label take the same path.
		if (id == kp_close_updata_iv.getId() || kp_esc_updata_tv.getId() == id) {
			SharedPreferences mPref = mContext.getSharedPreferences("DownLoadSp", Context.MODE_PRIVATE);
			// The id saved under DownLoadId in the DownLoadSp preferences, or "-1" when none was
			// saved; the stored text must parse as a long, and -1 means there is no system
			// download to cancel.
			String downLoadid = mPref.getString("DownLoadId", "-1");
			// 取消下载任务
			DownloadManager mDownloadManager = (DownloadManager) mContext
					.getSystemService(Context.DOWNLOAD_SERVICE);
			if (Long.valueOf(downLoadid) != -1) {
				mDownloadManager.remove(Long.valueOf(downLoadid));
			}
			BaseDownloadOperate.pauseDownloadTask(mContext, DialogManager.getInstance().getDownloadInfo());
			// Killing the process ends the app, so this is the last step of the quit path.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (kp_continue_updata_tv.getId() == id) {
			// Types -1 and 1 reopen the start dialog and type 3 the install dialog; any other type
			// opens nothing, yet the pause dialog is still dismissed below.
			switch (DialogManager.getInstance().getDialogType()) {
			case -1:
			case 1: // 开始下载
				DialogManager.getInstance().showStartDialog(mContext);
				break;
			case 3: // 安装
				DialogManager.getInstance().showInstallDialog(mContext);
				break;
			default:
				break;
			}
			DialogManager.getInstance().dismissPauseDialog();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_both");
		kp_close_updata_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_close_updata_iv");
		kp_esc_updata_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_esc_updata_tv");
		kp_continue_updata_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_continue_updata_tv");
		return contentView;
	}
}
