package com.beltato.supersdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.beltato.supersdk.manager.KPSuperSDKManager;

/**
 * Call on the main thread. A null context falls back to the one the SDK was started with.
 */
public class ToastUtil {

    public static void showToast(String msg, Context context) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        if (context == null) {
            context = KPSuperSDKManager.getInstance().getContext();
        }
        Toast.makeText(context, msg, duration).show();
    }
}
