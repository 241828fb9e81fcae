package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK: one user's text conversation with another user, oldest message
 * first.
 */
public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
