/*
 * Starts the SDK's authorization in two stages. init() must run first to get the channel auth
 * implementation from ComponentFactory; until then auth() returns at once and the caller's
 * callback is never called. auth() stores a wrapper callback in CallbackManager and asks
 * NetAddressControl to send the auth request. When that stored wrapper's onAuthSuccess runs, super
 * parameters are requested and the caller's callback is handed to the channel implementation;
 * onAuthFailed goes straight to the caller.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.StartupHelper;
import com.beltato.supersdk.request.NetAddressControl;
import com.beltato.supersdk.request.SuperParamControl;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.LogUtil;

import java.io.FileNotFoundException;

public final class AccountComponent {
    private static AccountComponent instance;
    private IAuth authImpl;

    public static AccountComponent getInstance() {
        if (instance == null) {
            instance = new AccountComponent();
        }
        return instance;
    }

    public final void init() {
        authImpl = (IAuth) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_AUTH);
    }

    public final void auth(final Context context, final KPAuthCallBack callBack) {
        LogUtil.d("", "superSDK->kp auth begin");
        if (authImpl == null) {
            return;
        }
        LogUtil.d("", "superSDK->kp->have auth begin");
        CheckSDKUtils.setSuperCheckEnable("kpsuper_auth");
        KPAuthCallBack wrappedCallBack = new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                LogUtil.d("", "superSDK->kp->have->urlS auth begin");
                CheckSDKUtils.setSuperCheckEnable("kpsuper_auth");
                new SuperParamControl(context.getApplicationContext()).requestSuperParams();
                authImpl.auth(context, callBack);
            }

            @Override
            public void onAuthFailed() {
                LogUtil.d("", "superSDK->kp->have->nourl auth begin");
                callBack.onAuthFailed();
            }
        };

        // A missing resource APK file is ignored, so the auth request below is still sent.
        try {
            KPSuperSDKManager.getInstance().initResourceApk(context);
        } catch (FileNotFoundException ignored) {
        }

        // The wrapper is stored before requestAuth so it is in place before the request goes out.
        CallbackManager.getInstance().setAuthCallBack(wrappedCallBack);
        StartupHelper.getInstance();
        NetAddressControl netAddressControl = new NetAddressControl(context);
        netAddressControl.requestAuth();

    }
}
