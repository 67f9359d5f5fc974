/*
 * Shows a download's progress as text on a clickable view and forwards clicks to the bound
 * DownloadInfo. setDownloadInfo hands the same info to a display helper and a click helper, then
 * renders its current state. The display helper's per-state callbacks rewrite the text and push
 * whole percentages to the progress callback. On completion they swap the loading dialog for the
 * install dialog. The helper's receiver is registered only while the view is attached to a window,
 * and setContext and setmProgressBarCallBack must be called before the states that use them.
 */
package com.beltato.supersdk.download;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.beltato.supersdk.callback.ProgressBarCallBack;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.BaseDownloadClickHelper;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory;
import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;
import com.beltato.supersdk.utils.download.intf.IDownloadView;

import java.text.DecimalFormat;

/**继承TextView 用于设置全局的下载状态显示
 */
public class DownloadButton extends TextView
		implements OnClickListener, IDownloadView<DownloadInfo> {

	private DownloadInfo mDownloadInfo;
	private DownloadButtonDisplayHelper mDisplayHelper = new DownloadButtonDisplayHelper(
			this);// 用于显示

	private BaseDownloadClickHelper<DownloadInfo> mClickHelper = new BaseDownloadClickHelper<DownloadInfo>(
			this) {
		@Override
		public void onDownloadedClick() {
		}
	};
	/**
	 * Set through setContext, not taken from the view itself. cancel, pause and the completed
	 * display all use this value, so it must be set before any of them runs.
	 */
	private Context mContext;
	ProgressBarCallBack mProgressBarCallBack;

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setmProgressBarCallBack(ProgressBarCallBack mProgressBarCallBack) {
		this.mProgressBarCallBack = mProgressBarCallBack;
	}

	public DownloadButton(Context context) {
		super(context);
		init();
	}

	public DownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(this);
	}

	/**
	 * 注册下载广播
	 */
	@Override
	protected void onAttachedToWindow() {
		mDisplayHelper.registerDownloadReceiver();
		super.onAttachedToWindow();
	}

	/**
	 * 注销下载广播
	 */
	@Override
	protected void onDetachedFromWindow() {
		mDisplayHelper.unregisterDownloadReceiver();
		super.onDetachedFromWindow();
	}

	@Override
	public DownloadInfo getDownloadInfo() {
		return mDownloadInfo;
	}

	@Override
	public void setDownloadInfo(DownloadInfo downloadInfo) {
		mDownloadInfo = downloadInfo;
		mDisplayHelper.setDownloadInfo(mDownloadInfo);
		mClickHelper.setDownloadInfo(mDownloadInfo);
		// Renders the current state at once, so the text is correct before any update arrives.
		// Every method that reads mDownloadInfo needs this to have been called first.
		mDownloadInfo.display(mDisplayHelper);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	/**
	 * 需要把下载的点击事件分发
	 */
	@Override
	public void onClick(View v) {
		// The bound info is asked to handle the click with the click helper, so setDownloadInfo
		// must have run before the first click.
		mDownloadInfo.onClick(mClickHelper);
	}

	@Override
	public boolean checkDownloadState(DownloadInfo downloadInfo) {
		// Matches by identification only: true when the given info carries the same identification
		// as the bound info.
		return mDownloadInfo.getIdentification()
				.equals(downloadInfo.getIdentification());
	}

	public void cancel() {
		BaseDownloadOperate.cancelDownloadTask(mContext, mDownloadInfo);
	}

	public void pause() {
		BaseDownloadOperate.pauseDownloadTask(mContext, mDownloadInfo);
	}

	public BaseDownloadStateFactory.State getState() {
		return mDownloadInfo.getState().getState();
	}

	public class DownloadButtonDisplayHelper
			extends ADownloadDisplayHelper<DownloadInfo> {
		private DownloadInfo mInfo;
		private DownloadButton mDownloadButton;

		public DownloadButtonDisplayHelper(DownloadButton iDownloadView) {
			super(iDownloadView);
			mDownloadButton = iDownloadView;

		}

		@Override
		public void onDownloadNewDisplay() {
			mDownloadButton.setText(
					"0.00%");
		}

		@Override
		public void onDownloadWaitDisplay() {
			mDownloadButton.setText("等待");
		}

		@Override
		public void onDownloadingDisplay() {
			DecimalFormat df = new DecimalFormat("0.00");

			// The text keeps two decimals while the callback gets the truncated whole percent. For
			// example, 2 of 3 units gives "66.67%" and 66.
			String percentText = df.format((mInfo.getdSize() * 100.0f) / (mInfo.getfSize()));
			int percent = (int) ((mInfo.getdSize() * 100.0f) / (mInfo.getfSize()));
			// There is no null check, so the progress callback must be set before a download
			// reaches this state.
			mProgressBarCallBack.forward(percent);
			mDownloadButton.setText(percentText + "%");

		}

		@Override
		public void onDownloadedDisplay() {
			mDownloadButton.setText("下载完成");
			Log.i("DownloadButton", "下载完成");
			// Closes the loading dialog before showing the install dialog with the context given
			// to setContext.
			DialogManager.getInstance().dismissLoadingDialog();
			DialogManager.getInstance().showInstallDialog(mContext);
		}

		@Override
		public void onDownloadPausingDisplay() {
		}

		@Override
		public void onDownloadPausedDisplay() {
		}

		@Override
		public void onDownloadCancelingDisplay() {
			mDownloadButton.setText("取消中");
		}

		@Override
		public void onDownloadFailedDisplay() {
			mDownloadButton.setText("下载失败");
		}

		@Override
		public void onDownloadNoneDisplay() {
			mDownloadButton.setText("未知错误");
		}

		@Override
		public void onDownloadConnectDisplay() {
			mDownloadButton.setText("连接中");
		}

		@Override
		public void setDownloadInfo(DownloadInfo downloadInfo) {
			mInfo = downloadInfo;
		}

		@Override
		public DownloadInfo getDownloadInfo() {
			return mInfo;
		}
	}

}
