package com.beltato.supersdk.request2;

import android.content.Context;

import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

import org.apache.http.NameValuePair;

public final class DataPostRequest extends BaseRequest<String> {

	public DataPostRequest(Context context) {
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
		String requestUrl = NetAddressUriSetting.getInstance(mContext)
				.loadKey("130");
		String result = HttpRequester.getInstance().doPost(requestUrl, params);
		return result;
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
