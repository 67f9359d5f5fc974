package com.beltato.supersdk.request2;

import android.content.Context;

import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

import org.apache.http.NameValuePair;

public final class BuildUrlRequest extends BaseRequest<String> {

	public BuildUrlRequest(Context context) {
		super(context);
	}

	public String execute(Object obj) {
		String result = super.addCommonParams(obj);
		@SuppressWarnings("unchecked")
		List<NameValuePair> param = (List<NameValuePair>) obj;
		// sdk接口特有的parames
		params.addAll(param);
		//实际请求
		result = sendRequest();
		return result;
	}

	private String sendRequest() {
		super.signWithKeys();
		String url = buildUrl(NetAddressUriSetting.getInstance(mContext).loadKey("129"));
		return url;
	}

	@Override
	public final String signWithKeys() {
		return sendRequest();
	}

	@Override
	public final String addCommonParams(Object obj) {
		return execute(obj);
	}
}
