/*
 * Binds each ActivityInfo in the backing list to a listitem_activities row. It reuses or inflates
 * the row view and keeps the row's child views in a ViewHolder stored as the view tag. It loads
 * the cover image asynchronously with Universal Image Loader and fills in the id, title, start
 * date with weekday, location and joiner count. The title color comes from a day difference
 * between the start date and the current time, so the same item can change color from one bind to
 * the next.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.utils.DateCommonUtil;
import com.dorrefen.applib.utils.DateUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;
import java.util.List;

public class ActivitiesAdapter extends ArrayAdapter<ActivityInfo> {

	private Context context;
	DisplayImageOptions options;
	private LayoutInflater inflater;
	private boolean notiyfyByFilter;
	public ActivitiesAdapter(Context context, int textViewResourceId, List<ActivityInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_activities, parent, false);
		}
		// Options are rebuilt on every bind and stored in the shared field. The empty_pic
		// placeholder is shown while loading, for an empty URI and on failure, and RGB_565 stores
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.empty_pic)
        .showImageForEmptyUri(R.drawable.empty_pic)
        .showImageOnFail(R.drawable.empty_pic)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		// A freshly inflated row has no tag, so the holder is created once per row view and found
		// again through getTag when that row is recycled.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.activitiesContentImage = (ImageView)convertView.findViewById(R.id.activities_content_img_iv);
			holder.activitiesId = (TextView)convertView.findViewById(R.id.activities_item_projectid_tv);
			holder.activitiesItemName = (TextView)convertView.findViewById(R.id.activities_item_name_tv);
			holder.activitiesItemDate = (TextView)convertView.findViewById(R.id.activities_item_date_tv);
			holder.activitiesItemLocation = (TextView)convertView.findViewById(R.id.activities_item_location_tv);
			holder.participantCount = (TextView)convertView.findViewById(R.id.activities_item_participant_count_tv);
			convertView.setTag(holder);
		}
		
		final ActivityInfo actInfo = getItem(position);
		// A null item leaves a recycled row showing whatever the previous item put into it.
		if (actInfo != null) {
			// The URL is the host address with the item's cover path appended, so the cover path
			// is taken as relative to the host. All listener callbacks are empty, so the
			// placeholder options are the only loading feedback.
			ImageLoader.getInstance().displayImage(NetworkManager.getHostAddress() + actInfo.getCoverImgUrl(),
					holder.activitiesContentImage, this.options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
		
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
		
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
						}
					});
			holder.activitiesId.setText(String.valueOf(actInfo.getActivityId()));
			holder.activitiesItemName.setText(actInfo.getTitle());
			// A negative day difference paints the title gray_light, and zero or positive paints
			// it black. Both branches set a color, so a recycled row never keeps the previous
			// item's color.
			long dayDiffResult = DateCommonUtil.dayDiff(actInfo.getAcStart(),new Date());
			if (dayDiffResult < 0) {
				holder.activitiesItemName.setTextColor(context.getResources().getColor(R.color.gray_light));
			}else {
				holder.activitiesItemName.setTextColor(context.getResources().getColor(R.color.black));
			}
			String dateStr = DateUtils.getDate(actInfo.getAcStart());
			// Only the date is wrapped in the font tag and colored #3675bb. The weekday follows
			// after a space in the view's default color, and Html.fromHtml turns the markup into
			// styled text.
			String timeString = "<font color='#3675bb'>"+dateStr +"</font> "+ actInfo.getAcWeek();
			holder.activitiesItemDate.setText(Html.fromHtml(timeString));
			holder.activitiesItemLocation.setText(actInfo.getLocation());
			holder.participantCount.setText(String.valueOf(actInfo.getJoinersCount()));
		}
		return convertView;
	}
	
	/**
	 * Holds a row's child views so findViewById runs once per inflated row rather than once per
	 * bind.
	 */
	private static class ViewHolder {
		ImageView activitiesContentImage;
		TextView activitiesId;
		TextView activitiesItemName;
		TextView activitiesItemDate;
		TextView activitiesItemLocation;
		TextView participantCount;
		RelativeLayout mInvestorItemAvatarLayout;
	}
	
	
	/**
	 * Looks up a string resource through the context passed in, not the adapter's own.
	 */
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Calls through to the base adapter so attached list views redraw, and leaves notiyfyByFilter
	 * as it was.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			notiyfyByFilter = false;
		}
	}
}
