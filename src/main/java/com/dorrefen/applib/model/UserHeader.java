/*
 * Carries a user's id, name and avatar; with no setters or constructor arguments, its fields are
 * filled only by reflective deserialization and are null otherwise.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;

/**
 * A user's id, name and avatar, as the server sends them for friend requests.
 */
public class UserHeader implements Serializable {

	private Integer userId;
	private String username;
	private String avatar;

	public Integer getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}
}
