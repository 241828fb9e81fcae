/*
 * Binds each Friends record to a member-picking row, caching the row's avatar and three text views
 * in a ViewHolder tag so recycled rows skip the lookups. The avatar loads asynchronously through
 * the shared ImageLoader from the host address followed by the stored path.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrefen.applib.model.Friends;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * My friends as rows to pick team members from: avatar, name, position with company, the user id
 * and a check mark (item_image_pop_layout) that starts hidden and that ProjectAddSecondActivity
 * toggles on a tap.
 */
public class ProjectAddSecondAdapter extends ArrayAdapter<Friends> {
	private LayoutInflater inflater;

	public ProjectAddSecondAdapter(Context context, int textViewResourceId, List<Friends> objects) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_project_add_member, parent, false);
		}

		// Only a freshly inflated row lacks a holder, so findViewById runs once per row view.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.project_mDynamicItemAvatar);
			holder.name = (TextView) convertView.findViewById(R.id.project_mDynamicItemName);
			holder.positionAndCompany = (TextView) convertView.findViewById(R.id.project_mDynamicItemUnitAndPosition);
			holder.userId = (TextView) convertView.findViewById(R.id.project_user_id);
			convertView.setTag(holder);
		}

		Friends friend = getItem(position);

		// A null photo path gives an address ending in "null", because string concatenation turns
		// null into that word.
		ImageLoader.getInstance().displayImage(NetworkManager.getHostAddress() + friend.getPhotoUrl(), holder.avatar);
		holder.name.setText(friend.getUserName());
		// Likewise a null position or company shows as the word null.
		holder.positionAndCompany.setText(friend.getFuPosition() + " " + friend.getCompany());
		// The activity adds this text to the member ids, so it is the plain decimal id.
		holder.userId.setText(String.valueOf(friend.getUserId()));
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView positionAndCompany;
		TextView userId;
	}
}
