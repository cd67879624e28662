/*
 * Holds constants for the download code: intervals in milliseconds, the default asset path,
 * external-storage folders, and request URL templates. Each template has placeholder tokens that a
 * caller replaces before making a request.
 */
package com.lenovo.artlock.download;

import android.os.Environment;

public class DownloadConfig {

	/** ATTACK_INTERVAL = 15min, DEFAULT_NEXT_INTERVAL = 15min */
	public static final long ATTACK_INTERVAL = 15 * 60 * 1000L;

	public static final String DEFAULT_ASSET_DIR = "default";

	/**
	 * Resolves to "default/descriptions.xml", a path inside the app assets that
	 * DbHelper.insertDefault opens.
	 */
	public static final String DEFAULT_DESCRIPTION_ASSET_FILE = DEFAULT_ASSET_DIR + "/descriptions.xml";
	/**
	 * 900000 milliseconds, which fits in an int.
	 */
	public static final int DEFAULT_NEXT_INTERVAL = 15 * 60 * 1000;
	/**
	 * These paths are built once, at class load, from the external storage root. Each ends in "/",
	 * so a file name can be appended directly.
	 */
	public final static String PATH1 = Environment.getExternalStorageDirectory() + "/Download/.artlock/load1/";
	public final static String PATH2 = Environment.getExternalStorageDirectory() + "/Download/.artlock/load2/";
	public final static String PATH_CUSTOMIZED = Environment.getExternalStorageDirectory() + "/Download/.artlock/customized/";
	public final static String SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Download/pictures/";

	/** VERSION = 1.0.0 */
	public static final String VERSION = "1.0.0";
	/** MAX_ATTACK_SERVER = 3 */
	public static final int MAX_ATTACK_SERVER = 3;
	/**
	 * Each token appears once in the URL templates below, and a caller swaps it for the real
	 * value, such as the uptime or screen height.
	 */
	public static final String URL_REPLACE_VERSION = "PVERSION";
	public static final String URL_REPLACE_UPTIME = "PUPTIME";
	public static final String URL_REPLACE_IDENTIFY = "PIDENTIFY";
	public static final String URL_REPLACE_HEIGHT = "PHEIGHT";
	public static final String URL_REPLACE_WIDTH = "PWIDTH";
	/** URL_WALLPAPER_STATIC is Static URL wallpaper */
	public static final String URL_WALLPAPER_STATIC = "http://wallpaper.example/desktop/screen/latest2?uptime="
			+ URL_REPLACE_UPTIME + "&version=" + URL_REPLACE_VERSION
			+ "&height=" + URL_REPLACE_HEIGHT + "&width=" + URL_REPLACE_WIDTH
			+ "&identify=" + URL_REPLACE_IDENTIFY;
	/** URL_WALLPAPER_STATIC_TEST is Test Static URL wallpaper */
	public static final String URL_WALLPAPER_STATIC_TEST = "http://wallpaper-test.example/desktop/screen/latest?uptime="
			+ URL_REPLACE_UPTIME + "&version=" + URL_REPLACE_VERSION
			+ "&height=" + URL_REPLACE_HEIGHT + "&width=" + URL_REPLACE_WIDTH
			+ "&identify=" + URL_REPLACE_IDENTIFY;

}
