/*
 * Data holder carrying a single image path string.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 区域图片
 */
public class DiscritImage {
	/**
	 *图片路径
	 */
	private String path;

	public DiscritImage() {
		super();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
