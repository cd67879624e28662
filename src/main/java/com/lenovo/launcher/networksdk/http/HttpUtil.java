/*
 * Static pass-throughs to an AsyncHttpClient that the caller supplies; no client is created or
 * kept here.
 */
package com.lenovo.launcher.networksdk.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Hands get and post requests on to the given client.
 */
public class HttpUtil {

	public static RequestHandle get(String url, RequestParams params,
			ResponseHandlerInterface handler, AsyncHttpClient client) {
		// The returned RequestHandle lets the caller cancel or check the request, and the response
		// goes to handler.
		return client.get(url, params, handler);
	}

	public static RequestHandle post(String url, RequestParams params,
			ResponseHandlerInterface handler, AsyncHttpClient client) {
		return client.post(url, params, handler);
	}
}
