/*
 * Fetches the table of interface addresses and stores each address locally under its numeric key,
 * plus the URL version when one is returned. requestAuth starts a NetAddressTask with this object
 * as its callback. On code 1 the payload is DES-decrypted JSON. After storing it, the code chains
 * a notice fetch, then auth success, then an update check, then the startup launch. A non-1 code,
 * any exception or a failed request reports auth failure to the registered auth callback.
 */
package com.beltato.supersdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.callback.UpdataVersionCallBack;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.StartupHelper;
import com.beltato.supersdk.manager.UpdateCallbackHolder;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.task.NetAddressTask;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取网址前缀
 */
public final class NetAddressControl extends BaseControl implements
        KPRequestCallBack {

    public NetAddressControl(Context context) {
        super(context);
    }

    public void requestAuth() {
        LogUtil.d("", "superSDK->kp->have->geturl auth begin");
        // The task reports back through onSuccess, onFailure or onCancel on this object.
        NetAddressTask addressTask = new NetAddressTask(this, mContext);
        addressTask.execute();
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.d("", "superSDK->kp->have->geturl->return auth begin");
        String encodeStr = (String) obj;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The reply is read with Jackson into a ResultWrapper. Only code 1 goes on to
            // decryption.
            ResultWrapper rw = mapper.readValue(encodeStr.getBytes(),
                    ResultWrapper.class);

            if (rw.getCode() == 1) {
                LogUtil.d("", "superSDK->kp->have->geturl->decodeS auth begin");
                JSONObject jsonObj = new JSONObject(DesUtil.decode(rw.getData()
                        .toString().trim()));

                // Each rdata entry maps its integer interenum to interaddress. The key is stored
                // as text, so interenum 3 is saved under "3".
                JSONArray ar = jsonObj.getJSONArray("rdata");
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject ob = ar.getJSONObject(i);

                    NetAddressUriSetting.getInstance(mContext).saveKey(
                            ob.getInt("interenum") + "",
                            ob.getString("interaddress"));
                }

                // opt gives null when the field is absent. Any other value is turned into text by
                // concatenation, so a number 2 is stored as "2".
                Object urlVersion = jsonObj.opt("urlversion");
                String strurlversoin = urlVersion == null ? "" : urlVersion + "";
                if (!TextUtils.isEmpty(strurlversoin)) {
                    NetAddressUriSetting.getInstance(mContext).saveKey("urlversion",strurlversoin);
                    LogUtil.d("getUrl", "存在urlversion参数:" + strurlversoin);
                } else {
                    LogUtil.d("getUrl","无urlversion参数");
                }

                StartupHelper.getInstance();
                // Runs once notices are fetched. Auth success, the update check and the launch
                // happen only when an auth callback is registered.
                NoticeControl.NoticeCallback notice = new NoticeControl.NoticeCallback() {
                    @Override
                    public void onDone() {
                        if (CallbackManager.getInstance().getAuthCallBack() != null) {
                            CallbackManager.getInstance().getAuthCallBack()
                                    .onAuthSuccess();

                            StartupHelper.getInstance();
                            // All three outcomes of the update check call launch, so startup goes
                            // on whether the update succeeds, fails or is cancelled.
                            UpdataVersionCallBack updateCallBack = new UpdataVersionCallBack() {
                                @Override
                                public void onSuccess() {
                                    StartupHelper.getInstance().launch(mContext);
                                }

                                @Override
                                public void onFailure() {
                                    Log.e("beltato_onFailure","onFailure......");
                                    StartupHelper.getInstance().launch(mContext);
                                }
                                @Override
                                public void onCancel() {
                                    StartupHelper.getInstance().launch(mContext);
                                }
                            };
                            try {
                                // The callback is placed in the holder before update() runs, so it
                                // is in place when the checker reports.
                                UpdateCallbackHolder.getInstance().setCallback(updateCallBack);
                                new UpdateChecker(mContext).update();
                            } catch (Exception e) {
                                LogUtil.out("KPSuperSDK 调用升级接口出错   " + e.getMessage());
                            }
                        }
                    }
                };
                new NoticeControl(mContext).fetchNotices("", notice);
            } else {
                LogUtil.d("", "superSDK->kp->have->geturl->decodefail auth begin");
                // Shows the server message when there is one, otherwise a generic authorisation
                // error text.
                if (!TextUtils.isEmpty(rw.getMsg())) {
                    Toast.makeText(mContext, rw.getMsg() + "",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext,
                            "授权出现异常,请核对参数" + rw.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
                if (CallbackManager.getInstance().getAuthCallBack() != null) {
                    CallbackManager.getInstance().getAuthCallBack().onAuthFailed();
                }
            }
        } catch (Exception e) {
            // Parse, decrypt and JSON errors all end as auth failure.
            LogUtil.e("在NetAddressControl.onSuccess中, 未知原因授权失败" + e.getMessage());
            if (CallbackManager.getInstance().getAuthCallBack() != null) {
                CallbackManager.getInstance().getAuthCallBack().onAuthFailed();
            }
        }
    }

    @Override
    public void onFailure(Object result) {
        LogUtil.d("", "superSDK->kp->have->geturl->fail auth begin");
        // A failed request reports auth failure when a callback is registered.
        if (CallbackManager.getInstance().getAuthCallBack() != null) {
            CallbackManager.getInstance().getAuthCallBack().onAuthFailed();
        }
    }

    @Override
    public void onCancel(Object result) {
        // Cancellation only logs; the auth callback is not told.
        LogUtil.d("", "superSDK->kp->have->geturl->cancle auth begin");
    }
}
