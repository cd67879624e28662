/*
 * Forwards messages to the owning manager: what 0 restarts the task load and what 1 the image
 * load, both with isResume true; other codes are ignored.
 */
package com.lenovo.artlock.download;

import android.os.Handler;
import android.os.Message;

class DownloadMessageHandler extends Handler {

	final NetWallpapersManager owner;
	
	DownloadMessageHandler(NetWallpapersManager manager){
		this.owner = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0){
			//启动加载
			owner.loadTask(true);
		}
		else if(msg.what == 1){
			owner.startLoadImg(true);
		}
		
	}
	
}
