/*
 * Uploads a picture in the background through PictureUploadRequest.execute with the caller's
 * params. The response text or the caught SdkException is stored in fields and handed to the
 * callback from onPostExecute on the main thread.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.request2.PictureUploadRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public final class PictureUploadTask extends
		AsyncTask<Void, Void, Boolean> {
	// 声明变量
	private KPRequestCallBack callback;

	private List<NameValuePair> params;
	private boolean forceRefresh = false;
	private SdkException error;
	private String resultText;
	private Context mContext;

	public PictureUploadTask(List<NameValuePair> params,
			KPRequestCallBack callback, Context mContext,
			boolean forceRefresh) {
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
			PictureUploadRequest mRequest = new PictureUploadRequest(
					this.mContext);
			// resultText stays null unless this assignment completes.
			resultText = mRequest.execute(params);
			return true;
		} catch (SdkException e) {
			this.error = e;
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// With a null callback the upload still happens; only the report is skipped.
		if (this.callback != null) {
			if (result) {
				callback.onSuccess(this.resultText);
			} else {
				callback.onFailure(error);
			}
		}
	}

}
