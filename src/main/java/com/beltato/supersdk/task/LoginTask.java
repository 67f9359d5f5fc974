/*
 * Runs the login check on a background thread. executeRequest passes the caller's name-value pairs
 * to LoginRequest.execute and keeps the response text or the SdkException in fields. onPostExecute
 * reads those fields on the main thread to call onSuccess or onFailure.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.request2.LoginRequest;

import java.util.List;

import org.apache.http.NameValuePair;

// 登录验证的任务 (interface 49)
public final class LoginTask extends AsyncTask<Void, Void, Boolean> {
	private KPRequestCallBack callback;
	/**
	 * Replaced by the response on success; onSuccess is only reached after that assignment.
	 */
	private String result = "";
	private List<NameValuePair> params;
	private SdkException error;
	private Context mContext;

	public LoginTask(List<NameValuePair> params, KPRequestCallBack callback,
			Context mContext) {
		this.callback = callback;
		this.params = params;
		this.mContext = mContext;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		return this.executeRequest();
	}

	private Boolean executeRequest() {
		try {
			LoginRequest mRequest = new LoginRequest(this.mContext);
			result = mRequest.execute(params);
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
