/*
 * Creates a pay order on a worker thread by calling PayOrderRequest.executeWithAttach with the pay
 * params and an attach string. It then reports on the main thread, passing onSuccess the returned
 * string or onFailure the caught SdkException.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.request2.PayOrderRequest;

public final class PayRequestTask extends
		AsyncTask<Void, Void, Boolean> {

	private KPRequestCallBack callback;
	private String result = "";
	private PayParams payParams;
	private SdkException error;
	private Context mContext;
	private String deepattach;

	public PayRequestTask(KPRequestCallBack callback, Context mContext,
			PayParams payParams, String deepattach) {
		super();
		this.callback = callback;
		this.mContext = mContext;
		this.payParams = payParams;
		// A null attach string is turned into an empty one, so executeWithAttach always receives a
		// non-null value.
		this.deepattach = (deepattach == null) ? "" : deepattach;
	}

	protected Boolean doInBackground(Void... arg0) {
		return this.executeRequest();
	}

	private Boolean executeRequest() {
		try {
			PayOrderRequest sRequest = new PayOrderRequest(
					this.mContext);
			result = sRequest.executeWithAttach(payParams, deepattach);
			// Success only means executeWithAttach returned without an SdkException; the returned
			// string itself is not checked.
			return true;
		} catch (SdkException e) {
			this.error = e;
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (success) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(this.error);
		}
	}
}
