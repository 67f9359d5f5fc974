/*
 * Shows a title and HTML-formatted text in a non-cancelable dialog with an optional close button.
 * setShowContent stores the values, and initView copies them into the views only once, during
 * onCreate, so values set after the dialog has been created are not shown.
 */
package com.beltato.supersdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

public class NotifyDialog extends BaseNothingDialog {
	private View contentView;
	private TextView tvTitle;
	private TextView tvContent;
	private View tvNext;

	private String title = "";
	private String content = "";
	private View btnClose;
	/**
	 * When false the close button is hidden, and since the base dialog cannot be cancelled, only
	 * code can dismiss it.
	 */
	private boolean canclose = false;

	public NotifyDialog(Context context) {
		super(context);
	}

	/**
	 * Returns this so the call can be chained before show().
	 */
	public NotifyDialog setShowContent(String title, String content,
			boolean canClose) {
		this.title = title;
		this.content = content;
		this.canclose = canClose;
		return this;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_float_login");
		setContentView(contentView);

		initView();


	}

	private void initView() {
		tvTitle = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_float_notify_title");
		tvContent = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_float_notify_content");

		btnClose = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "beltato_complete_go_game_bt");
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotifyDialog.this.dismiss();
			}
		});
		if(canclose) {
			btnClose.setVisibility(View.VISIBLE);
		} else {
			btnClose.setVisibility(View.GONE);
		}
		tvTitle.setText(title);
		tvContent.setText(Html.fromHtml(content));
	}

}
