/*
 * Reports order creation: success gives order id, time and attach.
 */
package com.beltato.supersdk.callback;

public interface KPCreateOrderCallBack {

    void onCreateSuccess(String orderId, String orderTime, String deepAttach);

    void onCreateFailed();
}
