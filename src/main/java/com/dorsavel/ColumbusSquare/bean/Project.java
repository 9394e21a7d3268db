/*
 * Data holder for one project list entry: numeric id, name, city and an image path string. Fields
 * stay 0 or null until their setters are called.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 项目列表项
 */
public class Project {
	/**
	 *ID
	 */
	private int id;
	/**
	 *项目名称
	 */
	private String name;
	/**
	 *城市
	 */
	private String city;
	/**
	 *项目图片路径
	 */
	private String image;

	public Project() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
