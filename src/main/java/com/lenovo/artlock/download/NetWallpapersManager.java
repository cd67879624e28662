/*
 * Runs the wallpaper download cycle as a process-wide singleton. loadTask and startLoadImg post
 * LOAD_TASK and LOAD_WALLPAPER to a new NetWallpapersHandler, and scheduleNextLoad arms Timer
 * tasks for the next fetch and image load. New images go to loadPath while currentPath stays in
 * use; switchPaths stores the two swapped in shared preferences, swaps them in memory and resets
 * the loaded set and progress. When the network drops, onDisConnect records which loads were
 * active as a suspend type, and onConnect restarts them from it. The static prefs, appContext and
 * dbHelper are shared between the static path helpers and the instance, and saved copies are
 * announced to the media scanner.
 */
package com.lenovo.artlock.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lenovo.artlock.Tracker;
import com.lenovo.artlock.WallpaperObserver;
import com.lenovo.launcher.networksdk.api.FileDownLoad;
import com.lenovo.launcher.networksdk.api.JsonRequestCallback;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetWallpapersManager implements NetConnectManager.ConnectListener{
	
	
	/**
	 * Set only by the constructor; the version check reached from static getCurrentPath reads it.
	 */
	static  Context     			appContext;
	
	public final static String ART_PREFS = "art_prefs";
	/**
	 * Holds either a count such as "3/10" or one of the three negative codes below, as written by
	 * updateLoadProgress.
	 */
	public final static String ART_PREFS_KEY_LOAD_PROGRESS = "load_progress";
	/**
	 * Address of the wallpaper server the task request goes to; defaults to the production host.
	 */
	public final static String ART_PREFS_KEY_SERVER = "wallpaper_server";
	/**
	 * Strings stored under the progress key in place of a "loaded/total" count.
	 */
	public final static String DOWNLOAD_INTERRUPT = "-1";
	public final static String DOWNLOAD_COMPLETE = "-2";
	public final static String DOWNLOAD_DISMISS = "-3";

	/**
	 * normal adds one to the loaded count; the other three write fixed codes.
	 */
	public enum DownloadProgress {
			dismiss, interrupt, complete, normal
	}

	public interface NetWallpaperListener {

	    void onDirChanged(String path);
	}

	/**
	 * Synchronized so racing first calls build one instance; the context of the first call is kept
	 * and later contexts are ignored.
	 */
	public static synchronized NetWallpapersManager getInstance(Context context){
        if (null == instance){
        	instance = new NetWallpapersManager(context);
        }
		
		return instance;
	}
	
	
	/**
	 * dbHelper must exist before getCurrentPath, which may copy default wallpapers and then call
	 * dbHelper.insertDefault; appContext must be set first for the version check.
	 */
	private NetWallpapersManager(Context context){
		appContext = context;
		dbHelper = new DbHelper(context);
		loadPath = getLoadPath(context);
		currentPath = getCurrentPath(context);

		prefs = appContext.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS|Context.MODE_WORLD_READABLE);
		
		connectManager = new NetConnectManager(context);
		connectManager.addListener(this);
		
		logPrinter = new LogPrinter();
		
		// onDisConnect only acts while this is true, so it starts from the real state rather than
		// false.
		connected = connectManager.isConnect();
		
		pendingWallpapers = new ArrayList<NetWallpaper>();
		
		// A Handler built without a Looper binds to the Looper of the thread running this
		// constructor, which must have one.
		messageHandler= new DownloadMessageHandler(this);
		
        // One Timer thread runs both the next task fetch and the next image load set up by
        // scheduleNextLoad.
        mTimer = new Timer();
        
	}

	/*Rebuild the pending wallpaper list from the task list,
	 * skipping wallpapers that already exist and were loaded
	 */
	private void prepareWallpaperList(){
		List<NetWallpaper> wallpapers = HttpJsonParser.getTaskList(appContext);
		// An empty or missing task list leaves the previous pending list and counts untouched.
		if(wallpapers == null || wallpapers.size() == 0){
			return;
		}
		pendingWallpapers.clear();
		// Refreshes loadedFiles from preferences before the checks below use it.
		loadLoadedFiles();
		
		for(NetWallpaper wallpaper:wallpapers){
			Log.d(logTag, "new wallpaper name: "+wallpaper.getUrl());
			// A name that resolves outside loadPath, such as "../x.jpg", is never queued.
			if(!isInsideDir(loadPath, wallpaper.getName())){
				Log.d(logTag, "wallpaper name outside load path: "+wallpaper.getName());
				continue;
			}
			File file = new File(loadPath + wallpaper.getName());
			// Skipped only when the file exists and its name is marked loaded, so a file left by
			// an unfinished download is queued again.
			if(file.exists() && isLoaded(file.getName())){
				Log.d(logTag, "!!!!!!!!!!!!!  mWallpaperListener Wallpaper is already Exist  !!!!!!!!!!!");
				continue;
			}else{
				pendingWallpapers.add(wallpaper);
			}
		}
		// These two feed the "loaded/total" progress string.
		totalCount = pendingWallpapers.size();
		loadedCount = 0;
		wallpapers.clear();
	}


	
	//将壁纸文件名添加到已下载列表并保存到sp中
	final void markLoaded(String name) {
		// Stores the whole set on each call; nothing is stored while loadedFiles is null.
		if(loadedFiles!=null){
			loadedFiles.add(name);
			if(prefs==null){
				prefs = appContext.getSharedPreferences(ART_PREFS,Context.MODE_MULTI_PROCESS);
			}
			prefs.edit().putStringSet("loadedFile", loadedFiles).apply();
		}
	}

	//init loadedFiles from sp
	private void loadLoadedFiles(){
		if(prefs==null){
			prefs = appContext.getSharedPreferences(ART_PREFS,Context.MODE_MULTI_PROCESS);
		}
		// An absent key yields an empty set. A copy: the preferences' own set must not change, or
		// markLoaded's write would match it and never be stored.
		loadedFiles = new HashSet<String>(prefs.getStringSet("loadedFile", new HashSet<String>()));
	}

	/**
	 * Resolves both paths canonically, so ".." parts and symbolic links are followed, then
	 * requires the target to start with the directory plus a separator. Example: dir "/sd/a/" and
	 * name "../b.jpg" give "/sd/b.jpg", which fails; the added separator keeps "/sd/ab" from
	 * matching "/sd/a". The name is appended to dirPath as text, so dirPath must end with a
	 * separator. An empty name resolves to the directory itself and fails, and any IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(String dirPath, String name){
		try{
			File dir = new File(dirPath).getCanonicalFile();
			File target = new File(dirPath + name).getCanonicalFile();
			String base = dir.getPath();
			if(!base.endsWith(File.separator)){
				base += File.separator;
			}
			return target.getPath().startsWith(base);
		}catch(IOException e){
			return false;
		}
	}

	//name是否在已下载的列表中
	private boolean isLoaded(String name) {
		// Exact, case-sensitive match against each stored name.
		if(loadedFiles==null){
			return false;
		}
		for(String imgName:loadedFiles){
			if(imgName.equals(name)){
				return true;
			}
		}
		return false;
	}
	
	/*Replace the url keywords*/
	final String buildUrl(String taskUrl){
		// Each placeholder below matches in any letter case, and only its first occurrence is
		// replaced; for example "h=pheight&w=PWIDTH" on a 1080x1920 portrait screen becomes
		// "h=1920&w=1080".
		int height = appContext.getResources().getDisplayMetrics().heightPixels;
		int width = appContext.getResources().getDisplayMetrics().widthPixels;
		long uptime = 0;
		prefs = appContext.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
		// While images are loading the uptime comes from the current task data; otherwise it is
		// the value switchPaths last stored.
		if(imageLoading){
				uptime = HttpJsonParser.getUptime(appContext);
		}else{
				uptime = prefs.getLong("uptime", 0L);
		}
		taskUrl = taskUrl.replaceFirst("(?i)PUPTIME", String.valueOf(uptime));
		taskUrl = taskUrl.replaceFirst("(?i)PVERSION", DownloadConfig.VERSION);
		taskUrl = taskUrl.replaceFirst("(?i)PHEIGHT", String.valueOf(height));
		taskUrl = taskUrl.replaceFirst("(?i)PWIDTH", String.valueOf(width));
		TelephonyManager tm = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);  
        // getDeviceId needs the phone-state permission and may return null, which becomes an empty
        // value.
        String identify = tm.getDeviceId(); 
        if(identify == null){
        	identify = "";
        }
		taskUrl = taskUrl.replaceFirst("(?i)PIDENTIFY", identify);
		Log.i(logTag, "url:"+taskUrl);
		return taskUrl;
	}
	
	/*Comparing the timestamp in image name against the current time
	 * tells whether the image is expired*/
	static boolean isDue(String name){
		// Takes the last "_t<digits>" in the name as an expiry time in milliseconds since the
		// epoch; a name with none counts as due. Example: "sky_t1000_s2.jpg" gives 1000, long
		// past, so true.
		String expireTime = null;
		int count = 0;
		Pattern p = Pattern.compile("_t[0-9][0-9]*");
		Matcher m = p.matcher(name);
		while(m.find()){
			count++;
			expireTime = m.group();
		}
		if(count == 0){
			return true;
		}
		if(expireTime != null){
			expireTime = expireTime.substring(2);
			// Long.valueOf throws NumberFormatException when the digits exceed the long range.
			long valid = Long.valueOf(expireTime);
			if(valid <= System.currentTimeMillis()){
				return true;
			}
		}
		return false;
	}
	
	//清除已下载的列表以及sp中的记录
	private void clearLoadedFiles(){
		// Empties the in-memory set as well, so isLoaded reports false until loadLoadedFiles runs
		// again.
		if(loadedFiles!=null){
			loadedFiles.clear();
		}
		if(prefs==null){
			prefs = appContext.getSharedPreferences(ART_PREFS,Context.MODE_MULTI_PROCESS);
		}
		prefs.edit().remove("loadedFile").apply();
	}
	
	

	private List<NetWallpaperListener> listeners = new ArrayList<NetWallpaperListener>(); 
		
	/**
	 * Names already downloaded, mirrored in preferences under "loadedFile"; loadLoadedFiles
	 * replaces it and clearLoadedFiles empties it.
	 */
	private Set<String> loadedFiles = new HashSet<String>();
	private static NetWallpapersManager instance = null;
	/**
	 * Static because copyDefaultWallpapers, reached from static getCurrentPath, inserts rows
	 * through it; it is null until the constructor runs.
	 */
	private static DbHelper dbHelper = null;
	/**
	 * Shared by every method; helpers reopen it when it is still null.
	 */
	private static SharedPreferences prefs;
    
	public void addWallpaperListener(NetWallpaperListener listener){
		listeners.add(listener);
	}
	public void removeWallpaperListener(NetWallpaperListener listener){
		listeners.remove(listener);
	}
	
    private void notifyDirChanged(){	
    	WallpaperObserver.setDirChanged(appContext, true);
    }

	/**
	 * Directory that new downloads go to; switchPaths exchanges it with currentPath, the in-use
	 * directory.
	 */
	String loadPath;
	private String currentPath;
	/*
	 * create the load handler, the json parser and the download callbacks,
	 * then register for network changes
	 */
	private void initHandlers(){
		 // Runs on every load start, so each call replaces the handler, parser and both callbacks
		 // and registers for connectivity again.
		 loadHandler = new NetWallpapersHandler(this);
		 jsonParser = new HttpJsonParser(appContext, dbHelper);
		 jsonCallback = new TaskDownloadCallback(this);
		 downloadCallback = new ImageDownloadCallback(this);
		 connectManager.register();
	}
	//删除下载路径下的所有文件
	private void deleteLoadPathFiles(){
		// Deletes only the direct children of loadPath. Their database rows stay: the task answer
		// has already replaced the rows of the pictures that come again.
		Log.i(logTag, "current load path:"+loadPath);
		File img = new File(loadPath);
	 	if(img.exists() && img.isDirectory() && img.listFiles() != null){
	 		for(File file:img.listFiles()){
	 			file.delete();
	 		}
	 	}
	}
  
    private void scanMediaFile(String filepath){
    	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + filepath));
    	appContext.sendBroadcast(intent);
    }
   	
	/**
	 * Walks subdirectories depth first and scans only regular files whose names end in lower-case
	 * ".jpg".
	 */
	private void scanDirectoryForJpg(String dirPath) {
		File dir = new File(dirPath);
    	if(!dir.exists() || !dir.isDirectory()){
    		return;
    	}
    	File[] files = dir.listFiles();
    	for(int i=0;i<files.length;i++){
    		File file = files[i];
    		if(file.isFile()){
    			if(file.getName().endsWith(".jpg")){
    				scanMediaFile(file.getAbsolutePath());
    			}
    		}else{
    			scanDirectoryForJpg(file.getAbsolutePath());
    		}
    	}
    
	}
	
	
	//步骤：1、在sp中将path_use2保存为loadPath、path_load2保存为currentPath，2、交换loadPath与currentPath
	final boolean switchPaths(){
		 // commit writes synchronously, so the uptime and the already swapped paths, loadPath as
		 // the in-use one, are on disk before the in-memory swap below.
		 prefs = appContext.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
		 prefs.edit().putLong("uptime", HttpJsonParser.getUptime(appContext))
		         .putString("path_use2", loadPath)
		         .putString("path_load2", currentPath)
		         .commit();
	     Log.d(logTag, "set ART_PREFS_KEY_PATH_USE :" + loadPath);
	     Log.d(logTag, "context=" + appContext);
	     String temp = loadPath;
		loadPath = currentPath;
		currentPath = temp;
		Log.d(logTag, "set mCurrPath :" + currentPath);
        notifyDirChanged();
         //清除handler里的所有消息
        clearLoadImg();
        // The set named files in the old load directory, which is now the current one, so the new
        // load directory starts with none marked.
        clearLoadedFiles();
		// 下载进度置为完成
        updateLoadProgress(DownloadProgress.complete);
        return true;
     }

	
	/**
	 * Returns "" when external storage is not mounted. Otherwise it checks the app version, which
	 * may delete both default directories, then reads the in-use path. A missing or empty
	 * directory is filled with the bundled defaults. One with files but no .jpg falls back to the
	 * load path, which gets the defaults too when it has no .jpg either.
	 */
	public static String getCurrentPath(Context context){
		 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 return "";
		 }else{
			 checkAppVersion();
			 prefs = context.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
		     Log.d(logTag, "context=" + appContext);
		     Log.d(logTag, "ART_PREFS_KEY_PATH_USE =" + prefs.getString("path_use2","no"));
			 String path = prefs.getString("path_use2", DownloadConfig.PATH1);
			 File file = new File(path);
		 	 // A missing, unlistable or empty directory gets the bundled defaults and is still returned.
		 	 if (!file.exists() || file.listFiles() == null || file.listFiles().length<=0) {
		     	Log.d(logTag, "getCurrentPath get " + " 0 papers from " + path
		     			+ " and copyDefaultWallpaperToSD");
		     	copyDefaultWallpapers(context, file.getAbsolutePath() + File.separator);
		     	Log.d(logTag, "getCurrentPath set ART_PREFS_KEY_PATH_USE  :" + path);
		     } else {
		         int num = file.listFiles(new JpgFileFilter()).length;
		         if (num <= 0) {
		             Log.d(logTag, "getCurrentPath from " + path + " is 0");
		             path = prefs.getString("path_load2", DownloadConfig.PATH2);

		             file = new File(path);
		             if (!file.exists() || file.listFiles(new JpgFileFilter()).length <= 0) {
		                 Log.d(logTag, "getCurrentPath get " + " 0 papers from " + path + " and copyDefaultWallpaperToSD");
		                 copyDefaultWallpapers(context, file.getAbsolutePath() + File.separator);
		             }
		         }
		     }
			 return path;
		 }
	}

	//返回下载路径，不存在时创建
	public static String getLoadPath(Context context){
		 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 return "";
		 }else{
			 if(prefs==null){
				 prefs = context.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
			 }
			 String path = prefs.getString("path_load2", DownloadConfig.PATH2);
			 File file = new File(path);
			 if(!file.exists()){
				 file.mkdirs();
			 }
			 return path;
		 }
	}
	/**
	 * Copy the default wallpapers from assets to desPath
	 * and insert their default data into the database.
	 */
	private static void copyDefaultWallpapers(Context context, String desPath){
		// Copies every file under the assets folder "default" in 1024-byte chunks, stopping at the
		// first IOException. desPath must end with a separator, since names are appended to it
		// directly. Default rows are inserted through dbHelper even when the directories could not
		// be made or a copy failed.
		int len;
		String[] names;
		AssetManager am = context.getAssets();
		if(!ensureDefaultDirs()){
			Log.d(logTag, "!!!!copy default wallpaper error!!!!");
		}else{
			try {
				names = am.list("default");
				InputStream in = null;
				for(String name:names){
					OutputStream out = new FileOutputStream(desPath + name);
					in = am.open("default/" + name);
					byte[] data = new byte[1024];
				    len = in.read(data);
				    while(len>0){
				    	out.write(data, 0, len);
				    	len = in.read(data);
				    }
				    out.flush();
				    in.close();
				    out.close();
				}
			} catch (IOException e) {
				Log.d(logTag, "!!!!copy default wallpaper error!!!!");
				e.printStackTrace();
			}
		}
		Log.d(logTag, "insert default data");
		dbHelper.insertDefault();
	}
	
	/**
	 * Removes every "_t<digits>" and every "_s<digits>". Example: "sky_t1700_s2.jpg" becomes
	 * "sky.jpg", and "sky_s12.jpg" becomes "sky.jpg".
	 */
	final String stripSuffixes(String name) {
		String ret = name;
		Pattern p = Pattern.compile("_t[0-9][0-9]*");
		Matcher m = p.matcher(ret);
		ret = m.replaceAll("");
		p = Pattern.compile("_s[0-9][0-9]*");
		m = p.matcher(ret);
		ret = m.replaceAll("");
		return ret;
	}
	
    /**
     * 扫描保存的图片，并通知相册更新
     */
 	private void scanSavedImages(){
 		scanDirectoryForJpg(DownloadConfig.SAVE_IMAGE_PATH);
 	}
	/**
	 * Returns null until saveWallpaperInfo has stored a name under wallpaper_name2.
	 */
	public String getWallpaperName(Context context){
		if(prefs==null){
			prefs = context.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
		}
		return prefs.getString("wallpaper_name2", null);
	}
	
	public void saveWallpaperInfo(Context context,String name){
		if(prefs==null){
			prefs = context.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
		}
		Log.d(logTag, "saved wallpaper: name= "+name);
		prefs.edit().putString("wallpaper_name2", name).apply();
	}
	
	//删除文件夹和文件夹里面的所有文件
	private static void deleteRecursively(File file){
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				File files[] = file.listFiles();
				if(files == null || files.length == 0){
					file.delete();
					return;
				}
				for(File f: files){
					f.delete();
				}
				file.delete();
			}
		}
	}
	
    /**
     * Copies in 5 KB chunks until read returns -1; an existing des is overwritten.
     */
    private void copyFile(File src,File des) throws IOException{
    	FileInputStream in = new FileInputStream(src);
    	BufferedInputStream bin = new BufferedInputStream(in);
    	FileOutputStream out = new FileOutputStream(des);
    	BufferedOutputStream bout = new BufferedOutputStream(out);
    	
    	byte[] buffer = new byte[5 * 1024];
    	int len = bin.read(buffer);
    	while(len != -1){
    		bout.write(buffer, 0, len);
    		len = bin.read(buffer);
    	}
    	bout.flush();
    	bin.close();
    	bout.close();
    	out.close();
    	in.close();
    }

 	static String logTag = "netwallpaper";
 	void startLoadImg(boolean isResume){
 		// Lets a new start through when no image load runs, or when one is recorded as suspended
 		// (image or both), which is how onConnect resumes it.
 		if(imageLoading && getSuspendType()!=SUSPEND_IMG && getSuspendType()!=SUSPEND_BOTH){
 			Log.d(logTag,"=============== start loadImg fail: is already loading imgs ===============");
 			return;
		}
		// Without network it marks the load as running, records SUSPEND_IMG or, when taskLoading
		// is also set, SUSPEND_BOTH, and registers so onConnect can resume it.
		if(!connectManager.isConnect()){
			Log.d(logTag,"=============== start loadImg fail: wifi disconnected ===============");
			imageLoading = true;
			if(taskLoading){
				saveSuspendType(SUSPEND_BOTH);
			}else{
				saveSuspendType(SUSPEND_IMG);
			}
			connectManager.register();
			return;
		}
		// Without storage it returns with imageLoading unchanged and no suspend recorded.
		if(!isSdCardMounted()){
			Log.d(logTag,"=============== start loadImg fail: sdcard not exist ===============");
			return;
		}
		Log.d(logTag,"================== start loadImg success ==================");
		imageLoading = true;
		initHandlers();
		loadHandler.removeCallbacksAndMessages(null);
		if(isResume){
			// Only starts with isResume true, such as those from DownloadMessageHandler, empty the
			// load directory; starts from onConnect pass false, so files already downloaded stay
			// and prepareWallpaperList skips those marked loaded.
			deleteLoadPathFiles();
		}
		
		prepareWallpaperList();
		loadHandler.sendEmptyMessage(LOAD_WALLPAPER);
		// A resumed start keeps the stored suspend type; a fresh start clears it, except that a task
		// load still waiting for the network stays suspended so that loadTask takes it up.
		if(!isResume) {
			saveSuspendType(getSuspendType() == SUSPEND_BOTH ? SUSPEND_TASK : SUSPEND_NONE);
		}
	}

	public void loadTask(boolean isResume) {
		// Same guard as startLoadImg, but for the task: it passes when no task load runs or one is
		// recorded as suspended.
		if(taskLoading && getSuspendType()!=SUSPEND_TASK && getSuspendType()!=SUSPEND_BOTH){
			Log.d(logTag,"=============== start loadTask fail: is already loading task ===============");
 			return;
		}
		// Records SUSPEND_TASK or, when imageLoading is also set, SUSPEND_BOTH; unlike
		// startLoadImg it does not check storage.
		if(!connectManager.isConnect()){
			Log.d(logTag,"=============== start loadTask fail: wifi disconnected ===============");
			taskLoading = true;
			if(imageLoading){
				saveSuspendType(SUSPEND_BOTH);
			}else{
				saveSuspendType(SUSPEND_TASK);
			}
			connectManager.register();
			return;
		}
		Log.d(logTag,"================== start loadTask success ==================");
 		taskLoading = true;
 		initHandlers();
 		loadHandler.removeCallbacksAndMessages(null);
		loadHandler.sendEmptyMessage(LOAD_TASK);
		// In onConnect's both case startLoadImg has just turned SUSPEND_BOTH into SUSPEND_TASK,
		// which let this call past the guard, and the record is cleared here.
		if(!isResume){
			saveSuspendType(SUSPEND_NONE);
		}
	}

	/**
	 * When the stored version differs from the package's, including a first run where "no" is
	 * read, both default directories are deleted; the current version is then stored.
	 */
	private static void checkAppVersion() {
		String appVersion;
		String savedVersion;
		if(prefs==null){
			prefs = appContext.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
		}
		savedVersion = prefs.getString("app_version", "no");
		appVersion = getAppVersionName();
        Log.d(logTag, "appVersion=" + appVersion + ",savedVersion=" + savedVersion);
		if (!savedVersion.equals(appVersion)) {
			Log.d(logTag, "deleteDirs!");
			deleteDirs();
		}
		prefs.edit().putString("app_version", appVersion).apply();
    }

	/**
	 * Returns null when the package lookup throws.
	 */
	private static String getAppVersionName() {
		String versionName = null;
		 try {
	            versionName = appContext.getPackageManager().getPackageInfo(
	                    appContext.getPackageName(), 0).versionName;

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return versionName;
	}

	/**
	 * True only when storage is mounted and both PATH1 and PATH2 exist or were created.
	 */
	private static boolean ensureDefaultDirs() {
		 if(isSdCardMounted()){
		 	File path1 = new File(DownloadConfig.PATH1);
		 	File path2 = new File(DownloadConfig.PATH2);
		 	if((path1.exists() || path1.mkdirs()) && (path2.exists() || path2.mkdirs())){
				return true;
			}
		 }
        return false;
	}

	/**
	 * Returns true whenever storage is mounted, whatever the deletes did.
	 */
	private static boolean deleteDirs() {
		if(isSdCardMounted()){
		 	File path1 = new File(DownloadConfig.PATH1);
		 	File path2 = new File(DownloadConfig.PATH2);
	 		deleteRecursively(path1);
	 		deleteRecursively(path2);
	 		return true;
		 }
		 return false;
	}
    
    private static boolean isSdCardMounted(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    NetConnectManager connectManager = null;
    boolean connected = false;
    
    /**
     * Set when a load starts or waits for the network, and cleared only by clearLoadImg and
     * clearLoadTask; the start guards read them together with the stored suspend type.
     */
    private boolean imageLoading = false;
    private boolean taskLoading = false;

    
    //NetWallpapersHandler events
    static final int LOAD_TASK = 0;
    /**
     * Posted to loadHandler by startLoadImg, as LOAD_TASK is by loadTask.
     */
    static final int LOAD_WALLPAPER = 2;
    
    /**
     * Stored under "suspend" in preferences; SUSPEND_BOTH means a task and an image load were both
     * waiting when the network dropped.
     */
    private static final int SUSPEND_NONE = 0;
    private static final int SUSPEND_TASK = 1;
    private static final int SUSPEND_IMG = 2;
    private static final int SUSPEND_BOTH = 3;

    /**
     * Null until the first initHandlers; clearLoadImg and clearLoadTask check for that.
     */
    Handler loadHandler;
    HttpJsonParser jsonParser = null;
	JsonRequestCallback jsonCallback = null;
	FileDownLoad.FileDownLoadCallback downloadCallback = null;
	AsyncHttpClient httpClient = new AsyncHttpClient();
	/**
	 * Id of the running FileDownLoad download; onDisConnect passes it to deleteDownLoad and
	 * clearLoadImg forgets it.
	 */
	String downloadId;
    
    //totalCount means the number of whole wallpaper
    //loadedCount means the loaded number of wallpaper
    private int loadedCount = 0;
    private int totalCount = 0;
    
    /**
     * Kept so scheduleNextLoad can cancel a pending run before scheduling another.
     */
    private TimerTask nextLoadTask;
    private TimerTask nextImageTask;

    private Timer mTimer;
    LogPrinter logPrinter;
    /**
     * Wallpapers still to download, rebuilt by prepareWallpaperList and emptied by clearLoadImg.
     */
    ArrayList<NetWallpaper> pendingWallpapers;
    //load task and load image events
    Handler messageHandler;
    
    private void saveSuspendType(int type) {
        if(prefs==null){
        	prefs = appContext.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        }
    	Log.d(logTag, "suspend type = " + type);
        prefs.edit().putInt("suspend", type).apply();
    }
    
    private int getSuspendType() {
        if(prefs==null){
        	prefs = appContext.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        }
    	// Defaults to SUSPEND_NONE when nothing was stored.
    	return prefs.getInt("suspend",SUSPEND_NONE);
    }

    //update the progress in sp
    public void updateLoadProgress(DownloadProgress progress){
		String loadProgress;
		if(prefs==null){
			prefs = appContext.getSharedPreferences(ART_PREFS, Context.MODE_MULTI_PROCESS);
		}
		// normal counts one more file: with totalCount 10 and loadedCount 2 it stores "3/10".
		// complete resets the count, while dismiss and interrupt keep it.
		if(progress == DownloadProgress.dismiss){
			loadProgress = DOWNLOAD_DISMISS;
		}else if(progress == DownloadProgress.interrupt){
			loadProgress = DOWNLOAD_INTERRUPT;
		}else if(progress == DownloadProgress.complete){
			loadProgress = DOWNLOAD_COMPLETE;
			loadedCount = 0;
		}else{
			loadedCount+=1;
			loadProgress = loadedCount+"/"+totalCount;
		}
		prefs.edit().putString(ART_PREFS_KEY_LOAD_PROGRESS, loadProgress).apply();
    }

    @Override
	public void onConnect() {
		connected = true;
		if(getSuspendType() == SUSPEND_TASK){
			Log.d(logTag,"resume task load");
			loadTask(false);
		}else if(getSuspendType() == SUSPEND_IMG){
			Log.d(logTag,"resume image load");
			startLoadImg(false);
		}else if(getSuspendType() == SUSPEND_BOTH){
			Log.d(logTag,"resume both of task and image");
			startLoadImg(false);
			loadTask(false);
		}else{
			saveSuspendType(SUSPEND_NONE);
		}
	
	}

	@Override
	public void onDisConnect() {
		// Acts only on a change from connected, so repeated disconnect events do nothing more.
		if(!connected){
			return;
		}
		connected = false;
		if(downloadId != null){
			FileDownLoad.getInstance().deleteDownLoad(downloadId);
		}
		// Records the loads that were active so onConnect can restart them; progress shows
		// interrupted only when images were loading.
		int type = SUSPEND_NONE;
		if(taskLoading && imageLoading){
			type = SUSPEND_BOTH;
		}else if(taskLoading){
			type = SUSPEND_TASK;
		}else if(imageLoading){
			type = SUSPEND_IMG;
		}
		
		if(imageLoading){
			updateLoadProgress(DownloadProgress.interrupt);
		}
		saveSuspendType(type);
	}
	void scheduleNextLoad(LoadTask task){
		// A successful task result (ret 0) starts LogPrinter logging.
		if(task!=null && task.ret == 0){
			logPrinter.startLog(logTag);
		}
		Log.d(logTag, "~~~~~~~~~ schedule Next Load  ~~~~~~~~~~~");
		// Keeps one pending fetch; a cancelled TimerTask cannot be scheduled again, so a new one
		// is made each time.
		if(nextLoadTask != null){
			nextLoadTask.cancel();
		}
		nextLoadTask = new LoadTaskTimerTask(this);
		if(task==null){
			Log.d(logTag, "~~~~~~~~~ schedule Next Load task is null  ~~~~~~~~~~~");
			// retry in 15 minutes
			mTimer.schedule(nextLoadTask, DownloadConfig.DEFAULT_NEXT_INTERVAL);
		}else{
			// Example: nextTime one minute ahead gives a fetch in 60000 ms and, with ret 0, an
			// image load 2000 ms from now plus a Tracker download report; a nextTime already past
			// falls back to DEFAULT_NEXT_INTERVAL and starts no image load.
			long taskTime = task.nextTime - System.currentTimeMillis();
			// fixed delay before loading the images
			long imgTime = 2000L;
			if(taskTime < 0){//out of date
				Log.d(logTag, "~~~~~~~~~ schedule Next Load task is out of time  ~~~~~~~~~~~");
				mTimer.schedule(nextLoadTask, DownloadConfig.DEFAULT_NEXT_INTERVAL);
			}else{
				Log.d(logTag, "~~~~~~~~~ schedule Next Load task:"+taskTime+"("+task.nextTime+")~~~~~~~~~~~");
				mTimer.schedule(nextLoadTask, taskTime);
				if(task.ret == 0){
					if(imgTime > 0){
						Log.d(logTag, "~~~~~~~~~ schedule Next Load img:"+imgTime+"("+task.uptime+")~~~~~~~~~~~");
						if(nextImageTask != null){
							nextImageTask.cancel();
				 		}
						nextImageTask = new LoadImageTimerTask(this);
						mTimer.schedule(nextImageTask, imgTime);
					}else{
						Log.d(logTag, "~~~~~~~~~ schedule Next Load images is out of time :"+imgTime+"~~~~~~~~~~~");
					}
					Tracker.getInstance(appContext).download();
				}
			}
		}
	}

	/**
	 * True when the save directory already holds the suffix-free name; for example "rose_s3.jpg"
	 * checks for "rose.jpg".
	 */
	public boolean isSaved(WallpaperObserver.FileInfo fileInfo) {
		boolean flag = false;
		String path = DownloadConfig.SAVE_IMAGE_PATH
				+ stripSuffixes(fileInfo.name);
		File file = new File(path);
		if (file.exists()) {
			Log.d(logTag, "save pending image already exist! ");
			Log.d(logTag, "save pending sucess! "
					+ stripSuffixes(fileInfo.name));
			flag = true;
		}
		return flag;
	}

	/* 拷贝图片到保存目录并通知相册更新 */
	public void saveImage(WallpaperObserver.FileInfo fileInfo) {
		if (fileInfo == null) {
			Log.d(logTag, "save pending info == null! ");
			return;
		}
		File file = new File(fileInfo.path);
		// Checks the stripped name, the same one the destination uses, so the copy lands inside
		// SAVE_IMAGE_PATH.
		if (!isInsideDir(DownloadConfig.SAVE_IMAGE_PATH, stripSuffixes(fileInfo.name))) {
			Log.d(logTag, "save pending image name outside save path!");
			return;
		}
		String des_path = DownloadConfig.SAVE_IMAGE_PATH
				+ stripSuffixes(fileInfo.name);
		File des_file = new File(des_path);
		// An existing copy is only logged and then overwritten by copyFile.
		if (des_file.exists()) {
			Log.d(logTag, "save pending image already exist! ");
		}
		if (!file.exists()) {
			Log.d(logTag, "save pending image not found!");
			return;
		}
		File dir = new File(DownloadConfig.SAVE_IMAGE_PATH);
		if (dir.exists() || dir.mkdirs()) {
			try {
				copyFile(file, des_file);
				// Tracker gets the source name, suffixes included.
				Tracker.getInstance(appContext).saveWallpaper(
						file.getName());
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(logTag, "save pending image exception:" + e.getMessage());
				return;
			}
			// Rescans the whole save directory, not only the new file.
			scanSavedImages();
			Log.d(logTag, "save pending sucess! "
					+ stripSuffixes(fileInfo.name));
		}
	}

     /**
      * Resets the image side only: taskLoading and the stored suspend type stay, though the
      * connectivity registration that loadTask also relies on is dropped.
      */
     public void clearLoadImg(){
		Log.d(logTag, "********   netwallpaper clearLoadImg **********");
		connectManager.unRegister();
		if (pendingWallpapers != null)
			pendingWallpapers.clear();
		if (loadHandler != null)
			loadHandler.removeCallbacksAndMessages(null);
		imageLoading = false;
		downloadId = null;
	}
    
    /**
     * Drops every queued message on loadHandler, image ones included, but leaves imageLoading and
     * pendingWallpapers as they are.
     */
    public void clearLoadTask(){
		Log.d(logTag, "********   netwallpaper clearLoadTask **********");
		connectManager.unRegister();
		if (loadHandler != null)
			loadHandler.removeCallbacksAndMessages(null);
		taskLoading = false;
	}
    
    public Description getDescription(String name){
    	return dbHelper.selectByName(name);
    }
}
