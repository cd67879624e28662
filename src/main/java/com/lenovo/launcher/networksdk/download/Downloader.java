/*
 * Downloads one URL into a local file that can be resumed, keeping one row per URL in a
 * content-provider table (done, max, status, savepath) and reporting progress and errors to a
 * Handler. A constructor restores or chooses the save path from that row; run() probes the URL for
 * its status and length, follows one redirect, checks free space and calls startDownload.
 * startDownload asks for the remaining byte range and writes each chunk at offset done. Every
 * outcome goes through reportStatus, which splits into updateProgress (a throttled DB update plus
 * a message) and reportError (pause status plus an error message). pause, resume, deleteDB and
 * deleteAll reach the running thread through volatile flags that the read loop checks and through
 * pauseLock.
 */
package com.lenovo.launcher.networksdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lenovo.launcher.networksdk.LogUtil;
import com.lenovo.launcher.networksdk.MD5Util;
import com.lenovo.launcher.networksdk.SystemUtil;
import com.lenovo.launcher.networksdk.db.DBOpenHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

public class Downloader implements Runnable {
	private static String logTag = Downloader.class.getSimpleName();
	/**
	 * Bytes already in the file; it is also the write offset for the next chunk and the start of
	 * the Range request.
	 */
	private long done = 0;// 已经下载完的长度值
	/**
	 * Monitor that the read loop waits on while paused and that resume() notifies.
	 */
	private final Object pauseLock = new Object();// 停止时使用的锁
	private Handler handler = null;// 处理UI更新handler
	private volatile boolean pauseRequested = false;
	/**
	 * Set by deleteDB; the read loop checks it before each write.
	 */
	private volatile boolean deleteRequested = false;// 删除标志
	/**
	 * Starts at 2, which the switch after the loop reads as a plain end of stream; the loop
	 * overwrites it with 1, 3, 5 or 6 when it stops early.
	 */
	private int endState = 2;// 下载结束时的状态标记
	private String path = null;// 下载路径
	private String saveFileName = null;// 保存文件路径
	private volatile boolean waitingForResume = false;// 等待继续下载标志
	private boolean alreadyDownloaded = false;// 是否已经下载完成
	/**
	 * Replaced in startDownload by totalLength / 100, so a progress update goes out about every
	 * one percent; for a 1,000,000-byte file that is every 10,000 bytes.
	 */
	private long progressStep = 1024;// 每下载progressStep个字节返回下载进度
	/**
	 * While this is 0, every progress call reports, because updateProgress treats 0 as nothing
	 * reported yet.
	 */
	private long lastReportedDone = 0;// 上次返回完成下载的长度
	private Context context = null;
	private Uri uri = DownloadContentProvider.CONTENT_URI;//DB记录的URI
	private File file = null;// 下载文件
	/**
	 * -1 means the server gave no length (getContentLength returns -1 then); several branches
	 * treat it as having no upper limit.
	 */
	private long totalLength = -1;// 文件总长度
	/**
	 * Selection argument for every path=? query, update and delete, so all of them act on the row
	 * of this download's URL.
	 */
	private String[] pathArgs = new String[1];
	/**
	 * Free space of the card that setSavePath picked, or -1 when a path was given, which run()
	 * takes as a signal to skip the space check.
	 */
	private long availableSpace = 0;// 存储空间
	/**
	 * Set by deleteAll; it is checked before deleteRequested, so it wins when both are set.
	 */
	private volatile boolean deleteAllRequested = false;// 删除文件和删数据库所有记录标志
	/**
	 * Set once an error or the finished report has been sent; deleteDB and deleteAll then clean up
	 * directly instead of waiting for the loop.
	 */
	private volatile boolean completed = false;// 是否下载完成
	private String errorMessage = "";// 错误信息
	private String lengthHeaderField = null;// 通过header取文件长度时的key
	/**
	 * When set, these request headers replace the Range header on the data connection.
	 */
	private HashMap<String, String> headers = null;

	/**
	 * 如果已经下过了．取已经下载过的状态
	 * @param handler
	 * @param path下载路径
	 * @param done已经下载的长度
	 * @param savefilepath保存的路径．
	 */
	public Downloader(Handler handler, String path, long done,
			String savefilepath) {
		// No context is kept here, so every DB helper does nothing and no row is read or written
		// for this instance.
		this.handler = handler;
		this.path = path;
		this.done = done;
		pathArgs[0] = this.path;
		setSavePath(savefilepath, path);
		LogUtil.d(logTag, LogUtil.getLineInfo() + "no c done=" + done
				+ ";fileLen=" + totalLength + ";savefilename="
				+ saveFileName);
	}

	/**
	 * Restores state from the DB row for path. A row with a different save path is dropped so the
	 * download starts over. Otherwise the row's done, max and save path are taken over, and a row
	 * with done equal to a nonzero max whose file exists marks the download as finished, so run()
	 * only repeats that report.
	 */
	public Downloader(Handler handler, String path, String savefilepath,
			Context context) {
		LogUtil.d(logTag, LogUtil.getLineInfo() + "Downloader");
		this.handler = handler;
		this.path = path;
		this.context = context;
		saveFileName = null;
		pathArgs[0] = this.path;
		Cursor c = queryDownloadRecord(pathArgs); //查询路径为path的下载记录
		//记录存在的情况
		String dbFilePath = readSavePath(c);
		if (dbFilePath != null) {
			// A null savefilepath keeps whatever path the row holds.
			if (savefilepath != null && !dbFilePath.equals(savefilepath)) {
				LogUtil.d(logTag, LogUtil.getLineInfo()
						+ "文件存储路径不一致!!!file path is not same!!!");
				deleteRecord();// 如果保存路径不一致就把数据库数据删除，下次启动新下载
			} else {
				done = c.getLong(c
						.getColumnIndex("done"));
				totalLength = c.getLong(c
						.getColumnIndex("max"));
				saveFileName = dbFilePath;
				if (done == totalLength && totalLength != 0){
					File f = new File(dbFilePath);
					if (f.exists() && f.isFile()){
						alreadyDownloaded = true;
					}
				}
				// Passing the row's path on makes setSavePath keep it and set availableSpace to
				// -1.
				savefilepath = dbFilePath;
			}
		}
		closeCursor(c);
		setSavePath(savefilepath, path);//根据DB记录或传入的值设置文件存储值
		ContentValues values = new ContentValues();
		values.put("savepath", saveFileName);
		// When there is no row yet, startDownload later inserts one with this save path.
		updateRecord(values);// 更新DB文件存值
		LogUtil.d(logTag, LogUtil.getLineInfo() + "done=" + done
				+ ";fileLen=" + totalLength + ";savefilename="
				+ saveFileName);
	}

	/**
	 * Returns null without a context; callers check for null before reading.
	 */
	private Cursor queryDownloadRecord(String[] pathArgs){
		if (context != null){
			return context.getContentResolver().query(
					uri, null,
					"path=?", pathArgs, null);
		}else{
			return null;
		}
	}
	
	/**
	 * Reads savepath from the first row only, and returns null for a null or empty cursor. The
	 * cursor stays on that row, so the constructor can read done and max from it.
	 */
	private String readSavePath(Cursor c){
		String dbFilePath = null;
		if (c != null && c.getCount() > 0 && c.moveToNext()) {
			dbFilePath = c
					.getString(c
							.getColumnIndex("savepath"));
		}
		return dbFilePath;
	}
	/**
	 * 连接服务器
	 * @param httpUrl文件下载路径
	 * @return 返回连接后的url connection
	 */
	private URLConnection openUrlConnection(String httpUrl,
			HashMap<String, String> newHeaders) {
		LogUtil.d(logTag, LogUtil.getLineInfo() + "getDownloadConnByUrl url="
				+ httpUrl);
		URLConnection urlConn = null;
		try {
			urlConn = new URL(httpUrl).openConnection();
			if (newHeaders != null && newHeaders.size() > 0) {
				for (Map.Entry<String, String> entry : newHeaders.entrySet()) {
					urlConn.setRequestProperty(entry.getKey(), entry.getValue());
				}
				// The map is emptied after use, so a header map set through setHeaders applies
				// to one connection only.
				newHeaders.clear();
			}
			urlConn.setConnectTimeout(60000);
			urlConn.setReadTimeout(30000);// 连接成功后，30秒没有读到数据，抛出异常

			urlConn.connect();

			LogUtil.d(logTag, LogUtil.getLineInfo()
					+ "getDownloadConnByUrl url=" + httpUrl);
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.toString();
			LogUtil.e(logTag, LogUtil.getLineInfo() + "getDownloadConnByUrl e="
					+ e.toString());
			return null;
		}
		return urlConn;
	}
	
	/**
	 * Acts on the file field, which startDownload sets; before that it does nothing.
	 */
	private void deleteLocalFile(){
		if (file != null){
			if (file.exists()){
				file.delete();
			}
			LogUtil.d(logTag, LogUtil.getLineInfo() + "deleteFileAndDB file!!! path="+file.getAbsolutePath());
		}
	}
	/**
	 * 更新下载记录
	 */
	private void updateRecord(ContentValues values){
		if (context != null && values != null){
			context.getContentResolver().update(
					uri,
					values,
					"path=?",
					pathArgs);
		}
	}
	/**
	 * 开始下载
	 * @param httpUrl文件下载路径
	 */
	private void startDownload(String httpUrl) {
		RandomAccessFile raf = null;
		HttpURLConnection urlConn = null;
		InputStream in = null;
		try {
			LogUtil.d(logTag, LogUtil.getLineInfo()
					+ "download start2---fileLen=" + totalLength);

			long maxfilelen = 0;
			pathArgs[0] = path;
			Cursor c = queryDownloadRecord(pathArgs);
			if (c != null) {
				if (c.getCount() > 0) {
					// With several rows for path, the values of the last row win.
					while (c.moveToNext()) {
						done = c.getLong(c
								.getColumnIndex("done"));
						maxfilelen = c
								.getLong(c
										.getColumnIndex("max"));
					}
					LogUtil.d(logTag, LogUtil.getLineInfo() + "done=" + done
							+ ";maxfilelen=" + maxfilelen + ";fileLen="
							+ totalLength);
					// A stored max that differs from the length just read resets done to 0 and
					// deletes the partial file. An unknown length (-1) or a stored max of 0 keeps
					// the resume point.
					if (maxfilelen != totalLength && maxfilelen > 0
							&& totalLength >= 0) {
						done = 0;
						file = new File(saveFileName);
						deleteLocalFile();
					}
				} else {
					// No row yet: insert one at done 0 with the current length.
					ContentValues values = new ContentValues();
					values.put("path", path);
					values.put("max", totalLength);
					values.put("done", 0L);
					values.put("status",
							DBOpenHelper.initStatus);
					values.put("savepath",
							saveFileName);
					context.getContentResolver().insert(uri,
							values);
				}
			}
			closeCursor(c);

			// Integer division: below 100 bytes, or with a length of -1, the step is 0, so every
			// chunk that adds bytes is reported.
			progressStep = totalLength / 100;

			file = new File(saveFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Mode rws writes every change to content and metadata synchronously to storage.
			raf = new RandomAccessFile(file, "rws");
			// The file is sized to the full length up front so the seek to done below lands inside
			// it; with an unknown length (-1) it keeps only the bytes already done.
			raf.setLength(totalLength < 0 ? this.done : totalLength);
			raf.close();

			long start = this.done;
			// For a known length of 1000 and done 400, the header below reads bytes=400-999; with
			// length -1, end is -2 and the range is left open as bytes=400-.
			long end = totalLength - 1;
			LogUtil.d(logTag, LogUtil.getLineInfo() + "download start3---done:"
					+ done + ";start=" + start + ";end=" + end);

			reportStatus(false, null, path, totalLength, this.done);
			HashMap<String, String> requestHeaders;
			if (headers == null) {
				requestHeaders = new HashMap<String, String>();
				// 向 HTTP 服务器表明只请求文件中的某一范围的内容
				requestHeaders.put("Range", "bytes=" + start + "-" + (end < 0 ? "" : String.valueOf(end)));
			} else {
				requestHeaders = headers;
			}
			urlConn = (HttpURLConnection) openUrlConnection(httpUrl, requestHeaders);
			if (urlConn == null) {
				// 返回失败信息，DOWNLOAD_STATUE
				reportStatus(true, errorMessage, path, totalLength, this.done);
			} else {
				in = urlConn.getInputStream();// 初始化输入流
				// A 200 answer carries the whole body, not the asked range: write it from byte zero.
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					this.done = 0;
				}
				raf = new RandomAccessFile(file, "rws");
				raf.seek(this.done);// 设置随机读定位位置
				LogUtil.e(logTag, LogUtil.getLineInfo()
						+ "download start4---getInputStream raflen="
						+ raf.length() + ";start=" + start);

				ContentValues values = new ContentValues();
				values.put("status",
						DBOpenHelper.startStatus);
				updateRecord(values);// 更新下载状态

				byte[] buf = new byte[1024 * 10];
				boolean exit = false;// 是否退出WHILE语句标志
				int length = 0;
				// The cancel flags are checked after each read and before writing, so the chunk
				// just read is dropped when one of them is set.
				while ((length = in.read(buf)) != -1) {
					if (deleteAllRequested) {// 删除数据库和文件，退出循环
						LogUtil.e(logTag, LogUtil.getLineInfo()
								+ "download start12---DeleteAll");
						endState = 5;// 标记删除记录和文件
						deleteAllData();
						exit = true;
					} else if (deleteRequested) {// 删除数据库，退出循环
						endState = 1;// 标记已经删除status置PAUSE状态
						deleteRecord();
						LogUtil.e(logTag, LogUtil.getLineInfo()
								+ "download start7---remove");
						exit = true;
					} else {
						raf.write(buf, 0, length);
						done += length;
						// More bytes than the announced length is treated as corrupt data: record
						// and file are deleted and endState becomes 3. An unknown length (-1) has no limit.
						if (done <= totalLength || totalLength < 0) {// 未超出文件长度
							reportStatus(false, null, path, totalLength,
									this.done);
							// Pause is checked after each written chunk. The thread blocks until
							// resume() clears the request and notifies pauseLock; waitingForResume
							// is set first so isPause() turns true only once the thread is really
							// waiting.
							if (pauseRequested) {
								values = new ContentValues();
								values.put(
										"status",
										DBOpenHelper.pauseStatus);// 数据库中状态置为PAUSE
								updateRecord(values);
								synchronized (pauseLock) {
									try {
										LogUtil.e(logTag,
												LogUtil.getLineInfo()
														+ "download start10---isPause");
										while (pauseRequested) {
											waitingForResume = true;// 等待继续标志
											pauseLock.wait();// 等待继续
										}
										LogUtil.e(logTag,
												LogUtil.getLineInfo()
														+ "download start9---isPause");
									} catch (InterruptedException e) {
										endState = 6;
										e.printStackTrace();
										// 错误处理，返回失败信息，DOWNLOAD_STATUE
										reportStatus(true, e.toString(), path,
												totalLength, this.done);
										exit = true;
									} catch (Exception e) {
										endState = 6;
										e.printStackTrace();
										// 错误处理，返回失败信息，DOWNLOAD_STATUE
										reportStatus(true, e.toString(), path,
												totalLength, this.done);
										exit = true;
									}
								}
							}// if(pause)

						} else {// 错误，删除文件
							deleteAllData();// done超过文件长度
							endState = 3;// 标记为错误，已删除DB和本地文件
							LogUtil.e(logTag, LogUtil.getLineInfo()
									+ "download start6---error done > fileLen --- fileLen:"+totalLength+", done:"+done);
							exit = true;
						}// if else
					}// if else
					if (exit) {
						break;
					}
				}
				LogUtil.e(logTag, LogUtil.getLineInfo()
						+ "download start11 end!!! endState=" + endState);
				// 1 record removed, 3 oversize data, 5 delete all, 6 interrupted while paused
				// (already reported), 2 end of stream: the whole file when the length was unknown
				// (-1), already reported complete at the known length, an error when short of it or
				// when nothing came of an unknown length; any other value is reported as a generic
				// error.
				switch (endState) {
				case 1:
					reportStatus(true, "file is remove!!!", path, totalLength,
							this.done);
					break;
				case 2:
					// Unknown length: the number of bytes received becomes the length, so
					// updateProgress sees fileLen equal to done and marks the row finished.
					if (totalLength < 0 && this.done > 0) {
						totalLength = this.done;
						reportStatus(false, null, path, totalLength, this.done);
					} else if (this.done < totalLength || totalLength < 0) {
						reportStatus(true, "file is incomplete!!!", path,
								totalLength, this.done);
					}
					break;
				case 3:
					reportStatus(true, "file is error,delete file!!!",
							path, totalLength, this.done);
					break;
				case 4:
					break;
				case 5:
					break;
				case 6:
					break;
				default:
					reportStatus(true, "error!!!", path, totalLength,
							this.done);
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.e(logTag, LogUtil.getLineInfo() + "Exception="
					+ e.toString());
			e.printStackTrace();
			// 错误处理，返回失败信息，DOWNLOAD_STATUE
			reportStatus(true, e.toString(), path, totalLength, this.done);
		} finally {
			// Stream, file and connection are closed here however the transfer ended.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e1) {
					LogUtil.e(logTag, LogUtil.getLineInfo() + "111Exception", e1);
					e1.printStackTrace();
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e2) {
					LogUtil.e(logTag, LogUtil.getLineInfo() + "222 Exception", e2);
					e2.printStackTrace();
				}
			}
			if (urlConn != null){
				urlConn.disconnect();
			}
		}

	}

	/**
	 *	是否已经暂停
	 * @return true暂停
	 */
	public boolean isPause() {
		return pauseRequested && waitingForResume;
	}

	/**
	 *	设置下载状态暂停
	 */
	public void pause() {
		this.pauseRequested = true;
		LogUtil.d(logTag, "pause isPause=" + pauseRequested);
	}

	/**
	 *	处理暂停的线程，重新激活线程（继续下载）
	 */
	public void resume() {
		this.pauseRequested = false;
		LogUtil.d(logTag, "resume isPause=" + pauseRequested);
		synchronized (pauseLock) {
			waitingForResume = false;// 不等待
			pauseLock.notifyAll();// 激活等待中的进程
		}
	}

	/**
	 * Sets the row to pause status, sends message -4890 with errorMsg, and marks this instance
	 * completed, so later delete calls act directly.
	 */
	private void reportError(boolean isError, String errorMsg,
			String path, long fileLen, long done) {
		LogUtil.e(logTag, "sendDwonLoadMessage " + "下载出错!" + " path=" + path);
		// 错误处理，返回失败信息，DOWNLOAD_STATUE
		ContentValues values = new ContentValues();
		values.clear();
		values.put("status",
				DBOpenHelper.pauseStatus);
		updateRecord(values);// 数据库中状态置为PAUSE

		sendProgressMessage(errorMsg, path, fileLen, this.done,
				-4890, false);

		setCompleted(true);
	}
	
	private void deleteAllData(){
		deleteRecord();
		deleteLocalFile();
	}

	private void closeCursor(Cursor cursor){
		if (cursor != null){
			cursor.close();
		}
	}
	/**
	 * Throttles reports: it writes done and sends message -4889 only when done has moved more than
	 * progressStep past the last report, or when nothing has been reported yet. Example: with step
	 * 10,000 and the last report at 20,000, done 29,000 is skipped and 30,240 is sent. Reaching a
	 * nonzero fileLen always writes done, max and finish status, sends finished true and marks the
	 * instance completed.
	 */
	private void updateProgress(boolean isError, String errorMsg,
			String path, long fileLen, long done) {
		boolean finished = false;
		boolean needUpdate = false;
		ContentValues values = new ContentValues();
		values.clear();
		if ((done - lastReportedDone) > progressStep || lastReportedDone == 0) {
			lastReportedDone = done;
			needUpdate = true;
			if (done >= 0) {
				values.put(
						"done",
						done);
			}
		}

		if (fileLen == done && fileLen != 0) {
			finished = true;
			needUpdate = true;
			values.put("done", done);
			values.put("max", fileLen);
			values.put("status",
					DBOpenHelper.finishStatus);// 状态为完成
		}

		if (needUpdate) {
			// 更新数据库中相关数据
			updateRecord(values);
			// 发送信息
			sendProgressMessage(errorMsg, path, fileLen, done,
					-4889, finished);
		}
		if (finished) {
			setCompleted(true);
		}
	}
	
	/**
	 * 出错时报告错误，否则报告下载进度
	 */
	private void reportStatus(boolean isError, String errorMsg,
			String path, long fileLen, long done) {
		if (isError){
			reportError(isError, errorMsg, path, fileLen, done);
		}else{
			updateProgress(isError, errorMsg, path, fileLen, done);
		}
	}
	
	/**
	 * With no save path at all, it picks the card with more free space from SystemUtil and names
	 * the file by md5To16 of the URL under it; that card's free space becomes availableSpace.
	 * Otherwise savefilepath is used as the file name and availableSpace is -1.
	 */
	private void setSavePath(String savefilepath, String path){
		//如果保存路径为空,且没有数据库那么选择最大的sdcard保存文件
		if (saveFileName == null && savefilepath == null) {
			long sdcardsize = SystemUtil.readSDCard();
			long innersdcardsize = SystemUtil.readSecondSdCard();
			if (sdcardsize >= innersdcardsize) {
				saveFileName = SystemUtil.sdcardpath;
				availableSpace = sdcardsize;
			} else {
				saveFileName = SystemUtil.innerpath;
				availableSpace = innersdcardsize;
			}
			saveFileName = new StringBuilder(String.valueOf(saveFileName))
					.append(File.separator).append(MD5Util.md5To16(path))
					.toString();
		} else {
			availableSpace = -1;
			saveFileName = savefilepath;
		}
	}
	
	private boolean isCompleted(){
		return completed;
	}
	
	private void setCompleted(boolean completed){
		this.completed = completed;
	}
	
	/**
	 * 发送进度消息
	 * @param comment
	 * @param path
	 * @param fileLen
	 * @param done
	 * @param what
	 * @param finished
	 */
	private void sendProgressMessage(String comment, String path, long fileLen,
			long done, int what, boolean finished) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = what;
			m.getData().putLong(DownLoadConst.HANDLER_PROGRESS_TOTALLEN,
					fileLen);
			m.getData().putLong(DownLoadConst.HANDLER_PROGRESS_DONE, done);
			m.getData().putString(DownLoadConst.HANDLER_PROGRESS_PATH, path);
			m.getData().putString(DownLoadConst.HANDLER_PROGRESS_SAVEPATH,
					saveFileName);
			m.getData().putString(DownLoadConst.HANDLER_PROGRESS_ERRORMSG,
					comment);
			m.getData().putBoolean(
					DownLoadConst.HANDLER_PROGRESS_COMPLETEDONE,
					finished);
			handler.sendMessage(m);
		}
	}

	
	/**
	 * 改变下载过程中返回的handler
	 * @param handler
	 */
	public void changeHandler(Handler handler){
		if (handler != null){
			this.handler = handler;
		}
	}
	
	/**
	 * 删除数据库记录和文件
	 */
	public void deleteAll(){
		LogUtil.d(logTag, LogUtil.getLineInfo() + "deleteAll");
		deleteAllRequested = true;
		// A running task picks the flag up in its read loop; a finished or paused one is cleaned
		// up here directly, and a paused one is woken so that it ends.
		if (isCompleted() || isPause()){//如果线程执行完了直接删除
			deleteAllData();
		}
		resume();
	}

	/**
	 * 删除数据库记录
	 */
	public void deleteDB() {
		LogUtil.d(logTag, LogUtil.getLineInfo() + "deleteDB");
		deleteRequested = true;
		if (isCompleted() || isPause()){//如果线程执行完了直接删除
			deleteRecord();
		}
		resume();
	}

	public long getDone() {
		return done;
	}

	public int getEndState() {
		return endState;
	}

	public long getMax() {
		return totalLength;
	}

	public String getPath() {
		return path;
	}

	public String getSavefilename() {
		return saveFileName;
	}

	/**
	 * 删除数据库对应记录
	 */
	private void deleteRecord() {
		if (context != null) {
			context.getContentResolver().delete(uri,
					"path=?", pathArgs);
		}
	}
	
	/**
	 * Probes the URL with a first request to learn its status and length, closes it, and only then
	 * opens the data request, so a download makes at least two connections. An instance restored
	 * as complete only repeats the finished report.
	 */
	@Override
	public void run() {
		if (alreadyDownloaded) {
			LogUtil.d(logTag, LogUtil.getLineInfo() + "isalreadyget="
					+ alreadyDownloaded);
			reportStatus(false, null, path, totalLength, done);
		} else {
			try {
				LogUtil.d(logTag, LogUtil.getLineInfo() + "download start1");
				HttpURLConnection urlConn = (HttpURLConnection) openUrlConnection(
						path, null);
				if (urlConn == null) {
					LogUtil.e(logTag, LogUtil.getLineInfo()
							+ "download conn==null");
					// 返回失败信息，DOWNLOAD_STATUE
					reportStatus(true, errorMessage, path, totalLength, done);
				} else {
					int resCode = urlConn.getResponseCode();
					// 根据head属性判断文件长度
					if (lengthHeaderField != null) {
						// The named header is parsed as an int; a missing or non-numeric value
						// throws and is reported as an error by the general catch.
						totalLength = Integer.valueOf(urlConn
								.getHeaderField(lengthHeaderField));
					} else {
						totalLength = urlConn.getContentLength();
					}

					// Location is read before the disconnect below.
					String url = urlConn.getHeaderField("Location");
					LogUtil.d(logTag, LogUtil.getLineInfo() + "ResponseCode:"
							+ resCode + ";fileLen=" + totalLength + ";msg="
							+ urlConn.getResponseMessage());
					urlConn.disconnect();

					switch (resCode) {
					case HttpURLConnection.HTTP_OK:
						// availableSpace must exceed the length; a length of -1 always passes, and
						// an availableSpace of -1 skips the check.
						if ((availableSpace > totalLength)
								|| availableSpace == -1) {
							startDownload(path);
						} else {
							// 空间不够时不下载并置ERROR状态
							reportStatus(true, "空间不够!!!", path, totalLength, done);
						}
						break;
					case HttpURLConnection.HTTP_MOVED_PERM:
					case HttpURLConnection.HTTP_MOVED_TEMP:
					case HttpURLConnection.HTTP_SEE_OTHER:
					// One redirect is followed; the record stays
					// keyed by the original path, and the new length comes from Content-Length
					// even when lengthHeaderField is set.
					case HttpStatus.SC_TEMPORARY_REDIRECT:
						if (url == null || "".equals(url)) {
							// 出错处理,返回失败信息，DOWNLOAD_STATUE
							reportStatus(true, String.valueOf(resCode), path,
									totalLength, done);
						} else {
							urlConn = (HttpURLConnection) openUrlConnection(
									url, null);
							if (urlConn == null) {
								// 错误处理
								reportStatus(true, errorMessage, path,
										totalLength, done);
							} else {
								resCode = urlConn.getResponseCode();
								totalLength = urlConn.getContentLength();
								LogUtil.e(logTag, LogUtil.getLineInfo()
										+ "Redirect path=" + url
										+ ";ResponseCode=" + resCode
										+ ";fileLen=" + totalLength);
								urlConn.disconnect();

								if ((availableSpace > totalLength)
										|| availableSpace == -1) {
									startDownload(url);
								} else {
									// 空间不够时不下载并置ERROR状态
									reportStatus(true, "空间不够!!!", path,
											totalLength, done);
								}
							}
						}
						break;
					default:
						LogUtil.e(logTag, LogUtil.getLineInfo()
								+ "download error code :" + resCode);
						reportStatus(true, String.valueOf(resCode), path,
								totalLength, done);
						break;
					}// switch
				}
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
				LogUtil.e(logTag, LogUtil.getLineInfo()
						+ "ConnectTimeoutException", e1);
				// 错误处理，返回失败信息，DOWNLOAD_STATUE
				reportStatus(true, e1.toString(), path, totalLength, done);
			} catch (UnknownHostException e2) {
				e2.printStackTrace();
				LogUtil.e(logTag, LogUtil.getLineInfo()
						+ "UnknownHostException", e2);
				// 错误处理，返回失败信息，DOWNLOAD_STATUE
				reportStatus(true, e2.toString(), path, totalLength, done);
			} catch (Exception e) {
				LogUtil.e(logTag, LogUtil.getLineInfo() + "Exception ", e);
				// 错误处理，返回失败信息，DOWNLOAD_STATUE
				reportStatus(true, e.toString(), path, totalLength, done);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Names the response header that run() reads the total length from in place of Content-Length.
	 */
	public void setLengthHeaderField(String lengthHeaderField) {
		this.lengthHeaderField = lengthHeaderField;
	}
	
	/**
	 * 设置头文件信息
	 * @param headers
	 */
	public void setHeaders(HashMap<String, String> headers){
		this.headers = headers;
	}
}
