/*
 * Runs the login check as a GET. execute adds the common parameters and the caller's NameValuePair
 * list, then signs them, builds the URL from the address under DEEP_LOGIN_KEY and fetches it with
 * retries, returning the raw body with no further check.
 */
package com.beltato.supersdk.request2;

import android.content.Context;

import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

import org.apache.http.NameValuePair;

public final class LoginRequest extends BaseRequest<String> {

	public LoginRequest(Context context) {
		super(context);
	}

	public String execute(Object obj) {
		super.addCommonParams(obj);
		// obj must be a List<NameValuePair>. By the time the cast runs, the inherited
		// addCommonParams has already received it.
		@SuppressWarnings("unchecked")
		List<NameValuePair> param = (List<NameValuePair>) obj;
		// sdk接口特有的parames
		params.addAll(param);
		//实际请求
		return sendRequest();
	}

	private String sendRequest() {
		super.signWithKeys();
		String url = buildUrl(NetAddressUriSetting.getInstance(mContext).loadKey(NetAddressUriSetting.DEEP_LOGIN_KEY));
		return HttpRequester.getInstance().getWithRetry(url);
	}

	@Override
	public final String signWithKeys() {
		// Calling signWithKeys or addCommonParams on this object sends the full request. Only the
		// super calls inside reach BaseRequest's versions.
		return sendRequest();
	}

	@Override
	public final String addCommonParams(Object obj) {
		return execute(obj);
	}
}
