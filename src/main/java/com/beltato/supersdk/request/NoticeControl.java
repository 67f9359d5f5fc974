/*
 * Fetches game notices for a deepattach value and applies them. fetchNotices saves the caller's
 * callback and starts a NoticeTask with this object as its listener. onSuccess parses the reply,
 * DES-decodes its data into a JSON array and handles each notice according to its shadetype.
 * onDone on the saved callback runs after every reply, failure or cancel, so the caller always
 * continues whether or not notices arrived.
 */
package com.beltato.supersdk.request;

import android.content.Context;

import com.beltato.supersdk.callback.KPRequestCallBack;
import com.beltato.supersdk.components.AccountManager;
import com.beltato.supersdk.dialog.NotifyDialog;
import com.beltato.supersdk.task.NoticeTask;
import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeControl extends BaseControl implements KPRequestCallBack {
	private NoticeCallback callback;
	
	public NoticeControl(Context context) {
		super(context);
	}
	
	public final void fetchNotices(String deepAttach, NoticeCallback callback) {
		this.callback = callback;
		LogUtil.d("checkGame", "开始验证游戏版本(工告遮罩)");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deepattach", deepAttach));
		NoticeTask task = new NoticeTask(params, this, this.mContext);
		task.execute();
	}

	@Override
	public final void onSuccess(Object result) {
		String res = (String) result;
		ObjectMapper mapper = new ObjectMapper();
		LogUtil.d("checkGame", "服务器返回：　" + res);
		try {
			ResultWrapper wrapper = mapper.readValue(res.getBytes(), ResultWrapper.class);
			int code = wrapper.getCode().intValue();
			// Any code other than 1 means there are no notices; a null code throws and is caught
			// below, and onDone still runs.
			if (code == 1) {
				String encrypted = wrapper.getData().toString().trim();
				String decrypted = DesUtil.decode(encrypted);
				LogUtil.d("checkGame", "解析data：　" + decrypted);
				JSONArray array = new JSONArray(decrypted);
				List<NotifyInfo> notices = new ArrayList<NotifyInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject notice = array.getJSONObject(i);
					NotifyInfo info = new NotifyInfo();
					// close, scontent, stitle and shadetype are required and throw if missing,
					// which ends the loop and leaves notices already handled in place. shade
					// defaults to 0, and only the string "1" makes a notice closable.
					info.setCanClose("1".equals(notice.getString("close")));
					info.setContent(notice.getString("scontent"));
					info.setShade(notice.optInt("shade", 0));
					info.setTitle(notice.getString("stitle"));
					info.setType(notice.getString("shadetype"));
					LogUtil.d("checkGame", "公告内容:" + info);
					// Type 1 shows a dialog at once and sets loginEnabled to whether the notice
					// can be closed, type 2 is stored on AccountManager, and any other type is
					// ignored.
					switch (info.getType()) {
					case "1":
						AccountManager.getInstance().loginEnabled = info.isCanClose();
						NotifyDialog dialog = new NotifyDialog(this.mContext);
						dialog.setShowContent("" + info.getTitle(), "" + info.getContent(), info.isCanClose());
						dialog.show();
						break;
					case "2":
						AccountManager.getInstance().setNotifyInfo(info);
						break;
					}
				}
			}
			else {
				//无需公告,不做处理
				LogUtil.d("checkGame", "获取公告信息失败, 无需公告:");
			}
		}
		catch (Exception e) {
			LogUtil.e("NoticeControl.onSuccess:" + e.getMessage());
		}
		if (this.callback != null) {
			this.callback.onDone();
		}
	}

	@Override
	public final void onFailure(Object result) {
		LogUtil.d("checkGame", "获取公告信息失败:" + result);
		if (this.callback != null) {
			this.callback.onDone();
		}
	}

	@Override
	public final void onCancel(Object result) {
		if (this.callback != null) {
			this.callback.onDone();
		}
	}
	
	public interface NoticeCallback {
		
		void onDone();
	}
}
