package com.easemob;

/**
 * Stand-in for the chat SDK: the callback of a chat call (log-in, log-out), called on the
 * caller's thread when the call is done.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
