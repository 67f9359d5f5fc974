/*
 * Read-only target for the JSON of the login answer. Each field is marked @JsonProperty, so
 * Jackson fills the private fields directly, and only getters are exposed.
 */
package com.beltato.supersdk.model.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 登录验证结果对象 (the decrypted data of the login answer)
 */
public class LoginResult {
	@JsonProperty
	private String openid;
	@JsonProperty
	private String accesstoken;
	@JsonProperty
	private String deepattach;
	@JsonProperty
	private String username;
	@JsonProperty
	private String userid;
	/** 头像地址 */
	@JsonProperty
	private String img;
	@JsonProperty
	private String description;
	/** 验证地址, joined with vdata as vurl?vdata */
	@JsonProperty
	private String vurl;
	@JsonProperty
	private String vdata;

	public String getOpenid() {
		return openid;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getDeepattach() {
		return deepattach;
	}

	public String getUsername() {
		return username;
	}

	public String getUserid() {
		return userid;
	}

	public String getImg() {
		return img;
	}

	public String getDescription() {
		return description;
	}

	public String getVurl() {
		return vurl;
	}

	public String getVdata() {
		return vdata;
	}

}
