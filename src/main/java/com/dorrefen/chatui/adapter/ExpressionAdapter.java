/*
 * Turns each drawable name in the list into a grid cell by looking the name up as a drawable
 * resource each time the cell is bound.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dorrefen.chatui.R;

import java.util.List;

/**
 * The cells of the smiley grid: each item is the name of a drawable, such as "ee_1" or
 * "delete_expression".
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		// getIdentifier searches this app's package and returns 0 when there is no drawable of
		// that name.
		imageView.setImageResource(getContext().getResources().getIdentifier(getItem(position),
				"drawable", getContext().getPackageName()));
		return convertView;
	}
}
