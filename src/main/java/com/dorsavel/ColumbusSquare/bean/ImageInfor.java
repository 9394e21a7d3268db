/*
 * Empty data class with only a no-argument constructor.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 本地图片信息（代码中未读取任何字段）
 */
public class ImageInfor {

	public ImageInfor() {
		super();
	}

}
