/*
 * Thin wrapper around one Handler on the main looper.
 */
package com.lenovo.artlock.update;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread. execute with delayMillis posts after that delay, and execute
 * without it posts right away.
 */
public class UiTaskExecutor {

	/**
	 * The handler is bound to the main looper explicitly, so the executor works whichever thread
	 * creates it.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public void execute(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}

	public void execute(Runnable task) {
		handler.post(task);
	}
}
