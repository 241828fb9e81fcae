/*
 * Carries one friend's id, name, company, position and avatar path; it has no setters and no
 * constructor arguments, so its fields get values only through reflective deserialization such as
 * the Gson in JSONUtils, and stay null otherwise.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;

/**
 * One friend of the logged-in user, an element of the friend list that the server sends. The
 * fields are named as in UserInfo; ProjectAddSecondAdapter shows them.
 */
public class Friends implements Serializable {

	private Integer userId;
	private String userName;
	private String company;
	private String fuPosition;
	private String photoUrl;

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getCompany() {
		return company;
	}

	public String getFuPosition() {
		return fuPosition;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
