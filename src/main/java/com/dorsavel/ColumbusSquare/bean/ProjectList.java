/*
 * Pairs a list of Project entries with a separate size value that nothing ties to the list's
 * length; the no-arg constructor leaves the list null and size 0.
 */
package com.dorsavel.ColumbusSquare.bean;

import java.util.List;

public class ProjectList {

	private List<Project> projects_list;
	private int size;
	public ProjectList() {
		super();
	}
	public ProjectList(List<Project> projects_list, int size) {
		super();
		this.projects_list = projects_list;
		this.size = size;
	}
	public List<Project> getProjects_list() {
		return projects_list;
	}
	public void setProjects_list(List<Project> projects_list) {
		this.projects_list = projects_list;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	
}
