/*
 * Data holder for a brand already moved in: its title plus area and commission, both kept as
 * strings rather than numbers.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 已进驻品牌
 */
public class ReadyLogo {
	/**
	 *品牌名称
	 */
	private String title;
	/**
	 *面积
	 */
	private String area;
	/**
	 *佣金
	 */
	private String commission;

	public ReadyLogo() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

}
