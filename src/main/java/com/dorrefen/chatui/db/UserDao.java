/*
 * Writes chat contacts to the per-user users table within one open and close of the database.
 */
package com.dorrefen.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorrefen.chatui.domain.User;

import java.util.List;

/**
 * Stores chat contacts; a saved contact replaces the stored one with the same user name.
 */
public class UserDao {
	static final String TABLE_NAME = "users";
	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("userid", user.getUserId());
			values.put("nick", user.getNick());
			values.put("avatar", user.getAvatar());
			// replace removes any row with the same username primary key before inserting, so
			// saving a contact twice leaves one row holding the latest values.
			db.replace(TABLE_NAME, null, values);
		}
		db.close();
	}
}
