/*
 * Base for the SDK's alert-style dialogs: the constructor removes the title, makes the window
 * background transparent and blocks cancelling by back key or outside touch, and show() then
 * restores full opacity, dims what lies behind at half strength and makes the window focusable
 * with the soft keyboard requested.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

@SuppressLint("NewApi")
public abstract class BaseNothingDialog extends AlertDialog {

	/**
	 * Context given at construction, kept so subclasses can load layouts, views and drawables by
	 * name.
	 */
	protected Context mContext;

	public BaseNothingDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(false);
		// 点击外部不dismiss
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// These settings run after super.show(), once the window has been built, so they replace
		// flags set while the dialog was being created.
		super.show();

		// 解决Android弹框无法获得焦点问题
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		// 透明度
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

}
