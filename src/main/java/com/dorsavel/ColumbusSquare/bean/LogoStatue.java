/*
 * Data holder with a single field, the brand title string.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 招商中品牌
 */
public class LogoStatue {
	/**
	 *品牌名称
	 */
	private String title;

	public LogoStatue() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
