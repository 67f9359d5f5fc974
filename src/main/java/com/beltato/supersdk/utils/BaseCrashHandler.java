/*
 * Installs itself as the process-wide default uncaught-exception handler and turns any crash into
 * a report file followed by shutdown. On a crash it gathers the package version and every readable
 * Build field into a map. It writes one JSON line plus the stack trace to external storage when
 * storage is mounted. Then it calls KPSuperSDK.release() and kills the process. init must run
 * first so the context is set. The previous default handler is kept, but handleException returns
 * false only for a null throwable, so that handler is rarely reached.
 */
package com.beltato.supersdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.cyjh.pay.util.UserUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */
public class BaseCrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "KpCrashHandler";
	//系统默认的UncaughtException处理类 
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	private static BaseCrashHandler instance = null;
	
	private Context mContext = null;
	//用来存储设备信息和异常信息
	private Map<String, String> infos = new HashMap<String, String>();

	//用于格式化日期,作为日志文件名的一部分
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");

	/** 保证只有一个BaseCrashHandler实例 */
	private BaseCrashHandler() {
	}

	/** 获取BaseCrashHandler实例 ,单例模式*/
	public static BaseCrashHandler getInstance() {
		if (instance == null){
			instance = new BaseCrashHandler();
		}
		return instance;
	}
	
	/** 
	 * 初始化
	 * 
	 * @param context 
	 */

	public void init(Context context) {
		// init must run before any crash is handled, because collectDeviceInfo dereferences this
		// context.
		mContext = context;
		//获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		//设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException is false only for a null throwable, so the saved handler runs only then
		// and only if one existed; every other case releases the SDK and kills the process.
		if (!handleException(ex) && mDefaultHandler != null) {
			//如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			//释放资源后结束程序
			release();
			android.os.Process.killProcess(android.os.Process.myPid());
			// Reached only if killProcess returns.
			System.exit(1);
		}
	}
	
	/**
	 * 释放资源
	 */
	private void release(){
		KPSuperSDK.release();
	}

	/**
	 * 自定义错误处理,收集错误信息并保存错误报告.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex) {
	
		if (ex == null) {
			return false;
		}
		//启动一个带Looper的线程
		new Thread() {
			@Override
			public void run() {
				// This thread prepares a Looper and loops without end; the report is not written
				// on it, and nothing waits for it.
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		
		//收集设备参数信息 
		collectDeviceInfo(mContext);
		// The returned file name is ignored; a failed write is only logged, and the crash still
		// counts as handled.
		saveCrashInfo2File(ex);
		return true;
	}
	
	/** 保存错误信息到文件中 */
	private String saveCrashInfo2File(Throwable ex) {

		try {
			// The report's first line is one JSON object holding crashtitle from ex.toString(),
			// every collected info entry, and userOpenid when a login result exists; an error
			// reading the login is swallowed so the report still goes out.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("crashtitle", ex.toString());
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : infos.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				jsonObject.put(key, value);
			}
			try {
				if (UserUtil.getLoginResult() != null){
					jsonObject.put("userOpenid", UserUtil.getLoginResult().getOpenid());
				}
			} catch (Exception e) {
			}
			

			sb.append(jsonObject.toString() + "\n");

			Writer tempWriter = new StringWriter();
			PrintWriter tempPwWriter = new PrintWriter(tempWriter);
			Throwable causeThrowable = ex.getCause();
			 //循环着把所有的异常信息写入writer中 
			while (causeThrowable != null){
				causeThrowable.printStackTrace(tempPwWriter);
				causeThrowable = causeThrowable.getCause();
			}
			tempPwWriter.close();
			tempWriter.toString();
			
			Writer writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			
			//将出错的栈信息输出到printWriter中
			ex.printStackTrace(pw);
			// printStackTrace includes the "Caused by" chain, so after the JSON line the file
			// holds the full trace of ex and its causes.
			sb.append(writer.toString());
			
			writer.close();
			pw.close();
			
			//保存文件，设置文件名
			String time = sdf.format(new Date());
			// The time part uses yyyy-MM-dd_HH_mm_ss, so two crashes in the same second get the
			// same name, and the later write replaces the earlier file.
			String fileName = "crash_" + time + ".log";
			//若存在SD卡则将错误日志文件保存到SD卡中
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
				// Target is external storage root / KP_CRASH_PATH / PACKAGE_NAME / nosend /; if
				// mkdirs fails, the FileOutputStream below throws and the catch logs it.
				String path =  Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + KPSuperConstants.KP_CRASH_PATH + File.separator
						+ KPSuperConstants.PACKAGE_NAME + File.separator + "nosend" + File.separator;
				//创建目录
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				try (FileOutputStream fos = new FileOutputStream(path + fileName)) {
					// getBytes() encodes with the platform default charset.
					fos.write(sb.toString().getBytes());
				}
			}
			
			// The name is returned even when storage is not mounted and no file was written.
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing log file...", e);
			
		}
		
		return null;
	}

	/**收集设备参数信息 */
	private void collectDeviceInfo(Context ctx) {
		PackageManager pm = ctx.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);

			if (pi != null) {
				// Appending to a StringBuilder turns a null versionName into the text "null"
				// instead of throwing.
				String versionName = new StringBuilder().append(pi.versionName).toString();
				String versionCode =  new StringBuilder().append(pi.versionCode).toString();
				
				// These two keys end in a full-width colon, which becomes part of the JSON key in
				// the report.
				infos.put("versionName：", versionName);
				infos.put("versionCode：", versionCode);
			}

			Field[] fields = Build.class.getDeclaredFields();

			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				try {
					// Build fields are static, so null is the receiver; a field holding null
					// throws in toString and the empty catch skips it.
					Object value = field.get(null);
					infos.put(name, value.toString());
					
				} catch (Exception e) {
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
	}
	
}
