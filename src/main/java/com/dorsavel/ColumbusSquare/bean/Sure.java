/*
 * Data holder for a viewing confirmation: a numeric id and status, plus order number, status
 * description, viewer name and phone, project name and time as strings. It matches Order's shape
 * but carries the viewer's phone in place of brand and commission.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 看铺确认
 */
public class Sure {
	/**
	 *ID
	 */
	private int id;
	/**
	 *订单号
	 */
	private String orderNo;
	/**
	 *状态 2待确认
	 */
	private int status;
	/**
	 *状态描述
	 */
	private String statusDesc;
	/**
	 *看铺人
	 */
	private String customerName;
	/**
	 *看铺人手机号
	 */
	private String customerPhone;
	/**
	 *项目名称
	 */
	private String projectName;
	/**
	 *时间
	 */
	private String time;

	public Sure() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * The code and statusDesc are set independently, so nothing here keeps them consistent.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
