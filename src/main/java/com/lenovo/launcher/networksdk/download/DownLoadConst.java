package com.lenovo.launcher.networksdk.download;

/**
 * Bundle keys of the progress messages that Downloader sends to its handler.
 */
public class DownLoadConst {
	public static final String HANDLER_PARGRESS_PATH = "path";
	public static final String HANDLER_PARGRESS_DONE = "done";
	public static final String HANDLER_PROGRESS_TOTALLEN = "totallen";
	public static final String HANDLER_PARGRESS_SAVEPATH = "savepath";
	public static final String HANDLER_PARGRESS_ERRORMSG = "errormsg";
	public static final String HANDLER_PARGRESS_COMPLETEDONE = "completedone";
}
