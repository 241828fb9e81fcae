/*
 * Shows team members as rows with name, position and company, id and an avatar loaded
 * asynchronously by Universal Image Loader, and lets the user send a friend request from each row.
 * getView builds the image options, network manager and preference helper when it creates a row
 * holder. It also binds, on every call, a TeamAdpterLisener carrying that row's position to the
 * row's add layout. A click looks the user up by that position in the constructor's list and calls
 * addFriend. addFriend posts the request and, on a "true" result, adds the contact to the chat
 * service on a background thread.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.easemob.chat.EMContactManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMenberInfoAdapter extends ArrayAdapter<UserInfo> {
	private static final String TAG = "TeamMenberInfoAdapter";
	private boolean notiyfyByFilter;
	private LayoutInflater inflater;
	private Context mContext;
	private List<UserInfo> allUserInfo;
	protected NetworkManager mNetworkManager;
	protected HXPreferenceUtils preference;
	
	public TeamMenberInfoAdapter(Context context, int textViewResourceId, List<UserInfo> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		// Keeps the same list reference that ArrayAdapter is given; the click listener indexes
		// into it by row position.
		allUserInfo = objects;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Built in getView and shared by every row; null until the first row holder is made.
	 */
	DisplayImageOptions options;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.include_project_userinfo, parent, false);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			// These helpers are rebuilt each time a new row view is inflated, not once per
			// adapter. addFriend relies on mNetworkManager and preference being set here, which
			// holds because a click can only come from a row that getView has bound.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_small)
				.showImageForEmptyUri(R.drawable.user_small)
				.showImageOnFail(R.drawable.user_small).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
			
			mNetworkManager = new NetworkManager(mContext);
			preference = HXPreferenceUtils.getInstance();
			
			holder.mDynamicItemName = (TextView) convertView.findViewById(R.id.mDynamicItemName);
			holder.mDynamicItemUnitAndPosition = (TextView) convertView.findViewById(R.id.mDynamicItemUnitAndPosition);
			holder.mDynamicItemUserID = (TextView) convertView.findViewById(R.id.mDynamicItemUser_id);
			holder.mDynamicItemAvatar = (ImageView) convertView.findViewById(R.id.mDynamicItemAvatar);
			holder.mDynamicItemMoreAddLayout = (RelativeLayout) convertView.findViewById(R.id.mDynamicItemMoreAddLayout);
			convertView.setTag(holder);
		}
		
		UserInfo user = getItem(position);
		
		holder.mDynamicItemName.setText(user.getUserName());
		// Position and company are joined by one space, e.g. "Engineer" and "Design Dept" give
		// "Engineer Design Dept"; a null field prints as "null".
		holder.mDynamicItemUnitAndPosition.setText(user.getFuPosition() + " " + user.getCompany());
		holder.mDynamicItemUserID.setText(String.valueOf(user.getUserId()));
		
		// The photo path is appended straight to the host address to form the URL. The options
		// show user_small while loading, for an empty URI and on failure, and cache in memory and
		// on disk with RGB_565 bitmaps.
		ImageLoader.getInstance().displayImage(NetworkManager.getHostAddress()+ user.getPhotoUrl(), holder.mDynamicItemAvatar, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
		// A new listener is made per bind with this call's position, so a recycled row's add
		// layout reports the user it currently shows.
		holder.mDynamicItemMoreAddLayout.setOnClickListener(new TeamAdpterLisener(position));
		return convertView;
	}
	
	private static class ViewHolder {
		TextView mDynamicItemName;
		TextView mDynamicItemUnitAndPosition;
		TextView mDynamicItemUserID;
		ImageView mDynamicItemAvatar;
		RelativeLayout mDynamicItemMoreAddLayout;
	}
	
	/**
	 * Looks up a string resource through the given context rather than the stored one.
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
	
    /**
     * 添加好友
     */
    private void addFriend(String userId, String friendId) {
        // With no connection only a toast is shown and nothing is sent.
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(mContext, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
        } else {
            RequestParams mMap = new RequestParams();
            mMap.put("userId", userId);
            mMap.put("friendId", friendId);
            // The request carries the logged-in user's id and the chosen member's id as form
            // parameters.
            HttpUtils.post(NetworkManager.ADD_FRIEND, mMap,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] responseBody) {
                            try {
                                // The body is decoded as UTF-8 and must be a JSON object with a
                                // returnedResult string. A missing key or bad JSON ends in the
                                // JSONException handler with nothing shown to the user.
                                String json = new String(responseBody, "UTF-8");
                                JSONObject object = new JSONObject(json);
                                String data = object.getString("returnedResult");
                                Log.d(TAG, "data =>>>"+ data);
                                // Only Constant.NO_DATA and the exact string "true" are acted on;
                                // any other result is logged and otherwise ignored.
                                if (data.equals(Constant.NO_DATA)) {
                                    Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
                                } else if (data.equals("true")) {
                                    Toast.makeText(mContext, "添加成功！ ", Toast.LENGTH_SHORT).show();
                                    // the chat-side request, as the other add-friend paths send it
                                    final String friendName = "fp" + object.getString("returnedFriendId");
                                    // The contact name comes from the server's returnedFriendId,
                                    // not the friendId that was posted. addContact runs on its own
                                    // thread so this callback returns at once; an exception there
                                    // is only printed.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                EMContactManager.getInstance().addContact(friendName, "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {
                        }
                    });
        }
    }

    /**
     * Holds the row position captured at bind time; only the mDynamicItemMoreAddLayout id is
     * handled, and other views fall through the switch.
     */
    class TeamAdpterLisener implements View.OnClickListener {
    	
    	int position;
    	
    	public TeamAdpterLisener(int positiion) {
    		position = positiion;
    	}
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mDynamicItemMoreAddLayout:
                	Log.d(TAG, "add friends");
                	// Converts the member's numeric user id to the string form that addFriend
                	// posts.
                	String friendsId = String.valueOf(allUserInfo.get(position).getUserId()) ;
                	addFriend(preference.getLoginedUserId(), friendsId);
                    break;
            }
        }
    }
}
