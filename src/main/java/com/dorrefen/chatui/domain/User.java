/*
 * Holds one chat contact; only the user name is fixed at construction, the rest is set afterwards.
 */
package com.dorrefen.chatui.domain;

/**
 * A chat contact: the chat user name, with the app user's id, nick and avatar, and the count of
 * unread messages.
 */
public class User {
	private String username;
	/**
	 * An Integer, so it may be null, which UserDao stores as a NULL userid.
	 */
	private Integer userId;
	private String nick;
	private String avatar;
	/**
	 * Kept in memory only; UserDao does not store it.
	 */
	private int unreadMsgCount;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
