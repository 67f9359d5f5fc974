/*
 * Full-screen dialog where the user picks a pay method and starts payment. onCreateView fills the
 * order name and amounts from PayParams, shows only the method rows whose codes appear in the
 * given types, and preselects the first listed one. The row and radio listeners keep at most one
 * radio checked and keep payType in step with it. The pay button hands the chosen code, with the
 * same params and callback, to a PayWebDialog. The back button or back key opens a QuickPayDialog
 * whose confirm closes this dialog.
 */
package com.beltato.supersdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.Utils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class PayWaysDialog extends BaseDialog implements DialogInterface.OnKeyListener,
		View.OnClickListener {

	private String[] payTypes;

	public PayWaysDialog(Context context, String[] types, PayParams params,
			KPPayCallBack callback) {
		super(context);
		payTypes = types;
		payParams = params;
		payCallBack = callback;

	}

	private View waysView;

	/**
	 * 当前选中的支付方式
	 */
	private String payType = "";
	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			quit();
		} else if (v.equals(payButton)) {
			CLog.d("superpay", "开始支付:" + payType);
			// The web dialog is built before this one is dismissed and then shown, so the params
			// and callback carry over to it.
			PayWebDialog payWebDialog = new PayWebDialog(mContext, payType, payParams, payCallBack);
			dismiss();
			payWebDialog.customShow();
		}

	}

	private TextView payNameText;
	private View backButton;
	private TextView realCountText;
	private TextView countText;
	private View payButton;

	private View alipayLayout;
	private View bankLayout;

	private View.OnClickListener layoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CLog.d("superPay", "LL点击:" + v.getId());
			RadioButton radio = null;
			// A tap anywhere in a row checks that row's radio and unchecks the other one. The
			// radio listener then updates payType.
			if (v == alipayLayout) {
				radio = alipayRadio;
			} else if (v == bankLayout) {
				radio = bankRadio;
			}
			if (radio != null) {
				for (RadioButton r : radios) {
					r.setChecked(r == radio);
				}
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener radioChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			CLog.d("superPay", "RB点击:" + v.getId() + ";" + isChecked);
			// Unchecking events are ignored, so the setChecked(false) calls below do not start a
			// second update.
			if (!isChecked) {
				return;
			}
			for (RadioButton r : radios) {
				r.setChecked(r == v);
				if (v == alipayRadio) {
					payType = "1";
				} else if (v == bankRadio) {
					payType = "6";
				}
			}
		}
	};

	private List<View> layouts = new ArrayList<View>();

	private RadioButton alipayRadio;
	private RadioButton bankRadio;
	
	List<RadioButton> radios = new ArrayList<RadioButton>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		waysView = ReflectResource.getInstance(mContext).getLayoutView(
				"supersdk_pay_ways");
		payNameText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(waysView, "kp_pay_name");
		backButton = ReflectResource.getInstance(mContext)
				.getWidgetView(waysView, "kp_btn_back");
		realCountText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(waysView, "kp_tv_real_count");
		countText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(waysView, "kp_tv_count");
		payButton = ReflectResource.getInstance(mContext)
				.getWidgetView(waysView, "kp_btn_pay");

		// Cleared so that a second onCreateView does not add the rows twice.
		layouts.clear();
		alipayLayout = ReflectResource.getInstance(mContext).getWidgetView(
				waysView, "kp_ll_alipay");
		layouts.add(alipayLayout);
		bankLayout = ReflectResource.getInstance(mContext).getWidgetView(
				waysView, "kp_ll_bank");
		layouts.add(bankLayout);

		// 设置数据，
		if (payParams.isCustomPrice()) {
			payNameText.setText(payParams.getCustomText() + "");
		} else {
			// The product is computed in BigDecimal from the values' string forms. For example,
			// proportion 10 and amount 6.0 give 60.0, which Utils.double2int turns into text
			// before the currency name is appended.
			String judgeNumberStr = Utils.double2int(new BigDecimal(payParams
					.getProportion() + "").multiply(
					new BigDecimal(payParams.getAmount() + "")).doubleValue());
			payNameText.setText(judgeNumberStr + payParams.getCurrencyname());
		}

		// Both amounts show two decimals, so an amount of 6 becomes "6.00".
		realCountText.setText(String.format("%.2f", payParams.getAmount()));
		countText.setText(String.format("%.2f", payParams.getAmount()));

		// All rows start hidden; the loop below reveals only the rows for listed types.
		for (View v : layouts) {
			v.setOnClickListener(layoutClickListener);
			v.setVisibility(View.GONE);
		}

		alipayRadio = (RadioButton) ReflectResource.getInstance(mContext)
				.getWidgetView(waysView, "kp_rb_alipay");
		radios.add(alipayRadio);
		bankRadio = (RadioButton) ReflectResource.getInstance(mContext)
				.getWidgetView(waysView, "kp_rb_bank");
		radios.add(bankRadio);

		RadioButton selectedRadio = null;

		// Unknown codes are skipped. The first recognised code in array order becomes the default,
		// so {"6","1"} shows both rows and selects bank.
		for (String payType : payTypes) {
			switch (payType) {
			case "1":
				if (selectedRadio == null) {
					selectedRadio = alipayRadio;
					this.payType = payType;
				}
				alipayLayout.setVisibility(View.VISIBLE);
				break;
			case "6":
				if (selectedRadio == null) {
					selectedRadio = bankRadio;
					this.payType = payType;
				}
				bankLayout.setVisibility(View.VISIBLE);
				break;
			}
		}

		// The change listener is attached after the initial checks, so setting the default does
		// not run it.
		for (RadioButton r : radios) {
			if (r == selectedRadio) {
				r.setChecked(true);
			} else {
				r.setChecked(false);
			}
			r.setOnCheckedChangeListener(radioChangeListener);
		}

		return waysView;
	}

	@Override
	public void initListener() {
		super.initListener();
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		getDialog().setOnKeyListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Widened to full screen here because the dialog's window exists once the dialog has
			// started.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void removeListener() {
		getDialog().setOnKeyListener(null);
		super.removeListener();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the release of the back key triggers quit and is consumed; the press returns false.
		switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				switch (event.getKeyCode()) { 
					case KeyEvent.KEYCODE_BACK:
						quit();
						return true;
				}                               
				break;
			default:
				break;
		}
		return false;
	}
	
	QuickPayDialog quitDialog;

	private PayParams payParams = null;

	/**
	 * 支付回调
	 */
	private KPPayCallBack payCallBack = null;

	private void quit() {
		CLog.d("superexit",
				"支付界面quit" + (quitDialog != null && quitDialog.isQuickShowing()));
		// A new confirm dialog is created only when none is showing, so repeated back presses do
		// not stack them.
		if (quitDialog == null || !quitDialog.isQuickShowing()) {
			quitDialog = new QuickPayDialog(mContext);
			quitDialog.quitListener = new QuickPayDialog.OnQuitListener() {
				public void onQuit() {
					// Confirming closes this dialog and drops the reference, so the next quit
					// builds a fresh confirm dialog.
					customDismiss();
					quitDialog = null;
				}
			};
			quitDialog.customShow();
		}
	}
}
