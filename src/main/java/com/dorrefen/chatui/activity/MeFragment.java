/*
 * Shows the logged-in user's profile header (name, "company position" line and avatar) and a set
 * of rows, each of which opens another activity. onActivityCreated does all setup: preferences,
 * avatar image options, view lookups, click listeners and the first profile request. onResume and
 * onHiddenChanged request the profile again whenever the fragment becomes visible. getUserSelf
 * stores the parsed UserInfo in userInfo, and a click on the detail row later passes that object
 * on. The requestFrom argument and the isConflict flag saved in onSaveInstanceState decide which
 * setup runs and which extras the launched intents carry.
 */
package com.dorrefen.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.fragment.message.MyFrgmentForStatic;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends MyFrgmentForStatic implements View.OnClickListener {

	private static final String TAG = "MeFragment";
	/**
	 * Starts false, so onResume requests the profile until onHiddenChanged reports the fragment as
	 * hidden.
	 */
	private boolean hidden;
	protected HXPreferenceUtils preference;
	/**
	 * Set only from fragment arguments; a null or empty value leaves the "tag" extra off the
	 * activity, verification and settings intents.
	 */
	private String requestFrom;
	//my 设置
	private RelativeLayout myselfDetailInfo;
	private RelativeLayout myDynamicDetail;
	private RelativeLayout myactivityDetail;
	private RelativeLayout settingDetail;
	private RelativeLayout liuLiangDetail;//univerify 
	private RelativeLayout contactList;
	private ImageView myselfAvatar;
	private Context mContext;
	private TextView mDynamicItemName;
	private TextView mDynamicItemUnitAndPosition;
	protected NetworkManager mNetworkManager;
	
	/**
	 * Every avatar state (loading, empty URI, failure) shows the same drawable, and images are
	 * cached in memory and on disk.
	 */
	protected DisplayImageOptions options; // 显示头像用
	/**
	 * Null until a profile request succeeds with data, and it is reassigned on every successful
	 * refresh.
	 */
	private UserInfo userInfo;
	private LinearLayout me_back;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_info, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager field by reflection, so the next
			// attach does not reuse the manager bound to the previous activity; if the field is
			// not found, the fragment fails with a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the state was saved during a conflict, all setup is skipped. That includes the view
		// lookups, the listeners and the first load, and getUserSelf then loads nothing.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		// init must run before getInstance, because getUserSelf reads the logged-in user id from
		// this instance.
		HXPreferenceUtils.init(getActivity());
		preference = HXPreferenceUtils.getInstance();
		 options = new DisplayImageOptions.Builder()
		 	.showImageOnLoading(R.drawable.user_small)
		 	.showImageForEmptyUri(R.drawable.user_small)
			.showImageOnFail(R.drawable.user_small).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

		mContext = getActivity();
		mNetworkManager = new NetworkManager(getActivity());
		
		myselfDetailInfo = (RelativeLayout) getView().findViewById(R.id.add_myself_detail_rl);
		myDynamicDetail = (RelativeLayout) getView().findViewById(R.id.add_latest_dynamic_rl);
		myactivityDetail = (RelativeLayout) getView().findViewById(R.id.add_latest_activity_rl);
		settingDetail = (RelativeLayout) getView().findViewById(R.id.add_project_setting_rl);
		liuLiangDetail = (RelativeLayout) getView().findViewById(R.id.add_project_liuliang_rl);
		contactList = (RelativeLayout) getView().findViewById(R.id.add_project_contact_rl);
		myselfAvatar = (ImageView) getView().findViewById(R.id.mDynamicItemAvatar);
		mDynamicItemName = (TextView) getView().findViewById(R.id.mDynamicItemName);
		mDynamicItemUnitAndPosition = (TextView) getView().findViewById(R.id.mDynamicItemUnitAndPosition);
		me_back = (LinearLayout) getView().findViewById(R.id.me_back);
		
		myselfDetailInfo.setOnClickListener(this);
		myDynamicDetail.setOnClickListener(this);
		myactivityDetail.setOnClickListener(this);
		settingDetail.setOnClickListener(this);
		liuLiangDetail.setOnClickListener(this);
		contactList.setOnClickListener(this);
		// The back button is visible only when the fragment was added with the tag "me" or was
		// given arguments (see below); otherwise it keeps its layout visibility.
		if ("me".equals(getTag())) {
			me_back.setVisibility(View.VISIBLE);
			me_back.setOnClickListener(this);
		}
		getUserSelf();
		
		// Arguments are read after getUserSelf, which is fine because the request does not use
		// requestFrom.
		Bundle mBundle = getArguments();  
		if (mBundle != null) {
			me_back.setVisibility(View.VISIBLE);
			requestFrom = mBundle.getString("requestFrom");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dynamic, contact and detail rows always send the HOME tag; the activity,
		// verification and settings rows send it only when requestFrom is non-empty. For example,
		// with no arguments, the settings intent carries no tag.
		case R.id.add_latest_dynamic_rl:
			//open my latest dynamic 
			Intent i_dynamic_2 = new Intent(mContext, MyselfDynamicActivity.class);
			i_dynamic_2.putExtra("tag", Constant.HOME);//传值
			startActivity(i_dynamic_2);
			break;
		case R.id.add_latest_activity_rl:
			//open my activity listview 
			Intent i_activity_2 = new Intent(mContext, MyselfActivitiesActivity.class);
			if (requestFrom != null && !"".equals(requestFrom)) {
				i_activity_2.putExtra("tag", Constant.HOME);//传值
			}
			startActivity(i_activity_2);
			break;
		case R.id.me_back:
			getActivity().finish();
			break;
		case R.id.add_project_liuliang_rl:
			Intent univerify = new Intent(mContext, UserVerifyActivity.class);
			if (requestFrom != null && !"".equals(requestFrom)) {
				 univerify.putExtra("tag", Constant.HOME);
			}
			// The verification screen is always told it was opened from this fragment, independent
			// of requestFrom.
			univerify.putExtra("requestFrom", "fromMyFragment"); //传值
			startActivity(univerify);
			break;
		case R.id.add_project_contact_rl:
			Intent contactIntent = new Intent(mContext, PhoneContactListActivity.class);
			contactIntent.putExtra("tag", Constant.HOME);  
			startActivity(contactIntent);
			break;
		case R.id.add_project_setting_rl:
			Intent settingIntent = new Intent(mContext, SettingsActivity.class);
			if (requestFrom != null && !"".equals(requestFrom)) {
				settingIntent.putExtra("tag", Constant.HOME);  
			}
			startActivity(settingIntent);
			break;
		case R.id.add_myself_detail_rl:
			Intent intent = new Intent(mContext, MyselfDetailActivity.class);
			Bundle mBundle = new Bundle();  
			// If no profile request has succeeded yet, userInfo is null and the detail screen
			// receives a null "userInfo" extra.
			mBundle.putSerializable("userInfo", userInfo);
			intent.putExtra("tag", Constant.HOME);
			intent.putExtras(mBundle); 
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a MainActivity host sets flags, and isConflict takes precedence, so
		// "account_removed" is written only when there is no conflict.
		if (getActivity() instanceof MainActivity) {
			if (((MainActivity) getActivity()).isConflict) {
				outState.putBoolean("isConflict", true);
				
			} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
				outState.putBoolean("account_removed", true);
			}
		}
	}
	
	/**
	 * Posts the logged-in user id and fills the header from the asynchronous response; with no
	 * network it only shows a toast and keeps the old header.
	 */
	private void getUserSelf() {
		if (mNetworkManager == null)
			return;
		if (!mNetworkManager.isNetworkConnected()) {
			 Toast.makeText(getActivity(), "网络未连接,请连接网络！",
				Toast.LENGTH_LONG).show();
		 }  else {
			RequestParams mMap = new RequestParams();
			String userId = preference.getLoginedUserId();
			Log.d(TAG, " logede userid is -->> " + userId);
			mMap.put("userId", userId);
			HttpUtils.post(NetworkManager.GET_SINGLE_USER_WITH_EDU_WORK, mMap, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						// The body is decoded as UTF-8, and "returnedResult" is expected to hold
						// the user object as a JSON string or the NO_DATA marker.
						String content = new String(arg2, "UTF-8");
						JSONObject jsonObject;
						jsonObject = new JSONObject(content);
						String jsonStr = jsonObject.getString("returnedResult");//userInfo obj
						Log.d(TAG, "data =>>>" + jsonStr);
						if (jsonStr.equals(Constant.NO_DATA)) {
							Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
						} else {
							UserInfo userinfo = JSONUtils.fromJson(jsonStr
									.toString(), UserInfo.class);
							// Assigned even when parsing yields null, which clears any earlier
							// profile while leaving the header text unchanged.
							userInfo = userinfo;//get userInfo object
							if (userinfo != null) {
								mDynamicItemName.setText(userinfo.getUserName());
								// Company and position are joined with one space, e.g. "Design
								// Dept" and "Lead" give "Design Dept Lead"; a null part prints as
								// "null".
								mDynamicItemUnitAndPosition.setText(userinfo.getCompany() + " " + userinfo.getFuPosition());
								//set userheader
								ImageLoader.getInstance().displayImage(NetworkManager.getHostAddress() + userinfo.getPhotoUrl(), myselfAvatar, options);
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				// A failed request changes nothing and shows no message.
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					
				}
			});
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Remembered so that onResume skips the refresh while the fragment is hidden.
		this.hidden = hidden;
		if (!hidden) {
			getUserSelf();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On first display this runs after onActivityCreated, so the profile is requested by both
		// calls.
		if (!hidden) {
			getUserSelf();
		}
	}
}
