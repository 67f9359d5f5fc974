/*
 * Collects the query parameters shared by SDK server requests into one list, signs them and turns
 * them into a URL. Subclasses fill params through addCommonParams or addBaseParams, append their
 * own pairs, then call signWithKeys or signWithOauthKeys, and finally buildUrl or send params
 * themselves. randomIndex links these steps: it selects the signing key and is also sent as
 * parameter r. The base methods always return null; their results live in params and sign.
 */
package com.beltato.supersdk.request2;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseRequest<T> {

	protected Context mContext;

	/**
	 * Draws r within the range of keys, so signWithKeys can index keys directly; addBaseParams
	 * later redraws it within the range of oauthkeys.
	 */
	public BaseRequest(Context context) {
		Random rand = new Random();
		randomIndex = rand.nextInt(KPSuperConstants.keys.length);
		this.mContext = context;
	}

	// sdk接口通用参数
	public List<NameValuePair> params = new ArrayList<NameValuePair>();
	private String devicetype = "android";
	/**
	 * Field initializers copy the KPSuperConstants values when the request is constructed, so
	 * later changes to those constants do not reach an existing request.
	 */
	private String imei = KPSuperConstants.IMEI;
	private String tag = KPSuperConstants.TAG;
	private String tagid = KPSuperConstants.TAG_ID;
	/**
	 * Empty until setGameserver is called; it must be set before addCommonParams or addBaseParams
	 * copies it into params.
	 */
	private String gameserver = "";
	private String channelName = KPSuperConstants.PARAM;
	private String version = KPSuperConstants.APP_VERSION;
	private String appid = KPSuperConstants.APPID;
	private String channelKey = KPSuperConstants.CHANNEL_KEY;
	private String gameId = KPSuperConstants.GAME_ID;
	private String superJarVersion = KPSuperConstants.JAR_VERSION;
	private String userToken = KPSuperConstants.USER_TOKEN;
	private String userOpenId = KPSuperConstants.USER_OPENID;
	/**
	 * Null until a signing method or setSign assigns it.
	 */
	private String sign;
	private int randomIndex;

	/**
	 * Appends the fixed fields, then eight device values read from KPAppSetting when a context
	 * exists; with a null context only the fixed fields are added. Pairs are appended, so calling
	 * it twice repeats every name.
	 */
	public T addCommonParams(Object obj) {
		params.add(new BasicNameValuePair("devicetype", devicetype));
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("tag", tag));
		params.add(new BasicNameValuePair("tagid", tagid));
		params.add(new BasicNameValuePair("gameserver", gameserver));
		params.add(new BasicNameValuePair("channelname", channelName));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("appid", appid));
		params.add(new BasicNameValuePair("channelkey", channelKey));
		params.add(new BasicNameValuePair("gameid", gameId));
		// jarver here is the literal shown, while addBaseParams sends superJarVersion under the
		// same name.
		params.add(new BasicNameValuePair("jarver", "5.1.1"));
		params.add(new BasicNameValuePair("superjarver", superJarVersion));
		params.add(new BasicNameValuePair("r", "" + randomIndex));
		params.add(new BasicNameValuePair("token", userToken));
		params.add(new BasicNameValuePair("openid", userOpenId));
		if (mContext != null) {
			params.add(new BasicNameValuePair("devicebrandname",
					KPAppSetting.getInstance(mContext).loadKey(KPAppSetting.DeviceBrandName)));
			params.add(new BasicNameValuePair("devicename", KPAppSetting
					.getInstance(mContext).loadKey(KPAppSetting.DeviceName)));
			params.add(new BasicNameValuePair("resolution", KPAppSetting
					.getInstance(mContext).loadKey(KPAppSetting.Resolution)));
			params.add(new BasicNameValuePair("ostypeversion",
					KPAppSetting.getInstance(mContext).loadKey(KPAppSetting.OSTypeVersion)));
			params.add(new BasicNameValuePair("networktype", KPAppSetting
					.getInstance(mContext).loadKey(KPAppSetting.MobileNetworkTypeId)));
			params.add(new BasicNameValuePair("productsdkversion",
					KPAppSetting.getInstance(mContext).loadKey(KPAppSetting.ProductSDKVersion)));
			params.add(new BasicNameValuePair("devicemac", KPAppSetting
					.getInstance(mContext).loadKey(KPAppSetting.DeviceMac)));
			params.add(new BasicNameValuePair("networkoperator", KPAppSetting
					.getInstance(mContext).loadKey(KPAppSetting.NetWorkOperator)));
		}
		return null;
	}

	/**
	 * Adds the same fixed fields as addCommonParams without the device values, and redraws
	 * randomIndex from oauthkeys, so it must run before signWithOauthKeys, which indexes oauthkeys
	 * with it.
	 */
	public final T addBaseParams() {
		params.add(new BasicNameValuePair("devicetype", devicetype));
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("tag", tag));
		params.add(new BasicNameValuePair("tagid", tagid));
		params.add(new BasicNameValuePair("gameserver", gameserver));
		params.add(new BasicNameValuePair("channelname", channelName));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("appid", appid));
		params.add(new BasicNameValuePair("channelkey", channelKey));
		params.add(new BasicNameValuePair("gameid", gameId));
		params.add(new BasicNameValuePair("jarver", superJarVersion));
		params.add(new BasicNameValuePair("superjarver", superJarVersion));
		Random rand = new Random();
		randomIndex = rand.nextInt(KPSuperConstants.oauthkeys.length);
		params.add(new BasicNameValuePair("r", "" + randomIndex));
		params.add(new BasicNameValuePair("token", userToken));
		params.add(new BasicNameValuePair("openid", userOpenId));
		return null;
	}

	/**
	 * Signs with keys[randomIndex]: sorts params by name, concatenates only the values in that
	 * order, appends the key and takes MD5. For params b=2, a=1 and key K the hashed text is
	 * "12K". The sign pair is added after hashing, so it is not part of its own input; any failure
	 * is rethrown as SdkException.
	 */
	public T signWithKeys() {
		try {
			String key = KPSuperConstants.keys[randomIndex];
			// Collections.sort is stable, so pairs with the same name keep their insertion order;
			// compareTo is case-sensitive, so upper-case names sort before lower-case ones.
			Collections.sort(params, new Comparator<NameValuePair>() {
				@Override
				public int compare(NameValuePair lhs, NameValuePair rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			StringBuilder signInfo = new StringBuilder();
			for (int i = 0; i < params.size(); i++) {
				signInfo.append(params.get(i).getValue());
				LogUtil.out(params.get(i).getName() + " ： "
						+ params.get(i).getValue());
			}
			sign = MD5Util.MD5(signInfo.toString() + key);
			params.add(new BasicNameValuePair("sign", sign));
			for (int j = 0; j < params.size(); j++) {
				String name = params.get(j).getName();
				String value = params.get(j).getValue();
				params.remove(j);
				params.add(j, new BasicNameValuePair(name, value));
			}
		} catch (Exception e) {
			throw new SdkException(e);
		}
		return null;
	}

	/**
	 * Same signing as signWithKeys but with oauthkeys[randomIndex], so it relies on addBaseParams
	 * having drawn the index in that range.
	 */
	public final T signWithOauthKeys() {
		try {
			String key = KPSuperConstants.oauthkeys[randomIndex];
			Collections.sort(params, new Comparator<NameValuePair>() {
				@Override
				public int compare(NameValuePair lhs, NameValuePair rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			StringBuilder signInfo = new StringBuilder();
			for (int i = 0; i < params.size(); i++) {
				signInfo.append(params.get(i).getValue());
				LogUtil.out(params.get(i).getName() + " ： "
						+ params.get(i).getValue());
			}
			LogUtil.out("sign加密之前:" + signInfo.toString());
			sign = MD5Util.MD5(signInfo.toString() + key);
			params.add(new BasicNameValuePair("sign", sign));
			// After hashing, every value, the sign included, is replaced by its
			// Utils.getUTF8XMLString form; the hash was taken over the values before this step.
			for (int j = 0; j < params.size(); j++) {
				String name = params.get(j).getName();
				String value = Utils.getUTF8XMLString(params.get(j).getValue());
				params.remove(j);
				params.add(j, new BasicNameValuePair(name, value));
			}
		} catch (Exception e) {
			throw new SdkException(e);
		}
		return null;
	}

	/**
	 * Appends "?" and then name=value& for each pair, passing values but not names through
	 * Utils.getUTF8XMLString, then drops the last character. Example: "u" with a=1 and b=2 gives
	 * "u?a=1&b=2"; with no params the "?" is dropped and the bare url is returned.
	 */
	public final String buildUrl(String url) {
		StringBuilder builder = new StringBuilder(url);
		builder.append("?");
		for (int i = 0; i < params.size(); i++) {
			builder.append(params.get(i).getName() + "="
					+ Utils.getUTF8XMLString(params.get(i).getValue()) + "&");
		}
		return builder.substring(0, builder.length() - 1);
	}

	public final void setGameserver(String gameserver) {
		this.gameserver = gameserver;
	}

	/**
	 * Lets subclasses pick the key that matches the r already sent.
	 */
	public final int getR() {
		return randomIndex;
	}

	public final String getSign() {
		return sign;
	}

	public final void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Replaces the gameid value; it only reaches params if called before they are added.
	 */
	public final void setGameId(String gameId) {
		this.gameId = gameId;
	}
}
