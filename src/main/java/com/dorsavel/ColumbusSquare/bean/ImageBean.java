/*
 * Plain data holder for one folder of images: the first image's path, the folder path, an image
 * count and the folder's ImageInfor entries. count is stored on its own, so nothing keeps it equal
 * to the list's size.
 */
package com.dorsavel.ColumbusSquare.bean;

import java.util.List;

/**
 * 图片数据类
 *
 */
public class ImageBean {
	/**图片的路径*/
	private String firstImagPath;
	/**图片文件夹的路径*/
	private String parentPath;
	/**图片文件夹中图片的数量*/
	private int count;
	/**当前文件夹的所有图片路径*/
	private List<ImageInfor> mImagesPath;
	
	/**
	 * Keeps the given list reference as is, without copying it.
	 */
	public ImageBean(String firstImagPath, String parentPath, int count,List<ImageInfor> mImagesPath) {
		super();
		this.firstImagPath = firstImagPath;
		this.parentPath = parentPath;
		this.count = count;
		this.mImagesPath = mImagesPath;
	}
	
	public String getFirstImagPath() {
		return firstImagPath;
	}
	public void setFirstImagPath(String firstImagPath) {
		this.firstImagPath = firstImagPath;
	}
	public String getParentPath() {
		return parentPath;
	}
	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public List<ImageInfor> getmImagesPath() {
		return mImagesPath;
	}

	public void setmImagesPath(List<ImageInfor> mImagesPath) {
		this.mImagesPath = mImagesPath;
	}
	
	

}
