/*
 * Runs a UserAuthRequest on a worker thread and reports on the main thread, passing onSuccess the
 * returned string or onFailure the SdkException that was caught.
 */
package com.beltato.supersdk.task;

import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.request2.UserAuthRequest;

public final class InitTask extends AsyncTask<Void, Void, Boolean> {
	private KPRequestCallBack callback;
	private String result = "";
	private SdkException error;

	public InitTask(KPRequestCallBack callback) {
		super();
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		return this.executeRequest();
	}

	private Boolean executeRequest() {
		try {
			UserAuthRequest sRequest = new UserAuthRequest();
			result = sRequest.execute();

			// Any normal return from execute counts as success, even a null or empty string; only
			// an SdkException leads to onFailure.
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
