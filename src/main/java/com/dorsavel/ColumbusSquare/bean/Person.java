/*
 * Data holder for the user's profile: name, phone, a numeric user type, avatar path, and payout
 * details for an Alipay account and a bank card. Every field except type is a string, and the
 * setters do no checking, so empty or malformed account numbers pass through unchanged.
 */
package com.dorsavel.ColumbusSquare.bean;

/**
 * 个人信息
 */
public class Person {
	/**
	 *姓名
	 */
	private String name;
	/**
	 *手机号
	 */
	private String phone;
	/**
	 *用户类型 1普通用户 2职员
	 */
	private int type;
	/**
	 *头像路径(相对url_root)
	 */
	private String image;
	/**
	 *支付宝账号
	 */
	private String alipayId;
	/**
	 *支付宝姓名
	 */
	private String alipayName;
	/**
	 *开户银行
	 */
	private String bank;
	/**
	 *银行卡号
	 */
	private String bankId;
	/**
	 *持卡人姓名
	 */
	private String bankName;

	public Person() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * type is a plain int, and any value is accepted, not only the two listed codes.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAlipayId() {
		return alipayId;
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	public String getAlipayName() {
		return alipayName;
	}

	public void setAlipayName(String alipayName) {
		this.alipayName = alipayName;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

}
