/*
 * Static helpers: a network availability check, a test for a CJK ideograph in a string, and a
 * result-code check that toasts the message for codes 201 and 202.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltato.supersdk.model.response.ResultWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {
	public CheckUtil() {

	}
	public static boolean checkNetworkConnection(Context context) {

		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			NetworkInfo info = mgr.getActiveNetworkInfo();

			if ((info != null) && (info.isAvailable()))
				return true;
			else {
				return false;
			}
		} catch (Exception e) {
		}
		// Reached only when reading network info throws, so an error counts as connected.
		return true;
	}
	
	/**
	 * 验证字符串是否为单个中文字符
	 * @param str
	 * @return
	 */
	public static boolean isChianese(String str) {
		// True when the string holds a character in U+4E00 to U+9FA5.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// find() matches anywhere in the string, so "ab中" returns true as well as a lone
		// character.
		if(m.find()) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean checkCode(ResultWrapper result, Context context) {
		boolean flag = true;
		// Codes 201 and 202 show the message as a toast and return false, any other code returns
		// true, and a null code throws on intValue().
		if (result.getCode().intValue() == 201 || result.getCode().intValue() == 202) {
			ToastUtil.showToast(result.getMsg(), context);
			flag = false;
		}
		return flag;
	}
}
