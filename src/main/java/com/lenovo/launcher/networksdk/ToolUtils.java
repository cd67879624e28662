/*
 * Static helpers for timestamps, connectivity and storage checks, and file operations; the only
 * shared state is the log tag. The two timestamp methods concatenate local date fields padded by
 * buildZero. moveFile copies with copyFile and deletes the source through deleteFile only when the
 * copy succeeds.
 */
package com.lenovo.launcher.networksdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 工具类
 * 
 * 
 */
public class ToolUtils {
	private static String tag = ToolUtils.class.getSimpleName();

	/**
	 * 
	 * 获取格式化日期long yyyyMMdd
	 * 
	 */
	public static String getDate() {
		// MONTH is 0-based, hence the +1, so March is written as "03".
		GregorianCalendar gc = new GregorianCalendar();
		StringBuffer s = new StringBuffer();
		s.append(buildZero(gc.get(Calendar.YEAR), 4));
		s.append(buildZero(gc.get(Calendar.MONTH) + 1, 2));
		s.append(buildZero(gc.get(Calendar.DAY_OF_MONTH), 2));
		return s.toString();
	}

	/**
	 * Returns local time as yyyyMMddHHmmss. The hour is HOUR_OF_DAY, so hours run from 00 to 23.
	 */
	public static String getDateTimeString() {
		// Every field comes from this one Calendar instance, so the string describes a single
		// instant even if the clock ticks while it is built.
		Calendar gc = new GregorianCalendar();
		StringBuffer s = new StringBuffer();
		s.append(buildZero(gc.get(Calendar.YEAR), 4));
		s.append(buildZero(gc.get(Calendar.MONTH) + 1, 2));
		s.append(buildZero(gc.get(Calendar.DAY_OF_MONTH), 2));

		s.append(buildZero(gc.get(Calendar.HOUR_OF_DAY), 2));
		s.append(buildZero(gc.get(Calendar.MINUTE), 2));
		s.append(buildZero(gc.get(Calendar.SECOND), 2));
		return s.toString();
	}

	/**
	 * 
	 * 
	 * zero padding
	 * 
	 */
	public static String buildZero(int num, int length) {
		// Builds a format such as %04d, so buildZero(7, 2) gives "07"; wider numbers are not cut,
		// so buildZero(12345, 4) gives "12345".
		return String.format("%0" + length + "d", num);
	}

	/**
	 * 
	 * 
	 * 判断是否是WIFI
	 * 
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is checked, so a device currently using mobile data returns
		// false.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;

	}

	/**
	 * 判断是否有SDCARD
	 */
	public static boolean isSDcardExist() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates each parent directory of filePath but not its last segment. Each separator match
	 * yields the prefix before it, created shallowest first so every mkdir finds its parent
	 * already present; "a/b/c.txt" makes "a" then "a/b".
	 */
	public static void makeSupDir(String filePath) {
		Pattern pat = Pattern.compile("[/\\" + File.separator + "]");// 不同系统之间的分割符不一样
		Matcher mc = pat.matcher(filePath);
		// 遍历母串，找到所有匹配的位置，逐层创建目录
		while (mc.find()) {
			int end = mc.start();
			String tempstr = filePath.substring(0, end);
			File temp = new File(tempstr);
			if (!temp.exists()) {
				temp.mkdir();
			}
		}
	}

	/**
	 * dir is used as the full destination file path, not a folder; a failed copy leaves the source
	 * in place.
	 */
	public static void moveFile(String src, String dir) {

		File f = new File(src);
		File fl = new File(dir);
		if (copyFile(f, fl)) {
			deleteFile(src);
		}

	}

	public static boolean copyFile(File srFile, File dtFile) {

		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;

		try {
			fi = new FileInputStream(srFile);
			in = fi.getChannel();// 得到对应的文件通道
			fo = new FileOutputStream(dtFile);
			out = fo.getChannel();// 得到对应的文件通道

			// transferFrom copies in.size() bytes into the destination from position 0;
			// FileOutputStream has already truncated any existing destination file.
			out.transferFrom(in, 0, in.size());// 连接两个通道，并且从in通道读取，然后写入out通道

			return true;
		} catch (Exception e) {
			LogUtil.e(tag, "copyFile 1 e=" + e.toString());
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fi != null) {
					fi.close();
				}
				if (fo != null) {
					fo.close();
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				LogUtil.e(tag, "copyFile 2 e=" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * deleteFile clears the files below folderPath first because File.delete removes only an empty
	 * directory; neither result is checked.
	 */
	public void delFolder(String folderPath) {
		try {
			deleteFile(folderPath);
			File myFilePath = new File(folderPath);
			myFilePath.delete();
		} catch (Exception e) {
			LogUtil.d(tag, "删除文件夹操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * Recursive: a missing path returns true, a file returns its delete result, and a directory
	 * ANDs its entries' results, so one failure makes the call false; directories themselves stay
	 * in place.
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		boolean flag = true;
		if (file.exists()) {
			if (file.isFile()) {
				flag = file.delete();
				LogUtil.d(tag, "-->flag =" + flag + ";deleteFile fileName="
						+ filePath);
			} else if (file.isDirectory()) {

				String[] files = file.list();
				for (int i = 0; i < files.length; i++) {
					flag &= deleteFile(filePath + "/" + files[i]);
				}
			}
		}
		return flag;
	}
}
