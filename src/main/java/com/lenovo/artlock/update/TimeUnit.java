/*
 * Millisecond constants for alarm intervals: one hour is 3,600,000 ms and one day 86,400,000 ms.
 */
package com.lenovo.artlock.update;

public class TimeUnit {
	public static final long TIME_ONE_SECOND = 1000;
	public static final long TIME_ONE_MINUTE = 60000;
	public static final long TIME_ONE_HOUR = 60*60*1000;
	/**
	 * 1秒=1000毫秒  1分钟=60*1000毫秒   1小时=60*60*1000毫秒  1天=24*60*60*1000 毫秒
	 */
	public static final long TIME_ONE_DAY = 24*60*60*1000;
}
