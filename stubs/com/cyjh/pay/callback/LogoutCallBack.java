// Stand-in for the sign-in and billing SDK (not available here): callback for an account switch or a logout.
package com.cyjh.pay.callback;

public interface LogoutCallBack {
    void onSwitch();

    void onLogout();
}
