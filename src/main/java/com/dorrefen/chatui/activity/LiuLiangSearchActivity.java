/*
 * Lets the user search verified traffic users by name and open a user's detail page from the
 * results. onCreate wires the screen in a fixed order: initPage inflates the layout and attaches
 * the text watcher and click listener, setClickListener hooks pull-to-refresh, businessMethod
 * takes the inner ListView and sets item clicks, and then a timer raises the keyboard. The shared
 * isInputedContent flag, kept by the text watcher and the clear button, decides whether the submit
 * view searches or leaves. A search posts the typed name, and the reply replaces userInfos and the
 * adapter that item clicks read from.
 */
package com.dorrefen.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.dorrefen.chatui.adapter.LiuliangUserInfoAdapter;
import com.dorrefen.chatui.widget.view.PullToRefreshBase;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiuLiangSearchActivity extends BaseActivity {
	
	private static final String TAG = "LiuLiangSearchActivity";
	
	private ListView mListView;	
	private InputMethodManager inputMethodManager;
	private EditText inputUserName;
	private ImageView clear;
	private TextView submit;
	//是否有输入内容：如果有，把取消按钮改为搜索按钮；如果没有输入内容，显示取消按钮，返回上一级页面；搜索框按清除键也变为取消按钮显示状态
	private boolean isInputedContent = false;
	
	private List<UserInfo> userInfos;
	private LiuliangUserInfoAdapter liuliangAdapter;
	
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Each pull starts a new GetDataTask carrying the list's current refresh type.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
		}

	};
	
	/**
	 * GetDataTask hands back this fixed one-item array rather than loaded data.
	 */
	private String[] mStrings = { "Abbaye de Belloc"};
	/**
	 * Background task that waits about a second and then ends the pull-to-refresh animation; the
	 * list contents are left unchanged.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

			/**
			 * Refresh type captured when the task is built.
			 */
			int pullState;

			public GetDataTask(int pullType) {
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

			/**
			 * Runs on the UI thread, so it may call onRefreshComplete to hide the refresh header.
			 */
			@Override
			protected void onPostExecute(String[] result) {
				// Call onRefreshComplete when the list has been refreshed.
				mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the setContentView call in initPage, since requesting a window feature
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		initPage();
		setClickListener();
		businessMethod();
		//显示键盘
		timer.schedule(task, 698);
	}

	private void initPage(){
		setContentView(R.layout.activity_liuliang_search);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputUserName = (EditText) findViewById(R.id.mClearText);
		clear = (ImageView) findViewById(R.id.mClearImg);
		submit = (TextView) findViewById(R.id.submit_result);	
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.liuliang_pullrefresh);
		
		// Both onTextChanged and afterTextChanged apply one rule: non-empty text makes the button
		// read 搜索 and sets the flag, and empty text reverts it to 取消.
		inputUserName.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(!TextUtils.isEmpty(inputUserName.getText())){
					submit.setText("搜索");
					isInputedContent = true;
				}else{
					isInputedContent = false;
					submit.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(inputUserName.getText())){
					submit.setText("搜索");
					isInputedContent = true;
				}else{
					isInputedContent = false;
					submit.setText("取消");
				}
			}
			
		});
		submit.setOnClickListener(new LiuliangSearchLisenter());
		clear.setOnClickListener(new LiuliangSearchLisenter());
	}
	
	private void setClickListener(){
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
	}
	
	private void businessMethod(){
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int numHeaders = mListView.getHeaderViewsCount();//添加下拉刷新视图
				// List positions count header views such as the pull-to-refresh header, so the
				// header count is subtracted; with one header, position 3 maps to userInfos index
				// 2, while position 0 stays at index 0.
				int indenx = 0;
				if(position > 0) {
					indenx = position - numHeaders;
				} 
				UserInfo user = userInfos.get(indenx);//所点击item
				Intent intent = new Intent(LiuLiangSearchActivity.this, UserDetailActivity.class);
				// UserDetailActivity receives the id as a string along with the constant that
				// names this screen as the source.
				intent.putExtra("friendId",String.valueOf(user.getUserId()));
				intent.putExtra("requestFrom",Constant.LIU_LIANG_SEARCH);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Back always goes through back(), so the user lands on a fresh LiuLiangActivity rather than
	 * on the previous stack entry.
	 */
	public void onBackPressed() {
		back();
	}
	
	private void back(){
		Intent intent = new Intent(LiuLiangSearchActivity.this, LiuLiangActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**按搜索框里输入的用户名查询已认证的流量用户，结果显示在列表中
	 */
	private void getVerifiedUserInfo(){
		// Stays null when the field has no text, and is still sent as the inputUserName parameter.
		String inputUserNameStr = null;
		if(inputUserName.getText()!=null){
			inputUserNameStr = inputUserName.getText().toString();
		}
		RequestParams mMap = new RequestParams();
		mMap.put("inputUserName", inputUserNameStr);//输入的用户名
		
		// Without a connection only a toast is shown and no request is made.
		if(!mNetworkManager.isNetworkConnected()){
			Toast.makeText(mContext, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		}else{
			HttpUtils.post(NetworkManager.SEARCH_VERIFIED_USERS, mMap,new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,	byte[] returnedData) {
					// The body must be a JSON object with a string field returnedResult; a parse
					// failure is only logged.
					String json = new String(returnedData);
					try {
						String data = new JSONObject(json).getString("returnedResult");
						Log.d(TAG, "data ==>>" + data);
						// A NO_DATA reply empties the previous results; otherwise a new adapter
						// replaces the list.
						if(!data.equals(Constant.NO_DATA)){
							// Gson needs the TypeToken to keep the List<UserInfo> element type,
							// and this new list becomes what item clicks index into.
							userInfos = JSONUtils.fromJson(data.toString(), new TypeToken<List<UserInfo>>(){}.getType()); 
							liuliangAdapter = new LiuliangUserInfoAdapter(mContext, 0, userInfos);
							mListView.setAdapter(liuliangAdapter);
							liuliangAdapter.notifyDataSetChanged();
						} else if (liuliangAdapter != null) {
							liuliangAdapter.clear();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,	byte[] arg2, Throwable arg3) {
				}
			} );
		}// for network else
	}
	
	/**
	 * One-shot timer: the task runs once on the Timer's own thread, 698 ms after onCreate
	 * schedules it, to show the keyboard for the search field.
	 */
	Timer timer = new Timer();
    TimerTask task = new TimerTask(){

		@Override
		public void run() {
			InputMethodManager inputManager = (InputMethodManager)inputUserName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(inputUserName,0);			
		}
    	
    };

	class LiuliangSearchLisenter implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.mClearImg:
					// Emptying the field also fires the text watcher; the flag and label are set
					// here as well, so the cancel state holds either way.
					inputUserName.setText(null);
					isInputedContent = false;
					submit.setText("取消");
					break;
				case R.id.submit_result:
					// With text, it searches and hides the keyboard using the focused view's
					// window token; with no text, the button acts as cancel and leaves through
					// back().
					if(isInputedContent){
						getVerifiedUserInfo();
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}else{
						back();
					}
					break;
				default:
					break;
			}
		}
		
	}
	
}
