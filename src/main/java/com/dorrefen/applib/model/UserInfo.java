/*
 * Holds one user's profile as deserialized from the server. Screens that edit the profile write
 * back through the few setters (id, name, company, position, phone), while the other fields are
 * read-only once parsed. relationShip and eduWorkInfos stay null when the call that fetched the
 * user did not include them, so callers must check them before use.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it. photoUrl is a path relative to the server's address;
 * relationShip ("self", "F" friend, "P" pending) and eduWorkInfos are filled only by the calls
 * that look a user up together with that information.
 */
public class UserInfo implements Serializable {

	private Integer userId;
	private String userName;
	private String company;
	private String fuPosition;
	/**
	 * Join it to NetworkManager.getHostAddress() before loading it as an image.
	 */
	private String photoUrl;
	private String email;
	private String userRegin;
	private String userAddress;
	private String phone;
	private String coworkSample;
	/**
	 * Compare it with equals against the literal codes; null means the relation was not fetched.
	 */
	private String relationShip;
	private List<EduWorkInfo> eduWorkInfos;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getFuPosition() {
		return fuPosition;
	}

	public void setFuPosition(String fuPosition) {
		this.fuPosition = fuPosition;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getEmail() {
		return email;
	}

	public String getUserRegin() {
		return userRegin;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCoworkSample() {
		return coworkSample;
	}

	public String getRelationShip() {
		return relationShip;
	}

	public List<EduWorkInfo> getEduWorkInfos() {
		return eduWorkInfos;
	}
}
