/*
 * Lists a user's projects, each row showing project id, title and introduction beside the same
 * avatar, name and unit text for every row. Those three values come from the longer constructor
 * and are stored once; the shorter constructor leaves them null. getView inflates or reuses a row,
 * caches its child views in a tag holder, fills the project fields from the item and starts an
 * avatar load through the shared image loader.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyDynamicInfoAdapter extends ArrayAdapter<ProjectInfo> {

    private boolean notiyfyByFilter;
    DisplayImageOptions options;
    private Context context;
    private List<ProjectInfo> allProjectInfo;
    private LayoutInflater inflater;
    /**
     * Relative avatar path; the host address is prefixed before loading.
     */
    private String avatarUrl;
    private String unitInfo;
    private String username;

    public MyDynamicInfoAdapter(Context context, int textViewResourceId, List<ProjectInfo> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Use this constructor to supply the owner's avatar, name and unit; they are shown unchanged
     * on every row.
     */
    public MyDynamicInfoAdapter(Context context, int textViewResourceId, List<ProjectInfo> objects,
                                String avatarUrl, String username, String workingUnit) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.unitInfo = workingUnit;
        this.username = username;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_view_my_dynamic, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            // Built only when a holder is first created; rows bound later reuse the options from
            // the first new row, which is always created before any reuse.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.user_small)
                    .showImageForEmptyUri(R.drawable.user_small)
                    .showImageOnFail(R.drawable.user_small)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            holder.mWorkingUnit = (TextView) convertView.findViewById(R.id.mWorkingUnit);
            holder.projectItemId = (TextView) convertView.findViewById(R.id.dynamic_project_id);
            holder.dynamicProjectInfo = (LinearLayout) convertView.findViewById(R.id.dynamic_project_info);
            holder.projectItemName = (TextView) convertView.findViewById(R.id.dynamic_project_name);
            holder.projectItemIntroduce = (TextView) convertView.findViewById(R.id.dynamic_project_introduce);
            holder.mDynamicItemUnitAndPosition = (TextView) convertView.findViewById(R.id.mDynamicItemUnitAndPosition);
            holder.mDynamicItemName = (TextView) convertView.findViewById(R.id.mDynamicItemName);
            holder.mDynamicItemAvatar = (ImageView) convertView.findViewById(R.id.mDynamicItemAvatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProjectInfo projectInfo = getItem(position);
        holder.projectItemId.setText(String. valueOf(projectInfo.getProjectId()));
        holder.projectItemName.setText(projectInfo.getProjectTitle());
        // The working-unit view also receives the project title, not the unit string.
        holder.mWorkingUnit.setText(projectInfo.getProjectTitle());
        holder.projectItemIntroduce.setText(projectInfo.getProjectIntroduce());
        holder.mDynamicItemName.setText(username);
        holder.mDynamicItemUnitAndPosition.setText(unitInfo);

        // Loads the same avatar for every row; memory and disk caching in the options keep repeat
        // rows from refetching it.
        ImageLoader.getInstance().displayImage(NetworkManager.getHostAddress() + avatarUrl, holder.mDynamicItemAvatar, options, new SimpleImageLoadingListener() {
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

        return convertView;
    }

    /**
     * Child-view cache stored as the row's tag so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        ImageView mDynamicItemAvatar;
        TextView mDynamicItemName;
        TextView mDynamicItemUnitAndPosition;
        TextView projectItemName;
        TextView projectItemIntroduce;
        TextView projectItemId;
        TextView mWorkingUnit;
        LinearLayout dynamicProjectInfo;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!notiyfyByFilter) {
            notiyfyByFilter = false;
        }
    }

    /**
     * Looks up a string resource through the given context.
     */
    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
