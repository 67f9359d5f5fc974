/*
 * Derives local file names from download URLs.
 */
package com.beltato.supersdk.utils.download.util;

public final class DownloadStringUtil {

	/**
	 * 取 url 路径的最后一段(去掉 ? 后的参数)作文件名，withSuffix 为 false 时去掉扩展名
	 */
	public static String getFileName(String url, boolean withSuffix) {
		String name = url.split("\\?")[0];
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return withSuffix || dot < 0 ? name : name.substring(0, dot);
	}
}
