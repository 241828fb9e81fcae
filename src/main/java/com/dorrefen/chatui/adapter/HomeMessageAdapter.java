/*
 * Binds home-feed notification messages to list rows, using two row layouts chosen by whether a
 * message carries an image key. getItemViewType picks the layout, and getView inflates or reuses a
 * row, caches its child views in one of two holder classes and fills them from the message and its
 * comment user. The holder, image-key and option fields are adapter-wide and are overwritten on
 * each getView call, so they only describe the row currently being bound. A tap on a bound row
 * opens MessageDetailsActivity with the message's post id.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.HomeMessage;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.MessageDetailsActivity;
import com.dorrefen.chatui.utils.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeMessageAdapter extends ArrayAdapter<HomeMessage> {
    /**
     * Both this field and loader below come from ImageLoader.getInstance(), which returns the
     * library's shared singleton, so they refer to the same loader.
     */
    ImageLoader imageloader = ImageLoader.getInstance();
    private static final String TAG = "HomeMessageAdapter";
    /**
     * Reassigned on every getView call, either to a fresh holder or to the tag of the recycled
     * row, so it never keeps state between rows.
     */
    private ViewHolder holder;
    private ViewHolde2 holder2;
    private String imagesKey;
    /**
     * Result of splitting the latest image key on "#"; it is not cleared afterwards, so it holds
     * the last picture row's keys until the next split.
     */
    private String[] imagesKeys;
    private DisplayImageOptions options;
    private ImageLoader loader = ImageLoader.getInstance();
    private String imagekey = null;

    private int i = 0;
    /**
     * These two values double as the list view types, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    public static final int HAS_PICTURE = 0;
    public static final int NO_PICTURE = 1;
    private Context context;
    private List<HomeMessage> allMesInfo;
    private LayoutInflater inflater;
    private List<String> idList;

    public HomeMessageAdapter(Context context, int textViewResourceId, List<HomeMessage> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.allMesInfo = objects;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public HomeMessage getItem(int position) {
        return allMesInfo.get(position);
    }



    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return (HAS_PICTURE and
        // NO_PICTURE), or row recycling mixes layouts.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Also stores the key in the imagesKey field as a side effect. A null or empty key selects
        // NO_PICTURE; any other text, even "#", selects HAS_PICTURE.
        imagesKey = allMesInfo.get(position).getImagesKey();
        return (imagesKey == null || "".equals(imagesKey)) ? NO_PICTURE : HAS_PICTURE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Rebuilt on every call; these options apply only to the avatar loads below, while the
        // post photo is loaded with the loader's default options.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_empty)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // A fresh row is inflated for the computed type and its children are looked up once, then
        // stored as the row's tag so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            holder2 = new ViewHolde2();
            switch (type) {
                case HAS_PICTURE: // 有图片
                    convertView = inflater.inflate(
                            R.layout.listitem_home_msg_has_im, null, false);
                    holder2.msg_change = (TextView) convertView
                            .findViewById(R.id.msg_change);
                    holder2.messgecontent = (RelativeLayout) convertView
                            .findViewById(R.id.home_mesage_detail);
                    holder2.userAvtar = (ImageView) convertView
                            .findViewById(R.id.msg_user_avtar_iv);
                    holder2.userNameFrom = (TextView) convertView
                            .findViewById(R.id.msg_user_name);
                    holder2.msg_change_im = (ImageView) convertView
                            .findViewById(R.id.msg_change_im);
                    holder2.msg_change_im.setVisibility(View.VISIBLE);
                    holder2.postContent = (TextView) convertView
                            .findViewById(R.id.msg_text);
                    holder2.msg_change_time = (TextView) convertView
                            .findViewById(R.id.msg_change_time);
                    holder2.postPhoto = (ImageView) convertView
                            .findViewById(R.id.msg_img);
                    convertView.setTag(holder2);
                    break;
                case NO_PICTURE:
                    convertView = inflater.inflate(
                            R.layout.listitem_home_msg, null, false);
                    holder.messgecontent = (RelativeLayout) convertView.findViewById(R.id.home_mesage_detail);
                    holder.userAvtar = (ImageView) convertView.findViewById(R.id.msg_user_avtar_iv);
                    holder.userNameFrom = (TextView) convertView.findViewById(R.id.msg_user_name);

                    holder.postContent = (TextView) convertView
                            .findViewById(R.id.msg_text);
                    holder.msg_change_time = (TextView) convertView
                            .findViewById(R.id.msg_change_time);
                    holder.msg_change = (TextView) convertView
                            .findViewById(R.id.msg_change);
                    holder.msg_change_im = (ImageView) convertView
                            .findViewById(R.id.msg_change_im);
                    convertView.setTag(holder);
                    break;
                default:
                    break;
            }
        } else {
            // The list only hands back a recycled row of the same view type, so the tag is the
            // matching holder class for the type.
            switch (type) {
                case HAS_PICTURE:
                    if (holder2 instanceof ViewHolde2) {
                        holder2 = (ViewHolde2) convertView.getTag();
                    }
                    break;
                case NO_PICTURE:
                    if (holder instanceof ViewHolder) {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    break;
                default:
                    break;
            }
        }

        final HomeMessage msg = getItem(position);
        final UserInfo user = msg.getCommentUser();
        switch (type) {
            case HAS_PICTURE: //有图片
                // When the message has no comment user, nothing is bound and no click listener is
                // set, so a recycled row keeps its previous contents and listener.
                if (user != null) {
                    // Renders the creation time as month-day hour:minute without a year.
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                    String dateString = formatter.format(msg.getCreateDt());
                    holder2.msg_change_time.setText(SmileUtils.getSmiledText(context, dateString));

                    holder2.postContent.setText(SmileUtils.getSmiledText(context, msg.getPostContent()));

                    if (msg.getImagesKey() != null && !msg.getImagesKey().equals("")) {
                        // Several image keys are joined with "#"; for "a.jpg#b.jpg" the array is
                        // ["a.jpg", "b.jpg"] and only "a.jpg" is shown.
                        imagesKeys = msg.getImagesKey().split(
                                "#");
                    }
                    if (imagesKeys != null && imagesKeys.length > 0) {
                        imagekey = imagesKeys[0];
                        if (imagekey != null) {
                            // In the picture layout the text view is hidden once a photo is shown,
                            // so the photo replaces the post text.
                            holder2.postContent.setVisibility(View.GONE);
                            holder2.postPhoto.setVisibility(View.VISIBLE);
                            // The URL is formed by prefixing the host address, so the key is
                            // expected to be a path relative to that host.
                            imageloader.displayImage(NetworkManager.getHostAddress() + imagekey,
                                    holder2.postPhoto);
                            imagekey = null;
                        }
                    }
                    loader.displayImage(
                            NetworkManager.getHostAddress() + user.getPhotoUrl(),
                            holder2.userAvtar, options);
                    holder2.userNameFrom.setText(user.getUserName());

                    // getMessageType() must not be null because equals is called on it. A type
                    // outside these three leaves both change views with whatever visibility the
                    // row already had.
                    if (msg.getMessageType().equals("MESSAGE_PRISE")) {
                        holder2.msg_change_im.setVisibility(View.VISIBLE);
                        holder2.msg_change.setVisibility(View.GONE);
                    } else if (msg.getMessageType().equals("MESSAGE_TRANS")) {
                        holder2.msg_change.setVisibility(View.VISIBLE);
                        holder2.msg_change_im.setVisibility(View.GONE);
                        // Shows the commenting user's name followed by a fixed repost phrase.
                        holder2.msg_change.setText(user.getUserName() + "转推了这条动态");
                    } else if (msg.getMessageType().equals("MESSAGE_COMM")) {
                        holder2.msg_change.setVisibility(View.VISIBLE);
                        holder2.msg_change_im.setVisibility(View.GONE);
                        holder2.msg_change.setText(SmileUtils.getSmiledText(
                                context, msg.getMsgContent()));
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, MessageDetailsActivity.class);
                            intent.putExtra("postId", msg.getPostId());
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            // Unlike the picture branch, the click listener and message-type handling below run
            // even when the comment user is null; only the user-dependent fields are skipped.
            case NO_PICTURE: //无图片
                if (user != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                    String dateString = formatter.format(msg.getCreateDt());
                    holder.msg_change_time.setText(SmileUtils.getSmiledText(context, dateString));

                    // A null post content leaves the recycled row's previous text in place.
                    if (msg.getPostContent() != null) {
                        holder.postContent.setText(SmileUtils.getSmiledText(context, msg.getPostContent()));
                    }
                    loader.displayImage(
                            NetworkManager.getHostAddress() + user.getPhotoUrl(),
                            holder.userAvtar, options);
                    holder.userNameFrom.setText(user.getUserName());
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MessageDetailsActivity.class);
                        intent.putExtra("postId", msg.getPostId());
                        context.startActivity(intent);
                    }
                });
                if (msg.getMessageType().equals("MESSAGE_PRISE")) {
                    holder.msg_change_im.setVisibility(View.VISIBLE);
                    holder.msg_change.setVisibility(View.GONE);
                } else if (msg.getMessageType().equals("MESSAGE_TRANS")) {
                    holder.msg_change.setVisibility(View.VISIBLE);
                    holder.msg_change_im.setVisibility(View.GONE);
                    // With no comment user the phrase is shown without a name in front of it.
                    holder.msg_change.setText((user != null ? user.getUserName() : "") + "转推了这条动态");
                } else if (msg.getMessageType().equals("MESSAGE_COMM")) {
                    holder.msg_change.setVisibility(View.VISIBLE);
                    holder.msg_change_im.setVisibility(View.GONE);
                    holder.msg_change.setText(SmileUtils.getSmiledText(context, msg.getMsgContent()));
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Child-view cache for the text-only layout, kept as the row's tag.
     */
    class ViewHolder {
        RelativeLayout messgecontent;
        TextView msg_change;
        ImageView msg_change_im;
        TextView msg_change_time;
        ImageView userAvtar;
        TextView userNameFrom;
        TextView postContent;
    }

    /**
     * Same as ViewHolder plus the post photo view, used for the picture layout.
     */
    class ViewHolde2 {
        RelativeLayout messgecontent;
        TextView msg_change;
        ImageView msg_change_im;
        TextView msg_change_time;
        ImageView userAvtar;
        TextView userNameFrom;
        TextView postContent;
        ImageView postPhoto;
    }

    private boolean notiyfyByFilter;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!notiyfyByFilter) {
            notiyfyByFilter = false;
        }
    }

    /**
     * Looks up a string resource through the given context rather than the adapter's own context.
     */
    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

}
