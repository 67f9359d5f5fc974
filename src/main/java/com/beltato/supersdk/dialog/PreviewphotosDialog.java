/*
 * Full-width preview of one image: either a photo from the shared PictrueData list or, when an
 * image URL is passed, a single picture loaded from that URL. In list mode the delete label
 * removes the photo on screen, notifies the listener and closes the dialog through DialogManager
 * once the list is empty, and a horizontal swipe switches to the next photo. In URL mode delete is
 * hidden and swipes are ignored.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.callback.NoticeListener;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.model.PictrueData;
import com.beltato.supersdk.utils.NormalLoadPictrueUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 预览图片和删除图片
 */
@SuppressLint("ValidFragment")
public class PreviewphotosDialog extends BaseNothingDialog implements View.OnClickListener {

	private View contentView;

	private NoticeListener mNoticeListener;
	private ImageView kp_preview_back_tv;// 返回
	private TextView kp_preview_title_tv;// 标题
	private TextView kp_preview_del_tv;// 删除
	private ImageView kp_preview_iv;// imageview
	private Context mContext;
	/**
	 * Touch x positions of the last press and release, compared to detect a swipe.
	 */
	float downX = 0;
	float upX = 0;
	String imageUrl = null;
	
	Handler mHandler = new Handler();

	@SuppressLint("ValidFragment")
	public PreviewphotosDialog(Context context, NoticeListener noticeListener, String imageUrl) {
		super(context);
		this.mContext = context;
		this.mNoticeListener = noticeListener;
		this.imageUrl = imageUrl;
	}

	/**
	 * Follows the chain of ContextWrapper base contexts until it reaches an Activity; returns null
	 * when the chain ends at a context that is neither.
	 */
	private Activity scanForActivity(Context context) {
		while (context != null) {
			if (context instanceof Activity) {
				return (Activity) context;
			} else if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			} else {
				return null;
			}
		}

		return null;
	}

	@Override
	public void show() {
		super.show();

		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();

		// Height is the screen height less the top of the activity's visible frame, so the status
		// bar area stays uncovered: a 1920 px display with a frame top of 72 gives 1848. The
		// context must unwrap to an Activity for this lookup to work.
		Rect frame = new Rect();
		Window window = scanForActivity(mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		lp.height = display.getHeight() - top;

		lp.dimAmount = 0.0f;// 设置透明度
		getWindow().setAttributes(lp);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swipes are handled only in list mode, and with fewer than two photos a release does
		// nothing extra. A horizontal move of more than 50 px in either direction shows the next
		// photo model; for example, down at 300 and up at 200 gives 100 and switches, while moves
		// of 50 or less are ignored. The event is always passed on to the superclass.
		if (TextUtils.isEmpty(imageUrl)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				upX = event.getX();
				if (PictrueData.getInstance().getLists().size() < 2) {
					return super.onTouchEvent(event);
				}
				if (downX - upX > 50) {
					kp_preview_iv.setImageBitmap(PictrueData.getInstance().getNextPhotoModel().getOriginalImg());
				} else if (upX - downX > 50) {
					kp_preview_iv.setImageBitmap(PictrueData.getInstance().getNextPhotoModel().getOriginalImg());
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_service_preview_photo");

		setContentView(contentView);

		kp_preview_back_tv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_preview_back_tv");
		kp_preview_title_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_preview_title_tv");
		kp_preview_del_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"kp_preview_del_tv");
		kp_preview_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_preview_iv");
		kp_preview_back_tv.setOnClickListener(this);
		kp_preview_del_tv.setOnClickListener(this);

		kp_preview_title_tv.setText("图片预览");
		// Shows the photo whose id is current in PictrueData, if there is one.
		if (PictrueData.getInstance().getPhotoModel(PictrueData.getInstance().getPremierid()) != null) {
			kp_preview_iv.setImageBitmap(PictrueData.getInstance()
					.getPhotoModel(PictrueData.getInstance().getPremierid()).getOriginalImg());
		}
		
		if (!TextUtils.isEmpty(imageUrl)) {
			kp_preview_del_tv.setVisibility(View.GONE);
			NormalLoadPictrueUtils tool = new NormalLoadPictrueUtils();
			tool.getPicture(imageUrl, kp_preview_iv);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == kp_preview_back_tv.getId()) {
			DialogManager.getInstance().dismissPreviewPhotosDialog();
		} else if (v.getId() == kp_preview_del_tv.getId()) {
			// The id is read before moving to the next image, and that id is the one the listener
			// receives and the one removed. If loading the next image throws, the old image stays
			// on screen.
			String pictrueID = PictrueData.getInstance().getPremierid();
			try {
				kp_preview_iv.setImageBitmap(PictrueData.getInstance().getNextPhotoModel().getOriginalImg());
			} catch (Exception e) {
			}
			if (mNoticeListener != null) {
				mNoticeListener.onDialogDelClick(pictrueID);
			}
			PictrueData.getInstance().remove(pictrueID);
			// 当前图片集合为0,关闭当前对话框
			if (PictrueData.getInstance().getLists().size() == 0) {
				DialogManager.getInstance().dismissPreviewPhotosDialog();
			}
		}

	}
}
