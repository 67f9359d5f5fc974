/*
 * Shows a loading image in a dialog that inherits the non-cancelable setup, so it stays up until
 * code dismisses it; the layout, the image view and the drawable are all looked up by name through
 * ReflectResource when the dialog is first created.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class LoadingDialog extends BaseNothingDialog {

	View contentView;

	@SuppressLint("ValidFragment")
	public LoadingDialog(Context mContext) {
		super(mContext);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("sdk_loading_dialog");
		setContentView(contentView);
		ImageView image = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_loading_dialog_img");
		image.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("page_loading"));
	}

}
