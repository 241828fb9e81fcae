/*
 * Second registration step: it requests an SMS verification code for the phone number passed in,
 * checks the code and password the user types, then asks the server whether the number is already
 * registered. SMSSDK callbacks go through an EventHandler that copies event, result and data into
 * a Message for handler, so the UI work in handleMessage runs on the handler's thread. The order
 * of events is: code requested, then code sent (countdown starts), then code submitted, then
 * verifyPhoneExisting, and finally on to RegisterActivity with the phone number and password.
 * onDestroy unregisters the SDK handlers so that callbacks stop after the screen is gone.
 */
package com.dorrefen.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dorrefen.applib.utils.FPStrValidation;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 * 
 */
public class RegisterStepTwoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RegisterStepTwoActivity";
	private EditText verifyCode;
	private EditText password;
	private Button next;
	private LinearLayout back;
	private String phoneNumber;
	private String passwordText;
	private TextView getVerifyCode;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, and that
	 * is where the SDK results are processed.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          int event = msg.arg1;
          int result = msg.arg2;
          Object data = msg.obj;
          Log.e("event", "event=" + event);
          // Only two successful events cause an action: a submitted code leads to the server
          // check, and a sent code starts the resend countdown.
          if (result == SMSSDK.RESULT_COMPLETE) {
              if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {  //提交验证码成功
				
            	  if(!mNetworkManager.isNetworkConnected()) {
					Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_LONG).show();
				} else {
					verifyPhoneExisting();
				}
			  } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                 	  Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					  time.start();
              }
          }else{
        	  // On failure, data is cast to Throwable and its message is parsed as JSON with a
        	  // "description" field; if the message is not JSON, only a stack trace is printed and
        	  // the user sees nothing.
        	  String smsError = ((Throwable)data).getMessage();
        	  Log.d(TAG, "sms error message -->> "+smsError);
        	  try {
	        	  JSONObject jsonObject = new JSONObject(smsError);
		          String returnedStr = jsonObject.getString("description");
		          Toast.makeText(getApplicationContext(), returnedStr, Toast.LENGTH_SHORT).show();
	        	  
        	  } catch (JSONException e) {
        		  e.printStackTrace();
        	  }
          }
        }
    };
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_register_two);
         SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
         back = (LinearLayout) findViewById(R.id.back);
         verifyCode = (EditText) findViewById(R.id.verify_code);
         password = (EditText) findViewById(R.id.pass_word_et);
         next = (Button) findViewById(R.id.next);
         phoneNumber = getIntent().getStringExtra("phoneNumber");
         passwordText = getIntent().getStringExtra("password");
         getVerifyCode = (TextView) findViewById(R.id.get_verify_code);
         next.setOnClickListener(this);
         back.setOnClickListener(this);
         getVerifyCode.setOnClickListener(this);
         // A code is requested at once only when a phone number arrived; with none, the user must
         // tap the get-code view.
         if(phoneNumber != null) {
        	 SMSSDK.getVerificationCode("86", phoneNumber);
         }
         // The countdown is built after the first request has been started; handleMessage starts
         // it only once the sent event arrives.
         time = new TimeCount(60000, 1000);
         EventHandler eh=new EventHandler(){

             @Override
             public void afterEvent(int event, int result, Object data) {
                 
                 Message msg = new Message();
                 msg.arg1 = event;
                 msg.arg2 = result;
                 msg.obj = data;
                 handler.sendMessage(msg);
             }
         };
        
         SMSSDK.registerEventHandler(eh);
         // After 698 ms the task shows the soft keyboard for verifyCode; it runs on the Timer's
         // thread, not the UI thread.
         timer.schedule(task, 698);
         verifyCode.requestFocus();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			back();
			break;
		case R.id.next:
			if(TextUtils.isEmpty(verifyCode.getText())) {
				ToastUtil.showShort(mContext, "验证码不能为空");
				verifyCode.requestFocus();
			} else if(TextUtils.isEmpty(password.getText())){
				password.requestFocus();
				ToastUtil.showShort(mContext, "密码不能为空");
			} else {
				// This break leaves the switch, so a password that fails the format rule is never
				// submitted along with the code.
				if(!FPStrValidation.isAccountStandard(password.getText().toString())) {
					ToastUtil.showShort(mContext, "6~18个字符，可使用字母、数字、下划线，需以字母开头");
				    break;
				}
				// Submission is asynchronous; the result comes back through the EventHandler as
				// EVENT_SUBMIT_VERIFICATION_CODE.
				String validationCode =  verifyCode.getText().toString();
	        	SMSSDK.submitVerificationCode("86", phoneNumber, validationCode);
			}
		    break;
		case R.id.get_verify_code:
			getVerifyCode();
			break;
		}
	}
	private TimeCount time;
	/**
	 * Disables the get-code view while counting; for example, with 59400 ms left onTick shows
	 * 59400/1000 = 59, that is "59秒", and onFinish makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
        	getVerifyCode.setClickable(true);
        	getVerifyCode.setText("重新获取");
        } 
        @Override
        public void onTick(long millisUntilFinished){// 计时过程显示
        	getVerifyCode.setClickable(false);
        	getVerifyCode.setText(millisUntilFinished /1000 + "秒");
        } 
        
	}
	Timer timer = new Timer();

	TimerTask task = new TimerTask(){

	    @Override
	    public void run() {

	        InputMethodManager inputManager = (InputMethodManager) verifyCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.showSoftInput(verifyCode, 0);
	    }
	};
	@Override  
    public void onBackPressed() {  
        super.onBackPressed();
        back();
   }  
	/**
	 * When phoneNumber is null the extra is left out, so step one opens without a number already
	 * filled in.
	 */
	private void back() {
		Intent intent = new Intent(RegisterStepTwoActivity.this,RegisterStepOneActivity.class);
		if(phoneNumber != null) {
			intent.putExtra("phoneNumber", phoneNumber);
		}
		startActivity(intent);
		finish();
	}
	/*
	 * 短信获取验证码*/
	private void getVerifyCode() {   	
       
        // Each request restarts nothing by itself; the countdown starts again only when the SDK
        // reports that the code was sent.
        SMSSDK.getVerificationCode("86", phoneNumber);
      
	}
	/*
	 * 检测手机号码是否已经注册
	 * 走到此函数之前，已经通过了用户名密码规则检查
	 * 
	 */
	private void verifyPhoneExisting() {

        RequestParams mMap = new RequestParams();
        mMap.add("phoneNumber", phoneNumber);
        // A network failure is only logged, so the user stays on this screen with no message.
        HttpUtils.post(NetworkManager.CHECK_PHONE_EXISTING, mMap, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.d(TAG, " 检查注册失败");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] returnedData) {
				String json = new String(returnedData);
				

				try {
			
					JSONObject jsonObject = new JSONObject(json); 
		            String data = jsonObject.getString("returnedResult");
					if(data.equals("phoneExisted")) {
				
						Toast.makeText(mContext, "用户名已经存在", Toast.LENGTH_SHORT).show();
					}else {
						Intent intent = new Intent(RegisterStepTwoActivity.this,RegisterActivity.class);
						intent.putExtra("phoneNumber", phoneNumber);
						// The password forwarded is the one typed on this screen, not the
						// passwordText extra received in onCreate.
						intent.putExtra("password", password.getText().toString());
						startActivity(intent);
				        finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        	
        });
	}
	@Override
    protected void onDestroy() {
       super.onDestroy(); 
       // This removes every handler registered with SMSSDK, including eh, so no more messages
       // reach this activity's handler.
       SMSSDK.unregisterAllEventHandler();
   }
}
