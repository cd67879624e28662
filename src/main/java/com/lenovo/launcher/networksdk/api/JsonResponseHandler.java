/*
 * Receives the HTTP library's callbacks for one request. It stores the parsed result, headers or
 * error text and a state in its own fields, then posts a message carrying the url to the owner's
 * handler. JsonRequest reads those fields from the pending entry on the main thread. The fields
 * are written before the message is sent, so the handler reads the values set by this callback.
 */
package com.lenovo.launcher.networksdk.api;

import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 持有请求的结果回调、请求地址和RequestHandle，用于按url查询、取消和释放请求，
 * 并把请求结果转发到主线程处理。
 **/
class JsonResponseHandler extends JsonHttpResponseHandler {
	final JsonRequest owner;
	public JsonRequestCallback callback = null;
	public String url = null;
	JSONObject jsonObject = null;
	JSONArray jsonArray = null;
	Header[] headers = null;
	private String errorMsg = null;
	public RequestHandle requestHandle = null;
	/**
	 * The state is 0 while no result has arrived, 1 after a success and -1 after a failure;
	 * handleFinish treats 0 as a request that ended without a result.
	 */
	int state = 0;
	
	public JsonResponseHandler(JsonRequest owner, JsonRequestCallback cb,
			String url) {
		super();
		this.owner = owner;
		setCallback(cb);
		setUrl(url);
	}

	public JsonRequestCallback getCallback() {
		return callback;
	}

	public void setCallback(JsonRequestCallback callback) {
		this.callback = callback;
	}
	
	public void setRequestHandle(RequestHandle requestHandle) {
		this.requestHandle = requestHandle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public RequestHandle getRequestHandle() {
		return requestHandle;
	}
	
	public String getUrl() {
		return url;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Example: response text "Not Found" with a throwable gives "Not Found: Throwable e ="
		// followed by the throwable's toString(); a null response text becomes the word null in
		// the concatenation.
		errorMsg = responseString;
		if(throwable != null)
			errorMsg = errorMsg + ": Throwable e =" + throwable.toString();
		this.headers = headers;
		state = -1;
		Message msg = owner.handler.obtainMessage();
		msg.what = 3;
		msg.getData().putString("url", getUrl());
		msg.getData().putString("errMsg", errorMsg);
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		// A null error body leaves errorMsg as it was, initially null; if there is also a
		// throwable, the message then starts with the text null.
		if (errorResponse != null)
			errorMsg = errorResponse.toString();
		state = -1;
		if(throwable != null)
			errorMsg = errorMsg + ": Throwable e =" + throwable.toString();
		this.headers = headers;
		Message msg = owner.handler.obtainMessage();
		msg.what = 3;
		msg.getData().putString("url", getUrl());
		msg.getData().putString("errMsg", errorMsg);
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		if (errorResponse != null)
			errorMsg = errorResponse.toString();
		state = -1;
		if(throwable != null)
			errorMsg = errorMsg + ": Throwable e =" + throwable.toString();
		this.headers = headers;
		Message msg = owner.handler.obtainMessage();
		msg.what = 3;
		msg.getData().putString("url", getUrl());
		msg.getData().putString("errMsg", errorMsg);
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onFinish() {
		// Unlike the other callbacks, this message is delayed and carries this instance, so
		// JsonRequest can tell which request it belongs to.
		Message msg = owner.handler.obtainMessage();
		msg.what = 0;
		msg.obj = this;// the finish belongs to this request only, not to a later one for the url
		msg.getData().putString("url", getUrl());
		owner.handler.sendMessageDelayed(msg, 90000);//延迟90秒处理结束消息，若届时仍未收到结果则按失败处理
	}

	@Override
	public void onStart() {
		Message msg = owner.handler.obtainMessage();
		msg.what = 1;
		msg.getData().putString("url", getUrl());
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray response) {
		// The other shape is cleared so exactly one of jsonObject and jsonArray is set for
		// onSuccess.
		this.jsonObject = null;
		this.jsonArray = response;
		this.headers = headers;
		state = 1;
		Message msg = owner.handler.obtainMessage();
		msg.what = 2;
		msg.getData().putString("url", getUrl());
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		// Mirrors the array case: the array is cleared so only the object is passed on.
		this.jsonObject = response;
		this.jsonArray = null;
		this.headers = headers;
		state = 1;
		Message msg = owner.handler.obtainMessage();
		msg.what = 2;
		msg.getData().putString("url", getUrl());
		owner.handler.sendMessage(msg);
	}
}
