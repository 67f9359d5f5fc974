/*
 * Checks for a patch in the background. executeRequest sends the caller's params through
 * PatchCheckRequest.postList and keeps the response or the SdkException. onPostExecute then passes
 * that outcome to the callback on the main thread.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.request2.PatchCheckRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public final class PatchCheckTask extends
		AsyncTask<Void, Void, Boolean> {
	private KPRequestCallBack callback;
	private List<NameValuePair> params;
	private boolean forceRefresh = false;
	private String resultText;
	private SdkException error;
	private Context mContext;

	public PatchCheckTask(List<NameValuePair> params,
			KPRequestCallBack callback, Context mContext) {
		this.params = params;
		this.callback = callback;
		this.mContext = mContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		return this.executeRequest();
	}

	private Boolean executeRequest() {
		try {
			PatchCheckRequest mRequest = new PatchCheckRequest(
					this.mContext);
			resultText = mRequest.postList(params);
			return true;
		} catch (SdkException e) {
			// Only SdkException is caught; other exceptions from the request leave doInBackground
			// unhandled here.
			this.error = e;
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A null callback is allowed: the request is still sent and its outcome is simply dropped.
		if (this.callback != null) {
			if (result) {
				callback.onSuccess(this.resultText);
			} else {
				callback.onFailure(error);
			}
		}
	}

}
