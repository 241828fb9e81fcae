/*
 * Sends asynchronous form POSTs through one shared AsyncHttpClient, and the results reach the
 * caller's response handler. post joins the host address and the path as they stand, with no
 * separator added, so the two must fit together.
 */
package com.dorrefen.applib.utils;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Posts form requests to the server; the path is resolved against NetworkManager.getHostAddress().
 */
public class HttpUtils {

	/**
	 * Each request runs in a context of its own: httpclient keeps a request's connection in its
	 * context, so requests running at once in one shared context could use each other's.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			// The given context is the new one's parent, so its attributes stay readable through
			// lookups while the new child holds this request's own attributes.
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public static void post(String path, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Returns at once; the handler runs later, when the response or a failure arrives.
		client.post(NetworkManager.getHostAddress() + path, params, responseHandler);
	}
}
