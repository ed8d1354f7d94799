/*
 * Holds two strings, db and md5, exposed through plain getters and setters with no validation or
 * defaults.
 */
package com.lorsalix.lzmanga.entity;

/**
 * 隐藏信息实体类
 */
@SuppressWarnings("all")
public class HiddenBean {
	private String db;
	private String md5;

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
