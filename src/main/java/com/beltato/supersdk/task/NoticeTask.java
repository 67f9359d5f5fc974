/*
 * Loads the announcement in the background with NoticeRequest.execute(params) and delivers it on
 * the main thread. The boolean from doInBackground picks onSuccess with the response text or
 * onFailure with the stored SdkException.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.request2.NoticeRequest;

import java.util.List;

import org.apache.http.NameValuePair;

// 获取公告的任务
public final class NoticeTask extends
		AsyncTask<Void, Void, Boolean> {
	// 声明变量
	private KPRequestCallBack callback;
	private String result = "";
	private List<NameValuePair> params;
	private SdkException error;
	private Context mContext;

	public NoticeTask(List<NameValuePair> params,
			KPRequestCallBack callback, Context mContext) {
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
			NoticeRequest mRequest = new NoticeRequest(
					this.mContext);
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
		// True only when execute returned without an SdkException; on false, result keeps its
		// empty default and is not passed on.
		if (success) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(this.error);
		}
	}
}
