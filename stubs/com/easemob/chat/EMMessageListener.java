package com.easemob.chat;

/**
 * Stand-in for the chat SDK: hears, on the main thread, each message that reaches the logged-in
 * user.
 */
public interface EMMessageListener {
	void onMessage(EMMessage message);
}
