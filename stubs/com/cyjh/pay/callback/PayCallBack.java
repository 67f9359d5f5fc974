// Stand-in for the sign-in and billing SDK (not available here): callback for the outcome of a payment.
package com.cyjh.pay.callback;

public interface PayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();
}
