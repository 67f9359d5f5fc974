/*
 * Keeps one download's view in step with DownloadWorker broadcasts: after
 * registerDownloadReceiver, each ACTION_DOWNLOAD broadcast whose id matches the subclass's
 * DownloadInfo updates that info's sizes and state, and the info then calls back into one of the
 * per-state display methods here. Subclasses supply the info and the display methods, and
 * registration must be undone with unregisterDownloadReceiver on the same view's context.
 */
package com.beltato.supersdk.utils.download.abst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.beltato.supersdk.download.DownloadInfo;
import com.beltato.supersdk.download.DownloadWorker;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;

/**
 * 下载状态的显示：收到本任务的下载广播时更新 DownloadInfo，并在主线程调用对应的 onDownload*Display
 */
public abstract class ADownloadDisplayHelper<T extends DownloadInfo> {
	private final View mView;
	private BroadcastReceiver mReceiver;

	/** @param view 显示下载状态的控件，用它的 Context 注册广播 */
	public ADownloadDisplayHelper(View view) {
		mView = view;
	}

	public void registerDownloadReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				T info = getDownloadInfo();
				// Comparing from the info's side makes a broadcast with no id extra simply
				// ignored, but an info whose identification is null throws here.
				if (!info.getIdentification().equals(intent.getStringExtra(DownloadWorker.EXTRA_ID))) {
					return;
				}
				// A missing size extra is read as 0.
				info.setdSize(intent.getLongExtra(DownloadWorker.EXTRA_DSIZE, 0));
				info.setfSize(intent.getLongExtra(DownloadWorker.EXTRA_FSIZE, 0));
				// valueOf throws if the state extra is missing or is not an exact State constant
				// name, so senders must put State.name().
				info.setState(State.valueOf(intent.getStringExtra(DownloadWorker.EXTRA_STATE)));
				info.display(ADownloadDisplayHelper.this);
			}
		};
		IntentFilter filter = new IntentFilter(DownloadWorker.ACTION_DOWNLOAD);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// targetSdk 34 起动态注册须声明是否导出
			mView.getContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mView.getContext().registerReceiver(mReceiver, filter);
		}
	}

	public void unregisterDownloadReceiver() {
		mView.getContext().unregisterReceiver(mReceiver);
	}

	public abstract void onDownloadNewDisplay();

	public abstract void onDownloadWaitDisplay();

	public abstract void onDownloadingDisplay();

	public abstract void onDownloadedDisplay();

	public abstract void onDownloadPausingDisplay();

	public abstract void onDownloadPausedDisplay();

	public abstract void onDownloadCancelingDisplay();

	public abstract void onDownloadFailedDisplay();

	public abstract void onDownloadNoneDisplay();

	public abstract void onDownloadConnectDisplay();

	public abstract void setDownloadInfo(T downloadInfo);

	public abstract T getDownloadInfo();
}
