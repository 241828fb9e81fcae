package com.easemob.chat;

/**
 * Stand-in for the chat SDK: hears, on the main thread, the contact invitations that reach the
 * logged-in user and the acceptances of the invitations they sent.
 */
public interface EMContactListener {
	/**
	 * The SDK's listener also hears contacts added, deleted and refused.
	 */
	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);
}
