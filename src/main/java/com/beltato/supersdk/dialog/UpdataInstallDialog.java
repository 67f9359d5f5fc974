/*
 * Last step of the update flow, offering to install the downloaded package. The install label
 * hands the file to PackageUtil and then kills the app's own process. The close icon opens the
 * pause dialog through DialogManager and dismisses this one. Listeners are attached in
 * initListener and detached in removeListener.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.PackageUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class UpdataInstallDialog extends BaseDialog implements View.OnClickListener {

	View contentView;
	TextView kp_up_step_install_tv;
	ImageView kp_close_install_iv;// 关闭更新对话框
	/**
	 * Built once, when the dialog object is created, from DialogManager's current download info by
	 * joining the save directory and save name with no separator added.
	 */
	String filepath = DialogManager.getInstance().getDownloadInfo().getSaveDir()
			+ DialogManager.getInstance().getDownloadInfo().getSaveName();

	public UpdataInstallDialog(Context context) {
		super(context);
	}

	@Override
	public void initListener() {
		super.initListener();
		kp_up_step_install_tv.setOnClickListener(this);
		kp_close_install_iv.setOnClickListener(this);
	}

	@Override
	public void removeListener() {
		super.removeListener();
		kp_up_step_install_tv.setOnClickListener(null);
		kp_close_install_iv.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == kp_up_step_install_tv.getId()) {
			// Nothing happens when the path is empty.
			if (!TextUtils.isEmpty(filepath)) {
				PackageUtil.installApplicationNormal(mContext, filepath);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} else if (v.getId() == kp_close_install_iv.getId()) {
			DialogManager.getInstance().showPauseDialog(mContext);
			customDismiss();
		}
	}

	/**
	 * Left empty, so a cancel triggers no extra step.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both clickable views come from the kp_update_install layout and must exist before
		// initListener runs.
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_install");
		kp_up_step_install_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_up_step_install_tv");
		kp_close_install_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_close_install_iv");
		return contentView;
	}
}
