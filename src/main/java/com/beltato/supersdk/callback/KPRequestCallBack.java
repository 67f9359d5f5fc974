/*
 * Receives a request's success, failure or cancel result as an Object.
 */
package com.beltato.supersdk.callback;

public interface KPRequestCallBack {

    void onSuccess(Object result);

    void onFailure(Object result);

    void onCancel(Object result);

}
