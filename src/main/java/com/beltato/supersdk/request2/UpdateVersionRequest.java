/*
 * Sends the update-version request. postList adds the base class's common parameters and the
 * caller's list. sendRequest then signs, loads the URL stored under UPDATE_VERSION_URL_KEY, builds
 * the final URL and fetches it with retries. The two overrides send BaseRequest's signWithKeys and
 * addCommonParams hooks down this same path.
 */
package com.beltato.supersdk.request2;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

@SuppressWarnings("unused")
public final class UpdateVersionRequest extends BaseRequest {
	/**
	 * 构造方法，传入上下文参数，保存起来
	 */
	public UpdateVersionRequest(Context context) {
		super(context);
	}

	/**
	 * 执行网络访问，参数是接口访问需要的参数，由外部指定
	 */
	public final String postList(Object params) {
		super.addCommonParams(params);
		this.params.addAll((List) params);
		return this.sendRequest();
	}

	private String sendRequest() {
		// 获取服务端参数加密签名
		super.signWithKeys();
		String postUri = NetAddressUriSetting.getInstance(mContext).loadKey(
				NetAddressUriSetting.UPDATE_VERSION_URL_KEY);
		postUri = this.buildUrl(postUri);
		// 访问网络
		String response = HttpRequester.getInstance().getWithRetry(postUri);
		// A response of exactly "timeout" becomes an SdkException; a null or empty response is
		// returned unchanged.
		if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
			throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
		}
		return response;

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
