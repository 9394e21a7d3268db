/*
 * Plain data holder for one project's details: an id, text fields such as address, managed area,
 * phone, opening date, type, yearly target, team, profile, commission notes, city, logo image and
 * name, and three lists of images, areas and brands. The getters return the stored lists
 * themselves, so a caller that edits a returned list changes this object.
 */
package com.dorsavel.ColumbusSquare.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目简介详细类
 * 
 */
public class ProjectDtail {
	/**
	 *ID
	 */
	private int id;
	/**
	 *项目的地址
	 */
	private String address;
	/**
	 *管理面积
	 */
	private String area;
	/**
	 *项目电话
	 */
	private String phone;
	/**
	 *开业时间
	 */
	private String openDate;
	/**
	 *物业类型
	 */
	private String type;
	/**
	 *全年指标
	 */
	private String target;
	/**
	 *物业管理团队名称
	 */
	private String teamDesc;
	/**
	 *物业管理团队简介
	 */
	private String managementTeam;
	/**
	 *项目简介
	 */
	private String profile;
	/**
	 *分佣细则
	 */
	private String commissionTip;
	/**
	 *城市
	 */
	private String city;
	/**
	 *项目的logo
	 */
	private String image;
	/**
	 *项目名称
	 */
	private String name;
	/**
	 * Leaves every text field null and id 0, with the three lists empty from their field
	 * initializers, so values must be supplied afterwards through the setters.
	 */
	public ProjectDtail() {
		super();
	}

	/**
	 * The list parameters come in brand, area, image order, which differs from the order of the
	 * list fields, so check the order when calling.
	 */
	public ProjectDtail(int id, List<ProjectBrand> baseProjectBrandList,
			List<ProjectArea> baseProjectAreaList,
			List<ProjectImage> baseProjectImageList, String address,
			String area, String phone, String openDate, String type,
			String target, String teamDesc, String managementTeam,
			String profile, String commissionTip, String city,String image,String name) {
		super();
		this.id = id;
		this.baseProjectBrandList = baseProjectBrandList;
		this.baseProjectAreaList = baseProjectAreaList;
		this.baseProjectImageList = baseProjectImageList;
		this.address = address;
		// area, openDate and target are held as text, not as numbers or dates.
		this.area = area;
		this.phone = phone;
		this.openDate = openDate;
		this.type = type;
		this.target = target;
		this.teamDesc = teamDesc;
		this.managementTeam = managementTeam;
		this.profile = profile;
		this.commissionTip = commissionTip;
		this.city = city;
		this.image = image;
		this.name = name;
	}

	/**
	 * These initializers run after super() and before the rest of either constructor, so the full
	 * constructor overwrites them with its arguments and a null argument leaves the field null.
	 */
	private List<ProjectImage> baseProjectImageList=new ArrayList<ProjectImage>();
	private List<ProjectArea>  baseProjectAreaList=new  ArrayList<ProjectArea>();
	private List<ProjectBrand> baseProjectBrandList=new ArrayList<ProjectBrand>();
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}

	public String getCommissionTip() {
		return commissionTip;
	}

	public void setCommissionTip(String commissionTip) {
		this.commissionTip = commissionTip;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getManagementTeam() {
		return managementTeam;
	}

	public void setManagementTeam(String managementTeam) {
		this.managementTeam = managementTeam;
	}

	public String getTeamDesc() {
		return teamDesc;
	}

	public void setTeamDesc(String teamDesc) {
		this.teamDesc = teamDesc;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<ProjectImage> getBaseProjectImageList() {
		return baseProjectImageList;
	}

	/**
	 * Replaces the list reference outright; passing null removes the empty default list.
	 */
	public void setBaseProjectImageList(
			List<ProjectImage> baseProjectImageList) {
		this.baseProjectImageList = baseProjectImageList;
	}

	public List<ProjectArea> getBaseProjectAreaList() {
		return baseProjectAreaList;
	}

	public void setBaseProjectAreaList(List<ProjectArea> baseProjectAreaList) {
		this.baseProjectAreaList = baseProjectAreaList;
	}

	public List<ProjectBrand> getBaseProjectBrandList() {
		return baseProjectBrandList;
	}

	public void setBaseProjectBrandList(
			List<ProjectBrand> baseProjectBrandList) {
		this.baseProjectBrandList = baseProjectBrandList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
