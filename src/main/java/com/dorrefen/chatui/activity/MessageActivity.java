/*
 * Lists the user's home messages loaded from the server when the screen opens, and lets the user
 * clear them all. Leaving through the back row or the back key goes through back(), which reports
 * message ids as read, returns result code 10 with the starting intent and finishes. The messages
 * field links the steps: the load response fills it, the handler builds the adapter from it, and
 * readAllMsg reads ids from it. userId and preference are inherited from BaseActivity.
 */
package com.dorrefen.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.HomeMessage;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.JsonUtil;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.HomeMessageAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity{
	private static final String TAG = "MessageActivity";
	private Context mContext;
	private ListView listView;
	private TextView msgEmpty;
	private HomeMessageAdapter messageAdapter;
	private List<HomeMessage> messages;
	private LinearLayout goback;
	private RelativeLayout msgClear;
	private NetworkManager mNetworkManager;
	/**
	 * Result code returned to the caller by back(); its value is 10.
	 */
	private int fromHome = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);
        
        mContext = this;
        mNetworkManager = new NetworkManager(mContext);
        
        msgEmpty = (TextView) findViewById(R.id.msg_empty);
        goback = (LinearLayout) findViewById(R.id.message_back_ll);
        listView = (ListView) findViewById(R.id.message_list);
        msgClear = (RelativeLayout) findViewById(R.id.message_clear);
        
        goback.setOnClickListener(new HomeMessageLisenter());
        msgClear.setOnClickListener(new HomeMessageLisenter());
      //get all message LIST from server 
        RequestParams mMap = new RequestParams();
        // Uses the inherited userId, while clearMsgQueue uses the application's logged-in id
        // instead.
        mMap.add("userId", String.valueOf(userId));
		if (!mNetworkManager.isNetworkConnected()) {
			 Toast.makeText(mContext, "网络未连接,请连接网络！",
						Toast.LENGTH_LONG).show();
		 } else {
				HttpUtils.post(NetworkManager.GET_ALL_MESSAGE, mMap, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is decoded with the platform default charset, unlike the UTF-8
						// decoding used for the profile.
						String content = new String(arg2);
                		JSONObject jsonObject;
                		try {
                			jsonObject = new JSONObject(content);
                			String data = jsonObject.getString("returnedResult");
                			Log.d(TAG, "data == >> " + data);
                			// "NO_DATA" switches to the empty view; a parsed list that is null or
                			// empty shows neither the list nor the empty view.
                			if (!data.equals("NO_DATA")) {
                				messages = JSONUtils.fromJson(
                	  					data.toString(),
                	  					new TypeToken<List<HomeMessage>>() {}.getType());
                				if (messages != null && messages.size() > 0) {
                					// The adapter is built in the handler rather than here;
                					// handleMessage ignores the what value.
                					handler.sendEmptyMessage(0);//success in set listView adapter
                				}
                			} else {
                				msgEmpty.setVisibility(View.VISIBLE);
                				listView.setVisibility(View.GONE);
                				
                			}
                		} catch (JSONException e) {
                			e.printStackTrace();
                		}
					}
					
					// A failed load leaves the screen unchanged.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						
					}
					
				});
		 }
	}
	
	private void back() {
		// readAllMsg only queues its request, and the activity finishes without waiting for the
		// reply.
		readAllMsg();
		Intent data = getIntent();
		setResult(fromHome, data);
		finish();
	}
	private void clearMsgQueue() {
		 RequestParams mMap = new RequestParams();
		 // Falls back to the stored preference id when the application has no logged-in id.
		 String logindedUserId =  BangApplication.getInstance().getLoginedUserId();
		 if (logindedUserId == null) {
			 logindedUserId = preference.getLoginedUserId();
		 }
         mMap.add("userId", logindedUserId);
		 if (!mNetworkManager.isNetworkConnected()) {
			 Toast.makeText(mContext, "网络未连接,请连接网络！",
						Toast.LENGTH_LONG).show();
		 } else {
			 HttpUtils.post(NetworkManager.DELETE_ALL_MESSAGE, mMap, new AsyncHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
	                        String content = new String(arg2);
	                        JSONObject jsonObject;
	                        try {
	                            jsonObject = new JSONObject(content);
	                            String data = jsonObject.getString("returnedResult");
	                            Log.d(TAG, "data == >> " + data);
	                            // Only a "true" reply switches to the empty view. The messages
	                            // list is not cleared, so a later back() still reports the old ids
	                            // as read.
	                            if (data.equals("true")) {
	                            	msgEmpty.setVisibility(View.VISIBLE);
	                				listView.setVisibility(View.GONE);
	                            }
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                     
	                     @Override
	                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	                            
	                        }
	                }); 
		 }
	}
	
	class HomeMessageLisenter implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_back_ll:
				back();
				break;
			case R.id.message_clear:
				clearMsgQueue();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Sends nothing when no messages were loaded; otherwise it posts the ids even if none qualify,
	 * which sends an empty JSON array "[]".
	 */
	private void readAllMsg() {
		List<String> messageIds = new ArrayList<String>();	
		if (messages != null && messages.size() > 0) {
			for (HomeMessage msg : messages) {
				 // Only messages whose active flag equals the character 'Y' are reported, as id
				 // strings.
				 if (msg.getActiveFlag().equals('Y')) {
					 messageIds.add(String.valueOf(msg.getMessageId()));//get viewed messageId list
				 }
			}
			RequestParams mMap = new RequestParams();
			mMap.add("userId", String.valueOf(userId));
			// The ids go as one JSON array string, e.g. messages 12 and 15 give ["12","15"].
			mMap.put("messageIds", JsonUtil.toJson(messageIds));//all message id read by userId
			if (!mNetworkManager.isNetworkConnected()) {
				Toast.makeText(mContext, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
			} else {
				HttpUtils.post(NetworkManager.READ_ALL_MESSAGE, mMap, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							String data = jsonObject.getString("returnedResult");
							Log.d(TAG, "data == >> " + data);
							// A "true" reply triggers nothing further.
							if (data.equals("true")) {
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

					}
				});
			}
		}
	}
	/**
	 * Created with the activity on the main thread, so handleMessage builds the adapter and sets
	 * it on the list on the UI thread.
	 */
	private Handler handler = new Handler() {
		 
        @Override
        public void handleMessage(Message msg) {
           messageAdapter = new HomeMessageAdapter(mContext, 1, messages);
           listView.setAdapter(messageAdapter);
           messageAdapter.notifyDataSetChanged();//通知listview刷新内容
        }
    };

    @Override
    public void onBackPressed() {
    	// super is not called; back() performs the finish after reporting read messages and
    	// setting the result.
    	back();
    }

}
