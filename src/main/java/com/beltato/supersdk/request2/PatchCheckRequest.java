/*
 * Posts the file check. postList adds the common parameters and the caller's list, signs them, and
 * sends params as the body of a POST to the address under GET_SDKFILECHECK_KEY.
 */
package com.beltato.supersdk.request2;

import android.content.Context;

import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

public final class PatchCheckRequest extends BaseRequest {
	/**
	 * 构造方法，传入上下文参数，保存起来
	 */
	public PatchCheckRequest(Context context) {
		super(context);
	}

	/**
	 * 执行 POST 网络访问，参数是接口访问需要的参数，由外部指定
	 */
	public final String postList(Object params) {

		super.addCommonParams(params);
		// Raw List cast: the elements are not checked here before they join params.
		this.params.addAll((List) params);
		return this.sendRequest();
	}

	private String sendRequest() {
		// 获取服务端参数加密签名
		super.signWithKeys();
		// 使用单例的Requester，对象去做网络请求
		String requestUri = NetAddressUriSetting.getInstance(mContext)
				.loadKey(NetAddressUriSetting.GET_SDKFILECHECK_KEY);
		// params goes to doPost as the request body, so no query URL is built for this request.
		return HttpRequester.getInstance().doPost(requestUri, params);
	}

	@Override
	public final Object signWithKeys() {
		return sendRequest();
	}

	@Override
	public final Object addCommonParams(Object param) {
		return postList(param);
	}
}
