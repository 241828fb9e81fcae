package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.db.InviteMessgeDao;
import com.dorrefen.chatui.domain.InviteMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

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

		final InviteMessage msg = getItem(position);
		// Without a nick from the server the chat user name shows; the avatar path is relative to
		// the host, as elsewhere in the app.
		name.setText(msg.getUserNick() != null ? msg.getUserNick() : msg.getFrom());
		reason.setText(msg.getReason());
		String avatarUrl = msg.getAvatarUrl() != null ? NetworkManager.getHostAddress() + msg.getAvatarUrl() : null;
		Picasso.with(context).load(avatarUrl).placeholder(R.drawable.default_avatar).into(avatar);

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
	 * Accepts an invitation: it is marked agreed and stored, and the row redrawn.
	 */
	private void acceptInvitation(InviteMessage msg) {
		msg.setStatus(InviteMessage.Status.AGREED);
		new InviteMessgeDao(context).updateMessage(msg);
		notifyDataSetChanged();
	}
}
