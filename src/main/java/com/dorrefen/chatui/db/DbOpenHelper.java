package com.dorrefen.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: the chat contacts and the friend invitations.
 */
class DbOpenHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	DbOpenHelper(Context context) {
		super(context, "chatui.db", null, DATABASE_VERSION);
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
