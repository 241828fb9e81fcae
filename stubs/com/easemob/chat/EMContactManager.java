package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the chat SDK: each user's contacts in the in-process chat service, and the
 * invitations between users. An invitation reaches the invitee's contact listener, and an
 * acceptance the inviter's, through EMChatManager's delivery (now or at their log-in).
 */
public class EMContactManager {
	static EMContactManager instance = new EMContactManager();
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * Only a missing log-in makes this throw, whereas the SDK sends the invitation through its
	 * server and throws on its errors.
	 */
	public void addContact(String toUser, final String reason) throws Exception {
		final String from = EMChatManager.getInstance().getCurrentUser();
		if (from == null) {
			throw new Exception("not logged in");
		}
		EMChatManager.getInstance().deliver(toUser, () -> {
			if (contactListener != null) {
				contactListener.onContactInvited(from, reason);
			}
		});
	}

	public synchronized void acceptInvitation(String user) {
		final String me = EMChatManager.getInstance().getCurrentUser();
		contactsOf(me).add(user);
		contactsOf(user).add(me);
		EMChatManager.getInstance().deliver(user, () -> {
			if (contactListener != null) {
				contactListener.onContactAgreed(me);
			}
		});
	}

	public synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(contactsOf(EMChatManager.getInstance().getCurrentUser()));
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	private Set<String> contactsOf(String user) {
		return contacts.computeIfAbsent(user, k -> new LinkedHashSet<String>());
	}
}
