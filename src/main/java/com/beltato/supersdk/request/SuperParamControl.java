/*
 * Asks the server for SDK parameters with extendtype 1 and reads the crash-upload switch from the
 * decrypted reply, then triggers crash-log upload. requestSuperParams must run first. It builds
 * the parameter list and the SdkParamsRequest that doInBackground uses, then starts a ConfigTask
 * with this object as its callback. Failure and cancellation are only logged.
 */
package com.beltato.supersdk.request;

import android.content.Context;

import com.beltato.supersdk.base.ConfigTask;
import com.beltato.supersdk.callback.BaseRequestCallBack;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.request2.SdkParamsRequest;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.SuperSDKParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * superSDK参数处理，控制类
 */
public final class SuperParamControl extends BaseControl implements
        BaseRequestCallBack {

    /**
     * Set in requestSuperParams; doInBackground needs it to be non-null.
     */
    private SdkParamsRequest paramLoader;
    private ConfigTask paramTask;
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    public SuperParamControl(Context context) {
        super(context);
    }

    /**
     * 请求superSDK参数
     */
    public void requestSuperParams() {
        // A fresh list on each call, so parameters never pile up across requests.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("extendtype", "1"));
        paramLoader = new SdkParamsRequest(mContext);
        paramTask = new ConfigTask(this, mContext);
        paramTask.execute();
    }

    @Override
    public void onSuccess(Object result) {
        String ret = (String) result;
        CLog.d("superParam", "获取superSDK参数返回:" + ret);
        try {
            ResultWrapper rw = HttpRequester.parseResult(ret, null);
            boolean checkCode = CheckUtil.checkCode(rw, mContext);
            if (!checkCode) {
                // A failed code check returns before the crash-log upload.
                return;
            }
            boolean isOk = HttpRequester.verifySignature(rw, mContext);
            if (isOk && rw.getCode() == 1) {
                CLog.d("superParam", "参数列表:" + rw.getData());
                String decodeData = DesUtil.decode(rw.getData().toString());
                JSONObject jsonObj = new JSONObject(decodeData);
                if (jsonObj.has("1002002")) {
                    // Set true only when the value equals the string "1". A numeric 1 gives false,
                    // because equals compares with a String. When the key is absent, the switch
                    // keeps its previous value.
                    SuperSDKParams.SWITCH_CRASH_UPLOAD = "1".equals(jsonObj
                            .get("1002002"));
                }

                CLog.d("superParam", "参数列表:" + decodeData);
            }
            // Runs whenever the code check passed, even when the signature fails or the code is
            // not 1.
            CrashLogUploader.uploadCrashLogs(mContext.getApplicationContext());
        } catch (Exception e) {
            // Decrypt and JSON errors are logged, and the upload step is skipped.
            LogUtil.e("SuperParamControl.onSuccess:" + e.getMessage());
        }
    }

    @Override
    public void onfailure(Object result) {
        CLog.d("superParam", "请求失败:" + result);
    }

    @Override
    public void onCancle(Object result) {
        CLog.d("superParam", "请求取消:" + result);
    }

    @Override
    public Object doInBackground() {
        // Sends the list built by requestSuperParams.
        return paramLoader.execute(params);
    }

    @Override
    public void onPreExecute() {

    }
}
