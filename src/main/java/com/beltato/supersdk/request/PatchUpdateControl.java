/*
 * Checks the server for a newer hot-fix patch, downloads it, checks its MD5 and installs it.
 * checkPatchVersion sends type 1 and the stored patch build version on a pooled background task.
 * onSuccess needs an accepted response, a valid signature and code "1". It then decrypts a JSON
 * payload holding md5, version and url. When the version differs from the stored one, the patch is
 * downloaded into a folder named after the version. The download callback checks the file's MD5,
 * records the new path and version, and then installs the patch. Errors are only logged.
 */
package com.beltato.supersdk.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.beltato.supersdk.utils.DesUtil;
import com.cyjh.droidfixcore.dexloader.DroidFix;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.network.HttpRequester;
import com.beltato.supersdk.task.PatchDownloadTask;
import com.beltato.supersdk.task.PatchCheckTask;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.StatusHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 版本检查,升级
 *
 */
public final class PatchUpdateControl extends BaseControl implements KPRequestCallBack {


    public PatchUpdateControl(Context context) {
        super(context);
    }

    public void checkPatchVersion() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "1"));

        // When nothing is stored, "1.0" is sent. That default is used only for the request, not
        // stored.
        String patch_build_version = StatusHelper.getInstance(mContext).loadKey(StatusHelper.PATCH_BUILD_VERSION);

        if(TextUtils.isEmpty(patch_build_version)) {
            patch_build_version = "1.0";
        }
        params.add(new BasicNameValuePair("buildver", patch_build_version));
        PatchCheckTask checkTask = new PatchCheckTask(params, this, mContext);

        // From API 11 the task runs on the shared thread pool instead of the serial executor.
        // Older platforms only have execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            checkTask.execute();
        }
    }

    @Override
    public void onSuccess(Object result) {

        try {
            String data = (String) result;
            // Parsed without a target class, because the code and data are read again from the raw
            // JSON below.
            ResultWrapper rw =  HttpRequester.parseResult(data,null);
            if(isResponseOk(rw)) {
                // A response whose signature does not verify is dropped with no log.
                if(!HttpRequester.verifySuperSdkSignature(rw, mContext)) {
                    return;
                }
                //如果客户端代码校验成功,代表版本可升级
                JSONObject jsonObject=new JSONObject(data);
                String code = jsonObject.getString("code");
                if (code.equals("1")) {
                    JSONObject jsonObj = new JSONObject(DesUtil.decode(jsonObject.getString("data")));
                    // 返回数据须包含md5字段
                    final String md5 = jsonObj.getString("md5");

                    final String version = jsonObj.getString("version");
                    final String zipUrl = jsonObj.getString("url");

                    // Compares against the raw stored value, not the "1.0" default sent in the
                    // request. An equal version does nothing.
                    if(!TextUtils.isEmpty(version) && !version.equals(StatusHelper.getInstance(mContext).loadKey(StatusHelper.PATCH_BUILD_VERSION))) {
                        //有更新
                        final String savePath = mContext.getApplicationContext().getFilesDir().getAbsolutePath()
                                + File.separator + "KPSDKDroidFix/code_cache" + File.separator + version;
                        PatchDownloadTask download = new PatchDownloadTask(savePath, zipUrl, new KPRequestCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                // The download must produce KPPatchFix.apk inside savePath.
                                String sDexPath = savePath + File.separator + "KPPatchFix.apk";
                                File fixPath = new File(sDexPath);
                                try {
                                    // The expected hash is trimmed and compared without regard to
                                    // case against fileMd5's lowercase hex. On a mismatch the file
                                    // is deleted and the stored version is left alone, so the next
                                    // check offers the patch again.
                                    if (!md5.trim().equalsIgnoreCase(fileMd5(fixPath))) {
                                        LogUtil.out("SuperSDK补丁包md5不一致");
                                        fixPath.delete();
                                        return;
                                    }
                                } catch (Exception e) {
                                    LogUtil.out("SuperSDK补丁包md5计算异常   " + e.getMessage());
                                    return;
                                }
                                //记录新的Path和版本号
                                StatusHelper.getInstance(mContext).saveKey(StatusHelper.PATCH_PATH_NOW, sDexPath);
                                StatusHelper.getInstance(mContext).saveKey(StatusHelper.PATCH_BUILD_VERSION, version);
                                //开始热修复
                                DroidFix.installPatch(mContext, fixPath);
                            }

                            // A failed download is ignored; the stored version is unchanged.
                            @Override
                            public void onFailure(Object result) {

                            }

                            @Override
                            public void onCancel(Object result) {

                            }
                        });
                        // Same executor choice as in checkPatchVersion.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            download.execute();
                        } else {
                            download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }
                }

            }
        } catch (Exception e) {
            LogUtil.out("SuperSDK升级补丁包异常   "+e.getMessage());
        }

    }
    /**
     * Reads the file in 8 KB chunks and formats the digest as two lowercase hex digits per byte,
     * 32 characters in all. For example, byte -1 masks to 255 and becomes "ff". The stream is
     * closed in finally even when a read throws.
     */
    private static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    public void onFailure(Object result) {
        // A failed check is only logged.
        LogUtil.out("SuperSDK升级补丁包失败");
    }

    @Override
    public void onCancel(Object result) {

    }
}
