/*
 * Turns an UpLoadData role record into form fields, adds any extension entries, and runs a
 * RoleUploadTask with this object as its listener. The reply is parsed and then checked with
 * BaseControl's isResponseOk. Its signature is then verified with verifySuperSdkSignature. The
 * result goes to the game through the role callback held by the CallbackManager singleton, which
 * is called only when it is set. Invalid and failed replies also show a toast. The only state kept
 * between calls is the handle to the last task started.
 */
package com.beltato.supersdk.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.task.RoleUploadTask;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads a full role record plus any extension fields through RoleUploadTask. Only the most recently
 * started upload is left running.
 */
public final class RoleDataUploader extends BaseControl implements
        KPRequestCallBack {

    /**
     * Handle to the task started by the latest uploadRoleData call, kept so that the next call can
     * cancel it.
     */
    private RoleUploadTask roleUploadTask;

    public RoleDataUploader(Context context) {
        super(context);
    }

    public final void uploadRoleData(UpLoadData roleData) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Each getter's value is sent under a fixed field name; values joined with "" become
        // strings, so a level of 5 is sent as "5".
        nameValuePairs.add(new BasicNameValuePair("serviceid", roleData
                .getServerID()));
        nameValuePairs.add(new BasicNameValuePair("servicename", roleData
                .getServerName()));
        nameValuePairs.add(new BasicNameValuePair("gamerolebalance", roleData
                .getGameRoleBalance()));
        nameValuePairs
                .add(new BasicNameValuePair("viplevel", roleData.getVipLevel()));
        nameValuePairs.add(new BasicNameValuePair("partyname", roleData
                .getPartyName()));
        nameValuePairs.add(new BasicNameValuePair("roleid", roleData.getRoleId()));
        nameValuePairs.add(new BasicNameValuePair("rolename", roleData
                .getRoleName()));
        nameValuePairs.add(new BasicNameValuePair("rolectime", roleData
                .getRoleCTime()));
        nameValuePairs.add(new BasicNameValuePair("rolelevel", roleData
                .getRoleLevel() + ""));
        nameValuePairs.add(new BasicNameValuePair("rolelevelmtime", roleData
                .getRoleLevelMTime() + ""));
        nameValuePairs.add(new BasicNameValuePair("guildid", roleData
                .getGuildId()));
        nameValuePairs.add(new BasicNameValuePair("guildname", roleData
                .getGuildName()));
        nameValuePairs.add(new BasicNameValuePair("guildlevel", roleData
                .getGuildLevel()));
        nameValuePairs.add(new BasicNameValuePair("guildleader", roleData
                .getGuildLeader()));
        nameValuePairs.add(new BasicNameValuePair("power", roleData.getPower()
                + ""));
        // 处理扩展字段
        Map<Object, Object> others = roleData.getOthers();
        // Extension entries are added after the fixed fields using toString on the key and value,
        // so a null key or value throws NullPointerException. A key that matches a fixed name such
        // as "roleid" adds a second pair with that name rather than replacing the first.
        if (others != null && others.size() > 0) {
            Iterator<Entry<Object, Object>> iterator = others.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Entry<Object, Object> next = iterator.next();
                Object key = next.getKey();
                Object value = next.getValue();
                nameValuePairs.add(new BasicNameValuePair(key.toString(), value
                        .toString()));
            }
        }

        // A previous task that is still pending or running is cancelled, with thread interruption
        // allowed, before the new one is created.
        if (roleUploadTask != null && roleUploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            roleUploadTask.cancel(true);
            roleUploadTask = null;
        }

        // The new task takes the full list, including the extension fields, and reports back to
        // this object.
        roleUploadTask = new RoleUploadTask(nameValuePairs, this, mContext, false);
        if (Utils.hasHoneycomb()) {
            roleUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            roleUploadTask.execute();
        }
    }

    @Override
    public void onSuccess(Object result) {
        // The task's result is expected to be the reply body as a String.
        String resultStr = (String) result;
        Log.i("info", resultStr);
        ResultWrapper resultObj = HttpRequester.parseResult(resultStr, null);
        boolean isOkResponse = isResponseOk(resultObj);
        // When isResponseOk rejects the reply, this method shows nothing itself and does not call
        // the role callback.
        if (!isOkResponse) {
            return;
        }

        // The check here is verifySuperSdkSignature, not the verifySignature used by the price-map
        // and update requests.
        boolean verifySignature = HttpRequester.verifySuperSdkSignature(
                resultObj, mContext);
        if (verifySignature) {
            // 采集角色数据成功
            if (CallbackManager.getInstance().getUserGameRoleCallBack() != null) {
                CallbackManager.getInstance().getUserGameRoleCallBack()
                        .onGameRoleSuccess();
            }
        } else {
            // TextUtils.isEmpty is true for both null and "", so a missing server message falls
            // back to the fixed text.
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

    /**
     * A failed request gets a generic toast and then the failed role callback, if one is set.
     */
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
     * A cancellation reported here reaches neither a toast nor the game callback.
     */
    @Override
    public void onCancel(Object result) {

    }

}
