/*
 * Fills row_view_working_info rows with an EduWorkInfo's name and an entry-to-leave year-month
 * range, reusing row views through a ViewHolder kept in the view tag. Items come straight from the
 * base ArrayAdapter's list by position.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrefen.applib.model.EduWorkInfo;
import com.dorrefen.applib.utils.DateUtils;
import com.dorrefen.chatui.R;

import java.util.List;

public class EduWorkInfoAdapter extends ArrayAdapter<EduWorkInfo> implements View.OnClickListener{

	private Context context;
	private LayoutInflater inflater;
	private boolean notiyfyByFilter;
	private List<EduWorkInfo> allProjectInfo;
	public EduWorkInfoAdapter(Context context, int textViewResourceId, List<EduWorkInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_view_working_info, parent, false);
		}
		// A new row has no tag, so its holder is built once and found again on recycling.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.mWorkingUnit = (TextView)convertView.findViewById(R.id.mWorkingUnit);
			holder.mWorkingDate = (TextView)convertView.findViewById(R.id.mWorkingDate);
			convertView.setTag(holder);
		}
		// The item must not be null, because its getters are called directly with no check.
		EduWorkInfo eduWorkInfo = getItem(position);
		holder.mWorkingUnit.setText(eduWorkInfo.getEduWkName());
		// Entry and leave times are each formatted separately by DateUtils.getYearMonth and joined
		// with " -- ", so both ends always appear even when they format alike.
		String dateStr = DateUtils.getYearMonth(eduWorkInfo.getEntryTime())
				+" -- " + DateUtils.getYearMonth(eduWorkInfo.getLeaveTime());
		holder.mWorkingDate.setText(dateStr);
		return convertView;
	}
	
	/**
	 * Keeps the row's two text views so they are looked up once per inflated row.
	 */
	private static class ViewHolder {
		TextView mWorkingDate;
		TextView mWorkingUnit;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Calls through to the base adapter so attached list views redraw; the flag stays as it was.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			notiyfyByFilter = false;
		}
	}

	@Override
	public void onClick(View view) {

	}
}
