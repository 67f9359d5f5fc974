/*
 * Asks the user whether to download when Wi‑Fi is off, and reports the answer through
 * OnWifiDownloadListener. The static show checks Wi‑Fi first and answers true at once without
 * building a dialog. Otherwise it creates the dialog. onCreateView inflates the layout, and
 * initListener attaches the two buttons and the key listener to that same view.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 无wifi可用时是否下载--弹窗
 */
@SuppressLint("ValidFragment")
public class WifiDownloadDialog extends BaseDialog implements DialogInterface.OnKeyListener {

	private View contentView;
	public OnWifiDownloadListener wifiDownloadListener;//下载选择回调
	
	@SuppressLint("ValidFragment")
	public WifiDownloadDialog(Context context, OnWifiDownloadListener listener)
	{
		super(context);
		setOnWifiDownloadListener(listener);
	}
	
	public void setOnWifiDownloadListener(OnWifiDownloadListener listener)
	{
		this.wifiDownloadListener = listener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initViews();
		return contentView;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}
	
	protected void initViews() {
		// initListener looks up both buttons inside this view, so it relies on this having run
		// first.
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_down_msg");
	}
	
	@Override
	public void initListener() {
		super.initListener();
		
		getDialog().setOnKeyListener(this);
		// Both buttons dismiss before they report, so the listener runs while the dialog is
		// already closing. Cancel reports false and OK reports true.
		View.OnClickListener cancelListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
				if (wifiDownloadListener != null)
					wifiDownloadListener.onChose(false);
			}
		};
		
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_cancel").setOnClickListener(cancelListener);
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_ok").setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
				if (wifiDownloadListener != null)
					wifiDownloadListener.onChose(true);
			}
		});
	}
	
	@Override
	public void removeListener() {
		super.removeListener();
	}
	
	public static void show(Context context, OnWifiDownloadListener onWifiDialogListener)
	{
		// With Wi‑Fi on, the listener is called directly with true, so it must be non-null here.
		// No dialog is created in that case.
		if (TelephoneUtil.isWifiEnable(context))
		{
			onWifiDialogListener.onChose(true);
			return;
		}
		
		WifiDownloadDialog dialog = new WifiDownloadDialog(context, onWifiDialogListener);
		dialog.customShow();
	}
	
	public interface OnWifiDownloadListener
	{
		/**
		 * 是否下载游戏
		 * @param isDownloadGame
		 */
		void onChose(boolean isDownloadGame);
		
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Any event with the back key code, press or release, dismisses the dialog. Returning
		// false leaves the event unconsumed, and no choice is reported to the listener.
		switch (event.getKeyCode()) { 
			case KeyEvent.KEYCODE_BACK:
				this.dismiss();
				return false;
		}
		return false;
	}

}
