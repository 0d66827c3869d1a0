/*
 * A plain holder for either a province or a city. For a province, cityList holds its cities;
 * otherwise it stays null unless it is set. The list is raw, so callers cast its elements.
 */
package com.zentetec.more.bean;

import java.util.List;

/**
 * 省份或城市：名称、代码，省份另有其下的城市列表
 */
public class City {
	private String name;
	private String code;
	private List cityList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List getCityList() {
		return cityList;
	}
	public void setCityList(List cityList) {
		this.cityList = cityList;
	}
}
