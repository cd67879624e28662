package com.lenovo.artlock.update;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread. excute delays by delayMillis, and execute posts right away.
 */
public class UiTaskExcutor {

	Handler handler = new Handler(Looper.getMainLooper());

	public void excute(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}

	public void execute(Runnable task) {
		handler.post(task);
	}
}
