/*
 * Wraps the caller's auth callback so that a successful authorization first shows the guide dialog
 * and then reports success, while failure passes straight through.
 */
package com.beltato.dkp;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;

public class DKPAuth implements IAuth {

    @Override
    public void auth(final Context context, final KPAuthCallBack callBack) {
        KPAuthCallBack kpAuthCallBack = new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                DKPSDK.getInstance().showGuide(context);
                callBack.onAuthSuccess();
            }

            @Override
            public void onAuthFailed() {
                callBack.onAuthFailed();
            }
        };
        // DKPSDK receives the wrapper, not the caller's callback, so the guide step cannot be
        // skipped.
        DKPSDK.getInstance().auth(context,kpAuthCallBack);
    }
}
