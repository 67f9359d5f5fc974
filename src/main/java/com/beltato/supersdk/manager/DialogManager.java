/*
 * Keeps one instance of each SDK dialog in a lazily created singleton, plus one static progress
 * dialog. A show method reuses the cached dialog, dismissing it and showing it again. It builds a
 * new one only after the matching dismiss method has cleared the field, so constructor arguments
 * passed while a dialog is cached are ignored. The start, loading and install shows also record in
 * dialogType which of them was opened last.
 */
package com.beltato.supersdk.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.beltato.supersdk.callback.NoticeListener;
import com.beltato.supersdk.dialog.PreviewphotosDialog;
import com.beltato.supersdk.dialog.UpdataInstallDialog;
import com.beltato.supersdk.dialog.UpdataPauseDialog;
import com.beltato.supersdk.dialog.UpdataStartDialog;
import com.beltato.supersdk.dialog.UpdateLoadingDialog;
import com.beltato.supersdk.download.DownloadInfo;
import com.beltato.supersdk.dialog.LoadingDialog;
import com.beltato.supersdk.utils.LogUtil;

public final class DialogManager {

	private static DialogManager instance;
	private static ProgressDialog progressDialog;
	private LoadingDialog commonDialog;
	private PreviewphotosDialog previewPhotosDialog;

	private UpdataPauseDialog updatePauseDialog;
	private UpdataInstallDialog updateInstallDialog;
	private UpdateLoadingDialog updateLoadingDialog;
	private UpdataStartDialog updateStartDialog;
	private DownloadInfo downloadInfo;

	public final DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public final void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	// 标识当前弹开的复写弹开 -1:全都不存在, 1:开始, 2:加载 ,3:安装
	private int dialogType = -1;

	/**
	 * Only showStartDialog, showLoadingDialog and showInstallDialog write this value, and no
	 * dismiss method resets it. After the first of those shows, it reports the kind opened last
	 * rather than whether one is still visible.
	 */
	public final int getDialogType() {
		return dialogType;
	}

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	private DialogManager() {
	}

	/**
	 * The dialog stays bound to the Activity it was first created with. If that Activity is
	 * finishing, the dialog is not shown but is still created, cached and returned.
	 */
	public final LoadingDialog showCommonDialog(Activity context) {
		if (commonDialog == null) {
			commonDialog = new LoadingDialog(context);
		} else {
			commonDialog.dismiss();
		}
		if (!context.isFinishing()) {
			commonDialog.show();
		}
		return commonDialog;
	}

	public final void dismissCommonDialog() {
		if (commonDialog != null) {
			commonDialog.dismiss();
		}
		commonDialog = null;
	}

	/**
	 * A cached dialog keeps its first listener and message. Calling this again with a different
	 * noticeMsg shows the old text until dismissPreviewPhotosDialog clears the field.
	 */
	public final PreviewphotosDialog showPreviewPhotosDialog(Activity context, NoticeListener noticeListener, String noticeMsg) {
		if (previewPhotosDialog == null) {
			previewPhotosDialog = new PreviewphotosDialog(context, noticeListener, noticeMsg);
		} else {
			previewPhotosDialog.dismiss();
		}
		if (!context.isFinishing()) {
			previewPhotosDialog.show();
		}
		return previewPhotosDialog;
	}

	public final void dismissPreviewPhotosDialog() {
		if (previewPhotosDialog != null) {
			previewPhotosDialog.dismiss();
		}
		previewPhotosDialog = null;
	}

	/**
	 * Built on the passed Activity, as a window of its own (an app may not add a system alert
	 * window without the overlay permission). The message is set only on creation. Errors are
	 * logged, and the current dialog, possibly null, is returned.
	 */
	public static ProgressDialog showProgressDialog(String message, Activity context) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setTitle("提示");
				progressDialog.setMessage(message);
			}
			// The isShowing check makes repeated calls harmless while the dialog is up. The
			// isFinishing check avoids adding a window to an Activity that is going away.
			if (!context.isFinishing() && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			Log.e("showProgressDialog", "Exception:" + e.getMessage());
		}
		return progressDialog;
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Cleared so the next showProgressDialog builds a new dialog with the new message and
		// Activity.
		progressDialog = null;
	}

	// 安装
	public final UpdataInstallDialog showInstallDialog(Context context) {
		if (updateInstallDialog == null) {
			updateInstallDialog = new UpdataInstallDialog(context);
		} else {
			updateInstallDialog.customDismiss();
		}
		updateInstallDialog.customShow();
		dialogType = 3;
		return updateInstallDialog;
	}

	// 暂停
	public final UpdataPauseDialog showPauseDialog(Context context) {
		if (updatePauseDialog == null) {
			updatePauseDialog = new UpdataPauseDialog(context);
		} else {
			updatePauseDialog.customDismiss();
		}
		updatePauseDialog.customShow();
		return updatePauseDialog;
	}

	public final void dismissPauseDialog() {
		if (updatePauseDialog != null) {
			updatePauseDialog.customDismiss();
		}
		updatePauseDialog = null;
	}

	// 加载
	public final UpdateLoadingDialog showLoadingDialog(Context context) {
		if (updateLoadingDialog == null) {
			updateLoadingDialog = new UpdateLoadingDialog(context);
		} else {
			updateLoadingDialog.customDismiss();
		}
		updateLoadingDialog.customShow();
		dialogType = 2;
		return updateLoadingDialog;
	}

	@TargetApi(11)
	public final void dismissLoadingDialog() {
		if (updateLoadingDialog != null) {
			// This dismiss method and dismissStartDialog call dismiss, while the show path uses
			// customShow and customDismiss; the field is cleared either way.
			updateLoadingDialog.dismiss();
		}
		updateLoadingDialog = null;
	}

	// 开始
	public final UpdataStartDialog showStartDialog(Context context) {
		if (updateStartDialog == null) {
			updateStartDialog = new UpdataStartDialog(context);
		} else {
			updateStartDialog.customDismiss();
		}
		updateStartDialog.customShow();
		dialogType = 1;
		return updateStartDialog;
	}

	@TargetApi(11)
	public final void dismissStartDialog() {
		if (updateStartDialog != null) {
			updateStartDialog.dismiss();
		}
		updateStartDialog = null;
	}

}
