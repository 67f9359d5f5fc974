package com.beltato.supersdk.model.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务端返回消息包装器: code, msg, the signature index r, the signature and the data. data is
 * DES-encoded text until HttpRequester.parseAndDecryptResult replaces it with the parsed object.
 */
public class ResultWrapper {

	/** 返回码, null when the answer has none */
	@JsonProperty
	private Integer code;
	/** 返回信息 */
	@JsonProperty
	private String msg;
	/** 签名索引 */
	@JsonProperty
	private int r;
	/** 签名 */
	@JsonProperty
	private String sign;
	/** 返回数据 */
	@JsonProperty
	private Object data;

	public Integer getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getR() {
		return r;
	}

	public String getSign() {
		return sign;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
