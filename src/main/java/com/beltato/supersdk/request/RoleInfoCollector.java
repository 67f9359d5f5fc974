/*
 * Posts a short role summary to a URL given by the caller through a RoleInfoTask. The summary is
 * the role name, the open id, the level and a constant game name. The reply handling matches
 * RoleDataUploader's step by step: parse, isResponseOk, verifySuperSdkSignature, then the role
 * callback from CallbackManager. Unlike that class, it keeps no task handle, so earlier requests
 * are never cancelled, and it always starts the task with plain execute().
 */
package com.beltato.supersdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.task.RoleInfoTask;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class RoleInfoCollector extends BaseControl implements
        KPRequestCallBack {

    public RoleInfoCollector(Context context) {
        super(context);
    }

    public final void sendRoleInfo(String collectUrl,
                                   String rolename,
                                   String uopenid,
                                   int rolelevel) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("rolename", rolename));
        nameValuePairs.add(new BasicNameValuePair("uopenid", uopenid));
        // The int level is sent as text, for example 12 becomes "12".
        nameValuePairs.add(new BasicNameValuePair("rolelevel", rolelevel + ""));
        // The game name comes from a constant, not from the caller.
        nameValuePairs.add(new BasicNameValuePair("gamename", KPSuperConstants.GAME_NAME));

        // The collect URL is handed to the task unchanged; this class adds nothing else to it.
        RoleInfoTask task = new RoleInfoTask(nameValuePairs, collectUrl, this, mContext);
        // On API 11 and up, execute() runs AsyncTasks one at a time on a shared executor, so this
        // request can wait behind other tasks started the same way.
        task.execute();
    }

    @Override
    public void onSuccess(Object result) {
        String resultStr = (String) result;
        ResultWrapper resultObj = HttpRequester.parseResult(resultStr, null);
        boolean isOkResponse = isResponseOk(resultObj);
        // When isResponseOk rejects the reply, the method returns without a toast here and without
        // any role callback.
        if (!isOkResponse) {
            return;
        }

        boolean verifySignature = HttpRequester.verifySuperSdkSignature(
                resultObj, mContext);
        if (verifySignature) {
            // 采集角色数据成功
            if (CallbackManager.getInstance().getUserGameRoleCallBack() != null) {
                CallbackManager.getInstance().getUserGameRoleCallBack()
                        .onGameRoleSuccess();
            }
        } else {
            // TextUtils.isEmpty treats a null message as empty, so the fixed fallback text is
            // shown.
            if (TextUtils.isEmpty(resultObj.getMsg())) {
                ToastUtil.showToast("采集数据返回非法信息", mContext);
            } else {
                ToastUtil.showToast(resultObj.getMsg(), mContext);
            }

            // 采集角色数据失败
            if (CallbackManager.getInstance().getUserGameRoleCallBack() != null) {
                CallbackManager.getInstance().getUserGameRoleCallBack()
                        .onGameRoleFailed();
            }
        }
    }

    @Override
    public void onFailure(Object result) {
        ToastUtil.showToast("采集数据 Error", mContext);
        // 采集角色数据失败
        if (CallbackManager.getInstance().getUserGameRoleCallBack() != null) {
            CallbackManager.getInstance().getUserGameRoleCallBack()
                    .onGameRoleFailed();
        }
    }

    /**
     * Cancellation is not reported to the game.
     */
    @Override
    public void onCancel(Object result) {

    }
}
