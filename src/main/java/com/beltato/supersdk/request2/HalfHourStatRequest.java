/*
 * Sends a half-hourly statistics request. postData adds the common params, then sendRequest signs,
 * loads the online-active address, builds the URL from it and fetches it with retry. Because
 * addCommonParams and signWithKeys are overridden to call postData and sendRequest, calling either
 * one sends the whole request, while the super calls inside keep the base behavior.
 */
package com.beltato.supersdk.request2;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.utils.NetAddressUriSetting;

public final class HalfHourStatRequest extends BaseRequest {
    public HalfHourStatRequest(Context context) {
        super(context);
    }

    public final String postData(Object param) {
        super.addCommonParams(param);
        return this.sendRequest();
    }

    private String sendRequest() {
        super.signWithKeys();
        String postUri = NetAddressUriSetting.getInstance(this.mContext).loadKey(NetAddressUriSetting.USER_ONLINE_ACTIVE_KEY);
        postUri = this.buildUrl(postUri);
        System.out.println("半小时统计请求:" + postUri);
        String response = HttpRequester.getInstance().getWithRetry(postUri);
        // A response of exactly "timeout" becomes an SdkException, while an empty or null response
        // is returned unchanged.
        if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
            throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
        }

        return response;
    }

    @Override
    public final Object signWithKeys() {
        return sendRequest();
    }

    @Override
    public final Object addCommonParams(Object param) {
        return postData(param);
    }
}
