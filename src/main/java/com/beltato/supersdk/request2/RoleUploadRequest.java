/*
 * Uploads role data by POST. postData runs the inherited common-parameter step, then sendRequest
 * signs, posts params to the address under USERROLE_UPLOAD_URL_KEY and returns the body.
 */
package com.beltato.supersdk.request2;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.NetAddressUriSetting;

public final class RoleUploadRequest extends BaseRequest {
	/**
	 * 构造方法，传入上下文参数，保存起来
	 */
	public RoleUploadRequest(Context context) {
		super(context);
	}

	/**
	 * 传入的参是POST请求,执行网络访问 参数是接口访问需要的参数，由外部指定
	 */
	public final String postData(Object ParamList) {

		// ParamList reaches only the inherited addCommonParams; this method appends nothing to
		// params itself.
		super.addCommonParams(ParamList);
		return this.sendRequest();
	}

	private String sendRequest() {
		// 获取服务端参数加密签名
		try {
			super.signWithKeys();
			String postUri = NetAddressUriSetting.getInstance(mContext)
					.loadKey(NetAddressUriSetting.USERROLE_UPLOAD_URL_KEY);
			// 访问网络
			String response = HttpRequester.getInstance().doPost(postUri,
					params);
			// A body of exactly "timeout" becomes an SdkException with a network message. Null or
			// any other text is returned as is.
			if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
				throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
			}
			return response;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public final Object signWithKeys() {
		return sendRequest();
	}

	@Override
	public final Object addCommonParams(Object param) {
		return postData(param);
	}

}
