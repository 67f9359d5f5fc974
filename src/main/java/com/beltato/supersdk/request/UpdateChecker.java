/*
 * Asks the server whether the SDK version differs from its own and, if so, starts the download
 * flow; otherwise it reports through the callback in UpdateCallbackHolder. update starts a
 * ConfigTask with this object as its callback. doInBackground posts the current version through
 * UpdateVersionRequest, and onSuccess parses the reply into an UpdateVersionResult and checks its
 * code and signature. Failures and exceptions reach onFailure, and a cancel reaches onCancel, each
 * only when a holder callback is set. When a download is needed, this class calls no holder
 * callback; it hands a DownloadInfo to DialogManager and shows the start dialog.
 */
package com.beltato.supersdk.request;

import android.content.Context;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.base.ConfigTask;
import com.beltato.supersdk.callback.BaseRequestCallBack;
import com.beltato.supersdk.components.AccountManager;
import com.beltato.supersdk.download.DownloadInfo;
import com.beltato.supersdk.download.DownloadWorker;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.UpdateCallbackHolder;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.model.response.UpdateVersionResult;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.request2.UpdateVersionRequest;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.download.util.DownloadStringUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class UpdateChecker implements BaseRequestCallBack {
    private Context mContext;
    /**
     * Holds the last DownloadInfo built; it is only written here, after which DialogManager also
     * holds it.
     */
    private DownloadInfo downloadInfo;

    public UpdateChecker(Context context) {
        mContext = context;
    }

    public final void update() {
        // Each call starts a new task, and nothing stops two checks from running at the same time.
        ConfigTask updateTask = new ConfigTask(this, mContext);
        updateTask.execute();
    }

    @Override
    public final void onSuccess(Object result) {
        String resultStr = (String) result;
        try {
            // Any exception from here on, including a failed cast of the data or a null version
            // string, is handled by the catch below with a toast and onFailure.
            ResultWrapper resultObj = HttpRequester.parseAndDecryptResult(resultStr, UpdateVersionResult.class);
            boolean checkCode = CheckUtil.checkCode(resultObj, mContext);
            // Unlike the price-map request, a failed code check here does notify the holder's
            // onFailure.
            if (!checkCode) {
                if (UpdateCallbackHolder.getInstance().getCallback() != null){
                    UpdateCallbackHolder.getInstance().getCallback().onFailure();
                }
                return;
            }
            boolean verifySignature = HttpRequester.verifySignature(resultObj, mContext);
            if (verifySignature) {
                UpdateVersionResult data = (UpdateVersionResult) resultObj.getData();
                String appver = data.getPver();
                String appurl = data.getPurl();

                // Any difference triggers the download, not only a higher version. When the
                // versions match, the update callback's onSuccess goes on to the patch check.
                if (!appver.equals(KPSuperConstants.APP_VERSION)) {
                    //需要更新
                    AccountManager.getInstance().loginEnabled = false;
                    // Login has just been disabled on the AccountManager singleton; nothing in
                    // this class sets it back to true.
                    LogUtil.i("靠谱sdk下载=============================");
                    downloadInfo = new DownloadInfo();
                    downloadInfo.setGameName(KPSuperSDKManager.getInstance().getGameName());
                    downloadInfo.setSaveDir(KPSuperConstants.KP_DOWNLOAD_DIR);
                    downloadInfo.setDownloadWorkerClassName(DownloadWorker.class);
                    // The download URL also serves as the download's identification.
                    downloadInfo.setIdentification(appurl);
                    // The file name for saving is taken from the URL by
                    // DownloadStringUtil.getFileName.
                    downloadInfo.setSaveName(DownloadStringUtil
                            .getFileName(appurl, true));
                    downloadInfo.setUrl(appurl);
                    DialogManager.getInstance().setDownloadInfo(downloadInfo);

                    DialogManager.getInstance().showStartDialog(mContext);

                } else if (UpdateCallbackHolder.getInstance().getCallback() != null) {
                    UpdateCallbackHolder.getInstance().getCallback().onSuccess();
                }
            } else {
                // On a bad signature, a toast shows a message looked up by resource name through
                // ReflectResource, and then onFailure is called.
                ToastUtil.showToast(ReflectResource.getInstance(mContext)
                        .getString("beltato_msg_data_check_err"), mContext);
                if (UpdateCallbackHolder.getInstance().getCallback() != null){
                    UpdateCallbackHolder.getInstance().getCallback().onFailure();
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(ReflectResource.getInstance(mContext)
                    .getString("beltato_msg_undata_Exception"), mContext);
            if (UpdateCallbackHolder.getInstance().getCallback() != null){
                UpdateCallbackHolder.getInstance().getCallback().onFailure();
            }
        }
    }

    /**
     * The request itself failed; the user sees a toast and the holder's onFailure is called.
     */
    @Override
    public final void onfailure(Object result) {
        ToastUtil.showToast(ReflectResource.getInstance(mContext)
                .getString("beltato_msg_undata_err"), mContext);
        if (UpdateCallbackHolder.getInstance().getCallback() != null){
            UpdateCallbackHolder.getInstance().getCallback().onFailure();
        }
    }

    /**
     * This is the only path that reaches the holder's onCancel.
     */
    @Override
    public final void onCancle(Object result) {
        if (UpdateCallbackHolder.getInstance().getCallback() != null){
            UpdateCallbackHolder.getInstance().getCallback().onCancel();
        }
    }

    @Override
    public final Object doInBackground() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The current version is sent as "ver", and the reply's version is compared with the same
        // constant.
        nameValuePairs.add(new BasicNameValuePair("ver", KPSuperConstants.APP_VERSION));
        UpdateVersionRequest request = new UpdateVersionRequest(mContext);
        return request.postList(nameValuePairs);
    }

    @Override
    public final void onPreExecute() {

    }
}
