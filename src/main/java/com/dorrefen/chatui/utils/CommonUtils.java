/*
 * Maps a chat message to a short preview string by switching on its type.
 */
package com.dorrefen.chatui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

/**
 * Helpers for showing chat messages.
 */
public class CommonUtils {
	/**
	 * The text of a text message, else a word for the message's type.
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			return message.getText();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置]";
		// Every type not listed, file messages included, gets the file label.
		default:
			return "[文件]";
		}
	}
}
