/*
 * Requests the user authorization URL: the base fields are signed with an oauth key and sent by
 * GET with retries to a fixed address.
 */
package com.beltato.supersdk.request2;

import com.beltato.supersdk.network.HttpRequester;

public final class UserAuthRequest extends BaseRequest<String> {

	/**
	 * 用户auth用的上下文传入null
	 */
	public UserAuthRequest() {
		// A null context works here because addBaseParams never reads mContext.
		super(null);
	}

	public String execute() {
		super.addBaseParams();
		return sendRequest();
	}

	private String sendRequest() {
		super.signWithOauthKeys();
		// 注意权限接口的请求路径
		String url = buildUrl("http://sdk.example/api/UserAuthUrl");
		return HttpRequester.getInstance().getWithRetry(url);
	}

	@Override
	public final String signWithKeys() {
		return sendRequest();
	}

	@Override
	public final String addCommonParams(Object obj) {
		return execute();
	}
}
