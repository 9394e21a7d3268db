/*
 * Empty data class with only a no-argument constructor.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 项目品牌（代码中未读取任何字段）
 */
public class ProjectBrand {

	public ProjectBrand() {
		super();
	}

}
