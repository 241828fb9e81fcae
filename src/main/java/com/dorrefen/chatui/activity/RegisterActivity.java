/*
 * Last registration screen: it collects name, company and position, then submits them together
 * with the phone number and password carried over from RegisterStepTwoActivity. The two carried
 * values arrive as intent extras in onCreate and are sent back to the previous step when the user
 * goes back, so they are not lost. A successful reply stores the phone number and user name and
 * opens LoginActivity.
 */
package com.dorrefen.chatui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {

	private EditText userNameEditText;
	private EditText unitEditText;
	private EditText positionEditText;
	private Button registerButton;
	private LinearLayout backlayout;
	private String password;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_three);
		userNameEditText = (EditText) findViewById(R.id.username);
		unitEditText = (EditText) findViewById(R.id.unit_name_et);
		positionEditText = (EditText) findViewById(R.id.user_position_et);
		// These extras come from RegisterStepTwoActivity and are not shown or edited here; they go
		// to the server unchanged.
		password = getIntent().getStringExtra("password");
		phoneNumber = getIntent().getStringExtra("phoneNumber");
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		back();
		
	}

	private void back() {
		// Passes phoneNumber and password back so the step-two screen can show the same values
		// again.
		Intent intent = new Intent(RegisterActivity.this, RegisterStepTwoActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("password", password);
		startActivity(intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}
	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		// Only st5, used as the progress message, and st6, used as the success toast, are read
		// later in this method.
		final String st1 = getResources().getString(
				R.string.User_name_cannot_be_empty);
		final String st2 = getResources().getString(
				R.string.Password_cannot_be_empty);
		final String st3 = getResources().getString(
				R.string.Confirm_password_cannot_be_empty);
		final String st4 = getResources().getString(R.string.Two_input_password);
		final String st5 = getResources().getString(R.string.Is_the_registered);
        final String st6 = getResources().getString(R.string.Registered_successfully);
		
		// These checks test the raw text, so a field holding only spaces passes them and is caught
		// by the trimmed check below.
		if (TextUtils.isEmpty(userNameEditText.getText())) {
			Toast.makeText(RegisterActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			userNameEditText.requestFocus();
		} else if (TextUtils.isEmpty(unitEditText.getText())) {
			Toast.makeText(RegisterActivity.this, "公司名称不能为空", Toast.LENGTH_SHORT).show();
			unitEditText.requestFocus();
		} else if (TextUtils.isEmpty(positionEditText.getText())) {
			Toast.makeText(RegisterActivity.this, "职位不能为空", Toast.LENGTH_SHORT).show();
			positionEditText.requestFocus();
		} else {
			final String username = userNameEditText.getText().toString().trim();
			final String unitname = unitEditText.getText().toString().trim();
			final String postion = positionEditText.getText().toString().trim();
			
			// If a field trims to empty, the method ends here with no request and no message.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(unitname) && !TextUtils.isEmpty(postion)) {
				// The dialog is captured by the response handler and dismissed on every path
				// except a JSONException, which leaves it showing.
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage(st5);
				pd.show();
				
				final String st7 = getResources().getString(
						R.string.network_anomalies);
				final String st8 = getResources().getString(
						R.string.User_already_exists);
				final String st9 = getResources().getString(
						R.string.registration_failed_without_permission);
				final String st10 = getResources().getString(R.string.Registration_failed);
		        RequestParams mMap = new RequestParams();
		        mMap.add("phoneNumber", phoneNumber);
		        mMap.add("password", password);
		        mMap.add("username", username);
		        mMap.add("unitname", unitname);
		        mMap.add("position", postion);
		        HttpUtils.post(NetworkManager.USER_REGISTER, mMap, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						pd.dismiss();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] returnedData) {
						String json = new String(returnedData);
						try {
							JSONObject jsonObject = new JSONObject(json); 
				            String data = jsonObject.getString("returnedResult");
							// Only the exact string "phoneExisted" counts as a refusal; any other
							// returnedResult value is treated as success.
							if(data.equals("phoneExisted")) {
								pd.dismiss();
								Toast.makeText(mContext, "用户名已经存在", Toast.LENGTH_SHORT).show();
							}else {
								// The phone number is saved to preferences and the name to the
								// application object before moving on, so LoginActivity can read
								// them.
								preference.setPhoneNumber(phoneNumber);
								pd.dismiss();
								BangApplication.getInstance().setUserName(username);
								Toast.makeText(getApplicationContext(), st6, Toast.LENGTH_SHORT)
									.show();
                       
                            	Intent intent = new Intent(RegisterActivity.this,
                            		LoginActivity.class);
				                intent.putExtra("phoneNumber", phoneNumber);
                           
				                startActivity(intent);
				                finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		        	
		        });

			}
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

}
