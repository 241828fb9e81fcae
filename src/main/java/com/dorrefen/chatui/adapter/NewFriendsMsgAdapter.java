/*
 * Lists friend invitations and lets the user accept one. getView binds each InviteMessage and, for
 * one not yet agreed, wires the button to acceptInvitation, which posts to the server and, on a
 * usable answer, accepts through the chat service, adds the inviter to the application's contact
 * list, flips the status, writes it through InviteMessgeDao and redraws. The adapter holds the
 * caller's messages, so the changed status shows on the next draw.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.db.InviteMessgeDao;
import com.dorrefen.chatui.domain.InviteMessage;
import com.dorrefen.chatui.domain.User;
import com.easemob.chat.EMContactManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friend invitation rows: the inviter's avatar and nick, the reason and a button to accept.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {
	private Context context;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_invite_msg, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView reason = (TextView) convertView.findViewById(R.id.message);
		Button agree = (Button) convertView.findViewById(R.id.agree);

		// Final so that the click listener below can hold it.
		final InviteMessage msg = getItem(position);
		// Without a nick from the server the chat user name shows; the avatar path is relative to
		// the host, as elsewhere in the app.
		name.setText(msg.getUserNick() != null ? msg.getUserNick() : msg.getFrom());
		reason.setText(msg.getReason());
		// Only a non-null relative path gets the host prefix; a null address makes Picasso show
		// just the placeholder.
		String avatarUrl = msg.getAvatarUrl() != null ? NetworkManager.getHostAddress() + msg.getAvatarUrl() : null;
		Picasso.with(context).load(avatarUrl).placeholder(R.drawable.default_avatar).into(avatar);

		// The listener is set again on every bind because rows are recycled and must not keep a
		// listener for another invitation.
		if (msg.getStatus() == InviteMessage.Status.AGREED) {
			agree.setText("已同意");
			agree.setEnabled(false);
		} else {
			agree.setText("同意");
			agree.setEnabled(true);
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptInvitation(msg);
				}
			});
		}
		return convertView;
	}

	/**
	 * Accepts an invitation: the server makes the two friends, then the chat service does, the
	 * inviter joins the contact list, and the invitation is marked agreed, stored and redrawn.
	 */
	private void acceptInvitation(final InviteMessage msg) {
		RequestParams mMap = new RequestParams();
		mMap.put("userId", HXPreferenceUtils.getInstance().getLoginedUserId());
		// The friend id is the chat user name without its first two characters, so "ab42" sends
		// "42"; a name shorter than two characters throws here.
		mMap.put("friendId", msg.getFrom().substring(2));
		HttpUtils.post(NetworkManager.ACCEPT_FRIEND, mMap, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String data = new JSONObject(new String(responseBody)).getString("returnedResult");
					// Any returnedResult other than Constant.NO_DATA counts as accepted on the
					// server; only then does local state change.
					if (!data.equals(Constant.NO_DATA)) {
						EMContactManager.getInstance().acceptInvitation(msg.getFrom());
						BangApplication.getInstance().getContactList().put(msg.getFrom(), new User(msg.getFrom()));
						// Set before the DAO call, since updateMessage writes only the status the
						// object holds.
						msg.setStatus(InviteMessage.Status.AGREED);
						new InviteMessgeDao(context).updateMessage(msg);
						// The redraw shows this row's button as agreed and disabled.
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A body that is not JSON or lacks returnedResult leaves the invitation
					// unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
