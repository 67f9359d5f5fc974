/*
 * Sends the online-time report off the main thread. doInBackground posts a HalfHourStatRequest
 * with no parameters and keeps either the response text or the SdkException. onPostExecute hands
 * that to the callback on the main thread.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.RequestCallBack;
import com.beltato.supersdk.request2.HalfHourStatRequest;

// 在线时长统计上报的任务 (interface 60)
public final class AnalysisTask extends AsyncTask<Void, Void, Boolean> {
	private RequestCallBack callback;
	private String resultText;
	private SdkException error;
	private Context mContext;

	public AnalysisTask(RequestCallBack callback, Context mContext) {
		this.callback = callback;
		this.mContext = mContext;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			resultText = new HalfHourStatRequest(this.mContext).postData(null);
			return true;
		} catch (SdkException e) {
			// Only SdkException is turned into onfailure; any other exception from the request is
			// not caught here.
			this.error = e;
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			callback.onSuccess(resultText);
		} else {
			callback.onfailure(error);
		}
	}

	/**
	 * Cancels the report (interrupting the request) and tells the callback at once; onPostExecute
	 * then never runs.
	 */
	public void onCancel() {
		cancel(true);
		callback.onCancle(null);
	}
}
