/*
 * Data holder pairing a numeric brand type id with its display name.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 品牌类型
 */
public class Type {
	/**
	 *类型ID
	 */
	private int id;
	/**
	 *类型名称
	 */
	private String name;

	public Type() {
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

}
