// Stand-in for the sign-in and billing SDK (not available here): callback for the outcome of a registration.
package com.cyjh.pay.callback;

import com.cyjh.pay.model.response.RegisterResult;

public interface RegisterCallBack {
    void onRegisterSuccess(RegisterResult registerResult);

    void onRegisterFailed();
}
