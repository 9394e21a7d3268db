/*
 * Data holder for one commission order row: a numeric id and status plus text fields for order
 * number, status description, brand, viewer, project, time and commission. Commission and time are
 * stored as strings, so nothing here parses or checks them as amounts or dates.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 佣金查询中的订单
 */
public class Order {
	/**
	 *ID
	 */
	private int id;
	/**
	 *订单号
	 */
	private String orderNo;
	/**
	 *状态 1预约中 5有佣金
	 */
	private int status;
	/**
	 *状态描述
	 */
	private String statusDesc;
	/**
	 *品牌
	 */
	private String customerCompany;
	/**
	 *看铺人
	 */
	private String customerName;
	/**
	 *项目名称
	 */
	private String projectName;
	/**
	 *时间
	 */
	private String time;
	/**
	 *佣金
	 */
	private String commission;

	public Order() {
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
	 * Returns the raw status code. statusDesc is set separately, so nothing here keeps the code
	 * and its text in step.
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

	public String getCustomerCompany() {
		return customerCompany;
	}

	public void setCustomerCompany(String customerCompany) {
		this.customerCompany = customerCompany;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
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

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

}
