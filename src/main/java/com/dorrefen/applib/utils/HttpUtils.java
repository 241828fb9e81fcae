package com.dorrefen.applib.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Posts form requests to the server; the path is resolved against NetworkManager.getHostAddress().
 */
public class HttpUtils {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String path, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(NetworkManager.getHostAddress() + path, params, responseHandler);
	}
}
