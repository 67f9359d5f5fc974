/*
 * Builds the signed payment URL for a PayParams order and a chosen pay type, and returns the URL
 * rather than a server response. executeWithPayType stores the type and then builds the order
 * pairs; common fields, signing and URL assembly come from BaseRequest.
 */
package com.beltato.supersdk.request2;

import android.content.Context;

import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.TelephoneUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付地址
 */
public final class PayChannelRequest extends BaseRequest<String> {

	public PayChannelRequest(Context context) {
		super(context);
	}

	/**
	 * Read when the pairs are built; a null type is sent as the text "null" because of the string
	 * concatenation.
	 */
	private String payType = null;

	public String executeWithPayType(PayParams params, String payType) {
		this.payType = payType;
		return buildPayParams(params);
	}

	private String buildPayParams(Object obj) {
		PayParams params = (PayParams) obj;
		List<NameValuePair> customParams = new ArrayList<NameValuePair>();

		customParams.add(new BasicNameValuePair("amount", params.getAmount()
				+ ""));
		customParams.add(new BasicNameValuePair("orderid", params.getOrderid()));
		customParams
				.add(new BasicNameValuePair("gamename", params.getGamename()));
		customParams
				.add(new BasicNameValuePair("rolename", params.getRolename()));
		// Must come before addCommonParams, which copies the current gameserver into params.
		super.setGameserver(params.getGameserver());
		customParams.add(new BasicNameValuePair("paytype", payType + ""));
		// isvm is "1" when TelephoneUtil.isTianTianOrBeltaTo returns true, otherwise "0".
		customParams.add(new BasicNameValuePair("isvm", TelephoneUtil
				.isTianTianOrBeltaTo(mContext) ? "1" : "0"));
		
		super.addCommonParams(obj); // 公共参数
		// Order within params does not affect the hash, since signWithKeys sorts by name before
		// hashing.
		super.params.addAll(customParams); // 特有参数

		return sendRequest();
	}

	private String sendRequest() {
		super.signWithKeys();
		return buildUrl(NetAddressUriSetting.getInstance(mContext).loadKey(NetAddressUriSetting.SUPER_PAY));
	}

	@Override
	public final String signWithKeys() {
		return sendRequest();
	}

	/**
	 * Called directly, it builds with whatever payType was last stored, null if none.
	 */
	@Override
	public final String addCommonParams(Object obj) {
		return buildPayParams(obj);
	}
}
