/*
 * Uploads crash log files and moves each one through three sibling folders, nosend, sending and
 * hassend, under the package's crash directory on external storage. uploadCrashLogs creates the
 * folders and prunes old sent logs. When the crash-upload switch is on, it moves every nosend file
 * to sending on a background thread and gives each file to its own uploader instance.
 * uploadLogFile builds the request parameters and runs a ConfigTask with that instance as its
 * callback, and onSuccess moves the file to hassend. The folder fields are static and only
 * uploadCrashLogs sets them, so it must run before any upload result arrives.
 */
package com.beltato.supersdk.request;

import android.content.Context;
import android.os.Environment;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.base.ConfigTask;
import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.BaseRequestCallBack;
import com.beltato.supersdk.request2.CrashLogRequest;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.FileUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.SuperSDKParams;
import com.beltato.supersdk.utils.TelephoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class CrashLogUploader extends BaseControl implements BaseRequestCallBack {
	private ConfigTask uploadTask;
	private CrashLogRequest logRequester;
	/**
	 * Belongs to one instance and is only ever added to, so a reused instance would send a second
	 * set; each file therefore gets a new uploader.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private static File nosendDir = null;
	private static File sendingDir = null;
	private static File hassendDir = null;
	
	public CrashLogUploader(Context ctx) {
		super(ctx);
	}
	
	public static void uploadCrashLogs(final Context context) {
		CrashLogUploader.nosendDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + KPSuperConstants.KP_CRASH_PATH + java.io.File.separator + KPSuperConstants.PACKAGE_NAME + java.io.File.separator, "nosend");
		if (!CrashLogUploader.nosendDir.isDirectory()) {
			CrashLogUploader.nosendDir.mkdirs();
		}
		
		CrashLogUploader.sendingDir = new File(CrashLogUploader.nosendDir.getParent(), "sending");
		if (!CrashLogUploader.sendingDir.isDirectory()) {
			CrashLogUploader.sendingDir.mkdirs();
		}
		
		CrashLogUploader.hassendDir = new File(CrashLogUploader.nosendDir.getParent(), "hassend");
		if (!CrashLogUploader.hassendDir.isDirectory()) {
			CrashLogUploader.hassendDir.mkdirs();
		}
		
		try {
			// 删除15天前的已上报日志
			final long currentTimeMillis = System.currentTimeMillis();
			// 1296000000 ms is 15 days (15 × 86,400,000), and this cleanup runs even when uploads
			// are switched off. If listFiles returns null, the resulting exception is swallowed
			// and cleanup is skipped.
			for (final File file : CrashLogUploader.hassendDir.listFiles()) {
				final long lastModified = file.lastModified();
				if (currentTimeMillis - lastModified > 1296000000L) {
					file.delete();
				}
			}
		}
		catch (Exception ex) {}
	
		CLog.d("superParam", "读取崩溃日志开关:" + SuperSDKParams.SWITCH_CRASH_UPLOAD);
		if (!SuperSDKParams.SWITCH_CRASH_UPLOAD) {
			return;
		}
		
		new Thread() {
			@Override
			public final void run() {
				CLog.d("crashlog", "开始上报崩溃日志:" + CrashLogUploader.nosendDir.list());
				final File[] listFiles = CrashLogUploader.nosendDir.listFiles();
				if (listFiles == null) {
					return;
				}
				for (int length = listFiles.length, i = 0; i < length; ++i) {
					final File file = listFiles[i];
					final File sendingFile = new File(CrashLogUploader.sendingDir, file.getName());
					// Moving the file out of nosend before uploading keeps a later call from
					// picking it up again; a failed upload leaves it in sending.
					file.renameTo(sendingFile);
					new CrashLogUploader(context.getApplicationContext()).uploadLogFile(sendingFile);
				}
			}
		}.start();
	}	
	
	public final void uploadLogFile(final File logFile) {
		this.logFile = logFile;
		// A missing file returns before any parameter, request or task is created.
		if (!logFile.exists()) {
			LogUtil.e("上报崩溃日志失败, 文件不存在:");
			return;
		}
		
		// logtype 9 and isenc 1 are fixed values, and isemulator is 1 or 0 depending on
		// TelephoneUtil.
		this.params.add(new BasicNameValuePair("logtype", "9"));
		this.params.add(new BasicNameValuePair("isenc", "1"));
		this.params.add(new BasicNameValuePair("isemulator", TelephoneUtil.isTianTianOrBeltaTo(this.mContext) ? "1" : "0"));
		final JSONObject jo = new JSONObject();
		try {
			jo.put("msg", FileUtil.openCrashFileToJson(logFile.getAbsolutePath()));
			this.params.add(new BasicNameValuePair("sdkdata", jo.toString()));
		}
		catch (Exception e) {
			// kept in the sending folder: without its content the log is not sent
			LogUtil.e("读取崩溃日志失败:" + e.getMessage());
			return;
		}
		
		this.logRequester = new CrashLogRequest(this.mContext);
		this.uploadTask = new ConfigTask(this, this.mContext);
		this.uploadTask.execute();
	}
	
	@Override
	public final void onSuccess(Object result) {
		CLog.d("crashlog", "上报日志成功:" + result + "->\n" + this.logFile.getName());
		final File file = new File(CrashLogUploader.hassendDir, this.logFile.getName());
		this.logFile.renameTo(file);
	}
	@Override
	public final void onPreExecute() {
		
	}
	@Override
	public final Object doInBackground() {
		
		try {
			return this.logRequester.execute(this.params);
		}
		catch (SdkException e) {
			return null;
		}
	}
	
	@Override
	public final void onfailure(final Object o) {
		CLog.d("uploadLog", "上报日志失败:" + o);
	}
	
	@Override
	public final void onCancle(final Object o) {
	}
	private File logFile;
}
