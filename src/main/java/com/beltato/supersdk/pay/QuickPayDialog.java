/*
 * Confirmation dialog shown before leaving payment. The cancel button just closes it, while the
 * quit button closes it and then calls quitListener. isQuickShowing reports a private flag that
 * only customShow sets and only dismiss clears, and callers use it to avoid opening a second copy.
 */
package com.beltato.supersdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public final class QuickPayDialog extends BaseDialog implements DialogInterface.OnKeyListener {

	public QuickPayDialog(Context context) {
		super(context);
	}

	private View contentView;
	/**
	 * 退出监听
	 */
	public OnQuitListener quitListener;

	private boolean showing = false;

	public boolean isQuickShowing() {
		return showing;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_UP:
			// Only the release of the back key closes the dialog. It goes through dismiss, so the
			// showing flag is cleared, and quitListener is not called.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				this.dismiss();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext)
				.getLayoutView("supersdk_pay_quick");
		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void initListener() {
		super.initListener();

		getDialog().setOnKeyListener(this);
		View.OnClickListener cancelListener = new View.OnClickListener() {
			public void onClick(View v) {
				customDismiss();
			}
		};

		ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_btn_cancel")
				.setOnClickListener(cancelListener);
		ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_btn_quit")
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Closes before notifying, so the listener runs after this dialog has
						// started dismissing.
						customDismiss();
						if (quitListener != null) {
							quitListener.onQuit();
						}
					}
				});
	}

	@Override
	public void customShow() {
		// Set before showing, so a check made during the show already sees the dialog as showing.
		showing = true;
		super.customShow();
	}

	@Override
	public void dismiss() {
		showing = false;
		super.dismiss();
	}

	@Override
	public void removeListener() {
		// Clears the key listener set in initListener before the base class removes its own
		// listeners.
		getDialog().setOnKeyListener(null);
		super.removeListener();
	}

	public interface OnQuitListener {
		/**
		 * 确认退出
		 */
		public void onQuit();
	}
}
