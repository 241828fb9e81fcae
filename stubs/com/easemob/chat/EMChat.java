package com.easemob.chat;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the chat SDK: starts the in-process chat service. init begins it empty, like a
 * fresh server, and keeps a Handler on the main looper through which the managers call their
 * listeners.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();
	Handler handler;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		handler = new Handler(context.getMainLooper());
		EMChatManager.instance = new EMChatManager();
		EMContactManager.instance = new EMContactManager();
	}

	/** The service lives in this process only, so there is no log-in to resume at a later start. */
	public void setAutoLogin(boolean autoLogin) {
	}
}
