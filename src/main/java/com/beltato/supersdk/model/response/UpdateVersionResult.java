/*
 * Jackson-mapped record of a version update, holding version string, size, name, update text, full
 * download URL, release time, force flag and file MD5. Each field is bound by its own name through
 * @JsonProperty, and the getters and setters only copy values.
 */
package com.beltato.supersdk.model.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 版本更新结果对象
 */
public class UpdateVersionResult {
	/**
	 *  版本号，比如：2.15.3
	 */
	@JsonProperty
	private String pver;
	/**
	 *  返回的是整型长度，是以字节为单位，类型是long
	 */
	@JsonProperty
	private long psize;
	/**
	 *  名称
	 */
	@JsonProperty
	private String pname;
	/**
	 *  更新内容
	 */
	@JsonProperty
	private String pcontent;
	/**
	 * 全路径下载地址
	 */
	@JsonProperty
	private String purl;
	/**
	 *  最新版本的时间，时间格式类似：2012-10-16 07:56:12
	 */
	@JsonProperty
	private String ptime;
	/**
	 *  强制更新标志
	 */
	@JsonProperty
	private int pforce;
	/**
	 *  文件md5
	 */
	@JsonProperty
	private String pmd5;

	public String getPver() {
		return pver;
	}

	public void setPver(String pver) {
		this.pver = pver;
	}

	/**
	 * psize is a primitive long in bytes, so a value that is never set reads as 0, not null.
	 */
	public long getPsize() {
		return psize;
	}

	public void setPsize(long psize) {
		this.psize = psize;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPcontent() {
		return pcontent;
	}

	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	/**
	 * ptime is kept as the raw text; nothing here parses it into a date.
	 */
	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	/**
	 * pforce is a primitive int, so it reads as 0 when never set; no code here interprets its
	 * other values.
	 */
	public int getPforce() {
		return pforce;
	}

	public void setPforce(int pforce) {
		this.pforce = pforce;
	}

	public String getPmd5() {
		return pmd5;
	}

	public void setPmd5(String pmd5) {
		this.pmd5 = pmd5;
	}

}
