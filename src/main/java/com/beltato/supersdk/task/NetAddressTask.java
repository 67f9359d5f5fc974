/*
 * Fetches the server address data on a background thread through UrlVersionRequest, with no
 * parameters. It reports the response text through onSuccess or the caught SdkException through
 * onFailure, on the main thread.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.request2.UrlVersionRequest;

public final class NetAddressTask extends AsyncTask<Void, Void, Boolean> {
	private KPRequestCallBack callback;
	private String result = "";
	private SdkException error;
	private Context mContext;

	public NetAddressTask(KPRequestCallBack callback, Context mContext) {
		super();
		this.callback = callback;
		this.mContext = mContext;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		return this.executeRequest();
	}

	private Boolean executeRequest() {
		try {
			UrlVersionRequest request = new UrlVersionRequest(
					this.mContext);
			// result and error are written here on the worker thread and read in onPostExecute,
			// which AsyncTask runs after doInBackground returns.
			result = request.execute(null);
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
