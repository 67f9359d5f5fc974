package com.beltato.supersdk.base;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.callback.BaseRequestCallBack;

/**
 * Runs the callback's own request: onPreExecute on the calling thread, doInBackground on a worker,
 * then onSuccess with its result on the main thread. An SdkException or a null result (a request
 * that caught its own error) goes to onfailure, a cancel to onCancle.
 */
public final class ConfigTask extends AsyncTask<Void, Void, Boolean> {
	private BaseRequestCallBack callback;
	private Object result;
	private SdkException error;

	/**
	 * mContext is not needed: the callback holds its own context for the request.
	 */
	public ConfigTask(BaseRequestCallBack callback, Context mContext) {
		super();
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			result = callback.doInBackground();
			return result != null;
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
			callback.onfailure(this.error);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		callback.onCancle(result);
	}
}
