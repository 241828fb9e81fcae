/*
 * Fetches one event for the current user and lets them join it or cancel their place. onCreate
 * fills the title, time and location from the extras so the screen is not empty while it waits. It
 * wires the button and then calls getActivityDetail, whose reply sets both joined flags and calls
 * show() to redraw every view. Each tap goes through joinOrCancel, which posts to the cancel or
 * join endpoint according to joined. On a confirmed reply it flips joined, redraws from the
 * returned event and sets result 20 with the net-change tag.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.utils.DateUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event's details, and joining or cancelling it. Reads "activityId" (and shows "title", "time"
 * and "location" until the event arrives). Every caller stays below this screen, so back only
 * finishes it. After a join or a cancel the result is 20 with "tag": "joinSuccess" or
 * "cacleSuccess" when the user's state differs from the one found on opening, else "", so the
 * events list moves its count by the net change.
 */
public class ActivityDetailActivity extends BaseActivity {

	private String activityId;
	private TextView titleTv, timeTv, locationTv, hosterTv, joinersTv, descriptionTv;
	private ImageView coverIv;
	private Button joinBtn;
	/**
	 * The join state the server last confirmed; it decides which endpoint the next tap calls and
	 * which label the button shows.
	 */
	private boolean joined;
	/**
	 * The join state from the first detail reply, kept fixed so that the result reports only the
	 * net change since opening.
	 */
	private boolean joinedOnOpening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		coverIv = (ImageView) findViewById(R.id.activity_detail_cover_iv);
		titleTv = (TextView) findViewById(R.id.activity_detail_title_tv);
		timeTv = (TextView) findViewById(R.id.activity_detail_time_tv);
		locationTv = (TextView) findViewById(R.id.activity_detail_location_tv);
		hosterTv = (TextView) findViewById(R.id.activity_detail_hoster_tv);
		joinersTv = (TextView) findViewById(R.id.activity_detail_joiners_tv);
		descriptionTv = (TextView) findViewById(R.id.activity_detail_description_tv);
		joinBtn = (Button) findViewById(R.id.activity_detail_join_btn);

		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		titleTv.setText(intent.getStringExtra("title"));
		timeTv.setText(intent.getStringExtra("time"));
		locationTv.setText(intent.getStringExtra("location"));
		joinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinOrCancel();
			}
		});
		// The button is made visible only in show(), so it becomes usable once a reply has set the
		// join state.
		getActivityDetail();
	}

	public void back(View view) {
		finish();
	}

	private void getActivityDetail() {
		RequestParams mMap = new RequestParams();
		mMap.put("activityId", activityId);
		mMap.put("userId", userId);
		HttpUtils.post(NetworkManager.ACTIVTY_DETAIL, mMap, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] returnedData) {
				try {
					JSONObject obj = new JSONObject(new String(returnedData));
					String data = obj.getString("returnedResult");
					// With no event, the toast shows and the extras' text stays; joined stays
					// false and the button is never shown.
					if (data.equals(Constant.NO_DATA)) {
						Toast.makeText(mContext, "活动不存在", Toast.LENGTH_SHORT).show();
						return;
					}
					// The chained assignment starts both flags from the same server value.
					joined = joinedOnOpening = obj.getBoolean("joined");
					show(JSONUtils.fromJson(data, ActivityInfo.class));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] returnedData, Throwable error) {
			}
		});
	}

	private void joinOrCancel() {
		RequestParams mMap = new RequestParams();
		mMap.put("activityId", activityId);
		mMap.put("userId", userId);
		// A user who has joined calls the cancel endpoint, and one who has not calls the join
		// endpoint.
		HttpUtils.post(joined ? NetworkManager.ACTIVTY_CANCEL : NetworkManager.ACTIVTY_JOIN, mMap,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] returnedData) {
				try {
					String data = new JSONObject(new String(returnedData)).getString("returnedResult");
					if (data.equals(Constant.NO_DATA)) {
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
						return;
					}
					// The flag flips only after the server has accepted the request; a NO_DATA
					// reply or a failure leaves it as it was.
					joined = !joined;
					Toast.makeText(mContext, joined ? "报名成功" : "已取消报名", Toast.LENGTH_SHORT).show();
					show(JSONUtils.fromJson(data, ActivityInfo.class));
					Intent result = new Intent();
					// Opened not joined (false), joined now true gives "joinSuccess"; cancelling
					// again gives false, equal to the opening state, so "" and the list's count
					// ends unchanged. Opened joined, a cancel gives "cacleSuccess".
					result.putExtra("tag", joined == joinedOnOpening ? "" : joined ? "joinSuccess" : "cacleSuccess");
					// Each success replaces the earlier result, so only the state at leaving
					// counts.
					setResult(20, result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] returnedData, Throwable error) {
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void show(ActivityInfo info) {
		// The cover path from the reply is relative and is appended to the host address.
		imageLoader.displayImage(NetworkManager.getHostAddress() + info.getCoverImgUrl(), coverIv);
		titleTv.setText(info.getTitle());
		timeTv.setText(DateUtils.getDate(info.getAcStart()) + " " + info.getAcWeek() + " "
				+ info.getBeginTime() + "-" + info.getAcEndtTime());
		locationTv.setText(info.getLocation() + " " + info.getDetailAddress());
		hosterTv.setText("主办方：" + info.getAcHoster());
		joinersTv.setText(info.getJoinersCount() + "人参加");
		descriptionTv.setText(info.getDescription());
		joinBtn.setText(joined ? "取消报名" : "我要报名");
		joinBtn.setVisibility(View.VISIBLE);
	}
}
