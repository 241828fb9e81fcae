/*
 * Holds one invitation for display and storage; id, from, reason, time and status go to the
 * database, while avatarUrl and userNick live only in memory.
 */
package com.dorrefen.chatui.domain;

/**
 * A friend invitation that reached the logged-in user: the inviter's chat user name, the reason,
 * the time and whether it was accepted. Avatar and nick are filled from the server for display.
 */
public class InviteMessage {
	public enum Status {
		INVITED, AGREED
	}

	/**
	 * Zero until InviteMessgeDao.saveMessage sets it from the new row id; updateMessage finds the
	 * row by it.
	 */
	private int id;
	private String from;
	private String reason;
	private long time;
	/**
	 * A new invitation starts as INVITED; NewFriendsMsgAdapter moves it to AGREED.
	 */
	private Status status = Status.INVITED;
	private String avatarUrl;
	private String userNick;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
}
