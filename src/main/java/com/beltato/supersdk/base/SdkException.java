/*
 * Unchecked SDK error; a JSONException cause gets a fixed parse-error message, and a wrapped
 * SdkException passes on its errorCode.
 */
package com.beltato.supersdk.base;

import org.json.JSONException;

public final class SdkException extends RuntimeException {
	private int errorCode = 0;

	public SdkException(Exception cause) {
		super(cause instanceof JSONException ? "数据解析错误" : cause.getMessage());
		if (cause instanceof SdkException)
			errorCode = ((SdkException) cause).errorCode;
	}

	public SdkException(String message) {
		super(message);
	}
}
