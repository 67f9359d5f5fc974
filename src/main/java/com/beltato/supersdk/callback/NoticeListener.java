package com.beltato.supersdk.callback;

/**
 * Told by the photo preview dialog which picture the user deleted.
 */
public interface NoticeListener {

    /**
     * 删除图片点击, pictrueID 为被删除图片的 id
     */
    void onDialogDelClick(String pictrueID);
}
