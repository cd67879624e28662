/*
 * Routes messages posted by JsonResponseHandler to JsonRequest on this handler's thread: what 0 is
 * the delayed finish, 1 start, 2 success and 3 failure. Any other code is ignored.
 */
package com.lenovo.launcher.networksdk.api;

import android.os.Handler;
import android.os.Message;

/**
 *json数据请求回调处理器
 **/
class JsonRequestHandler extends Handler {
	final JsonRequest jsonRequest;
	JsonRequestHandler(JsonRequest owner) {
		super();
		jsonRequest = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0://finish
			jsonRequest.handleFinish(msg);
			break;
		case 1://start
			jsonRequest.handleStart(msg);
			break;
		case 2://sucess
			jsonRequest.handleSuccess(msg);
			break;
		case 3://failue
			jsonRequest.handleFailure(msg);
			break;
		}
	}
}
