/*
 * Shows a form for adding one work-history entry and posts it to the server. Two rows launch
 * AddWorkOrEduInfoActivity and take typed text back through onActivityResult under request codes
 * 10 and 11. Two rows open month pickers that start at today's date. The save row sends the four
 * displayed texts with the user id. Every way out (back key, back row, or a successful save)
 * starts UserWorkInfoChangeActivity with the incoming workInfoFlag, then finishes this screen.
 */
package com.dorrefen.chatui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.MonPickerDialog;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkInfoAddActivity extends BaseActivity {
	/**
	 * Picker for the join time; its listener writes the chosen year and month into jionTime.
	 */
	private MonPickerDialog dialog;
	private MonPickerDialog leaveTimeDialog;
	private LinearLayout goback;
	private TextView saveData;
	private TextView majorName;
	private TextView jionTime;
	private TextView leaveTime;
	private TextView schoolName;
	private RelativeLayout addEduSchoolName;
	private RelativeLayout addMajorName;
	private RelativeLayout addJoinTime;
	private RelativeLayout addLeaveTime;
	/**
	 * Today's year, zero-based month and day, captured once in onCreate as the starting selection
	 * of both pickers.
	 */
	private int year;
	private int month;
	private int dateOfMonth;
	/**
	 * Read from the launch intent with default false, and handed unchanged to every activity this
	 * screen starts.
	 */
	private boolean workInfoFlag = false;
	private static final String TAG = "WorkInfoAddActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userdetail_add_work);
		workInfoFlag = getIntent().getBooleanExtra("workInfoFlag",false);

		goback = (LinearLayout)findViewById(R.id.add_work_back_ll);
		saveData = (TextView)findViewById(R.id.myself_edu_save_item);
		addEduSchoolName = (RelativeLayout)findViewById(R.id.add_edu_name_rl);
		addMajorName = (RelativeLayout)findViewById(R.id.add_work_info_rl);
		addJoinTime = (RelativeLayout)findViewById(R.id.add_join_time_rl);
		addLeaveTime = (RelativeLayout)findViewById(R.id.add_leave_time_rl);
		
		schoolName = (TextView) findViewById(R.id.add_edu_name_tv);
		majorName = (TextView) findViewById(R.id.add_work_intro_tv);
		jionTime = (TextView) findViewById(R.id.add_join_time_tv);
		leaveTime = (TextView) findViewById(R.id.add_leave_time_tv);

		// Each view gets its own listener instance, but onClick dispatches only on the view id, so
		// one class serves all six.
		goback.setOnClickListener(new AddWorkInfoLisenter());
		addEduSchoolName.setOnClickListener(new AddWorkInfoLisenter());
		addMajorName.setOnClickListener(new AddWorkInfoLisenter());
		addJoinTime.setOnClickListener(new AddWorkInfoLisenter());
		addLeaveTime.setOnClickListener(new AddWorkInfoLisenter());
		saveData.setOnClickListener(new AddWorkInfoLisenter());
		
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		dateOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		// onDateSet gets a zero-based month, hence the +1: picking the third month (monthOfYear 2)
		// shows the year, 年, 3, 月. The day is dropped.
		dialog = new MonPickerDialog(this,
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					jionTime.setText(new StringBuilder().append(year)
							.append("年").append(monthOfYear + 1)
							.append("月"));
				}
			}, year, month, dateOfMonth);
		
		// Same formatting as the join-time picker, written into leaveTime instead.
		leaveTimeDialog = new MonPickerDialog(this,
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					leaveTime.setText(new StringBuilder().append(year)
							.append("年").append(monthOfYear + 1)
							.append("月"));
				}
			}, year, month, dateOfMonth);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key triggers back(), and returning true consumes it so
		// the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes must both match. 10 fills schoolName and 11 fills
		// majorName, and data is read without a null check in either case.
		if(requestCode == 10 && resultCode == 10) {
			String inputData = data.getStringExtra("inputData");
			schoolName.setText(inputData);
		}
		if(requestCode == 11 && resultCode == 11) {
			String inputData = data.getStringExtra("inputData");
			majorName.setText(inputData);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Moves forward to a fresh UserWorkInfoChangeActivity rather than only popping this screen,
	 * then finishes so this form is not left on the stack.
	 */
	private void back() {
		Intent intent = new Intent(this, UserWorkInfoChangeActivity.class);
		intent.putExtra("workInfoFlag", workInfoFlag);
		startActivity(intent);
		finish();
	}
	
	class AddWorkInfoLisenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids not listed fall through and are ignored.
			switch (v.getId()) {
			case R.id.add_work_back_ll:
				back();
				break;
			case R.id.myself_edu_save_item:
				createWorkInfo();
				break;
			case R.id.add_edu_name_rl:
				Intent intent = new Intent(WorkInfoAddActivity.this,AddWorkOrEduInfoActivity.class);
				intent.putExtra("workInfoFlag", workInfoFlag);
				// The requestFrom extra carries the same number as the request code, and
				// onActivityResult accepts a reply only when the result code equals it.
				intent.putExtra("requestFrom", 10);
				startActivityForResult(intent,10);
				break;
			case R.id.add_work_info_rl:
				Intent intent1 = new Intent(WorkInfoAddActivity.this,AddWorkOrEduInfoActivity.class);
				intent1.putExtra("workInfoFlag", workInfoFlag);
				intent1.putExtra("requestFrom", 11);
				startActivityForResult(intent1,11);
				break;
			case R.id.add_join_time_rl:
				dialog.show();
				break;
			case R.id.add_leave_time_rl:
				leaveTimeDialog.show();
				break;
			}
		}
		
	}
	
	/**
	 * Each TextView's text becomes a string parameter, or null if getText returns null. The
	 * request goes out only when the network check passes. If returnedResult equals
	 * Constant.NO_DATA a toast is shown and the form stays open; any other value leads to back().
	 */
	private void createWorkInfo() {
		String schoolNameStr = null;
		if (schoolName.getText() != null) {
			schoolNameStr = schoolName.getText().toString();
		}
		String majorNameStr = null;
		if (majorName.getText() != null) {
			majorNameStr = majorName.getText().toString();
		}
		String joinTimeStr = null;
		if (jionTime.getText() != null) {
			joinTimeStr = jionTime.getText().toString();
		}
		String leaveTimeStr = null;
		if (leaveTime.getText() != null) {
			leaveTimeStr = leaveTime.getText().toString();
		}
		RequestParams mMap = new RequestParams();
		mMap.put("schoolName", schoolNameStr);
		mMap.put("majorName", majorNameStr);
		mMap.put("jionTime", joinTimeStr);
		mMap.put("leaveTime", leaveTimeStr);
		// eduType is fixed to Constant.WORK_INFO for every entry saved from this screen.
		mMap.put("eduType", Constant.WORK_INFO);
		mMap.put("userId", userId);
		// When offline, nothing is sent and the form keeps its contents.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
			return;
		} else {
			HttpUtils.post(NetworkManager.ADD_OR_UPDATE_EDU_WORK, mMap, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The body is decoded with the platform default charset. It must be a JSON
					// object holding a string returnedResult, otherwise the JSONException is
					// printed and the screen stays as it is.
					String json = new String(responseBody);
					try {
						JSONObject jsonObj = new JSONObject(json);
						String data = jsonObj.getString("returnedResult");
						Log.d(TAG, "data =>>>" + data);
						if (data.equals(Constant.NO_DATA)) {
							Toast.makeText(mContext, " nodata ",Toast.LENGTH_SHORT).show();
						} else {
							back();
						}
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
}
