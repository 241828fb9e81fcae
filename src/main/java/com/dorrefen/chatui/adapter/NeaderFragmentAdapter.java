/*
 * Lists asset applications as numbered rows showing platform name, website and promotion budget.
 * getView reuses a row's tagged holder when a row is recycled, fills the four labels from the
 * AssetApply at that position and sets a click listener. A tap opens AssetsDetails with the
 * application id, submitter id and the target flag passed as string extras.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrefen.applib.model.AssetApply;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.AssetsDetails;

import java.util.ArrayList;
import java.util.List;

public class NeaderFragmentAdapter extends BaseAdapter {

	private List<AssetApply> neaderList;
	private Context context;
	private ArrayList<String> assAppIdList;
	
	public NeaderFragmentAdapter(Context context,List<AssetApply> neaderList) {
		this.neaderList = neaderList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return neaderList.size();
	}

	@Override
	public AssetApply getItem(int position) {
		return neaderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are only stable while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; the holder is attached as the tag so a recycled row skips
			// the lookups below.
			convertView = View.inflate(context, R.layout.item_neader_fragment, null);
			
			holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
			holder.platform_name = (TextView) convertView.findViewById(R.id.platform_name);
			holder.platform_web = (TextView) convertView.findViewById(R.id.platform_web);
			holder.platform_buget = (TextView) convertView.findViewById(R.id.platform_buget);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AssetApply apply = getItem(position);
		// getAssAppId() must not be null, since toString is called on it here while the row is
		// bound.
		final String assAppId = apply.getAssAppId().toString();
		
		// Rows are numbered from 1, so position 0 shows "1".
		holder.tv_position.setText(String.valueOf(position + 1));
		holder.platform_name.setText("平台名称：" + apply.getAssAppComName());
		holder.platform_web.setText("平台网址：" + apply.getWebsite());
		// The budget value is shown in units of ten thousand yuan.
		holder.platform_buget.setText("推广预算：" + apply.getAssAppBudget() +"万元");
		
		// The values are captured as final locals so the click listener sends the extras of the
		// item this row was bound to, even after the row is recycled and bound again.
		final String submiterId = String.valueOf(apply.getSubmiterId());
		final String toLiuliangfang = apply.getToLiuliang();
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AssetsDetails.class);
				intent.putExtra("assAppId", assAppId);
				intent.putExtra("submiterId", submiterId);
				intent.putExtra("toLiuliangfang", toLiuliangfang);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {

		public TextView tv_position;
		public TextView platform_name;
		public TextView platform_web;
		public TextView platform_buget;
	}
	
}
