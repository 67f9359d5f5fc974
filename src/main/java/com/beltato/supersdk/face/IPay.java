/*
 * Contract for starting a payment from PayParams in an activity, reporting through KPPayCallBack.
 */
package com.beltato.supersdk.face;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;

public interface IPay {
	void Pay(Activity activity, PayParams params, KPPayCallBack callBack);
}
