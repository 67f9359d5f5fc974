/*
 * Handles the reply to a check-URL request and turns it into a signed URL for the check-URL
 * callback registered in CallbackManager. On a reply with code 1 it reads data.url, signs a fixed
 * set of KPSuperConstants fields with a key picked at random from oauthkeys, and appends those
 * fields, the key index and the signature as query parameters. Any other outcome reports
 * onGetCheckUrlFailed instead: another code, failure, cancel, a thrown exception or an empty
 * field. The callback is looked up again at each use and skipped when none is registered.
 */
package com.beltato.supersdk.request;

import android.text.TextUtils;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.MD5Util;

import java.util.Random;

import org.json.JSONObject;

public final class CheckUrlControl implements KPRequestCallBack {

	@Override
	public final void onSuccess(Object result) {
        try {
        	String json = (String)result;
        	// A null code makes intValue() throw, which lands in the catch below and reports
        	// failure like any code other than 1.
        	ResultWrapper baseResult = HttpRequester.parseResult(json, null);
            if ((baseResult.getCode().intValue() == 1)) {
            	JSONObject overseaData = new JSONObject(json).getJSONObject("data");
            	String checkUrl = overseaData.getString("url");
            	//随机产生公匙，并生成签名
            	final Random keysGenerator = new Random();
            	// Only the index travels in the URL as r, never the key; with four keys, for
            	// example, nextInt(4) yields 0 to 3.
            	int ranIndex = keysGenerator.nextInt(KPSuperConstants.oauthkeys.length);
            	// The signed string has its own field order (appid, channel key, android, imei,
            	// openid, r, tag, tagid, token), which differs from the query order below.
            	// Reordering the URL leaves the signature unchanged, but reordering this string
            	// changes it.
            	String signSource = KPSuperConstants.APPID + KPSuperConstants.CHANNEL_KEY + "android" + KPSuperConstants.IMEI + KPSuperConstants.USER_OPENID + ranIndex + KPSuperConstants.TAG + KPSuperConstants.TAG_ID + KPSuperConstants.USER_TOKEN;
            	String sign = MD5Util.MD5(signSource + KPSuperConstants.oauthkeys[ranIndex]);
            	StringBuilder builder = new StringBuilder();
            	builder.append(checkUrl + "?");
            	builder.append("devicetype=android");
            	builder.append("&imei=" + KPSuperConstants.IMEI);
            	builder.append("&r=" + ranIndex);
            	builder.append("&tag=" + KPSuperConstants.TAG);
            	builder.append("&tagid=" + KPSuperConstants.TAG_ID);
            	builder.append("&appid=" + KPSuperConstants.APPID);
            	builder.append("&channelkey=" + KPSuperConstants.CHANNEL_KEY);
            	builder.append("&openid=" + KPSuperConstants.USER_OPENID);
            	builder.append("&token=" + KPSuperConstants.USER_TOKEN);
            	builder.append("&sign=" + sign);
            	
            	// The URL is already built at this point, but any empty field or empty sign
            	// discards it and reports failure.
            	if (TextUtils.isEmpty(KPSuperConstants.APPID)
            			|| TextUtils.isEmpty(KPSuperConstants.CHANNEL_KEY)
            			|| TextUtils.isEmpty(KPSuperConstants.IMEI)
            			|| TextUtils.isEmpty(KPSuperConstants.USER_OPENID)
            			|| TextUtils.isEmpty(KPSuperConstants.TAG)
            			|| TextUtils.isEmpty(KPSuperConstants.TAG_ID)
            			|| TextUtils.isEmpty(KPSuperConstants.USER_TOKEN)
            			|| TextUtils.isEmpty(sign)
            			) {
            		if (CallbackManager.getInstance().getGetCheckUrlCallBack() != null) {
            			CallbackManager.getInstance().getGetCheckUrlCallBack().onGetCheckUrlFailed();
            		}
            		
            		return;
            	}
            	
            	if (CallbackManager.getInstance().getGetCheckUrlCallBack() != null) {
            		CallbackManager.getInstance().getGetCheckUrlCallBack().onGetCheckUrlSuccess(builder.toString());
            	}
            }
            else {
            	if (CallbackManager.getInstance().getGetCheckUrlCallBack() != null) {
            		CallbackManager.getInstance().getGetCheckUrlCallBack().onGetCheckUrlFailed();
            	}
            }
        }
        catch (Exception e) {
        	LogUtil.e("CheckUrlControl.onSuccess:" + e.getMessage());
        	if (CallbackManager.getInstance().getGetCheckUrlCallBack() != null) {
        		CallbackManager.getInstance().getGetCheckUrlCallBack().onGetCheckUrlFailed();
        	}
        }
	}

	@Override
	public final void onFailure(Object result) {
		if (CallbackManager.getInstance().getGetCheckUrlCallBack() != null) {
			CallbackManager.getInstance().getGetCheckUrlCallBack().onGetCheckUrlFailed();
		}
	}

	@Override
	public final void onCancel(Object result) {
		if (CallbackManager.getInstance().getGetCheckUrlCallBack() != null) {
			CallbackManager.getInstance().getGetCheckUrlCallBack().onGetCheckUrlFailed();
		}
	}
}
