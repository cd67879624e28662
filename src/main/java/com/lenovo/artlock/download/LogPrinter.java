/*
 * Copies logcat output for one tag into a file in external storage by running a logcat child
 * process. startLog first deletes the file if it has reached 1 MiB, then starts logcat and writes
 * a start banner. stopLog kills the process. Each instance tracks only the last process it
 * started.
 */
package com.lenovo.artlock.download;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogPrinter {

	private Process logProcess = null;
	private String logPath;
	private String tag;

	{
		// Instance initializer, so every instance writes to the same fixed path.
		logPath = Environment.getExternalStorageDirectory()
		+ "/Download/.artlock/" + "log";
	}

	private void trimOversizedLog() {
		File f = new File(logPath);
		// 1 << 20 is 1048576 bytes.
		if (f.exists() && f.length() >= (1 << 20)) {
			Log.d(tag, "The log's size is too big!");
			try {
				List<String> commandLine = new ArrayList<String>();
				commandLine.add("rm");
				commandLine.add(logPath);
				Process rm = Runtime.getRuntime().exec(
						commandLine.toArray(new String[commandLine.size()]));
				// Waited for, so the delete is done before logcat opens the file again.
				rm.waitFor();
				rm.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * print log to find start point.
	 */
	private void logStartBanner() {
		// The pattern gives month_day_hour_minute, with US locale digits.
		final SimpleDateFormat format = new SimpleDateFormat("MM_dd_HH_mm",
				Locale.US);
		StringBuilder sb = new StringBuilder();
		sb.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
		sb.append(">>>>>>>>>start_log-");
		sb.append(format.format(new Date()));
		sb.append("<<<<<<<<<<\n");
		sb.append("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		// Logged under the same tag, so logcat's filter copies it into the file and marks where
		// this session begins.
		Log.i(tag, sb.toString());
	}
	private static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}


	/**
	 * @param tag
	 *            the log tag whose logcat output is written to the log file
	 */
	public void startLog(String tag) {
		if (tag == null) {
			try {
				throw new Exception("log tag should not be null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// On this early return, tag keeps its earlier value, and stopLog logs under that.
		if (!isSdCardMounted()) {
			Log.d(tag,"=============== startLog fail: sdcard not exist ===============");
			return;
		}

		this.tag = tag;
		// Runs before logcat opens the file, so a log at or over 1 MiB starts again from empty.
		trimOversizedLog();
		try {
			List<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			commandLine.add("-f");
			commandLine.add(logPath);
			// With -s, only lines carrying this tag go to the file.
			commandLine.add("-s");
			commandLine.add(tag);
	
			logProcess = Runtime.getRuntime().exec(
					commandLine.toArray(new String[commandLine.size()]));
			logStartBanner();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	/**
	 * logProcess is not reset to null; calling this when nothing was started only logs.
	 */
	public void stopLog() {
		Log.i(tag, "stop log!!");
		if (logProcess != null) {
			logProcess.destroy();
		}
	}

}
