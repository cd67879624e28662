/*
 * Handles progress and error messages of image downloads, keyed by url in the loader's imageTasks
 * map. A progress message first checks that its save path matches the task's; on a mismatch the
 * task is dropped without any callback. On completion the file is decoded and cached, and the
 * bitmap goes to the request's ImageView if it has one, or to the handler's callbacks otherwise.
 * The file, task and downloader data are then removed. An error spends one retry and requeues the
 * same downloader until the count reaches zero, then reports failure.
 */
package com.lenovo.launcher.networksdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lenovo.launcher.networksdk.LogUtil;
import com.lenovo.launcher.networksdk.download.DownLoadConst;

import java.io.File;

/**
 * 负责图片下载的消息处理
 */
class ImageLoadHandler extends Handler {
	final ImageLoader imageLoader;
	ImageLoadHandler(ImageLoader owner) {
		super();
		this.imageLoader = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bitmap bmp = null;
		switch (msg.what) {
		case -4889: // 下载传递的消息
			String path = msg.getData().getString(DownLoadConst.HANDLER_PROGRESS_PATH); // 标识路径
			long done = msg.getData().getLong(DownLoadConst.HANDLER_PROGRESS_DONE);
			long totallen = msg.getData().getLong(DownLoadConst.HANDLER_PROGRESS_TOTALLEN);
			String savePath = msg.getData().getString(DownLoadConst.HANDLER_PROGRESS_SAVEPATH); // 完成后保存路径
			boolean isCompletedDone = msg.getData().getBoolean(DownLoadConst.HANDLER_PROGRESS_COMPLETEDONE);
			ImageTask task = imageLoader.imageTasks.get(path);
			if (task == null) {
				LogUtil.e(ImageLoader.tag,  "error 不存在的图片!!! url=" + path);
				break;
			}
			ImageLoader.ImageHandler cb = task.getHandler();
			// Two null paths count as matching. Example: task path a.png and message path b.png do
			// not match, so the task is removed, its downloader data deleted and b.png deleted.
			if( (savePath == null && task.getSavePath() != null) || 
					(savePath != null && !savePath.equals(task.getSavePath())) ) {//保存路径与任务不一致，则删除相应的图片数据
				LogUtil.e(ImageLoader.tag, LogUtil.getLineInfo() + "error 图片路径不一致!!!url="+path);
				imageLoader.removeTask(path);//从请求列表中删除
				task.getDownloader().deleteAll();
				if(savePath != null) {//保存文件路径存在但不相同，则都删除
					File file = new File(savePath);
					if(file.exists()){
						file.delete();
					}
				}
				break;
			}
			if (isCompletedDone) {
				LogUtil.d(ImageLoader.tag,  LogUtil.getLineInfo() + "完成!!!  url=" + path);
				// 完成下载任务，将缓存的请求信息 和 实例都去掉
				try {
					// Any exception from decoding lands in the catch, and the file and task
					// cleanup below still runs either way.
					bmp = imageLoader.decodeAndCache(task.getRequest(), savePath);
					if(cb != null) {
						if (bmp != null) {
							ImageView iv = task.getRequest().imageView;
							if(iv != null) {
								// With an ImageView set, only showBitmap is called, and the
								// handler gets no onUpdate, onSuccess or onFinish here.
								imageLoader.showBitmap(iv, bmp, true, path);
							} else {
								cb.onUpdate(done, totallen);
								cb.onSuccess(path, bmp);
								cb.onFinish();
							}
						} else {
							cb.onFailure(path,  "无法解析此图片!!!" );
							cb.onFinish();
						}
					} else {
						if (bmp != null) {
							ImageView iv = task.getRequest().imageView;
							if(iv != null) {
								imageLoader.showBitmap(iv, bmp, true, path);
							}
						}
					}
				} catch (Exception e) {
					if(cb != null) {
						cb.onFailure(path,  "异常!!! e=" +e.toString());
						cb.onFinish();
					}
					
				}
				
				if(savePath != null && !task.getRequest().keepFile) {//若未保留原图片，则删除
					File file = new File(savePath);
					if(file.exists()){
						file.delete();
					}
				}
				imageLoader.removeTask(path);//从请求列表中删除
				task.getDownloader().deleteAll();
			} else { // 未完成
				if (cb != null)
					cb.onUpdate(done, totallen);
			}
			break;
		case -4890: // 下载错误传递的消息
			String errorpath = msg.getData().getString(DownLoadConst.HANDLER_PROGRESS_PATH);
			String errorMsg = msg.getData().getString(DownLoadConst.HANDLER_PROGRESS_ERRORMSG);
			ImageTask errTask = imageLoader.imageTasks.get(errorpath);
			if(errTask != null) {
				// Example with retryCount 3: the first and second errors leave 2 and 1 and requeue
				// the download; the third leaves 0 and reports failure, so there are three
				// attempts in all.
				errTask.retryCount--;//错误次数减少一次
				if(errTask.retryCount > 0) {//还有剩余的尝试次数
					//移除文件的下载队列信息
					imageLoader.taskManager.removeTaskIdSet(errorpath);
					//添加一个下载任务
					imageLoader.taskManager.addDownloadTask(errTask.getDownloader());
				} else {
					ImageLoader.ImageHandler errCb = errTask.getHandler();
					if(errCb != null) {
						errCb.onFailure(errorpath, errorMsg);
						errCb.onFinish();
					}
					imageLoader.removeTask(errorpath);//从请求列表中删除
				}
			}
			break;
		}
	}
}
