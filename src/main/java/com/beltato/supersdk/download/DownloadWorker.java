/*
 * Runs one download for a DownloadInfo on whatever thread calls run, writing progress back into
 * that info and announcing each state change through report. Another thread stops it with
 * requestStop. The loop checks that flag between reads, so a stop takes effect only after the
 * current block has been written. When the download ends, the worker is removed through
 * BaseDownloadOperate, and only then is the final state broadcast.
 */
package com.beltato.supersdk.download;

import android.content.Context;
import android.content.Intent;

import com.beltato.supersdk.dialog.UpdataStartDialog;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务(在自己的线程里运行)：数据先写进 saveDir/saveName + ".temp"，已有临时文件时用 Range 续传(服务器不回 206 就从头下)，
 * 下完改名为 saveName。状态和进度由 report 以广播发出。
 */
public class DownloadWorker implements Runnable {
	/** 下载广播的 action；extra：EXTRA_ID、EXTRA_STATE (State 的名字)、EXTRA_DSIZE、EXTRA_FSIZE (long) */
	public static final String ACTION_DOWNLOAD = "com.beltato.supersdk.download.STATE";
	public static final String EXTRA_ID = "identification";
	public static final String EXTRA_STATE = "state";
	public static final String EXTRA_DSIZE = "dSize";
	public static final String EXTRA_FSIZE = "fSize";

	private final Context mContext;
	private final DownloadInfo mInfo;
	private volatile State mStop;// PAUSING 或 CANCELING：要线程停下

	public DownloadWorker(Context context, DownloadInfo info) {
		// Only the application context is kept, so the worker does not hold on to the caller's
		// context for the length of the download.
		mContext = context.getApplicationContext();
		mInfo = info;
	}

	/** 让线程读完当前一块后停下，state 为 PAUSING 或 CANCELING */
	public void requestStop(State state) {
		mStop = state;
	}

	@Override
	public void run() {
		File temp = getTempFile(mInfo);
		State end;
		try {
			report(mContext, mInfo, State.CONNECT);
			long done = temp.length();
			HttpURLConnection con = (HttpURLConnection) new URL(mInfo.getUrl()).openConnection();
			if (done > 0) {
				con.setRequestProperty("Range", "bytes=" + done + "-");
			}
			// Without a Range header a server normally answers 200, so a fresh download also lands
			// here and starts from 0.
			if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				done = 0;// 不是续传：从头下载
			}
			mInfo.setdSize(done);
			// fSize is derived from the resumed offset plus the length of the rest. For example,
			// 4000 bytes on disk plus a Content-Length of 6000 for the remaining range gives
			// 10000.
			mInfo.setfSize(done + con.getContentLength());
			new File(mInfo.getSaveDir()).mkdirs();
			int n = 0;
			// The temp file is opened for append only when resuming. When done is 0, the file is
			// truncated and written from the start.
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
				byte[] buf = new byte[8192];
				long last = 0;
				// n keeps the last read result: -1 at the end of the stream, or a non-negative
				// count when the loop left because a stop was requested, including the initial 0
				// if the stop came before the first read.
				while (mStop == null && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					mInfo.setdSize(done += n);
					// No progress is reported once a stop is pending, so the next broadcast is the
					// final state.
					if (mStop == null && System.currentTimeMillis() - last >= 200) {// 进度最多每 200 ms 报一次
						last = System.currentTimeMillis();
						report(mContext, mInfo, State.DOWNLOADING);
					}
				}
			}
			// A cancel deletes the partial data and returns the info to NEW with dSize 0, so the
			// next start begins from byte 0.
			if (mStop == State.CANCELING) {
				temp.delete();
				mInfo.setdSize(0);
				end = State.NEW;
			} else if (n >= 0) {// 没读到结尾
				// A pause keeps the temp file, and its length becomes the Range offset on the next
				// run.
				end = State.PAUSED;
			} else {
				end = temp.renameTo(new File(mInfo.getSaveDir(), mInfo.getSaveName())) ? State.DOWNLOADED
						: State.FAILED;
			}
		} catch (IOException e) {
			// Any IOException, from connecting, reading or writing, ends as FAILED. The temp file
			// stays, so a retry resumes from its length.
			end = State.FAILED;
		}
		// The worker is removed before the final report, so by the time the last broadcast goes
		// out, this worker is no longer registered.
		BaseDownloadOperate.removeWorker(mInfo);
		report(mContext, mInfo, end);
	}

	/** saveDir/saveName 的临时文件 */
	public static File getTempFile(DownloadInfo info) {
		// The suffix is added to the absolute path of saveDir/saveName, so the temp file sits
		// beside the final file in the same directory.
		return new File(new File(info.getSaveDir(), info.getSaveName()).getAbsolutePath()
				+ UpdataStartDialog.POSTFIX_FILE_NAME);
	}

	/** 设置 info 的状态，并把状态和大小以广播发给本应用 */
	public static void report(Context context, DownloadInfo info, State state) {
		info.setState(state);
		context.sendBroadcast(new Intent(ACTION_DOWNLOAD).setPackage(context.getPackageName())
				.putExtra(EXTRA_ID, info.getIdentification())
				.putExtra(EXTRA_STATE, state.name())
				.putExtra(EXTRA_DSIZE, info.getdSize())
				.putExtra(EXTRA_FSIZE, info.getfSize()));
	}
}
