/*
 * Generic envelope for a JSON response, binding a payload of type T plus a success flag, error
 * code, error message and callback URL. The field-level @JsonProperty annotations bind each value
 * to its field name exactly as written, such as Data or ErrorCode.
 */
package com.beltato.supersdk.model.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * UC返回消息包装器
 */
public class UCResultWrapper<T> {

	/** 返回结果包装对象 */
	@JsonProperty
	private T Data;
	/** 是否成功 */
	@JsonProperty
	private Boolean Success;
	/** 错误码 */
	@JsonProperty
	private Integer ErrorCode;
	/** 错误信息 */
	@JsonProperty
	private String ErrorMessage;
	/** 回调地址 */
	@JsonProperty
	private String CallBackUrl;

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}

	/**
	 * Success and ErrorCode are boxed, so they stay null when never set, and unboxing a null
	 * throws NullPointerException.
	 */
	public Boolean getSuccess() {
		return Success;
	}

	public void setSuccess(Boolean success) {
		Success = success;
	}

	public Integer getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(Integer errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public String getCallBackUrl() {
		return CallBackUrl;
	}

	public void setCallBackUrl(String callBackUrl) {
		CallBackUrl = callBackUrl;
	}

}
