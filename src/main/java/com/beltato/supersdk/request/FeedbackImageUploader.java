/*
 * Sends a feedback id and its image list as two form fields through a PictureUploadTask, with this
 * object as the task's result listener. uploadImages only builds and starts the task, and the
 * three callbacks react to how it ends.
 */
package com.beltato.supersdk.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.task.PictureUploadTask;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the image names attached to a feedback id through PictureUploadTask. The outcome is only shown as
 * a toast and logged; no caller callback is invoked.
 */
public final class FeedbackImageUploader extends BaseControl implements
        KPRequestCallBack {
    /**
     * Context used both to build the task and to show toasts from the callbacks.
     */
    private Context mContext;

    public FeedbackImageUploader(Context context) {
        super(context);
        mContext = context;
    }

    public final void uploadImages(String feedbackId, String imagesJson) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("feedbackid", feedbackId));
        nameValuePairs.add(new BasicNameValuePair("images", imagesJson));
        // The task is given this object as its listener, so the three callbacks below receive its
        // outcome.
        PictureUploadTask task = new PictureUploadTask(nameValuePairs, this, mContext, false);
        // From API 11 on, the task goes to the thread pool executor so it can run alongside other
        // AsyncTasks instead of waiting on the serial default executor; older versions fall back
        // to execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    @Override
    public void onSuccess(Object result) {
        ToastUtil.showToast(mContext, "图片上传成功", Toast.LENGTH_SHORT);
        LogUtil.i(result.toString());
        LogUtil.i("图片上传成功>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onFailure(Object result) {
        ToastUtil.showToast(mContext, "图片上传失败", Toast.LENGTH_SHORT);
        LogUtil.i(result.toString());
        LogUtil.i("图片上传失败>>>>>>>>>>>>>>>>>>");
    }

    /**
     * A cancelled upload shows no toast and logs nothing.
     */
    @Override
    public void onCancel(Object result) {

    }

}
