/*
 * Creates a payment order on the server: order fields from PayParams, an optional deepattach value
 * and the common fields are signed and posted to the order creation address. The response body is
 * returned unchanged. executeWithAttach stores the attach value, and the build step consumes and
 * clears it.
 */
package com.beltato.supersdk.request2;

import android.content.Context;

import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class PayOrderRequest extends BaseRequest<String> {

	public PayOrderRequest(Context context) {
		super(context);
	}

	private String deepattach = null;

	public String executeWithAttach(Object obj, String attach) {
		// A null attach is stored as an empty string.
		deepattach = attach == null ? "" : attach;
		return buildPayParams(obj);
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

		String tmpDeepAttach = deepattach == null ? "" : deepattach;
		customParams.add(new BasicNameValuePair("deepattach", tmpDeepAttach));
		// Clears the stored attach after use, so a later build through addCommonParams sends an
		// empty deepattach rather than the previous one.
		deepattach = "";
		// Must precede addCommonParams, which copies gameserver into params.
		super.setGameserver(params.getGameserver());
		super.addCommonParams(obj); // 公共参数
		super.params.addAll(customParams); // 特有参数

		return sendRequest();
	}

	private String sendRequest() {
		super.signWithKeys();
		String requestUrl = NetAddressUriSetting.getInstance(mContext)
				.loadKey(NetAddressUriSetting.DEEP_CREATE_ORDER_KEY);
		// params already include the sign pair that signWithKeys appended.
		return HttpRequester.getInstance().doPost(requestUrl, params);
	}

	@Override
	public final String signWithKeys() {
		return sendRequest();
	}

	@Override
	public final String addCommonParams(Object obj) {
		return buildPayParams(obj);
	}

}
