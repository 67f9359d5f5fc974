/*
 * Login adapter that hands each call to the DKPSDK singleton with its arguments unchanged, except
 * logout, which supplies no activity.
 */
package com.beltato.dkp;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.face.ILogin;

public class DKPLogin implements ILogin {
    @Override
    public void Login(Activity context,KPLoginCallBack callBack ) {
        DKPSDK.getInstance().login(context,callBack);
    }

    @Override
    public void LoginDefault(Activity context, KPLoginCallBack callBack) {
        DKPSDK.getInstance().loginDefault(context,callBack);
    }

    @Override
    public void logoutAccount() {
        // A null activity is passed, so BeltatoMainPay.logoutAccount receives null.
        DKPSDK.getInstance().logoutAccount(null);
    }

    @Override
    public void registerLogoutCallBack(KPLogoutCallBack callBack) {
        // The callback is stored, not handed to BeltatoMainPay; the relay from DeepCallBackManager
        // looks it up on each logout or switch event.
        DKPSDK.getInstance().registerLogoutCallBack(callBack);
    }

    @Override
    public boolean isLogin() {
        return DKPSDK.getInstance().isLogin();
    }

    @Override
    public boolean isLogged(Context context) {
        return DKPSDK.getInstance().isLogged(context);
    }

}
