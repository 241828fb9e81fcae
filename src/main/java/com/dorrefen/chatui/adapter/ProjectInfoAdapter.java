/*
 * Binds each ProjectInfo of the constructor's list into a row inflated from listitem_projects,
 * reusing recycled row views and keeping their four text views in a ViewHolder stored as the
 * view's tag, so that lookups happen once per row view.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.applib.utils.StringUtils;
import com.dorrefen.chatui.R;

import java.util.List;

public class ProjectInfoAdapter extends ArrayAdapter<ProjectInfo> implements View.OnClickListener{
	private boolean notiyfyByFilter;
	private Context context;
	private LayoutInflater inflater;
	private List<ProjectInfo> allProjectInfo;
	
	/**
	 * The resource id goes only to ArrayAdapter; rows shown through getView come from
	 * listitem_projects instead.
	 */
	public ProjectInfoAdapter(Context context, int textViewResourceId, List<ProjectInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available; otherwise the old row is reused
		// and only its texts are overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_projects, parent, false);
		}

		// The tag is null only on a freshly inflated row, so findViewById runs once per row view
		// rather than on every bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.projectItemCount = (TextView) convertView.findViewById(R.id.project_prise_count);
			holder.projectItemId = (TextView) convertView.findViewById(R.id.project_item_projectid_tv);
			holder.projectItemName = (TextView) convertView.findViewById(R.id.project_item_name_tv);
			holder.projectItemIntroduce = (TextView) convertView.findViewById(R.id.project_item_intrduce_tv);
			convertView.setTag(holder);
		}
		ProjectInfo projectInfo = getItem(position);
		
		// StringUtils.getCount turns the getUpBy value into a number; String.valueOf, here and for
		// the id, keeps setText from treating an int as a string resource id.
		holder.projectItemCount.setText(String.valueOf(StringUtils.getCount(projectInfo.getUpBy())));
		holder.projectItemId.setText(String.valueOf(projectInfo.getProjectId()));
		holder.projectItemName.setText(projectInfo.getProjectTitle());
		holder.projectItemIntroduce.setText(projectInfo.getProjectIntroduce());
		return convertView;
	}
	
	private static class ViewHolder {
		TextView projectItemCount;
		TextView projectItemId;
		TextView projectItemName;
		TextView projectItemIntroduce;
	}
	
	/**
	 * Looks up a string resource through the given context rather than the adapter's own.
	 */
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			notiyfyByFilter = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
}
