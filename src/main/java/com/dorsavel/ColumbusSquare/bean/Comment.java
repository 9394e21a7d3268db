/*
 * Plain data holder for one comment: its text, its time and the commenter's avatar path, all kept
 * as strings.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 评论
 */
public class Comment {
	/**
	 *评论内容
	 */
	private String content;
	/**
	 *评论时间
	 */
	private String time;
	/**
	 *评论人头像路径
	 */
	private String userImage;

	public Comment() {
		super();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

}
