/*
 * String keys for the progress Bundle. Sender and reader must both use these constants, because a
 * mismatched key simply reads back as missing.
 */
package com.lenovo.launcher.networksdk.download;

/**
 * Bundle keys of the progress messages that Downloader sends to its handler.
 */
public class DownLoadConst {
	public static final String HANDLER_PROGRESS_PATH = "path";
	public static final String HANDLER_PROGRESS_DONE = "done";
	public static final String HANDLER_PROGRESS_TOTALLEN = "totallen";
	public static final String HANDLER_PROGRESS_SAVEPATH = "savepath";
	public static final String HANDLER_PROGRESS_ERRORMSG = "errormsg";
	public static final String HANDLER_PROGRESS_COMPLETEDONE = "completedone";
}
