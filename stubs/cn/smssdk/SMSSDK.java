// Stand-in for the SMS verification SDK: no message is sent; the code made for a phone number is
// written to the log, and submitting checks it. Events reach the registered handlers later, on
// the main thread.
package cn.smssdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class SMSSDK {

	private static final String TAG = "SMSSDK";
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static Handler mainHandler;

	/**
	 * appKey and appSecret are ignored here, unlike the SDK, which identifies the app to its
	 * service with them.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code.equals(codes.get(phone))) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"description\":\"验证码错误\"}"));
		}
	}

	/**
	 * Handlers run on the main thread here, whereas the SDK calls afterEvent from a background
	 * thread.
	 */
	private static void afterEvent(final int event, final int result, final Object data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}
