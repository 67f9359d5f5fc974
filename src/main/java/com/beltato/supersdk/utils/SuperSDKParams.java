/*
 * Holds a mutable static crash-upload switch, off by default.
 */
package com.beltato.supersdk.utils;

public class SuperSDKParams {
	public static boolean SWITCH_CRASH_UPLOAD = false;//崩溃日志上传开关
}
