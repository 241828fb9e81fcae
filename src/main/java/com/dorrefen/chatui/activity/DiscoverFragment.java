/*
 * Discover tab: binds the entry rows, opens a matching activity on each click, and asks the server
 * for item counts that fill three tip lines. onActivityCreated binds the views and sends the first
 * request unless the saved state carries the "isConflict" flag, which onSaveInstanceState writes
 * when the host MainActivity reports a conflict. onResume repeats the request once mNetworkManager
 * has been created. onDetach clears the support Fragment's child manager by reflection.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.DiscoverItemInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.fragment.message.MyFrgmentForStatic;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mob.tools.gui.PullToRefreshView;

import java.lang.reflect.Field;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends MyFrgmentForStatic implements View.OnClickListener {
	private static final String TAG = "DiscoverFragment";
	private RelativeLayout viewsRl, liuLiangRl, activtiesRl ,  projectsRl;
	private TextView activityTip, liuLiangTip, projectTip;
	private ImageView banner;
	private NetworkManager mNetworkManager;
	private DiscoverItemInfo discoverInfo;
	private PullToRefreshView refreshView;
	private FragmentActivity context;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discover, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the support library's private child fragment manager via reflection
		try {
			// Field name inside the support library's Fragment; if it is absent or cannot be
			// written, detaching throws a RuntimeException wrapping the cause.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
		// Taken before the conflict check, so it is set even when the rest of setup is skipped.
		context = getActivity();

		// Returns before any view is bound or listener set, so on a conflict restore the layout
		// shows without tips or click handling.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		mNetworkManager = new NetworkManager(this.getActivity());
		banner = (ImageView) getView().findViewById(R.id.iv_banner);
		activtiesRl = (RelativeLayout) getView().findViewById(R.id.discover_activty_rl);
		liuLiangRl = (RelativeLayout) getView().findViewById(R.id.discover_liuliang_rl);
		activityTip = (TextView) getView().findViewById(R.id.dis_activty_tip_tv);
		liuLiangTip = (TextView) getView().findViewById(R.id.dis_liuliang_tip_tv);
		projectsRl = (RelativeLayout) getView().findViewById(R.id.discover_project_rl);
		projectTip = (TextView) getView().findViewById(R.id.dis_project_tip_tv);
		banner.setOnClickListener(this);
		activtiesRl.setOnClickListener(this);
		liuLiangRl.setOnClickListener(this);
		projectsRl.setOnClickListener(this);
		// Views must be bound before this call, since the response handler writes into the tip
		// TextViews.
		getDisCoverInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This also runs on the first resume after onActivityCreated, so the first display sends
		// two requests. After a conflict restore, which set nothing up, it asks for nothing.
		if (mNetworkManager != null)
			getDisCoverInfo();
	}
	
	
	@Override
	public void onClick(View v) {
		// Each case opens one screen; the banner and the activities, flow and projects rows
		// registered above use this fragment as their click listener.
		switch (v.getId()) {
		case R.id.discover_share_rl:
			Log.d("DiscoverFragment","clicked!!");
			Intent intent = new Intent();
			intent.setClass(getActivity(), ViewsActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_banner:
			startActivity(new Intent(getActivity(), BannerActivity.class));
			break;
		case R.id.discover_liuliang_rl:
			Log.d("DiscoverFragment","clicked!!");
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), LiuLiangActivity.class);
			startActivity(intent4);
			break;

		case R.id.discover_activty_rl:
			Log.d("DiscoverFragment","clicked!!");
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ActivitiesActivity.class);
			startActivity(intent2);
			break;

		case R.id.discover_project_rl:
			startActivity(new Intent(getActivity(), ProjectsActivity.class));
			break;

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast requires the host to be MainActivity. A conflict takes precedence, so at most
		// one of the two flags is written.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}

	}



	
	private void getDisCoverInfo() {
		// With no connection only a long toast is shown and no request is sent.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(getActivity(), "网络未连接,请连接网络！"
					, Toast.LENGTH_LONG).show();
		}else{
			// Posted with no parameters; the callbacks update this fragment's views.
			HttpUtils.post(NetworkManager.GET_DISCOVER_INFO, null, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] returnedData) {
					// Decoded with the platform default charset; "returnedResult" must exist, or
					// getString throws and the stack trace is only printed.
					String json = new String(returnedData);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String data = jsonObject.getString("returnedResult");
						Log.d("DiscoverFragment","data ==>>" + data);
						// A reply equal to Constant.NO_DATA leaves the tips showing whatever they
						// held before.
						if (!data.equals(Constant.NO_DATA)) {
							discoverInfo = JSONUtils.fromJson(data.toString(), DiscoverItemInfo.class);

							// E.g. getActivityCount() of 3 puts 3 between the fixed leading and
							// trailing text of the tip.
							String activityTip = "有"+ discoverInfo.getActivityCount() + "个活动可以参与";
							String projectTip = "有"+ discoverInfo.getProjectCount() + "个创业项目";
							String liuliangTip = "有"+ discoverInfo.getLiuliangCount() + "个认证流量方";
							// The local strings shadow the activityTip and projectTip fields,
							// hence the qualified names; liuliangTip differs from the field
							// liuLiangTip only in case, so no qualifier is needed there.
							DiscoverFragment.this.activityTip.setText(activityTip);
							liuLiangTip.setText(liuliangTip);
							DiscoverFragment.this.projectTip.setText(projectTip);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// A failed request changes nothing on screen.
				@Override
				public void onFailure(int statusCode, Header[] headers,
									   byte[] responseBody, Throwable error) {

				}
			});
		}

	}
}
