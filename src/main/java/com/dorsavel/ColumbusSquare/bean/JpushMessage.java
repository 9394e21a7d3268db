/*
 * Data holder for one push message: a numeric id, title, content, a time string and an int read
 * flag. JpushAdapter treats a read flag of 0 as unread and passes the id on to the detail screen.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 推送消息
 */
public class JpushMessage {
	/**
	 *消息ID
	 */
	private int id;
	/**
	 *标题
	 */
	private String title;
	/**
	 *内容
	 */
	private String content;
	/**
	 *时间
	 */
	private String time;
	/**
	 *是否已读 0未读 1已读
	 */
	private int readed;

	public JpushMessage() {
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

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

}
