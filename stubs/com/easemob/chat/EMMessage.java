package com.easemob.chat;

/**
 * Stand-in for the chat SDK: a chat message. The service carries text messages, sent from the
 * logged-in user; the other kinds are named for code that tells messages apart by type.
 */
public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	private final Type type;
	private final String from;
	private final String to;
	private final long msgTime;
	private final String text;

	private EMMessage(Type type, String from, String to, String text) {
		this.type = type;
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createTxtSendMessage(String content, String toUser) {
		return new EMMessage(Type.TXT, EMChatManager.getInstance().getCurrentUser(), toUser, content);
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/**
	 * The SDK's message has no getText; its text is read from the body that getBody returns.
	 */
	public String getText() {
		return text;
	}
}
