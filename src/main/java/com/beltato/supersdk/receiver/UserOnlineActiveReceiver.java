/*
 * On each time-tick broadcast, decides from persisted KPAppSetting state whether to start an
 * AnalysisTask report. The state is a status flag plus start and end timestamps. The task
 * callbacks in execAnalys write the state: success sets status true, failure or cancel sets it
 * false, and each records the end time. The start time is reset only when the outcome flips, so it
 * marks the first report of the current run of equal outcomes. One instance sits in a static field
 * and is dropped once the app's package stops running.
 */
package com.beltato.supersdk.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.beltato.supersdk.callback.RequestCallBack;
import com.beltato.supersdk.task.AnalysisTask;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.Utils;

public class UserOnlineActiveReceiver extends BroadcastReceiver {

	/**
	 * Durations in milliseconds, e.g. oneMinutes is 60 000; the largest, twoHour, is 7 200 000 and
	 * fits easily in int arithmetic before widening.
	 */
	long oneMinutes = 1 * 60 * 1000; // 一分钟
	long tenMinutes = 10 * 60 * 1000; // 十分钟
	long twentyMinutes = 20 * 60 * 1000; // 二十分钟
	long halfHour = 30 * 60 * 1000; // 半小时
	long oneHour = 60 * 60 * 1000; // 1个小时
	long twoHour = 2 * 60 * 60 * 1000; // 2个小时

	/**
	 * Static so that getInstance hands out one receiver and onReceive can unregister that same
	 * object; getUserOnlineActiveReceiver does not create it and may return null.
	 */
	private static UserOnlineActiveReceiver userOnlineActiveReceiver = null;
	private AnalysisTask eventStatTask = null;

	public static UserOnlineActiveReceiver getUserOnlineActiveReceiver() {
		return userOnlineActiveReceiver;
	}

	public static UserOnlineActiveReceiver getInstance() {
		if (userOnlineActiveReceiver == null) {
			userOnlineActiveReceiver = new UserOnlineActiveReceiver();
		}
		return userOnlineActiveReceiver;
	}

	private UserOnlineActiveReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			// When the package is no longer running, the receiver unregisters itself from the
			// application context and clears the static field, so later ticks are not handled;
			// with a null field the check is skipped.
			if (userOnlineActiveReceiver != null) {
				if (!Utils.isRunning(context, context.getPackageName())) {
					context.getApplicationContext().unregisterReceiver(userOnlineActiveReceiver);
					userOnlineActiveReceiver = null;
					return;
				}
			}

			String action = intent.getAction();

			// Default false means that with no saved status the tick takes the failure branch,
			// where an end time of 0 triggers a report at once.
			boolean analys_status = KPAppSetting.getInstance(context).loadBooleanKey(KPAppSetting.APP_ANALYS_STATUS, false);

			// Only ACTION_TIME_TICK is acted on; other actions pass with no effect, and a null
			// action throws inside the try and is only logged.
			if (action.equals(Intent.ACTION_TIME_TICK)) { // 每分钟走一次
				if (!analys_status) {
					Long startTime = KPAppSetting.getInstance(context).loadLongKey(KPAppSetting.APP_STATES_TIME_STAR, 0L);
					Long endTime = KPAppSetting.getInstance(context).loadLongKey(KPAppSetting.APP_STATES_TIME_END, 0L);

					// In this branch the run is a series of failures. Each branch fires when the
					// previous run length falls in one window and the time since the run started
					// has reached the next window. Retries therefore land about 1, 2, 3, 13, 23
					// and 33 minutes after the first failure. For example, with start 0, end 90 s
					// and now 130 s, the run is in [1,2) min and now is in [2,3) min, so it
					// reports. A run whose next window has passed reports half an hour after its
					// last report.
					Long maxDisplayTime = endTime - startTime; // 上次在线激活时，第一次有上报服务器情况和上次统计最后一次的时间差

					Long dqdisplayTime = System.currentTimeMillis() - startTime; // 当前时间减去上次统计第一次的时间差

					if (endTime == 0) { // 还没有统计过，直接上报
						execAnalys(context);
					} else if (maxDisplayTime >= 0 && maxDisplayTime < oneMinutes
							&& dqdisplayTime >= oneMinutes && dqdisplayTime < oneMinutes << 1) { // 前三分钟每分钟上报一次
						execAnalys(context);
					} else if (maxDisplayTime >= oneMinutes && maxDisplayTime < oneMinutes << 1 && dqdisplayTime >= oneMinutes << 1
							&& dqdisplayTime < oneMinutes * 3) {
						execAnalys(context);
					} else if (maxDisplayTime >= oneMinutes << 1 && maxDisplayTime < oneMinutes * 3 && dqdisplayTime >= oneMinutes * 3
							&& dqdisplayTime < oneMinutes * 3 + tenMinutes) { // 之后每十分钟上报一次
						execAnalys(context);
					} else if (maxDisplayTime >= oneMinutes * 3 && maxDisplayTime < oneMinutes * 3 + tenMinutes && dqdisplayTime >= oneMinutes * 3 + tenMinutes
							&& dqdisplayTime < oneMinutes * 3 + (tenMinutes << 1)) {
						execAnalys(context);
					} else if (maxDisplayTime >= oneMinutes * 3 + tenMinutes && maxDisplayTime < oneMinutes * 3 + (tenMinutes << 1)
							&& dqdisplayTime >= oneMinutes * 3 + (tenMinutes << 1) && dqdisplayTime < oneMinutes * 3 + halfHour) {
						execAnalys(context);
					} else if (maxDisplayTime >= oneMinutes * 3 + (tenMinutes << 1) && maxDisplayTime < oneMinutes * 3 + halfHour
							&& dqdisplayTime >= oneMinutes * 3 + halfHour) {
						execAnalys(context);
					} else if (System.currentTimeMillis() - endTime >= halfHour) { // 上次统计时间跟当前时间超过了半小时，那就直接统计一次
						execAnalys(context);
					}

				} else {
					Long startTime = KPAppSetting.getInstance(context).loadLongKey(KPAppSetting.APP_STATES_TIME_STAR, 0L); // 这次的第一次服务器返回成功的启动，这个时间是上次的
					Long endTime = KPAppSetting.getInstance(context).loadLongKey(KPAppSetting.APP_STATES_TIME_END, 0L);// 这次的最后服务器返回成功时间

					// After a success, the next report waits 30 minutes from the last recorded
					// end. For example, end 0 and now 1 800 000 ms reports, but 1 799 999 does
					// not.
					Long dqdisplayTime = System.currentTimeMillis() - endTime; // 当前时间减去跟统计最后一次的时间差

					if (dqdisplayTime >= halfHour) {
						execAnalys(context);
					}
				}
			}

		} catch (Exception e) {
			// Any exception or error is logged and kept inside onReceive, so one bad tick does not
			// stop later ones.
			LogUtil.e("UserOnlineActiveReceiver.onReceive: 用户在线激活记录统计广播出现错误: " + e.getMessage());
		} catch (Throwable e) {
			LogUtil.e("UserOnlineActiveReceiver.onReceive: 用户在线激活记录统计广播出现错误: " + e.getMessage());
		}

	}

	@SuppressLint("NewApi")
	public void execAnalys(final Context context) {
		// An unfinished earlier task is cancelled before a new one starts, and the field always
		// points at the latest task.
		if (eventStatTask != null && eventStatTask.getStatus() != AsyncTask.Status.FINISHED) {
			eventStatTask.onCancel();
		}
		eventStatTask = new AnalysisTask(new RequestCallBack() {

			@Override
			public void onSuccess(Object msg) {
				// Default true means a first success with no saved status leaves the start time
				// alone and only sets status and end.
				boolean analys_status = KPAppSetting.getInstance(context).loadBooleanKey(KPAppSetting.APP_ANALYS_STATUS, true);
				if (!analys_status) {
					KPAppSetting.getInstance(context).saveLongKey(KPAppSetting.APP_STATES_TIME_STAR, System.currentTimeMillis());
				}
				KPAppSetting.getInstance(context).saveBooleanKey(KPAppSetting.APP_ANALYS_STATUS, true);
				KPAppSetting.getInstance(context).saveLongKey(KPAppSetting.APP_STATES_TIME_END, System.currentTimeMillis());
			}

			@Override
			public void onfailure(Object msg) {
				// Start is reset only on the switch from success to failure, giving the failure
				// run's origin that the tick windows measure from.
				boolean analys_status = KPAppSetting.getInstance(context).loadBooleanKey(KPAppSetting.APP_ANALYS_STATUS, true);
				if (analys_status) {
					KPAppSetting.getInstance(context).saveLongKey(KPAppSetting.APP_STATES_TIME_STAR, System.currentTimeMillis());
				}
				KPAppSetting.getInstance(context).saveBooleanKey(KPAppSetting.APP_ANALYS_STATUS, false);
				KPAppSetting.getInstance(context).saveLongKey(KPAppSetting.APP_STATES_TIME_END, System.currentTimeMillis());
			}

			@Override
			public void onCancle(Object msg) {

				// A cancelled report is recorded exactly like a failure: status false, end now,
				// start reset on a flip from success.
				boolean analys_status = KPAppSetting.getInstance(context).loadBooleanKey(KPAppSetting.APP_ANALYS_STATUS, true);
				if (analys_status) {
					KPAppSetting.getInstance(context).saveLongKey(KPAppSetting.APP_STATES_TIME_STAR, System.currentTimeMillis());
				}
				KPAppSetting.getInstance(context).saveBooleanKey(KPAppSetting.APP_ANALYS_STATUS, false);
				KPAppSetting.getInstance(context).saveLongKey(KPAppSetting.APP_STATES_TIME_END, System.currentTimeMillis());
			}

		}, context);
		// When Utils.hasHoneycomb() is true, executeOnExecutor runs the task on the shared thread
		// pool instead of AsyncTask's default executor; otherwise plain execute() is used.
		if (Utils.hasHoneycomb()) {
			eventStatTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			eventStatTask.execute();
		}
	}

}
