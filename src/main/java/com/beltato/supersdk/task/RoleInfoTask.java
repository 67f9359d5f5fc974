/*
 * Queries role information for one game server in the background. executeRequest makes a
 * RoleInfoRequest, sets the server and posts the caller's params with postList. It stores the
 * response or the SdkException for onPostExecute to report on the main thread.
 */
package com.beltato.supersdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.request2.RoleInfoRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public final class RoleInfoTask extends
		AsyncTask<Void, Void, Boolean> {

	private KPRequestCallBack callback;
	private List<NameValuePair> params;
	private boolean forceRefresh = false;
	private SdkException error;
	private String gameServer;
	private String resultText;
	private Context mContext;

	public RoleInfoTask(List<NameValuePair> params,
			String gameServer, KPRequestCallBack callback, Context mContext) {
		this.params = params;
		this.callback = callback;
		this.gameServer = gameServer;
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

			RoleInfoRequest mRequest = new RoleInfoRequest(
					this.mContext);
			// Set before postList so the request already carries the server when it is sent.
			mRequest.setGameserver(this.gameServer);
			resultText = mRequest.postList(params);
			return true;
		} catch (SdkException e) {
			this.error = e;
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// With no callback the result is discarded after the request has run.
		if (this.callback != null)

		{
			if (result) {
				callback.onSuccess(this.resultText);
			} else {
				callback.onFailure(error);
			}
		}
	}

}
