/*
 * Checks the form, then posts the phone number and password to the login endpoint. On a user reply
 * it stores the id, name and phone number in the preferences. It then logs into the chat SDK with
 * "fp"+id and the same password. Only a successful chat login records the chat name and replaces
 * this screen with MainActivity.
 */
package com.dorrefen.chatui.activity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Log-in with phone number and password. The user's id, name and phone number are kept in the
 * preferences, the chat service is logged into as "fp"+id, and MainActivity opens.
 */
public class LoginActivity extends BaseActivity {

	private EditText phoneNumberEt;
	private EditText passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phoneNumberEt = (EditText) findViewById(R.id.login_phone_et);
		passwordEt = (EditText) findViewById(R.id.login_password_et);
		// A caller may prefill the number; a missing extra gives null, which leaves the field
		// empty.
		phoneNumberEt.setText(getIntent().getStringExtra("phoneNumber"));
	}

	public void login(View view) {
		// The phone number is trimmed but the password is not, so spaces in the password are sent
		// as typed.
		final String phoneNumber = phoneNumberEt.getText().toString().trim();
		final String password = passwordEt.getText().toString();
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password)) {
			ToastUtil.showShort(mContext, "手机号和密码不能为空");
			return;
		}
		RequestParams mMap = new RequestParams();
		mMap.put("phoneNumber", phoneNumber);
		mMap.put("password", password);
		HttpUtils.post(NetworkManager.USER_LOGIN, mMap, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String data = new JSONObject(new String(responseBody)).getString("returnedResult");
					// A NO_DATA reply is treated as wrong credentials, and so is a null from
					// fromJson.
					UserInfo user = Constant.NO_DATA.equals(data) ? null
							: JSONUtils.fromJson(data, UserInfo.class);
					if (user == null) {
						ToastUtil.showShort(mContext, "手机号或密码错误");
						return;
					}
					// These are written before the chat login, so they stay set whatever that
					// login's outcome.
					preference.setLoginedUserId(String.valueOf(user.getUserId()));
					preference.setLoginedUserName(user.getUserName());
					preference.setPhoneNumber(phoneNumber);
					// E.g. user id 42 becomes chat name "fp42", the form ChatActivity receives as
					// "userId".
					final String chatName = "fp" + user.getUserId();
					EMChatManager.getInstance().login(chatName, password, new EMCallBack() {
						@Override
						public void onSuccess() {
							BangApplication.getInstance().setUserName(chatName);
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
							finish();
						}

						@Override
						public void onError(int code, String message) {
						}

						@Override
						public void onProgress(int progress, String status) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Any failed request, whatever its status, shows the same network error.
				ToastUtil.showShort(mContext, "网络错误");
			}
		});
	}

	public void register(View view) {
		startActivity(new Intent(this, RegisterStepOneActivity.class));
	}
}
