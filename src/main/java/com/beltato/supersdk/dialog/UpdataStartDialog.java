/*
 * First step of the update flow: shows the game name, the download size and a button to start the
 * download. Each onResume starts a background size query, whose result reaches the UI through the
 * handler, and checks the files on disk: a leftover .temp file brings up the Wi-Fi prompt, while a
 * finished file switches straight to the install dialog. Accepting the Wi-Fi prompt connects and
 * queues the download, then swaps this dialog for the loading dialog; the close icon swaps it for
 * the pause dialog.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.download.DownloadInfo;
import com.beltato.supersdk.download.DownloadStartButton;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.intf.IConnectedCallBack;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("ValidFragment")
public class UpdataStartDialog extends BaseDialog implements View.OnClickListener {

	View contentView;
	private DownloadStartButton kp_up_step_one_tv;
	private ImageView kp_start_down_close_iv;
	TextView app_info_text_tv;// 游戏大小信息
	/**
	 * Suffix added to the full save path to name the temporary file that sits next to the target
	 * file.
	 */
	public static final String POSTFIX_FILE_NAME = ".temp";
	/**
	 * Bound to the looper of the thread that builds the dialog, so the size text is set on that
	 * thread rather than on the query thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (app_info_text_tv != null) {
				// arg1 holds the content length in bytes, cut down to whole megabytes: 52,428,800
				// gives 50, anything under 1,048,576 gives 0, and an unknown length of -1 also
				// gives 0.
				int size = msg.arg1 / (1024 * 1024);
				String text = String.format("  准备高速下载《%s》(%dMB)",
						DialogManager.getInstance().getDownloadInfo().getGameName(), size);
				app_info_text_tv.setText(text);
			}
		}
	};

	public UpdataStartDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_text");
		kp_up_step_one_tv = (DownloadStartButton) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_up_step_one_tv");
		kp_start_down_close_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_start_down_close_iv");
		app_info_text_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"app_info_text_tv");
		kp_up_step_one_tv.setDownloadInfo(DialogManager.getInstance().getDownloadInfo());
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		querySize();
		JumpDialog();
	}

	/**
	 * 显示要下载APP的大小
	 */
	private void querySize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Malformed URLs and network errors are swallowed, which leaves the size text as
				// it was.
				try {
					URL url = new URL(DialogManager.getInstance().getDownloadInfo().getUrl());
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					Message msg = new Message();
					msg.what = 0;
					// getContentLength opens the connection and reads the length header, returning
					// -1 when the server sends none.
					msg.arg1 = con.getContentLength();
					con.disconnect();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
				} catch (IOException e) {
				}
			}
		}).start();
	}

	private void JumpDialog() {
		DownloadInfo downloadInfo = DialogManager.getInstance().getDownloadInfo();
		File file = new File(downloadInfo.getSaveDir(), downloadInfo.getSaveName());
		String path = file.getAbsolutePath();
		File targetFile = new File(path + POSTFIX_FILE_NAME);

		// When neither file exists the dialog stays as it is and waits for the button.
		if (targetFile.exists()) {
			// 临时文件存在
			shouNoWifiTipsDialog();
		} else {
			// 当临时文件不存在时，判断下载文件是否存在
			if (file.exists()) {
				// 文件存在，显示安装对话框
				DialogManager.getInstance().showInstallDialog(mContext);
				DialogManager.getInstance().dismissStartDialog();
			}
		}
	}

	/*
	 * 展示提示wifi状态对话框
	 */
	private void shouNoWifiTipsDialog() {
		WifiDownloadDialog.show(mContext, new WifiDownloadDialog.OnWifiDownloadListener() {
			@Override
			public void onChose(boolean isChosen) {
				// The new download task is queued only from the callback passed to
				// connectDownloadTask; declining the prompt pauses the task instead.
				if (isChosen) {
					BaseDownloadOperate.connectDownloadTask(mContext, kp_up_step_one_tv.getDownloadInfo(),
							new IConnectedCallBack() {
								@Override
								public void doTask() {
									BaseDownloadOperate.addNewDownloadTask(mContext,
											kp_up_step_one_tv.getDownloadInfo());
								}
							});
					DialogManager.getInstance().showLoadingDialog(mContext);
					DialogManager.getInstance().dismissStartDialog();
				} else {
					BaseDownloadOperate.pauseDownloadTask(mContext, kp_up_step_one_tv.getDownloadInfo());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == kp_up_step_one_tv.getId()) {
			File file = new File(DialogManager.getInstance().getDownloadInfo().getSaveDir(),
					DialogManager.getInstance().getDownloadInfo().getSaveName());
			// A missing target file means nothing has been downloaded yet, so the Wi-Fi prompt
			// runs; otherwise the install dialog opens while this one stays.
			if (!file.exists()) {
				shouNoWifiTipsDialog();
				return;
			}
			DialogManager.getInstance().showInstallDialog(mContext);
		} else if (id == kp_start_down_close_iv.getId()) {
			DialogManager.getInstance().showPauseDialog(mContext);
			DialogManager.getInstance().dismissStartDialog();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		kp_up_step_one_tv.setOnClickListener(this);
		kp_start_down_close_iv.setOnClickListener(this);
	}

	@Override
	public void removeListener() {
		super.removeListener();
		kp_up_step_one_tv.setOnClickListener(null);
		kp_start_down_close_iv.setOnClickListener(null);
	}
}
