/*
 * Shows the friend invitation messages read through InviteMessgeDao in a list and fills each row's
 * avatar and nick from a user-header lookup posted to the server. When the activity is created,
 * the messages are read and their senders are joined into a '#'-separated id string, which is sent
 * to the server. The reply is matched against each message's from value. msgs, adapter and
 * listView are shared by every path: refresh() reloads msgs in place and asks the handler to
 * refetch headers, while a broadcast carrying the fragment's own action rebuilds the adapter on
 * the UI thread. The receiver is registered in onAttach and unregistered in onDestroy.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrefen.applib.model.UserHeader;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.fragment.message.MyFrgmentForStatic;
import com.dorrefen.chatui.adapter.NewFriendsMsgAdapter;
import com.dorrefen.chatui.db.InviteMessgeDao;
import com.dorrefen.chatui.domain.InviteMessage;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageNewFriendsNotificationFragment extends MyFrgmentForStatic implements View.OnClickListener {

	private static final String TAG = " MessageFragment";

	private ListView listView;

	NewFriendsMsgAdapter adapter;
	InviteMessgeDao dao;

	LocalBroadcastManager broadcastManager;

	NewFriendsMsgActivity.NewNotificationReceiver notificationReciver;


	/**
	 * Read from the "index" argument in onCreate; it is 1 when the argument is absent.
	 */
	private int index = 1;


	protected  NetworkManager mNetworkManager;

	protected HXPreferenceUtils preference;

	/**
	 * Registered with the host activity in onAttach and unregistered in onDestroy, so those two
	 * calls must stay paired.
	 */
	private MyReceiver receiver;


	/**
	 * Messages behind the adapter; null until getMessage runs. Every adapter in this class is
	 * built over whatever list this field points to at that moment.
	 */
	List<InviteMessage> msgs;
	/**
	 * Filled by initUserDetail with only the messages whose sender matched a returned header; msgs
	 * is then pointed at this same list.
	 */
	List<InviteMessage> newMsgs;

	InviteMessgeDao inviteMessgeDao;



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("com.dorrefen.chatui.activity.MessageNewFriendsNotificationFragment.have");
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that builds the
	 * fragment. refresh() sends what 2 to start the header refetch; other codes are ignored.
	 */
	private Handler messageNotificationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					initNewMesgDetail();
					break;
				default:
					break;
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		index = getArguments().getInt("index", 1);
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.msg_new_friends_notifycation_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//如果被T，则不刷新数据
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;

		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		mNetworkManager = new NetworkManager(getActivity());
		HXPreferenceUtils.init(getActivity());
		preference = HXPreferenceUtils.getInstance();
		listView = (ListView) getView().findViewById(R.id.list);

		// getMessage must run first, because it sets dao and msgs, and both the id string below
		// and refresh() depend on them.
		getMessage();
		inviteMessgeDao = new InviteMessgeDao(getActivity());

		// Each sender is followed by '#', so messages from fp12 and fp30 give "fp12#fp30#". With
		// no messages an empty string is still sent; when msgs is null no request is made and no
		// adapter is set.
		StringBuilder userIds = new StringBuilder();
		if(msgs!=null){
			for(InviteMessage msg : msgs ){
				userIds.append(msg.getFrom()).append("#");
			}
			initUserDetail(userIds.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}


	/**
	 * Without a network only a toast is shown and the list stays empty. On success the adapter is
	 * rebuilt over newMsgs, which holds only messages whose sender matched a returned header, and
	 * msgs becomes that list, so that refresh() refills the list the adapter shows.
	 */
	private void initUserDetail(String userIdStr) {
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(getActivity(), "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			RequestParams mMap = new RequestParams();
			mMap.put("userIds",userIdStr);
			HttpUtils.post(NetworkManager.GET_USER_BY_USER_IDS, mMap, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							try {
								// The reply is a JSON object. Its "returnedResult" is either
								// Constant.NO_DATA, which leaves the list as it was, or a JSON
								// array of UserHeader.
								String returnedData = new String(responseBody,"UTF-8");
								JSONObject obj = new JSONObject(returnedData);
								String data = obj.getString("returnedResult");
								if (!data.equals(Constant.NO_DATA)) {
									List<UserHeader> uHeaders = JSONUtils.fromJson(
											data.toString(),new TypeToken<List<UserHeader>>() {}.getType());
									if(uHeaders != null  ){
										newMsgs = new ArrayList<InviteMessage>();
										for(InviteMessage msg : msgs){
											for( UserHeader uh : uHeaders ){
												// The from values carry an "fp" prefix before the
												// user id, so a header with userId 12 matches a
												// message from "fp12". Messages with no matching
												// header are left out of newMsgs.
												if(uh!= null && ("fp"+uh.getUserId()).equals(msg.getFrom())){
													msg.setAvatarUrl(uh.getAvatar());
													msg.setUserNick(uh.getUsername());
													newMsgs.add(msg);
												}
											}
										}

										msgs = newMsgs;
										adapter = new NewFriendsMsgAdapter(getActivity(), 1, newMsgs);
										listView.setAdapter(adapter);
									}
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}


	/**
	 * Runs the same lookup as initUserDetail, but every message in msgs is kept and only the
	 * matched ones get an avatar and nick. The existing adapter is notified in place, or one is
	 * created over msgs if none exists yet.
	 */
	private void initNewMesgDetail() {
		StringBuilder userIds = new StringBuilder();
		if(msgs!=null){
			for(InviteMessage msg : msgs ){
				userIds.append(msg.getFrom()).append("#");
			}
			if (!mNetworkManager.isNetworkConnected()) {
				Toast.makeText(getActivity(), "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
			} else {
				RequestParams mMap = new RequestParams();
				mMap.put("userIds",userIds.toString());
				HttpUtils.post(NetworkManager.GET_USER_BY_USER_IDS, mMap, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								try {
									String returnedData = new String(responseBody,"UTF-8");
									JSONObject obj = new JSONObject(returnedData);
									String data = obj.getString("returnedResult");
									if (!data.equals(Constant.NO_DATA)) {

										List<UserHeader> uHeaders = JSONUtils.fromJson(
												data.toString(),new TypeToken<List<UserHeader>>() {}.getType());
										if(uHeaders != null  ){
											for(InviteMessage msg : msgs){
												for( UserHeader uh : uHeaders ){
													if(uh!= null && ("fp"+uh.getUserId()).equals(msg.getFrom())){
														msg.setAvatarUrl(uh.getAvatar());
														msg.setUserNick(uh.getUsername());
													}
												}
											}
											if(adapter!=null){
												adapter.notifyDataSetChanged();
											}else{
												adapter = new NewFriendsMsgAdapter(getActivity(), 1, msgs);
												listView.setAdapter(adapter);
											}
										}
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
	}


	/**
	 * 刷新页面
	 */
	public void refresh() {
		if (Constant.DEBUG) {
			Log.d(TAG, "MessageNewFriendsNotificationFragment refrsh--->>>");
		}
		// msgs is cleared and refilled rather than replaced, so the adapter, which holds this same
		// list object, shows the new rows. The header fetch then runs later through the handler.
		if(msgs!=null){
			msgs.clear();
			// This local newMsgs shadows the field of the same name; the field is not changed
			// here.
			List<InviteMessage>  newMsgs = dao.getMessagesList();
			StringBuilder userIds = new StringBuilder();
			msgs.addAll(newMsgs);
			Message message = new Message();
			message.what = 2;
			messageNotificationHandler.sendMessage(message);
		}else{
			// When msgs is still null, the list is loaded only if dao exists, and no header fetch
			// is sent.
			if(dao != null){
				msgs = dao.getMessagesList();
			}
		}

		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			if(msgs!=null){
				adapter = new NewFriendsMsgAdapter(getActivity(), 1, msgs);
				listView.setAdapter(adapter);
			}
		}

	}


	private void getMessage(){
		if(msgs !=null){
			// The old list is emptied before being replaced, so an adapter still holding it has no
			// rows until a new adapter is set.
			msgs.clear();
		}
		dao = new InviteMessgeDao(getActivity());
		msgs = dao.getMessagesList();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	private void doRefresh(){
		// Touches listView, so it runs on the UI thread. The rebuilt rows get their avatar and
		// nick from the header fetch, as on the first load.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// getMessage returns a new list object, so the adapter is rebuilt over it instead
				// of being notified. initNewMesgDetail then fills avatars and nicks and notifies
				// this new adapter.
				getMessage();
				adapter = new NewFriendsMsgAdapter(getActivity(), 1, msgs);
				listView.setAdapter(adapter);
				initNewMesgDetail();
			}
		});
	}

	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The action is checked again and only the fragment's own action triggers doRefresh;
			// any other intent is ignored.
			if(intent.getAction().equals("com.dorrefen.chatui.activity.MessageNewFriendsNotificationFragment.have")){
				if (Constant.DEBUG) {
					Log.d(TAG, "broad catse recived!!");
				}
				doRefresh();
			}
		}

	}



}
