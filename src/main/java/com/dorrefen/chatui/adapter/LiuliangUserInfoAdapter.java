/*
 * Shows a list of user profiles, each row with an avatar, name, company and position, and a line
 * of cooperation cases. getView inflates a row when none is recycled, caches its child views in a
 * tag holder, then fills them from the UserInfo at that position. The cooperation cases arrive as
 * one "#"-joined string that is split and rejoined with spaces behind a fixed label.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiuliangUserInfoAdapter extends ArrayAdapter<UserInfo> implements View.OnClickListener {

    private boolean notiyfyByFilter;
    private ImageLoader imageLoder = ImageLoader.getInstance();
    private Context context;
    private List<UserInfo> allUserInfo;
    private LayoutInflater inflater;

    public LiuliangUserInfoAdapter(Context context, int textViewResourceId, List<UserInfo> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.allUserInfo = objects;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_liuliang, parent, false);
        }

        // A recycled row already carries its holder as a tag, so the lookups below run only for
        // newly inflated rows.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.mInvestorItemAvatarLayout = (RelativeLayout) convertView.findViewById(R.id.mInvestorItemAvatarLayout);
            holder.mInvestorItemAvatar = (ImageView) convertView.findViewById(R.id.mInvestorItemAvatar);
            holder.mInvestorItemEntrepreneurAuth = (ImageView) convertView.findViewById(R.id.mInvestorItemEntrepreneurAuth);
            holder.mInvestorItemInvestorAuth = (ImageView) convertView.findViewById(R.id.mInvestorItemInvestorAuth);
            holder.mInvestorItemName = (TextView) convertView.findViewById(R.id.mInvestorItemName);
            holder.mInvestorItemPositionAndUnit = (TextView) convertView.findViewById(R.id.mInvestorItemPositionAndUnit);
            holder.mInvestorItemLabel = (TextView) convertView.findViewById(R.id.mInvestorItemLabel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo userInfo = getItem(position);

        // The photo URL is relative and is prefixed with the host address; no display options are
        // passed, so the loader's defaults apply.
        imageLoder.displayImage(NetworkManager.getHostAddress() +
                userInfo.getPhotoUrl(), holder.mInvestorItemAvatar);
        holder.mInvestorItemName.setText(userInfo.getUserName());
        // Company and position are joined with one space.
        holder.mInvestorItemPositionAndUnit.setText(userInfo.getCompany() + " " + userInfo.getFuPosition());
        String samples = userInfo.getCoworkSample();
        String result;
        if (samples != null) {
            // For "A#B" the pieces are "A" and "B" and the label becomes the prefix followed by "A
            // B " with a trailing space; an empty string still yields the prefix and a single
            // space.
            String[] samp = samples.split("#");
            StringBuilder sb = new StringBuilder();
            sb.append("合作案例: ");
            for(String str : samp){
                if (str != null){
                sb.append(str).append(" ");}
            }
            result = sb.toString();
        }
        else {
            // Only a null sample string produces the "none yet" label.
            result = "合作案例: 暂无";
        }
        holder.mInvestorItemLabel.setText(result);

        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout mInvestorItemAvatarLayout;
        ImageView mInvestorItemAvatar;
        ImageView mInvestorItemEntrepreneurAuth;
        ImageView mInvestorItemInvestorAuth;
        TextView mInvestorItemName;
        TextView mInvestorItemPositionAndUnit;
        TextView mInvestorItemLabel;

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

    @Override
    public void onClick(View view) {
    }
}
