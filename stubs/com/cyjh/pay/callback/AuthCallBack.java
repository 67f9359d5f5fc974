// Stand-in for the sign-in and billing SDK (not available here): callback for the result of authorization.
package com.cyjh.pay.callback;

public interface AuthCallBack {
    void onAuthSuccess();

    void onAuthFailed();
}
