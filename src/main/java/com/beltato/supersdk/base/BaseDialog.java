/*
 * Base class for frameless DialogFragments that survive Activity recreation. onStart dims the
 * window behind, lets the dialog take focus and the soft keyboard, and fades the view in. Subclass
 * listeners are wired up through initListener only after that fade ends. customShow shows the
 * dialog as non-cancelable, and customDismiss removes listeners and fades out before dismissing.
 * mContext comes from the constructor's Context, unwrapped to an Activity, and is replaced on each
 * attach.
 */
package com.beltato.supersdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.beltato.supersdk.utils.LogUtil;

@SuppressLint("NewApi")
public abstract class BaseDialog extends DialogFragment {
	/**
	 * Used by customShow to get the FragmentManager; null if the constructor's context chain held
	 * no Activity.
	 */
	public Activity mContext;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
		// Kept when its Activity is recreated (e.g. on rotation), since it has no no-arg constructor
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After recreation this points mContext at the new Activity instead of the one the
		// constructor saw.
		mContext = activity;
	}

	public BaseDialog(Context context) {
		mContext = scanForActivity(context);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog stays fully opaque while the window behind it is dimmed to half.
		WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
		lp.alpha = 1;
		lp.dimAmount = 0.5f;
		getDialog().getWindow().setAttributes(lp);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Both flags are cleared so the dialog window can take focus and show the soft keyboard
		// requested next.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setStartTime(300);
		aa.setDuration(300);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Subclass listeners start only once the 300 ms fade-in ends, so input during the
				// fade is not handled.
				initListener();
			}
		});
		getView().startAnimation(aa);
	}

	/**
	 * 设置监听事件
	 */
	public void initListener() {
	}

	/**
	 * 清除监听事件
	 */
	public void removeListener() {
	}

	/**
	 * 显示DialogFragment的方法
	 */
	public void customShow() {
		this.setCancelable(false);
		try {
			// Errors from show, including a NullPointerException when mContext is null, are logged
			// and not thrown.
			show(mContext.getFragmentManager(), "");
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 关闭DialogFragment的方法
	 */
	public void customDismiss() {
		// 清除监听
		removeListener();
		// If no dialog is showing, nothing is dismissed; only removeListener has run.
		if (getDialog() != null && getDialog().isShowing()) {
			try {
				// 渐变动画
				AlphaAnimation aa = new AlphaAnimation(1, 0);
				aa.setDuration(300);
				aa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// dismiss is delayed until the 300 ms fade-out ends, so the view is not
						// torn down while it is still animating.
						dismiss();
					}
				});
				getView().startAnimation(aa);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
	}

	@Override
	public void onDestroyView() {
		// A kept dialog's old window must not report a dismiss that would remove it
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	private Activity scanForActivity(Context cont) {
		// Unwraps ContextWrapper layers until an Activity is found; a ContextThemeWrapper around
		// an Activity yields that Activity. A chain ending in a plain non-wrapper Context returns
		// null.
		while (cont != null) {
			if (cont instanceof Activity)
				return (Activity) cont;
			else if (cont instanceof ContextWrapper)
				cont = ((ContextWrapper) cont).getBaseContext();
			else
				return null;
		}

		return null;
	}
}
