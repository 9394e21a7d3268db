/*
 * Data holder for one project area: id, title, image path and description text. It is filled
 * through plain setters with no validation, and unset fields stay 0 or null.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 项目区域
 */
public class ProjectArea {
	/**
	 *区域ID
	 */
	private int id;
	/**
	 *区域名称
	 */
	private String title;
	/**
	 *区域图片路径
	 */
	private String image;
	/**
	 *区域描述
	 */
	private String description;

	public ProjectArea() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
