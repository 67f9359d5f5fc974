/*
 * Fetches the goods-id map with a GET. postList adds the common and the caller's parameters;
 * sendRequest then signs them, builds the URL from the address under SUPERDK_GOODSID_MAP and
 * fetches it with retries.
 */
package com.beltato.supersdk.request2;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

@SuppressWarnings("unused")
public final class GoodsIdMapRequest extends BaseRequest {
	private String configKey = NetAddressUriSetting.SUPERDK_GOODSID_MAP;

	public GoodsIdMapRequest(Context context) {
		super(context);
	}

	public final String postList(Object params) {
		super.addCommonParams(params);// 带公共参数
		// params must be a List. It is appended after the common parameters, so the common ones
		// come first in the request.
		this.params.addAll((List) params);// 带接口请求参数
		return this.sendRequest();
	}

	private String sendRequest() {
		// 获取服务端参数加密签名
		super.signWithKeys();
		String postUri = NetAddressUriSetting.getInstance(mContext).loadKey(
				configKey);
		postUri = this.buildUrl(postUri);
		String response = HttpRequester.getInstance().getWithRetry(postUri);
		// A body of exactly "timeout" becomes an SdkException with a user-facing message. Null or
		// any other text is returned as is.
		if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
			throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
		}
		return response;
	}

	/**
	 * On this class, the public signWithKeys and addCommonParams each run the whole request. The
	 * inner steps reach the inherited versions through super.
	 */
	@Override
	public final Object signWithKeys() {
		return sendRequest();
	}

	@Override
	public final Object addCommonParams(Object param) {
		return postList(param);
	}
}
