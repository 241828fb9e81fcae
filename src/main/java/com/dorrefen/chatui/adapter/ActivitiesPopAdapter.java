/*
 * Binds each map of the pop-up menu list to a row of listitem_activities_pop, reusing recycled
 * rows and caching their two views in a ViewHolder tag. Because the adapter holds the caller's
 * list itself, refilling that list and calling notifyDataSetChanged is enough to change the menu.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrefen.chatui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The pop-up list of ActivitiesActivity's time and city menus. Each entry is a map with a "title"
 * String and a "select" Boolean; the selected entry shows a check mark. The adapter keeps the
 * caller's list itself, which the caller refills in place, and getItem returns its maps.
 */
public class ActivitiesPopAdapter extends ArrayAdapter<Map<String, Object>> {
	private LayoutInflater inflater;

	public ActivitiesPopAdapter(Context context, ArrayList<Map<String, Object>> objects) {
		super(context, R.layout.listitem_activities_pop, objects);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_activities_pop, parent, false);
		}

		// A recycled row already carries its holder, so findViewById runs only once per inflated
		// row.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.pop_item_title_tv);
			holder.select = (ImageView) convertView.findViewById(R.id.item_image_pop);
			convertView.setTag(holder);
		}

		Map<String, Object> item = getItem(position);
		holder.title.setText((String) item.get("title"));
		// The cast unboxes, so every map needs a non-null "select" Boolean or the row throws; an
		// unselected entry's mark is GONE and takes no space.
		holder.select.setVisibility((Boolean) item.get("select") ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		ImageView select;
	}
}
