/*
 * Creates a payment order and reports the result through the create-order callback in
 * CallbackManager. createOrder shows a progress dialog and starts a PayRequestTask with this
 * object as its listener. onSuccess parses the reply, checks its signature and reads the order
 * fields from data. A signature mismatch, a thrown exception or a failed request reports
 * onCreateFailed and shows a toast.
 */
package com.beltato.supersdk.request;

import android.app.Activity;

import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.task.PayRequestTask;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public final class OrderControl extends BaseControl implements KPRequestCallBack {
	
	private PayRequestTask payTask;
	/**
	 * Kept as an Activity because the progress dialog is shown on it.
	 */
	private Activity activity;
	
	public OrderControl(Activity context) {
		super(context);
		this.activity = context;
	}

	public final void createOrder(PayParams params, String deepAttach) {
		DialogManager.getInstance().showProgressDialog("正在跳转支付页面...", this.activity);
		try {
			this.payTask = new PayRequestTask(this, this.mContext, params, deepAttach);
			this.payTask.execute();
		}
		catch (Exception e) {
			LogUtil.e("OrderControl.createOrder:" + e.getMessage());
		}
	}

	@Override
	public final void onSuccess(Object result) {
		// The dialog is dismissed here on entry and again at the end, so it closes whichever
		// branch runs.
		DialogManager.getInstance().dismissProgressDialog();
		String res = (String) result;
		ObjectMapper mapper = new ObjectMapper();
		try {
			ResultWrapper wrapper = mapper.readValue(res.getBytes(), ResultWrapper.class);
			// A failed signature check sets res to null, which leads to the illegal-signature
			// branch below instead of parsing data.
			res = HttpRequester.verifySuperSdkSignature(wrapper, this.mContext) ? res : null;
			if (res != null) {
				JSONObject jo = new JSONObject(res).getJSONObject("data");
				// orderid and ordertime are required and throw into the catch when missing, while
				// deepattach falls back to an empty string.
				String orderId = jo.getString("orderid");
				String orderTime = jo.getString("ordertime");
				String deepAttatch = jo.optString("deepattach");
				if (CallbackManager.getInstance().getCreateOrderCallBack() != null) {
					CallbackManager.getInstance().getCreateOrderCallBack().onCreateSuccess(orderId, orderTime, deepAttatch);
				}
			}
			else {
				ToastUtil.showToast("非法签名！", this.mContext);
				if (CallbackManager.getInstance().getCreateOrderCallBack() != null) {
					CallbackManager.getInstance().getCreateOrderCallBack().onCreateFailed();
				}
			}
		}
		catch (Exception e) {
			LogUtil.e("OrderControl.onSuccess:" + e.getMessage());
			if (CallbackManager.getInstance().getCreateOrderCallBack() != null) {
				CallbackManager.getInstance().getCreateOrderCallBack().onCreateFailed();
			}
			ToastUtil.showToast("创建订单异常", this.mContext);
		}
		DialogManager.getInstance().dismissProgressDialog();
	}

	@Override
	public final void onFailure(Object result) {
		DialogManager.getInstance().dismissProgressDialog();
		ToastUtil.showToast("创建订单异常", this.mContext);
		if (CallbackManager.getInstance().getCreateOrderCallBack() != null) {
			CallbackManager.getInstance().getCreateOrderCallBack().onCreateFailed();
		}
		DialogManager.getInstance().dismissProgressDialog();
	}

	@Override
	public final void onCancel(Object paramObject) {
	}
}
