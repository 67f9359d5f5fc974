/*
 * Uploads role data in the background through RoleUploadRequest.postData and reports the response
 * or the SdkException to the callback on the main thread. The paramsSet flag decides whether the
 * caller's params are also copied into the request's own params list before posting.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.request2.RoleUploadRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public final class RoleUploadTask extends AsyncTask<Void, Void, Boolean> {
	private KPRequestCallBack callback;
	private List<NameValuePair> params;
	private boolean forceRefresh = false;
	private String resultText;
	private SdkException error;
	private Context mContext;
	private boolean paramsSet = true;

	public RoleUploadTask(List<NameValuePair> params, KPRequestCallBack callback,
			Context mContext, boolean forceRefresh) {
		this.params = params;
		this.callback = callback;
		this.mContext = mContext;
		// The one constructor always clears the flag, so every task built here takes the copy step
		// in executeRequest.
		this.paramsSet = false;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		return this.executeRequest();
	}

	private Boolean executeRequest() {
		try {
			RoleUploadRequest mRequest = new RoleUploadRequest(this.mContext);
			if (!paramsSet) {
				mRequest.params.addAll(params);
			}
			resultText = mRequest.postData(params);
			return true;
		} catch (SdkException e) {
			this.error = e;
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A null callback only skips reporting; the upload has already run.
		if (this.callback != null) {
			if (result) {
				callback.onSuccess(this.resultText);
			} else {
				callback.onFailure(this.error);
			}
		}
	}

}
