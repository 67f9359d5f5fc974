/*
 * Login operations: start a login with a result callback, log out, register a logout callback, and
 * query login state.
 */
package com.beltato.supersdk.face;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;

public interface ILogin {
	void Login(Activity activity, KPLoginCallBack callBack);

	void LoginDefault(Activity activity, KPLoginCallBack callBack);

	void logoutAccount();

	void registerLogoutCallBack(KPLogoutCallBack callBack);

	/**
	 * isLogin takes no arguments, while isLogged checks against a given Context.
	 */
	boolean isLogin();

	boolean isLogged(Context context);
}
