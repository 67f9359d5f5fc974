/*
 * Builds a signed URL on the customer service address from the common fields plus caller-supplied
 * pairs, without sending any request.
 */
package com.beltato.supersdk.request2;

import android.content.Context;

import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

import org.apache.http.NameValuePair;

public final class BuildUrlRequest extends BaseRequest<String> {

	public BuildUrlRequest(Context context) {
		super(context);
	}

	/**
	 * obj must be a List of NameValuePair; its pairs follow the common ones and are signed with
	 * them.
	 */
	public String execute(Object obj) {
		super.addCommonParams(obj);
		@SuppressWarnings("unchecked")
		List<NameValuePair> param = (List<NameValuePair>) obj;
		// sdk接口特有的parames
		params.addAll(param);
		//实际请求
		return sendRequest();
	}

	private String sendRequest() {
		super.signWithKeys();
		return buildUrl(NetAddressUriSetting.getInstance(mContext).loadKey(NetAddressUriSetting.CUSTOMER_SERVICE_KEY));
	}

	/**
	 * Both base steps are overridden to run this class's own flow, so calling either from outside
	 * builds the URL.
	 */
	@Override
	public final String signWithKeys() {
		return sendRequest();
	}

	@Override
	public final String addCommonParams(Object obj) {
		return execute(obj);
	}
}
