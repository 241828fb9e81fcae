package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;

/**
 * Stand-in for the chat SDK: the in-process chat service's accounts, log-in and text
 * conversations. Any password is accepted, and a log-in to an unknown name makes the account.
 * What reaches a user (messages, contact events) is posted to the listeners on the main thread
 * when that user is logged in, else kept and posted when they log in.
 */
public class EMChatManager {
	static EMChatManager instance = new EMChatManager();
	private String currentUser;
	private final Map<String, List<Runnable>> waiting = new HashMap<String, List<Runnable>>();
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The password is never checked and onSuccess runs at once on the caller's thread, while the
	 * SDK checks the log-in with its server and calls back from its own thread.
	 */
	public synchronized void login(String user, String password, EMCallBack callBack) {
		currentUser = user;
		List<Runnable> events = waiting.remove(user);
		if (events != null) {
			for (Runnable event : events) {
				EMChat.getInstance().handler.post(event);
			}
		}
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public synchronized void logout(EMCallBack callBack) {
		currentUser = null;
		callBack.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** Foreground reports need no work in this service. */
	public void activityResumed() {
	}

	public synchronized EMConversation getConversation(String user) {
		return conversation(currentUser, user);
	}

	public synchronized void sendMessage(final EMMessage message) {
		conversation(message.getFrom(), message.getTo()).getAllMessages().add(message);
		conversation(message.getTo(), message.getFrom()).getAllMessages().add(message);
		deliver(message.getTo(), () -> {
			for (EMMessageListener listener : new ArrayList<EMMessageListener>(messageListeners)) {
				listener.onMessage(message);
			}
		});
	}

	public void addMessageListener(EMMessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}

	/** Posts the event now if the user is logged in, else keeps it for their log-in. */
	synchronized void deliver(String user, Runnable event) {
		if (user.equals(currentUser)) {
			EMChat.getInstance().handler.post(event);
		} else {
			waiting.computeIfAbsent(user, k -> new ArrayList<Runnable>()).add(event);
		}
	}

	private EMConversation conversation(String owner, String user) {
		return conversations.computeIfAbsent(owner, k -> new HashMap<String, EMConversation>())
				.computeIfAbsent(user, EMConversation::new);
	}
}
