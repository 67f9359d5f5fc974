// Stand-in for the sign-in and billing SDK (not available here): callback for the outcome of a login.
package com.cyjh.pay.callback;

import com.cyjh.pay.model.UserInfo;

public interface LoginCallBack {
    void onLoginSuccess(UserInfo info);

    void onLoginFailed();

    void onLoginCanceled();
}
