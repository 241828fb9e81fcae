/*
 * Carries a verified user's profile for display; with no setters, its fields come only from
 * deserialization. Split the '#'-joined fields on '#' to get their entries; String.split drops the
 * empty piece after a trailing '#'.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;

/**
 * A verified user's profile. liuliangChannel, coworkwayInfo and sampleInfo are '#'-joined lists;
 * avatarUrl is a path relative to the server's address.
 */
public class VerifyInfo implements Serializable {

	private String avatarUrl;
	private String username;
	private String companyName;
	private String position;
	private String location;
	private String liuliangChannel;
	private String coworkwayInfo;
	private String suplmentIntro;
	private String sampleInfo;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getPosition() {
		return position;
	}

	public String getLocation() {
		return location;
	}

	public String getLiuliangChannel() {
		return liuliangChannel;
	}

	public String getCoworkwayInfo() {
		return coworkwayInfo;
	}

	public String getSuplmentIntro() {
		return suplmentIntro;
	}

	public String getSampleInfo() {
		return sampleInfo;
	}
}
