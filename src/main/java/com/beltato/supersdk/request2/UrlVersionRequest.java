/*
 * Asks a fixed address for network addresses. Instead of the sorted-value signature, it signs with
 * MD5 of TAG, IMEI and keys[r], where r is the index drawn in the constructor and also sent as
 * parameter r. The result of the GET with retries is returned unchanged.
 */
package com.beltato.supersdk.request2;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import org.apache.http.message.BasicNameValuePair;

/**
 * 版本请求
 */
public final class UrlVersionRequest extends BaseRequest<String> {

	public UrlVersionRequest(Context context) {
		super(context);
	}

	public String execute(Object obj) {
		super.addCommonParams(obj);
		return sendRequest();
	}

	private String sendRequest() {
		//版本请求时特有的sign生成
		StringBuilder builder = new StringBuilder();
		builder.append(KPSuperConstants.TAG);
		builder.append(KPSuperConstants.IMEI);
		builder.append(KPSuperConstants.keys[super.getR()]);
		super.setSign(MD5Util.MD5(builder.toString()));

		// sdk接口特有的parames
		String urlVersion = NetAddressUriSetting.getInstance(mContext)
				.loadKey("urlversion");

		// A missing or empty stored urlversion is sent as "random".
		if (TextUtils.isEmpty(urlVersion)) {
			urlVersion = "random";
		}

		// sign and urlversion are appended after the common fields without sorting, and buildUrl
		// keeps that insertion order.
		params.add(new BasicNameValuePair("sign", super.getSign()));
		params.add(new BasicNameValuePair("urlversion", urlVersion));

		// 获取网络新地址要用特有的后台地址
		String url = buildUrl(KPSuperConstants.GET_NET_ADDRESS_URL);

		return HttpRequester.getInstance().getWithRetry(url);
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
