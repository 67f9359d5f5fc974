/*
 * Contract for starting authentication, with the result reported through a KPAuthCallBack.
 */
package com.beltato.supersdk.face;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;

public interface IAuth {
	void auth(Context context, KPAuthCallBack callBack);
}
