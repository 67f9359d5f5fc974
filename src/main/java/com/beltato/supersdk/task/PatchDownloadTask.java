/*
 * Downloads a patch APK on a worker thread into a fixed file name under savePath, creating the
 * directory if needed. Results go through a Handler rather than onPostExecute: message 1 calls
 * onSuccess(null) once the stream ends, and message 0 calls onFailure(null) on any exception.
 */
package com.beltato.supersdk.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.beltato.supersdk.callback.KPRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载补丁 apk 的任务
public final class PatchDownloadTask extends
		AsyncTask<Void, Void, Boolean> {
	private String downLoadUrl;// 下载的网络地址
	private String savePath;// 存储的地址
	private KPRequestCallBack callback;
	private boolean cancelled = false;// 判断是否取消请求

	// 构造函数
	public PatchDownloadTask(String savePath,
			String downloadUrl, KPRequestCallBack callback) {
		this.savePath = savePath;
		this.downLoadUrl = downloadUrl;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			URL url = new URL(downLoadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String apkFile = savePath + File.separator + "KPPatchFix.apk";
			File ApkFile = new File(apkFile);
			// Any earlier download at this path is removed first so the new copy starts from an
			// empty file.
			if (ApkFile.exists()) {
				ApkFile.delete();
			}
			ApkFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(ApkFile);
			byte buf[] = new byte[1024];
			do {
				int numread = is.read(buf);
				// read returns -1 at the end of the stream, so success is signalled here before
				// both streams are closed.
				if (numread <= 0) {
					// 下载完成
					handler.sendEmptyMessage(1);
					break;
				}
				fos.write(buf, 0, numread);
			} while (!cancelled);
			fos.close();
			is.close();
		} catch (Exception e) {
			handler.sendEmptyMessage(0);
		}
		// The return value carries no outcome, since the callback is driven only by the handler
		// messages.
		return null;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 下载失败
				callback.onFailure(null);
				break;
			case 1:
				callback.onSuccess(null);
				// 下载成功
				break;
			}
		}

	};
}
