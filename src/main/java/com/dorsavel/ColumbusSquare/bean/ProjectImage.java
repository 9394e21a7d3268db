/*
 * Serializable holder for one image path, so lists of it can be placed in an Intent Bundle.
 */
package com.dorsavel.ColumbusSquare.bean;

import java.io.Serializable;

/**
 * 项目图片
 */
public class ProjectImage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 *图片路径
	 */
	private String path;

	public ProjectImage() {
		super();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
