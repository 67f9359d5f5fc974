/*
 * Sends log messages to FileUtil.writeCharToLogFile, giving each level its own target name, with
 * both d overloads sharing dData. Every method except out first drops a null or empty message.
 */
package com.beltato.supersdk.utils;

import android.text.TextUtils;

public class LogUtil {
    public static final String TAG = "KP_SDK_LOG";

    /**
     * Accepts any object and writes its toString form, so a null argument throws
     * NullPointerException instead of being skipped.
     */
    public static void out(Object input) {
        FileUtil.writeCharToLogFile("outData",input.toString());
    }

    public static void e(String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }

        FileUtil.writeCharToLogFile("eData",input);
    }

    public static void i(String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        FileUtil.writeCharToLogFile("iData",input);
    }

    public static void d(String tag, String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        FileUtil.writeCharToLogFile("dData",input);
    }

    public static void d(String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        FileUtil.writeCharToLogFile("dData",input);
    }

    public static void w(String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }

        FileUtil.writeCharToLogFile("wData",input);
    }

    // Intentionally a no-op.
    public static void debugOut(String line) {
    }



}
