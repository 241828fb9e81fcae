/*
 * Persists friend invitations in the per-user database: saveMessage inserts a row and copies the
 * new row id into the message, updateMessage rewrites only the status of the row with that id, and
 * getMessagesList rebuilds messages from all rows. Every call opens the database and closes it
 * before returning.
 */
package com.dorrefen.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrefen.chatui.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the friend invitations that reached the user, newest first.
 */
public class InviteMessgeDao {
	static final String TABLE_NAME = "new_friends_msgs";
	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/**
	 * Saves a new invitation and gives it its id.
	 */
	public void saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("reason", message.getReason());
		values.put("time", message.getTime());
		// The enum name is stored, and getMessagesList turns it back with valueOf.
		values.put("status", message.getStatus().name());
		// insert returns the new row id, or -1 on failure, which then becomes the message id;
		// avatar and nick are never stored.
		message.setId((int) db.insert(TABLE_NAME, null, values));
		db.close();
	}

	/**
	 * Stores the status of a saved invitation.
	 */
	public void updateMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", message.getStatus().name());
		db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(message.getId()) });
		db.close();
	}

	public List<InviteMessage> getMessagesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// Equal times fall back to the higher, later-inserted id first.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "time desc, id desc");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
			msg.setFrom(cursor.getString(cursor.getColumnIndex("username")));
			msg.setReason(cursor.getString(cursor.getColumnIndex("reason")));
			msg.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			msg.setStatus(InviteMessage.Status.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
			msgs.add(msg);
		}
		cursor.close();
		db.close();
		return msgs;
	}
}
