/*
 * A text view bound to a DownloadInfo that shows a start label only while the download is in its
 * new state. Every other state leaves the text as it was. Like DownloadButton, it registers the
 * helper's receiver only while attached and renders the current state as soon as info is set. It
 * installs no click handler of its own; instead it exposes the click helper through
 * getmClickHelper for the caller to drive. cancel and pause use the view's own context.
 */
package com.beltato.supersdk.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.utils.download.BaseDownloadClickHelper;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory;
import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;
import com.beltato.supersdk.utils.download.intf.IDownloadView;

/**
 * 继承TextView 用于显示开始更新按钮
 */
public class DownloadStartButton extends TextView
		implements IDownloadView<DownloadInfo> {

	private DownloadInfo mDownloadInfo;
	private DownloadButtonDisplayHelper mDisplayHelper = new DownloadButtonDisplayHelper(
			this);

	private BaseDownloadClickHelper<DownloadInfo> mClickHelper = new BaseDownloadClickHelper<DownloadInfo>(
			this) {
		@Override
		public void onDownloadedClick() {
		}
	};

	/**
	 * Lets outside code trigger the state-driven click handling, since this view does not route
	 * its own clicks to the helper.
	 */
	public BaseDownloadClickHelper<DownloadInfo> getmClickHelper() {
		return mClickHelper;
	}

	public DownloadStartButton(Context context) {
		super(context);
		init();
	}

	public DownloadStartButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadStartButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sets no click listener, unlike DownloadButton, so any listener comes from callers of
	 * setOnClickListener.
	 */
	private void init() {
	}

	@Override
	protected void onAttachedToWindow() {
		mDisplayHelper.registerDownloadReceiver();
		super.onAttachedToWindow();
	}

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
		// Displays right away so the label appears before any update. Every method that reads
		// mDownloadInfo needs this to have been called first.
		mDownloadInfo.display(mDisplayHelper);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	public boolean checkDownloadState(DownloadInfo downloadInfo) {
		return mDownloadInfo.getIdentification()
				.equals(downloadInfo.getIdentification());
	}

	public void cancel() {
		// Uses getContext(), so no separate context has to be set before cancelling or pausing.
		BaseDownloadOperate.cancelDownloadTask(getContext(), mDownloadInfo);
	}

	public void pause() {
		BaseDownloadOperate.pauseDownloadTask(getContext(), mDownloadInfo);
	}

	public BaseDownloadStateFactory.State getState() {
		return mDownloadInfo.getState().getState();
	}

	public class DownloadButtonDisplayHelper
			extends ADownloadDisplayHelper<DownloadInfo> {
		private DownloadInfo mInfo;
		private DownloadStartButton mDownloadButton;

		public DownloadButtonDisplayHelper(
				DownloadStartButton iDownloadView) {
			super(iDownloadView);
			mDownloadButton = iDownloadView;
		}

		@Override
		public void onDownloadNewDisplay() {
			// The only state that changes the text; the empty callbacks below keep whatever text
			// was last set.
			mDownloadButton.setText("开始更新");
		}

		@Override
		public void onDownloadWaitDisplay() {
		}

		@Override
		public void onDownloadingDisplay() {
		}

		@Override
		public void onDownloadedDisplay() {
		}

		@Override
		public void onDownloadPausingDisplay() {
		}

		@Override
		public void onDownloadPausedDisplay() {
		}

		@Override
		public void onDownloadCancelingDisplay() {
		}

		@Override
		public void onDownloadFailedDisplay() {
		}

		@Override
		public void onDownloadNoneDisplay() {
		}

		@Override
		public void onDownloadConnectDisplay() {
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
