/*
 * Asks the server for the list of payment configuration names and hands it to a ConfigCallBack as
 * a string array. On any failure it hands over null. This object is both the work and the callback
 * for the ConfigTask that requestConfigs starts. Its doInBackground builds the ctype and isvm
 * parameters and runs a PayParamRequest. Its onSuccess checks the code and the signature, decrypts
 * the data and splits the "configs" field.
 */
package com.beltato.supersdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.base.ConfigTask;
import com.beltato.supersdk.callback.BaseRequestCallBack;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.request2.PayParamRequest;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.TelephoneUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 支付参数 获取控制类
 */
public final class PayParamControl implements BaseRequestCallBack {

    /**
     * 回调
     */
    private ConfigCallBack callBack = null;

    /**
     * 设置支付回调
     *
     * @param callBack
     */
    public void setCallBack(ConfigCallBack callBack) {
        // May stay null. Every delivery below checks for that first.
        this.callBack = callBack;
    }

    private Context mContext;

    public PayParamControl(Context context) {
        this.mContext = context;
    }

    /**
     * 获得支付参数
     */
    public void requestConfigs() {
        ConfigTask configTask = new ConfigTask(this, mContext);
        configTask.execute();
    }

    @Override
    public void onSuccess(Object result) {
        String ret = (String) result;
        CLog.d("getPayParam", "请求接口返回:"+ret);
        try {
            ResultWrapper rw = HttpRequester.parseResult(ret, null);
            // A response that fails the code check gives null to the callback.
            boolean checkCode = CheckUtil.checkCode(rw, mContext);
            if (!checkCode){
                if (callBack != null){
                    callBack.onConfigs(null);
                }
                return;
            }
            boolean isOk = HttpRequester.verifySignature(rw, mContext);
            // Needs a valid signature and non-empty data. Anything else gives null.
            if (isOk && rw.getData() != null && !TextUtils.isEmpty(rw.getData().toString())) {
                String encodeData = rw.getData().toString().trim();
                String decodeData = DesUtil.decode(encodeData);
                CLog.d("getPayParam", "请求接口解密:"+decodeData);
                JSONObject jsonObj = new JSONObject(decodeData);
                String remoteConfig = jsonObj.getString("configs");
                // All spaces are removed before splitting on commas. For example, "a, b ,c"
                // becomes ["a","b","c"]. An empty configs value gives a one-element array holding
                // "".
                remoteConfig = remoteConfig.replaceAll(" ", "");
                String[] configs = remoteConfig.split(",");
                if (callBack != null) {
                    callBack.onConfigs(configs);
                }
            } else {
                if (callBack != null) {
                    callBack.onConfigs(null);
                }
            }
        } catch (Exception e) {
            // Decryption or JSON errors, including a missing "configs" field, also give null.
            if (callBack != null) {
                callBack.onConfigs(null);
            }
        }
    }


    @Override
    public void onfailure(Object result) {
        // Failure and cancellation both deliver null, so each completion path gives the callback
        // one answer.
        if (callBack != null) {
            callBack.onConfigs(null);
        }
    }

    @Override
    public void onCancle(Object result) {
        if (callBack != null) {
            callBack.onConfigs(null);
        }
    }

    /**
     * 支付参数返回
     */
    public interface ConfigCallBack {
        /**
         * 支付参数拿到回调
         *
         * @param configs 参数列表
         */
        void onConfigs(String[] configs);
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Object doInBackground() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ctype", "1"));
        boolean isTianTianOrBeltaTo = TelephoneUtil.isTianTianOrBeltaTo(mContext);
        // isvm is "1" when TelephoneUtil.isTianTianOrBeltaTo returns true, otherwise "0".
        params.add(new BasicNameValuePair("isvm", isTianTianOrBeltaTo ? "1" : "0"));
        PayParamRequest request = new PayParamRequest(mContext);
        return request.execute(params);
    }
}
