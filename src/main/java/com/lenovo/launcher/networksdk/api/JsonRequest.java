/*
 * Keeps at most one pending GET or POST per url in a main-thread singleton and delivers each
 * result to the caller's callback on the main thread. getRequest and postRequest start the request
 * through HttpUtil with a JsonResponseHandler and register that handler by url. It posts start,
 * success, failure and delayed finish messages to JsonRequestHandler, which calls the matching
 * handle method here. Each handle method looks the url up in pendingRequests. Once a result or
 * cancelRequest removes an entry, later messages for that url reach no callback.
 */
package com.lenovo.launcher.networksdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.launcher.networksdk.LogUtil;
import com.lenovo.launcher.networksdk.http.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 提供json数据请求服务，特性如下 1.请求前检查是否已经请求过，若请求过，则提示非法请求；
 * 2.请求的回调在主线程中执行，防止外部直接对UI进行修改出现错误；
 * 只能在主线程中生成此类实例，否则会出现异常。
 **/
public class JsonRequest {
	private static String logTag = JsonRequest.class.getSimpleName();
	private static JsonRequest instance = null;//JsonRequest是一个单例类
	/**
	 * Maps a url to the response handler of its in-flight request; the url stays a key from
	 * registration until a result, a finish check or a cancel removes it.
	 */
	private HashMap<String, JsonResponseHandler> pendingRequests = new HashMap <String, JsonResponseHandler>();//请求集合
	/**
	 * The no-argument Handler binds to the constructing thread's Looper; since construction is
	 * only allowed on the main thread, all handle methods run there.
	 */
	Handler handler = new JsonRequestHandler(this);
	private JsonRequest() {
		// Compares loopers by identity, so any other thread is refused, even a background thread
		// with its own Looper.
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new RuntimeException("Cannot instantiate outside UI thread.");
	}
	
	/**
	 * The entry is removed after onSuccess but before onFinish: a new request for the same url is
	 * refused inside onSuccess but accepted inside onFinish. A url no longer pending is dropped
	 * without any callback.
	 */
	void handleSuccess(Message msg) {
		String url = msg.getData().getString("url");
		JsonResponseHandler resHandler = null;
		// A message without a url, or for a url that is no longer pending, is ignored.
		if(url != null)
			resHandler = pendingRequests.get(url);
		if(resHandler != null) {
			JsonRequestCallback cb = resHandler.getCallback();
			if(cb != null){
				cb.onSuccess(resHandler.jsonObject, resHandler.jsonArray, resHandler.headers);
				removeRequest(resHandler.getUrl());
				cb.onFinish();
			}else {
				removeRequest(resHandler.getUrl());
			}
		}
	}
	
	private void removeRequest (String url){
		pendingRequests.remove(url);
	}
	private void putRequest (String url, JsonResponseHandler jsonResponseHandler){
		if(pendingRequests.containsKey(url))
			pendingRequests.remove(url);
		pendingRequests.put(url, jsonResponseHandler);
	}
	
	
	/**
	 * Same order as success: onFailure, then removal, then onFinish.
	 */
	final  void handleFailure(Message msg) {
		JsonResponseHandler resHandler = null;
		String url = msg.getData().getString("url");
		String errMsg = msg.getData().getString("errMsg");
		if(url != null)
			resHandler = pendingRequests.get(url);
		if(resHandler != null) {
			JsonRequestCallback cb = resHandler.getCallback();
			if(cb != null){
				cb.onFailure(errMsg, resHandler.headers);
				removeRequest(resHandler.getUrl());
				cb.onFinish();
			}else {
				removeRequest(resHandler.getUrl());
			}
		}
	}
	
	final void handleStart(Message msg) {
		String url = msg.getData().getString("url");
		if(url != null) {
			JsonResponseHandler resHandler = pendingRequests.get(url);
			if(resHandler != null) {
				JsonRequestCallback cb = resHandler.getCallback();
				if(cb != null)
					cb.onStart(resHandler.getUrl());
			}
		}
	}
	
	/**
	 * Runs 90 seconds after the library's finish. If no result came (state 0), the caller gets an
	 * empty-message failure before onFinish. If success or failure already removed the entry, or
	 * a newer request for the same url took its place, nothing is called.
	 */
	final void handleFinish(Message msg) {
		String url = msg.getData().getString("url");
		if(url != null && pendingRequests.get(url) == msg.obj) {
			JsonResponseHandler resHandler = pendingRequests.get(url);
			if(resHandler != null) {
				JsonRequestCallback cb = resHandler.getCallback();
				if(cb != null){
					removeRequest(url);
					// state 0 means neither onSuccess nor onFailure set a state on this handler.
					if(resHandler.state == 0){//非正常退出
						cb.onFailure("",resHandler.headers);//上层需要知道退出请求
					}
					cb.onFinish();
				}
			}else 
				removeRequest(url);
		}
	}
	
	public static JsonRequest getInstance() {
		// The instance is created lazily on the first call, which must come from the main thread
		// or the constructor throws.
		if (instance == null) {
			instance = new JsonRequest();
		}
		return instance;
	}

	
	/**
	 * 取消由url标识的请求
	 * @param url
	 */
	public void cancelRequest(String url) {
		// The entry is removed before cancelling, so any start, success, failure or finish message
		// still queued for this url finds nothing and calls no callback.
		JsonResponseHandler res = pendingRequests.get(url);
		if(res != null){
			removeRequest(url);
			// cancel(false) asks the library not to interrupt a request that is already running.
			res.getRequestHandle().cancel(false);
		}
	}
	
	/**
	 * 提供json或http get请求的服务，并注册请求得结果回调，
	 * 请求成功则回调JSONObject或JSONArray对象以及请求头headers对象；
	 * 失败则回调错误描述信息和请求头headers对象。
	 * @param url 请求服务url
	 * @param callback 请求的结果回调，在请求完成后会自动运行在主线程中
	 * @param client 执行请求所用的AsyncHttpClient
	 * @return 请求是否成功加入请求列表
	 */
	public boolean getRequest(String url, JsonRequestCallback callback, AsyncHttpClient client){
		// These inputs are rejected with no side effects; callback must be non-null because
		// results can only be delivered through it.
		if(url == null || url.equals("") || callback == null) {
			LogUtil.d(logTag, LogUtil.getLineInfo() + "url=null or url='' or callback=null !!!! url="+url);
			return false;
		}
		
		// Example: while the first request for a url is pending, a second getRequest or
		// postRequest for that url returns false until the entry is removed.
		if(pendingRequests.containsKey(url)) {
			LogUtil.d(logTag, LogUtil.getLineInfo() + "url is exist!!! please wait callback!!! url="+url);
			return false;
		}
		
		RequestParams params = null;
		HashMap<String,String> tmpParams = callback.getParams();
		// A null or empty parameter map sends the request with no parameters.
		if(tmpParams != null && tmpParams.size() > 0) {
			params = new RequestParams(tmpParams);
			LogUtil.d(logTag, LogUtil.getLineInfo() + "getRequest  params="+params.toString());
		}
		JsonResponseHandler resHandler = new JsonResponseHandler(this, callback, url);
		RequestHandle requestHandle = HttpUtil.get(url, params, resHandler, client);
		// If HttpUtil returns no handle, nothing is registered and false is returned.
		if(requestHandle  != null) {
			resHandler.setRequestHandle(requestHandle);	
			// Registration follows the start of the request; when this is called on the main
			// thread, the library's messages cannot be handled until it returns, so they find the
			// entry.
			putRequest(url, resHandler);
			LogUtil.d(logTag, LogUtil.getLineInfo() + "getRequest add sucess!!!");
		}else 
			return false;
		return true;
	}
	
	/**
	 * 提供json或http post请求的服务，并注册请求得结果回调，
	 * 请求成功则回调JSONObject或JSONArray对象以及请求头headers对象；
	 * 失败则回调错误描述信息和请求头headers对象。
	 * @param url 请求服务url
	 * @param callback 请求的结果回调，在请求完成后会自动运行在主线程中
	 * @param client 执行请求所用的AsyncHttpClient
	 * @return 请求是否成功加入请求列表
	 */
	public boolean postRequest(String url, JsonRequestCallback callback, AsyncHttpClient client){
		// Same checks and registration as getRequest, with HttpUtil.post in place of get.
		if(url == null || url.equals("") || callback == null) {
			LogUtil.d(logTag, LogUtil.getLineInfo() + "url=null or url='' or callback=null !!!! url="+url);
			return false;
		}
		
		if(pendingRequests.containsKey(url)) {
			LogUtil.d(logTag, LogUtil.getLineInfo() + "url is exist!!! please wait callback!!! url="+url);
			return false;
		}
		
		RequestParams params = null;
		HashMap<String,String> tmpParams = callback.getParams();
		if(tmpParams != null && tmpParams.size() > 0)
			params = new RequestParams(tmpParams);
		JsonResponseHandler resHandler = new JsonResponseHandler(this, callback, url);
		RequestHandle requestHandle = HttpUtil.post(url, params, resHandler, client);//requestHandle保存在响应处理器中，可通过cancelRequest取消此请求
		if (requestHandle != null) {
			resHandler.setRequestHandle(requestHandle);
			putRequest(url, resHandler);
		}else {
			LogUtil.d(logTag, "RequestHandle is faulie!!! url="+url);
			return false;
		}
		return true;
	}

	/*
	 * 判断url请求是否存在， 若存在则返回true；若不存在返回false；
	 */
	public boolean  queryRequest(String url){
		// Only reports whether the url is currently pending; it starts nothing.
		if(url == null || url.equals("")) {
			LogUtil.d(logTag, LogUtil.getLineInfo() + "queryRequest url=null or url='' or callback=null !!!! url="+url);
			return false;
		}

		if(pendingRequests.containsKey(url)) {
			LogUtil.d(logTag, LogUtil.getLineInfo() + "queryRequest url is exist!!! please wait callback!!! url="+url);
			return true;
		}
		return false;
	}
}
