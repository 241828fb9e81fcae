/*
 * Lists activities fetched from the server and lets the user filter them by time or city through
 * one shared popup list under two header labels. A header tap sets timeOrLocationClick and refills
 * data with that menu's options. A pick stores selectedTime or selectedLocation, resets the flag
 * and calls getAllActivity with both filters. getAllActivity posts the filters and, on success,
 * rebuilds allActivities and the list adapter from the JSON reply. Tapping a row opens
 * ActivityDetailActivity for a result that adjusts that row's participant count, and back returns
 * to MainActivity.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.utils.DateUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.ActivitiesAdapter;
import com.dorrefen.chatui.adapter.ActivitiesPopAdapter;
import com.dorrefen.chatui.widget.view.PullToRefreshBase;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交活动界面
 * 
 */
public class ActivitiesActivity extends BaseActivity {
	private static final String TAG = "ActivitiesActivity";

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private LinearLayout goback;
	private TextView activityTime;
	private TextView activityRegin;
	private Context mContext;
	private TextView addActivity;

	/**
	 * Stays null until a successful response. A new instance is set on every non-empty result,
	 * while a NO_DATA result only refreshes the existing one.
	 */
	private ActivitiesAdapter actAdapter;
	/**
	 * Points at the participant-count view of the most recently tapped row. onActivityResult edits
	 * that view, so it is assigned only once a row has been tapped.
	 */
	private TextView joinNum;

	private NetworkManager mNetworkManager;
	/**
	 * Replaced by each parsed server result. On NO_DATA it is cleared in place, so an adapter
	 * already wrapping it shows an empty list.
	 */
	private List<ActivityInfo> allActivities; // 所有活动

	// 下拉菜单
	private ArrayList<Map<String, Object>> data;
	/**
	 * A single popup list serves both menus. It is shown while timeOrLocationClick is 1 or 2 and
	 * hidden whenever the flag returns to 0.
	 */
	private ListView poplistView;
	private ActivitiesPopAdapter adapter;

	/**
	 * The value 1 or 2 also decides which field a popup pick writes, selectedTime or
	 * selectedLocation.
	 */
	private int timeOrLocationClick = 0; // 0标识互动时间和地点都没有被期限,1标识期限互动时间，2标识期限地点

	/**
	 * Passed to getAllActivity as null until a city is picked, then keeps the last city for every
	 * later query.
	 */
	private String selectedLocation = null; // 用户选择的城市
	/**
	 * Only filled by a time pick. Every query sends its bounds, so the last chosen time and city
	 * both carry over between queries.
	 */
	private List<String> selectedTime = null; // 用户选择的时间

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * mContext must be set before initPage, because initControls builds the popup adapter with it.
	 * initPage must run before the other two calls, since they use the list views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetworkManager = new NetworkManager(this);
		mContext = this;

		initPage();
		setClickListener();
		businessMethod();
	}

	/**
	 * Resets timeOrLocationClick to 0, starts MainActivity and finishes this screen, so leaving by
	 * back or by the header control behaves the same.
	 */
	private void back(){
		timeOrLocationClick=0;
		Intent intent=new Intent(this, MainActivity.class);
		if (timeOrLocationClick != 0) {
			timeOrLocationClick = 0;
			poplistView.setVisibility(View.GONE);
			activityTime.setTextColor(Color.rgb(153, 153, 153));
			activityRegin.setTextColor(Color.rgb(153, 153, 153));
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Back goes through back(), so MainActivity is started explicitly instead of this screen only
	 * finishing.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 添加活动对话框
	 */
	Dialog myDialog;

	/**
	 * Inflates the add-activity dialog and stretches it to full width. Touches outside do not
	 * close it, and the confirm view dismisses it.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.activity_add_dialog, null);
		myDialog = new Dialog(this, R.style.MyAlertDialog);
		myDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = myDialog.getWindow();
		TextView conirmTV = (TextView) view.findViewById(R.id.add_confirm);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		conirmTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		// The width and height edits go to the window attribute object; this call applies them to
		// the dialog before show().
		myDialog.onWindowAttributesChanged(wl);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
	}

	/**
	 * Needs data and mContext to exist already: the popup adapter is built over the same data list
	 * that the header taps later refill.
	 */
	private void initControls() {
		poplistView = (ListView) findViewById(R.id.listview_pop);
		adapter = new ActivitiesPopAdapter(mContext, data);
		poplistView.setAdapter(adapter);
		poplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = (Map<String, Object>) poplistView.getItemAtPosition(position);
				// Marks only the tapped entry as selected, matching by reference, and sets every
				// other entry to false, so one item is highlighted at a time.
				for (Map<String, Object> s : data) {
					if (s == map) {
						s.put("select", true);
					} else {
						s.put("select", false);
					}
				}
				String startTimes = null;
				String endTimes = null;

				// With the time menu open, DateUtils turns the tapped title into a list of date
				// strings, and the header shows the title itself.
				if (timeOrLocationClick == 1) {
					String selectedTimeStr = (String) map.get("title");
					Log.d(TAG, "selected time string --->>> " + selectedTimeStr);
					selectedTime = DateUtils.getDateString(selectedTimeStr);
					Log.d(TAG, "selectedTime--->>> " + String.valueOf(selectedTime));
					activityTime.setText(selectedTimeStr);
				}

				// With the location menu open, the tapped title is stored as the city filter and
				// shown in the header.
				if (timeOrLocationClick == 2) {
					selectedLocation = (String) map.get("title");
					activityRegin.setText(selectedLocation);
					Log.d(TAG, "selectedLocation--->>> " + selectedLocation);
				}
				// One entry gives a start time only, two give a range, and null or empty sends
				// no time bounds. The time and location from earlier picks are still applied here.
				if (selectedTime != null && selectedTime.size() > 0) {
					if (selectedTime.size() == 1) {
						startTimes = selectedTime.get(0);
					}
					if (selectedTime.size() > 1) {
						startTimes = selectedTime.get(0);
						endTimes = selectedTime.get(1);
					}
				}
				getAllActivity(selectedLocation, startTimes, endTimes);
				// The request runs asynchronously, so the headers are greyed and the popup hidden
				// before any results arrive.
				activityTime.setTextColor(Color.rgb(153, 153, 153));
				activityRegin.setTextColor(Color.rgb(153, 153, 153));

				timeOrLocationClick = 0;
				poplistView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 时间下拉菜单值
	 * 
	 * @return
	 */
	private ArrayList<Map<String, Object>> getData() {
		// Builds a fresh list of five time options, all unselected, on each call, so reopening the
		// menu drops any earlier highlight.
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", " 全部");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "今天");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "明天");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "最近一周");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "周末");
		map.put("select", false);
		list.add(map);
		return list;
	}

	/**
	 * 地点下拉菜单资源
	 * 
	 * @return
	 */
	private ArrayList<Map<String, Object>> getLocationData() {
		// Builds a fresh list of nine location options, all unselected, on each call, so each
		// opening starts with nothing highlighted.
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "全国");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "北京");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "成都");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "杭州");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "厦门");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "武汉");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "南京");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "西安");
		map.put("select", false);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "深圳");
		map.put("select", false);
		list.add(map);
		return list;
	}

	/**
	 * 初始化界面
	 */
	private void initPage() {
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activitis);
		// Created before initControls runs, because the popup adapter is constructed with this
		// list.
		data = new ArrayList<Map<String, Object>>();

		goback = (LinearLayout) findViewById(R.id.activities_back_ll);
		goback.setOnClickListener(new ActivitiesLisenter());
		activityTime = (TextView) findViewById(R.id.act_title_time);
		activityRegin = (TextView) findViewById(R.id.act_title_location);
		addActivity = (TextView) findViewById(R.id.add_activity);
		activityTime.setOnClickListener(new ActivitiesLisenter());
		activityRegin.setOnClickListener(new ActivitiesLisenter());
		addActivity.setOnClickListener(new ActivitiesLisenter());
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activties_pullrefresh);
		// Item clicks and adapters attach to the inner ListView returned here, not to the
		// pull-to-refresh wrapper.
		mListView = mPullRefreshListView.getRefreshableView();
		initControls();

	}

	private void setClickListener() {
		// Each pull calls mOnrefreshListener, which starts a GetDataTask.
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
	}

	/**
	 * Wires row taps to the detail screen, then loads the full list by passing null for all three
	 * filters.
	 */
	private void businessMethod() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivitiesActivity.this, ActivityDetailActivity.class);
				// 取得唯一标识该活动的id、活动名、活动时间、活动地点
				TextView textView = (TextView) view.findViewById(R.id.activities_item_projectid_tv);
				TextView tv_title = (TextView) view.findViewById(R.id.activities_item_name_tv);
				TextView tv_time = (TextView) view.findViewById(R.id.activities_item_date_tv);
				TextView tv_location = (TextView) view.findViewById(R.id.activities_item_location_tv);
				joinNum = (TextView) view.findViewById(R.id.activities_item_participant_count_tv);
				intent.putExtra("activityId", textView.getText().toString());
				intent.putExtra("title", tv_title.getText().toString());
				intent.putExtra("time", tv_time.getText().toString());
				intent.putExtra("location", tv_location.getText().toString());
				// Sends request code 20. onActivityResult checks only the result code, which the
				// detail screen must also set to 20.
				startActivityForResult(intent, 20);
			}
	
		});
		getAllActivity(null, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The count text must parse as an integer, or Integer.valueOf throws. The tag
		// "cacleSuccess" lowers the count by one, any other non-empty tag raises it by one, and a
		// null or empty tag changes nothing. For example, a count of 5 with "cacleSuccess" shows
		// 4.
		if (resultCode == 20) {
			String tag = data.getStringExtra("tag");
			int joinCount = Integer.valueOf(joinNum.getText().toString());
			if (tag != null && !"".equals(tag)) {
				if ("cacleSuccess".equals(tag)) {
					joinNum.setText(String.valueOf(joinCount - 1));
				} else {
					joinNum.setText(String.valueOf(joinCount + 1));
				}
			}
		}
	}

	/**
	 * 事件监听器
	 * 
	 */
	class ActivitiesLisenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The same listener class handles all four header views, so it dispatches on the
			// clicked view's id.
			switch (v.getId()) {
			case R.id.activities_back_ll:
				back();
				break;
			case R.id.add_activity:
				showDialog();
				break;
			case R.id.act_title_time:
				Log.d(TAG, " act_title_time cickedd ");
				// Tapping the time header while its menu is open closes the menu. Otherwise the
				// popup switches to time options, the time header is highlighted and the location
				// header greyed.
				if (timeOrLocationClick != 1) {
					timeOrLocationClick = 1;
					activityTime.setTextColor(Color.rgb(78, 188, 211));
					activityRegin.setTextColor(Color.rgb(153, 153, 153));
					if (data.size() > 0) {
						data.clear();
					}
					// The list is refilled in place, then notifyDataSetChanged redraws the popup
					// with the new options.
					poplistView.setVisibility(View.VISIBLE);
					data.addAll(getData());
					adapter.notifyDataSetChanged();
				} else {
					activityTime.setTextColor(Color.rgb(153, 153, 153));
					timeOrLocationClick = 0;
					poplistView.setVisibility(View.GONE);
				}
				break;
			case R.id.act_title_location:

				Log.d(TAG, " act_title_location cickedd ");

				// Mirrors the time case with the flag at 2: a second tap closes the menu, and a
				// first tap swaps in the city options.
				if (timeOrLocationClick != 2) {
					timeOrLocationClick = 2;
					activityRegin.setTextColor(Color.rgb(78, 188, 211));
					activityTime.setTextColor(Color.rgb(153, 153, 153));
					if (data.size() > 0) {
						data.clear();
					}
					poplistView.setVisibility(View.VISIBLE);
					data.addAll(getLocationData());
					adapter.notifyDataSetChanged();
				} else {
					activityRegin.setTextColor(Color.rgb(153, 153, 153));
					timeOrLocationClick = 0;
					poplistView.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		int pullState;

		public GetDataTask(int pullState) {
			this.pullState = pullState;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			// 1：下拉，2：上拉
			if (pullState == 1) {
				Log.d(TAG, "下拉");
			}
			if (pullState == 2) {
				Log.d(TAG, "上拉");
			}
			// Runs on the UI thread, as view work requires, and ends the refresh that the pull
			// started.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Each pull starts a new task, because an AsyncTask instance can be executed only once.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
		}
	};

	/**
	 * 获取所有活動
	 * 
	 * @param selectedLocation
	 * @param selectedStartTime
	 * @param selectedEndTime
	 */
	private void getAllActivity(String selectedLocation, String selectedStartTime, String selectedEndTime) {
		// Any of the three filters may be null. With no network connection it only shows a toast
		// and sends nothing.
		RequestParams mMap = new RequestParams();
		mMap.put("selectedLocation", selectedLocation);
		mMap.put("selectedStartTime", selectedStartTime);
		mMap.put("selectedEndTime", selectedEndTime);
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(ActivitiesActivity.this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.GET_ALL_ACTIVTY, mMap, new AsyncHttpResponseHandler() {
				// These views are looked up when the handler object is created, so the layout must
				// already be set before this method runs.
				final View loadingVew = findViewById(R.id.ll_loading_staus);
				final ImageView fireImg = (ImageView) loadingVew.findViewById(R.id.customFrameLoadImg);

				@Override
				public void onStart() {
					super.onStart();
					fireImg.setVisibility(View.VISIBLE);
					// The loading image's background must be an AnimationDrawable, or this cast
					// throws.
					AnimationDrawable animDrawable = (AnimationDrawable) fireImg.getBackground();
					animDrawable.start();
					loadingVew.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] returnedData, Throwable error) {
					loadingVew.setVisibility(View.GONE);
					fireImg.setVisibility(View.GONE);
					loadingVew.setVisibility(View.GONE);
					fireImg.setVisibility(View.GONE);

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] returnedData) {
					loadingVew.setVisibility(View.GONE);
					fireImg.setVisibility(View.GONE);
					loadingVew.setVisibility(View.GONE);
					fireImg.setVisibility(View.GONE);

					String json = new String(returnedData);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// returnedResult holds either the NO_DATA marker or a JSON list string,
						// which is parsed into ActivityInfo objects below.
						String data = jsonObject.getString("returnedResult");
						Log.e(TAG, "data =>>>" + data);
						if (data.equals(Constant.NO_DATA)) {
							// Clears the existing list in place, so the current adapter shows
							// nothing. An adapter is created here only if a list already exists,
							// so an empty first response leaves the list view without one.
							if (allActivities != null) {
								allActivities.clear();
								if (actAdapter != null) {
									actAdapter.notifyDataSetChanged();
								}
							}
							if (actAdapter == null) {
								if (allActivities != null) {
									actAdapter = new ActivitiesAdapter(mContext, 1, allActivities);
									mListView.setAdapter(actAdapter);
								}
							}
						} else {

							if (allActivities != null) {
								allActivities.clear();
							}

							// The TypeToken carries the generic List<ActivityInfo> type into the
							// parse. A fresh adapter is then set over the new list.
							allActivities = JSONUtils.fromJson(data.toString(), new TypeToken<List<ActivityInfo>>() {
							}.getType());

							if (allActivities != null) {
								actAdapter = new ActivitiesAdapter(mContext, 1, allActivities);
								mListView.setAdapter(actAdapter);
								actAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						// A body that is not a JSON object, or lacks returnedResult, ends here and
						// is only logged, leaving the current list as it was.
						e.printStackTrace();
					}

				}

			});
		}

	}

	
	/**
	 * Handles the back key directly and reports it consumed, with the same outcome as
	 * onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
