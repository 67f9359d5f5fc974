package com.beltato.supersdk.model.response;

/**
 * 公告信息. type "1" is shown at once, type "2" is kept and shown instead of login.
 */
public class NotifyInfo {
	/** 是否可关闭 */
	private boolean canClose;
	private String content;
	/** 遮罩 */
	private int shade;
	private String title;
	private String type;

	public boolean isCanClose() {
		return canClose;
	}

	public void setCanClose(boolean canClose) {
		this.canClose = canClose;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShade(int shade) {
		this.shade = shade;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
