/*
 * Sends a crash report: the common fields plus the caller's pairs are signed and posted to the log
 * collection address. The response body is returned, and a response of exactly "timeout" becomes
 * an SdkException carrying a network warning.
 */
package com.beltato.supersdk.request2;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

import org.apache.http.NameValuePair;

public final class CrashLogRequest extends BaseRequest<String> {

	/**
	 * Key looked up in NetAddressUriSetting; when it yields an empty address, a fixed fallback
	 * address is used.
	 */
	private String urlKey = NetAddressUriSetting.LOG_COLLECT;

	public CrashLogRequest(Context context) {
		super(context);
	}

	/**
	 * obj must be a List of NameValuePair; its pairs are added after the common fields.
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
		String url = NetAddressUriSetting.getInstance(mContext).loadKey(urlKey);
		CLog.d("crashlog", "上报日志url:" + url);
		url = TextUtils.isEmpty(url) ? "http://203.0.113.3:7079/api/SuperSDKLogCollection" : url;
		CLog.d("crashlog", "上报日志url:" + url);
		String result = HttpRequester.getInstance().doPost(url, params);
		// Only the exact text "timeout" throws; null or empty results are returned unchanged.
		if(!TextUtils.isEmpty(result) && result.equals("timeout")) {
			throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
		}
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
