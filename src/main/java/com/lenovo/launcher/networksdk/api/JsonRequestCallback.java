/*
 * Hooks that a JSON request calls. getParams supplies a string map, onSuccess receives a
 * JSONObject, a JSONArray and the response headers, and onFailure receives an error message with
 * the headers.
 */
package com.lenovo.launcher.networksdk.api;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Result callback of a JsonRequest get or post; called on the main thread.
 */
public interface JsonRequestCallback {
	public HashMap<String, String> getParams();

	public void onStart(String url);

	public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, Header[] headers);

	public void onFailure(String errMsg, Header[] headers);

	public void onFinish();
}
