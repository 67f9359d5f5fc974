/*
 * Forwards pay requests with their params and callback to DKPSDK, which turns them into a
 * BeltatoMainPay order and settings.
 */
package com.beltato.dkp;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.model.params.PayParams;

public class DKPPay implements IPay {
    @Override
    public void Pay(Activity context, PayParams params, KPPayCallBack callBack) {
        DKPSDK.getInstance().pay(context, params, callBack);
    }
}
