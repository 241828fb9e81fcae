/*
 * Shows the users of the verification platform in a pull-to-refresh list and opens a detail screen
 * for the tapped one. Once the activity exists, onActivityCreated finds the views, posts one
 * request for the list and installs the listeners. The response handler parses returnedResult into
 * userInfos and sets a fresh adapter, or swaps the list for an empty-state text. Pulling to
 * refresh runs GetDataTask, which waits about a second and then only ends the refresh indicator,
 * leaving the list as it was.
 */
package com.dorrefen.chatui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.VerifyUserDetailActivity;
import com.dorrefen.chatui.adapter.LiuliangUserInfoAdapter;
import com.dorrefen.chatui.widget.view.PullToRefreshBase;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowFragment extends Fragment {
	
	/**
	 * Returned by GetDataTask; onPostExecute does not read it.
	 */
	private String[] mStrings = { "Abbaye de Belloc",};
	
	private ListView mListView;
	private TextView tv_empty;
	private PullToRefreshListView liuliang_pullrefresh;
	private Context context;
	/**
	 * Set only by a successful response and read by the item click handler; the list has no rows
	 * before then.
	 */
	private List<UserInfo> userInfos;
	
	public FlowFragment(Context context) {
		this.context = context;
	}

	/** The system re-creates the fragment through this one; the context is then its activity. */
	public FlowFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_flow, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The context is replaced with the host activity here, so whichever constructor ran, later
		// toasts, adapters and intents use the activity.
		context = getActivity();
		// initView must run first, because both the request handler and the listeners use the
		// views it finds.
		initView();
		getVerifiedUserInfo();
		initListenner();
	}

	private void initListenner() {
		liuliang_pullrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask(liuliang_pullrefresh.getRefreshType()).execute();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions include list header rows, so they are shifted back. With one header,
				// position 3 maps to userInfos index 2, and position 0 maps to index 0.
				int numHeaders = mListView.getHeaderViewsCount();
				int indenx = 0;
				if(position>0)
					indenx = position - numHeaders;
				else
					indenx = 0;
				UserInfo user = userInfos.get(indenx);
				Intent intent = new Intent(context, VerifyUserDetailActivity.class);
				intent.putExtra("friendId", String.valueOf(user.getUserId()));
				intent.putExtra("requestFrom", "flowFragment");
				startActivity(intent);
			}
		});
		
	}

	private void initView() {
		liuliang_pullrefresh = (PullToRefreshListView) getView().findViewById(R.id.liuliang_pullrefresh);
		mListView = liuliang_pullrefresh.getRefreshableView();
		tv_empty = (TextView) getView().findViewById(R.id.tv_enpty);
	}
	
	/**
	 * 获取认证平台的用户列表
	 */
	private void getVerifiedUserInfo() {
		
		// Offline, only a toast is shown and no request is made.
		NetworkManager mNetworkManager = new NetworkManager(context);
		if(!mNetworkManager.isNetworkConnected()){
			Toast.makeText(context, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		}else{
			// The request is posted with no form parameters.
			HttpUtils.post(NetworkManager.GET_USERS_VERIFIED, null, new AsyncHttpResponseHandler() {
				
				private LiuliangUserInfoAdapter liuliangAdapter;
				// These field initializers run when the handler is created here, so getView() must
				// already return the fragment's view. That holds because this method is called
				// from onActivityCreated.
				final View loadingVew = getView().findViewById(R.id.ll_loading_staus);
				final ImageView fireImg = (ImageView) loadingVew.findViewById(R.id.customFrameLoadImg);
				private String TAG = "flow-------------------------------->";
				@Override
				public void onStart() {
					super.onStart();
					fireImg.setVisibility(View.VISIBLE);
					AnimationDrawable animDrawable = (AnimationDrawable)fireImg.getBackground();
					animDrawable.start();
					loadingVew.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable error) {
					loadingVew.setVisibility(View.GONE);
					fireImg.setVisibility(View.GONE);
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] returnedData) {
					
					loadingVew.setVisibility(View.GONE);
					fireImg.setVisibility(View.GONE);
					// Decoded with the platform's default charset.
					String json = new String(returnedData);
					try {
						JSONObject object = new JSONObject(json);
						String data = object.getString("returnedResult");
						Log.d(TAG, "data ==>>"+ data);
						// Any result other than Constant.NO_DATA is parsed as a JSON list of
						// UserInfo. NO_DATA hides the pull-to-refresh list and shows the empty
						// text instead.
						if (!data.equals(Constant.NO_DATA)) {
							userInfos = JSONUtils.fromJson(data.toString(),new TypeToken<List<UserInfo>>() {}.getType());
							// Each successful response creates a new adapter in place of any
							// earlier one, with 0 passed as the item resource id.
							liuliangAdapter = new LiuliangUserInfoAdapter(context, 0, userInfos);
							mListView.setAdapter(liuliangAdapter);
							liuliangAdapter.notifyDataSetChanged();
						} else {
							liuliang_pullrefresh.setVisibility(View.GONE);
							tv_empty.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
		/**
		 * The refresh type read from the pull-to-refresh view when the pull starts.
		 */
		int pullState;
		
		public GetDataTask(int pullType){
			pullState = pullType;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return mStrings;
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			// Runs on the main thread after the sleep and ends the pull-to-refresh state; the
			// result array is not shown.
			liuliang_pullrefresh.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
