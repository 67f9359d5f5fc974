package com.beltato.supersdk.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Debug log to logcat under the caller's tag; empty text is skipped as in LogUtil.
 */
public class CLog {

    public static void d(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.d(tag, msg);
    }
}
