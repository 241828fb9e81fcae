/*
 * Pairs a contact's name and number, read from the phone, with a status set later through
 * setStatus; compareTo orders contacts for display.
 */
package com.dorrefen.applib.model;

import java.io.Serializable;

/**
 * A contact read from the phone, with the status the server gives its number. Contacts sort by
 * name, those without a name first.
 */
public class PhoneContact implements Serializable, Comparable<PhoneContact> {

	private String displayName;
	private String phoneNumber;
	private String status;

	public PhoneContact(String displayName, String phoneNumber) {
		this.displayName = displayName;
		this.phoneNumber = phoneNumber;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public int compareTo(PhoneContact another) {
		// When either name is null, each side scores 0 for null and 1 for a name, so a null-named
		// contact against a named one gives 0 - 1 = -1 and sorts first, and two null names tie at
		// 0.
		if (displayName == null || another.displayName == null) {
			return (displayName == null ? 0 : 1) - (another.displayName == null ? 0 : 1);
		}
		// Plain String order, which is case-sensitive, so "bob" sorts after "Zed".
		return displayName.compareTo(another.displayName);
	}
}
