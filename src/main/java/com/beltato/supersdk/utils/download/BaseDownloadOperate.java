/*
 * Controls downloads, keeping at most one DownloadWorker thread per identification in a static
 * map. addNewDownloadTask registers and starts a worker, which calls removeWorker before its last
 * report so the task can start again. Pause and cancel ask a registered worker to stop and report
 * the transitional state at once.
 */
package com.beltato.supersdk.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltato.supersdk.download.DownloadInfo;
import com.beltato.supersdk.download.DownloadWorker;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;
import com.beltato.supersdk.utils.download.intf.IConnectedCallBack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务的操作；每个 identification 最多一个下载线程
 */
public final class BaseDownloadOperate {
	/**
	 * Keyed by getIdentification(); every access is inside synchronized (WORKERS), since UI calls
	 * and worker threads both touch it.
	 */
	private static final Map<String, DownloadWorker> WORKERS = new HashMap<>();

	/**
	 * 开始或续传下载：报 WAIT 并启动 info 指定的下载线程；已有线程在下载时不做什么，
	 * 线程类无法创建时报 NONE
	 */
	public static void addNewDownloadTask(Context context, DownloadInfo info) {
		DownloadWorker worker;
		synchronized (WORKERS) {
			// Checked and filled under one lock, so two quick taps on the same task start only one
			// worker.
			if (WORKERS.containsKey(info.getIdentification())) {
				return;
			}
			try {
				// The worker class needs a public (Context, DownloadInfo) constructor, since
				// getConstructor finds only public ones.
				worker = info.getDownloadWorkerClassName().getConstructor(Context.class, DownloadInfo.class)
						.newInstance(context, info);
			} catch (ReflectiveOperationException e) {
				DownloadWorker.report(context, info, State.NONE);
				return;
			}
			WORKERS.put(info.getIdentification(), worker);
		}
		// Reported and started outside the lock, so report never runs while WORKERS is held.
		DownloadWorker.report(context, info, State.WAIT);
		new Thread(worker).start();
	}

	/**
	 * 报 CONNECT，连接 url 取得文件大小(fSize)后在主线程调用 callBack.doTask()；连不上时报 FAILED
	 */
	public static void connectDownloadTask(final Context context, final DownloadInfo info,
			final IConnectedCallBack callBack) {
		DownloadWorker.report(context, info, State.CONNECT);
		new Thread(() -> {
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(info.getUrl()).openConnection();
				con.getResponseCode();// 连不上时抛出 IOException
				// getContentLength gives -1 when the server sends no length, and fSize is then -1.
				info.setfSize(con.getContentLength());
				con.disconnect();
				new Handler(Looper.getMainLooper()).post(callBack::doTask);
			} catch (IOException e) {
				DownloadWorker.report(context, info, State.FAILED);
			}
		}).start();
	}

	/**
	 * 取消：下载中的线程报 CANCELING，停下后删除临时文件并报 NEW；没有线程时直接删除临时文件并报 NEW
	 */
	public static void cancelDownloadTask(Context context, DownloadInfo info) {
		if (stop(context, info, State.CANCELING)) {
			return;
		}
		DownloadWorker.getTempFile(info).delete();
		info.setdSize(0);
		DownloadWorker.report(context, info, State.NEW);
	}

	/**
	 * 暂停：下载中的线程报 PAUSING，停下后报 PAUSED(临时文件保留)；没有线程时不做什么
	 */
	public static void pauseDownloadTask(Context context, DownloadInfo info) {
		stop(context, info, State.PAUSING);
	}

	/** 下载线程在最后一次报告前调用，之后同一任务可再次开始 */
	public static void removeWorker(DownloadInfo info) {
		synchronized (WORKERS) {
			WORKERS.remove(info.getIdentification());
		}
	}

	private static boolean stop(Context context, DownloadInfo info, State state) {
		DownloadWorker worker;
		synchronized (WORKERS) {
			worker = WORKERS.get(info.getIdentification());
		}
		if (worker == null) {
			return false;
		}
		// requestStop and report run outside the lock; the worker leaves WORKERS later through
		// removeWorker.
		worker.requestStop(state);
		DownloadWorker.report(context, info, state);
		return true;
	}
}
