/*
 * Opens a SQLite file named after the current chat user, so each logged-in user gets separate
 * contact and invitation tables; each DAO builds its own helper.
 */
package com.dorrefen.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;

/**
 * The logged-in chat user's database: their chat contacts and the friend invitations sent to them.
 */
class DbOpenHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	DbOpenHelper(Context context) {
		// For chat user "ab42" the file is "ab42_chatui.db"; the name is fixed when the helper is
		// made.
		super(context, EMChatManager.getInstance().getCurrentUser() + "_chatui.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME
				+ " (username TEXT PRIMARY KEY, userid INTEGER, nick TEXT, avatar TEXT)");
		db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, reason TEXT, time INTEGER, status TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
